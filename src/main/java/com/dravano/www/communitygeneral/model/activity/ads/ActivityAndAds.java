/*
 * Bundles the ad list and the activity list from one response. Both lists are stored by reference,
 * and only the activity list can be read back through this class.
 */
package com.dravano.www.communitygeneral.model.activity.ads;

import com.dravano.www.communitygeneral.model.activity.Activity;

import java.util.List;

/**
 * 活动列表和广告列表一起返回。
 */
public class ActivityAndAds {
    private List<Ads> adsList;
    private List<Activity> activityList;

    public void setAdsList(List<Ads> adsList) {
        this.adsList = adsList;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
    }
}

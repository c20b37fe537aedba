/*
 * Holds one ad's image, title and CustomUrl target. When the ad is serialized, the CustomUrl it
 * holds must also be serializable, or writing fails with NotSerializableException.
 */
package com.dravano.www.communitygeneral.model.activity.ads;

import com.dravano.www.communitygeneral.model.customurl.CustomUrl;

import java.io.Serializable;

/**
 * 广告，Serializable，可放进 Bundle。
 */
public class Ads implements Serializable {
    private String img;
    private CustomUrl customUrl;
    private String title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public CustomUrl getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(CustomUrl customUrl) {
        this.customUrl = customUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * A serializable bean that extends Activity with extra detail fields: two counters, description,
 * address, an activity number, a price and a member count. Each getter returns the stored field,
 * and each setter overwrites it without validation, so nulls and negative numbers are kept as
 * given.
 */
package com.dravano.www.communitygeneral.model.activity;

import java.io.Serializable;

public class ActivityDetails extends Activity implements Serializable {
    private int weiGuanNumber;
    //报名人数
    private int baoMingNumber;
    private String description;
    private String address;
    /**
     * Held as a String, unlike the int counters, so it is stored and compared as text.
     */
    private String activityNumber;
    /**
     * Any int is accepted, including zero and negatives, and no unit is attached here.
     */
    private int price;
    /**
     * Kept apart from baoMingNumber; nothing in this class ties the two values together or checks
     * one against the other.
     */
    private int activityMembersNumber;

    public int getWeiGuanNumber() {
        return weiGuanNumber;
    }

    public void setWeiGuanNumber(int weiGuanNumber) {
        this.weiGuanNumber = weiGuanNumber;
    }

    public int getBaoMingNumber() {
        return baoMingNumber;
    }

    public void setBaoMingNumber(int baoMingNumber) {
        this.baoMingNumber = baoMingNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getActivityNumber() {
        return activityNumber;
    }

    public void setActivityNumber(String activityNumber) {
        this.activityNumber = activityNumber;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getActivityMembersNumber() {
        return activityMembersNumber;
    }

    public void setActivityMembersNumber(int activityMembersNumber) {
        this.activityMembersNumber = activityMembersNumber;
    }
}

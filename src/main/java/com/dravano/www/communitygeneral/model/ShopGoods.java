/*
 * Holds one exchange-record entry as fields set from outside and read by list and detail screens.
 * Being Serializable with only int and String fields, it can be written out as is.
 */
package com.dravano.www.communitygeneral.model;

import java.io.Serializable;

/**
 * 兑换记录里的一条，Serializable，可放进 Bundle。
 */
public class ShopGoods implements Serializable {
    private int id;
    private int integral;
    private String addTime;
    private String name;
    private String imageUrl;
    private String status;
    private String url;
    /**
     * The page total rides on each record rather than on a wrapper, so it is read from a loaded
     * entry. An empty result gives no entry to read it from.
     */
    private int pagerCount;//总页数

    public void setId(int id) {
        this.id = id;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPagerCount() {
        return pagerCount;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }
}

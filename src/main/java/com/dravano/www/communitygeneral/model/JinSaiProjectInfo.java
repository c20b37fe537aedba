/*
 * Holds one competition project: name, district, time, gz, price, id and a CustomUrl object, each
 * with a getter and setter. The time is kept as a string.
 */
package com.dravano.www.communitygeneral.model;

import com.dravano.www.communitygeneral.model.customurl.CustomUrl;

/**
 * 竞赛项目信息。
 */
public class JinSaiProjectInfo {
    private String name;
    private String district;
    private String time;
    private String gz;
    /**
     * price is an int, so fractional amounts cannot be stored here.
     */
    private int price;
    /**
     * Stored by reference and null until setCustomUrl runs.
     */
    private CustomUrl customUrl;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGz() {
        return gz;
    }

    public void setGz(String gz) {
        this.gz = gz;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public CustomUrl getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(CustomUrl customUrl) {
        this.customUrl = customUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

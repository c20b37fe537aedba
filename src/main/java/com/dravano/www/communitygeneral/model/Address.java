/*
 * Holds one delivery address as plain fields with getters and setters. The default flag def is
 * written both by setDef and by setMoreRen, which maps true to 1 and false to 0. addTime has a
 * setter but no getter.
 */
package com.dravano.www.communitygeneral.model;

import java.io.Serializable;

/**
 * 收货地址，Serializable，编辑地址时放进 Bundle。
 */
public class Address implements Serializable {
    private String name;
    private int def;//1 为默认地址
    private String mobile;
    private String address;
    private int sys_city_id;
    private String postCode;
    /**
     * addressId and userId are plain ints and stay 0 until set.
     */
    private int addressId;
    private int userId;
    private String addTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDef() {
        return def;
    }

    public void setDef(int def) {
        this.def = def;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSys_city_id() {
        return sys_city_id;
    }

    public void setSys_city_id(int sys_city_id) {
        this.sys_city_id = sys_city_id;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    /**
     * 设为默认（列表上点“默认”时调用），和 def 是同一个值。
     */
    public void setMoreRen(boolean moreRen) {
        // After this call getDef returns exactly 1 or 0, whatever was stored before.
        this.def = moreRen ? 1 : 0;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}

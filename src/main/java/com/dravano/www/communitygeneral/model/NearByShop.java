/*
 * Holds one nearby share as plain fields, with a getter and setter for most of them. Callers fill
 * it in and screens read it back. Nothing is computed or checked, so each value is exactly what
 * its setter last stored.
 */
package com.dravano.www.communitygeneral.model;

import java.io.Serializable;
import java.util.List;

/**
 * 附近的分享，Serializable，可放进 Bundle。
 */
public class NearByShop implements Serializable {
    private String title;
    private String timeStamp;
    private int star;
    private String address;
    private String tag;
    /**
     * The list is stored and returned as the same reference, with no copy, so a change made
     * through either side shows up in this object. When the object is serialized, the list
     * instance must itself be serializable, or writing fails with NotSerializableException.
     */
    private List<String> imageUrlList;
    private int id;
    private int browse;
    private String content;
    private int zhan;//赞数
    private int status;
    /**
     * As an int field it reads 0 on a new object until setZhan_op runs, and 0 is the already-liked
     * value.
     */
    private int zhan_op;//还能不能赞，0 已赞过

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getZhan() {
        return zhan;
    }

    public void setZhan(int zhan) {
        this.zhan = zhan;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getZhan_op() {
        return zhan_op;
    }

    public void setZhan_op(int zhan_op) {
        this.zhan_op = zhan_op;
    }
}

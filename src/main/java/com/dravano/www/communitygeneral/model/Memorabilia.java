/*
 * Holds one memorabilia entry: title, content, display time, author name, share link and a list of
 * Pic images, plus the total page count. It is Serializable, so writing it out also serializes
 * imageUrlList, which requires Pic to be Serializable. u_id has a setter but no getter.
 */
package com.dravano.www.communitygeneral.model;

import com.dravano.www.communitygeneral.model.pic.Pic;

import java.io.Serializable;
import java.util.List;

/**
 * 社团大事记，Serializable，可放进 Bundle。
 */
public class Memorabilia implements Serializable {
    private int id;
    private String title;
    private String con;
    /**
     * The display time stays as the text given; it is not parsed.
     */
    private String showTime;
    private int pagerCount;//总页数
    private int u_id;
    private String name;
    private String share;//分享链接
    /**
     * The list is stored as given, not copied, and is null until setImageUrlList runs.
     */
    private List<Pic> imageUrlList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public int getPagerCount() {
        return pagerCount;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    public void setU_id(int u_id) {
        this.u_id = u_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public List<Pic> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<Pic> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }
}

/*
 * Holds one activity the user joined: its times, image, attendance, a CustomUrl, the list page
 * total and a reminder count. All of these are plain fields filled in by callers.
 */
package com.dravano.www.communitygeneral.model.activity;

import com.dravano.www.communitygeneral.model.customurl.CustomUrl;

/**
 * 我参加的活动。
 */
public class MyActive {
    private int id;
    private String title;
    /**
     * Stored by reference. This class is not Serializable, so a MyActive cannot be put into a
     * Bundle as a Serializable, whatever CustomUrl is.
     */
    private CustomUrl customUrl;
    private String start_time;
    private String end_time;
    private String img;
    private String population;
    private int attend_num;
    private int pagerCount;//总页数
    /**
     * remind is a plain stored count, and nothing in this class changes it when a reminder is
     * read.
     */
    private int remind;//提醒数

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

    public CustomUrl getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(CustomUrl customUrl) {
        this.customUrl = customUrl;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPopulation() {
        return population;
    }

    public void setPopulation(String population) {
        this.population = population;
    }

    public int getAttend_num() {
        return attend_num;
    }

    public void setAttend_num(int attend_num) {
        this.attend_num = attend_num;
    }

    public int getPagerCount() {
        return pagerCount;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }
}

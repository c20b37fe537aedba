/*
 * Holds one activity the user hosts: title, start and end times, attendee count, icon, com_user
 * and a CustomUrl object, plus the total page count. id and start_time have setters only, so they
 * can be written but not read back here. The times are plain strings and are never parsed.
 */
package com.dravano.www.communitygeneral.model;

import com.dravano.www.communitygeneral.model.customurl.CustomUrl;

/**
 * 我举办的活动。
 */
public class HoldActive {
    private int id;
    private String title;
    /**
     * The CustomUrl is stored by reference as given and is null until setCustomUrl runs.
     */
    private CustomUrl customUrl;
    private String start_time;
    private String end_time;
    /**
     * An int count that stays 0 until set.
     */
    private int attend_num;
    private int pageCount;//总页数
    private String icon;
    private String com_user;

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

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getAttend_num() {
        return attend_num;
    }

    public void setAttend_num(int attend_num) {
        this.attend_num = attend_num;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCom_user() {
        return com_user;
    }

    public void setCom_user(String com_user) {
        this.com_user = com_user;
    }
}

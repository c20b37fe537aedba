/*
 * Stores one points-history line as strings and ids set by callers, with no parsing or validation.
 */
package com.dravano.www.communitygeneral.model;

/**
 * 积分记录里的一条。
 */
public class Points {
    private String title;
    /**
     * Because the value is text such as "+10" or "-5", adding entries up needs Integer.parseInt,
     * which accepts the leading sign. A null or empty value makes that call throw.
     */
    private String number;//带 + 或 - 的积分数
    private String time;
    private String state;
    private int id;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}

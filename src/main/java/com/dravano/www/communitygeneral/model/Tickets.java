/*
 * Holds one ticket's ids, title, user name, place and time strings as private fields with
 * accessors. The times stay as strings, so any comparison or formatting is left to callers.
 */
package com.dravano.www.communitygeneral.model;

/**
 * 我的票券里的一张。
 */
public class Tickets {
    private int i_id;
    private String title;
    private String c_username;
    private String addr;
    /**
     * The start, end, use and add times are kept as unparsed strings. Comparing them as text
     * orders them correctly only if every value uses the same zero-padded format.
     */
    private String startTime;
    private String endTime;
    private int id;
    private int u_id;
    private String useTime;
    private String addTime;

    public int getI_id() {
        return i_id;
    }

    public void setI_id(int i_id) {
        this.i_id = i_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getC_username() {
        return c_username;
    }

    public void setC_username(String c_username) {
        this.c_username = c_username;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setU_id(int u_id) {
        this.u_id = u_id;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}

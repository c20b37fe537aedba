/*
 * Carries one club notice along with its NoticeSender, its counters, an optional image array and
 * two flags that hold list editing state. Every member is a private field reached through
 * accessors, and nothing is derived. The notice and its sender are serialized together, so both
 * must stay serializable for the notice to travel to the detail screen.
 */
package com.dravano.www.communitygeneral.model;

import java.io.Serializable;

/**
 * 社团通知，Serializable，可放进 Bundle 带到通知详情页。
 */
public class Notice implements Serializable {
    /**
     * Stored by reference. Because NoticeSender is Serializable, it is written out with the
     * notice, and a null sender is written as null.
     */
    private NoticeSender sender;
    private boolean edit;//列表的编辑状态
    private String addTime;
    private String title;
    private String con;
    /**
     * Both edit flags are false on a new object and change only through their setters, since the
     * fields are private.
     */
    private boolean itemChoose;//编辑时是否选中
    private int id;
    private String name;
    private int type;
    private int a_id;
    private int read;
    private int no_read;
    private int member_sum;
    private int i_id;
    private int status;
    /**
     * The same array object is stored and returned, so writing into the returned array changes
     * this notice. Readers must check for null before using its length.
     */
    private String[] imagArray;//通知的图片，没有图为 null

    public NoticeSender getSender() {
        return sender;
    }

    public void setSender(NoticeSender sender) {
        this.sender = sender;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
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

    public boolean isItemChoose() {
        return itemChoose;
    }

    public void setItemChoose(boolean itemChoose) {
        this.itemChoose = itemChoose;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setA_id(int a_id) {
        this.a_id = a_id;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getNo_read() {
        return no_read;
    }

    public void setNo_read(int no_read) {
        this.no_read = no_read;
    }

    public int getMember_sum() {
        return member_sum;
    }

    public void setMember_sum(int member_sum) {
        this.member_sum = member_sum;
    }

    public void setI_id(int i_id) {
        this.i_id = i_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String[] getImagArray() {
        return imagArray;
    }

    public void setImagArray(String[] imagArray) {
        this.imagArray = imagArray;
    }
}

/*
 * Holds a friend or member profile as plain fields: ids, name, image path, chat and add times,
 * school fields, phone and contact details. Every field except qq, mail and signature has a
 * getter, so those three can be set but not read back here. As a Serializable class with no
 * serialVersionUID, any change to its fields changes the computed id.
 */
package com.dravano.www.communitygeneral.model;

import java.io.Serializable;

/**
 * 好友或成员的资料，Serializable，可放进 Bundle。
 */
public class Friends implements Serializable {
    private int id;
    /**
     * chatTime, addTime and schoolTime are stored as text, and nothing here parses or compares
     * them.
     */
    private String chatTime;
    private String content;
    private String imageUrl;
    private String name;
    private String addTime;
    private int schoolId;
    /**
     * The phone number is a String, so leading zeros and any prefix characters are kept exactly as
     * given.
     */
    private String phoneNumber;
    private String schoolTime;
    private String qq;
    private String mail;
    private String signature;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChatTime() {
        return chatTime;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSchoolTime() {
        return schoolTime;
    }

    public void setSchoolTime(String schoolTime) {
        this.schoolTime = schoolTime;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

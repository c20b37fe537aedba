/*
 * Holds one row of a member group list: a name, an int image id, and the last login time and last
 * sent message as strings, each with a getter and setter. It does not implement Serializable.
 */
package com.dravano.www.communitygeneral.model;

/**
 * 成员分组列表里的一项。
 */
public class Group {
    private String name;
    private int imageId;
    private String lastLoginTime;
    private String sendMessage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(String sendMessage) {
        this.sendMessage = sendMessage;
    }
}

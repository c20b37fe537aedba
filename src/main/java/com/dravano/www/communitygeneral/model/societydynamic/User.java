/*
 * Holds the poster of a club update as three strings, icon, name and sender, each null until set.
 */
package com.dravano.www.communitygeneral.model.societydynamic;

/**
 * 社团动态的发布人。
 */
public class User {
    /**
     * icon is stored as given; no url check happens here.
     */
    private String icon;
    private String name;
    private String sender;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}

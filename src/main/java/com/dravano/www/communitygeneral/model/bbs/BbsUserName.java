/*
 * Holds the display data used by posts and comments as plain strings with accessors: username,
 * icon and school. One instance can be referenced from both a Bbs and a Comment.
 */
package com.dravano.www.communitygeneral.model.bbs;

/**
 * 发帖人或评论人。
 */
public class BbsUserName {
    private String username;
    private String icon;
    private String school;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}

/*
 * Keeps the signed-in user's profile in one shared object reached through getInstance. Every
 * reader holds the same instance, so any setter call changes what all later readers see.
 */
package com.dravano.www.communitygeneral.model;

/**
 * 当前登录的用户，全应用只有一个（单例）。
 * 登录、自动登录和个人中心拿到 uinfo 后写入，其他页面从这里读。
 */
public class User {
    private int id;
    private String username;
    private int schoolId;
    private int status;
    private String version;
    private String qq;
    private String signature;
    private String mail;
    private String password;
    private static User instance;

    /**
     * Being synchronized means two threads making the first call at once still create only one
     * User. The class keeps the implicit public constructor, so new User() elsewhere builds a
     * separate object that getInstance never returns.
     */
    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Holds one reply under a comment as plain fields with getters and setters; id, i_id and f_id can
 * be set but not read back, and nothing here checks or links the values.
 */
package com.dravano.www.communitygeneral.model.bbs;

/**
 * 评论下的一条回复。
 */
public class Follow {
    private int id;
    private int uid;
    private int b_uid;
    private int i_id;
    private int f_id;
    /**
     * addTime is kept as the string it was given; no parsing or format check happens here.
     */
    private String addTime;
    private String comment;
    /**
     * uid_name and buid_name are stored beside the numeric uid and b_uid, and the class does not
     * keep the two in step.
     */
    private String uid_name;
    private String buid_name;

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getB_uid() {
        return b_uid;
    }

    public void setB_uid(int b_uid) {
        this.b_uid = b_uid;
    }

    public void setI_id(int i_id) {
        this.i_id = i_id;
    }

    public void setF_id(int f_id) {
        this.f_id = f_id;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUid_name() {
        return uid_name;
    }

    public void setUid_name(String uid_name) {
        this.uid_name = uid_name;
    }

    public String getBuid_name() {
        return buid_name;
    }

    public void setBuid_name(String buid_name) {
        this.buid_name = buid_name;
    }
}

/*
 * A mutable bean for one comment entry, unlike the other beans, not Serializable. It holds ids,
 * the text, the author, the post time, an icon, a like count and like status, school fields and a
 * nested Friends object. Every accessor reads or writes its field directly.
 */
package com.dravano.www.communitygeneral.model.header;

import com.dravano.www.communitygeneral.model.Friends;

/**
 * Field names keep their underscores, such as i_id and com_user, and the getters and setters
 * follow the same form, so getI_id and setCom_user must be matched exactly wherever these
 * properties are looked up by name.
 */
public class ContentDisscuss {
    private int id;
    private int i_id;//父评论id

    private int comment_num;//评论数
    private String con;//评论内容

    private String com_user;//评论人
    /**
     * Held as a plain String; nothing here parses or checks the time format.
     */
    private String addTime;//发表时间
    private String icon;
    private int praise_count;//赞数量
    /**
     * An int rather than a boolean; this class gives no meaning to particular values, and
     * setPraise_status accepts any int.
     */
    private int praise_status;//是否赞

    private int school_id;//学校id
    private String school_time;//学校时间
    /**
     * setFriends stores the reference it is given without copying, so later changes the caller
     * makes to that Friends object are seen through getFriends.
     */
    private Friends friends;

    public Friends getFriends() {
        return friends;
    }

    public void setFriends(Friends friends) {
        this.friends = friends;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getI_id() {
        return i_id;
    }

    public void setI_id(int i_id) {
        this.i_id = i_id;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getCom_user() {
        return com_user;
    }

    public void setCom_user(String com_user) {
        this.com_user = com_user;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public String getSchool_time() {
        return school_time;
    }

    public void setSchool_time(String school_time) {
        this.school_time = school_time;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getPraise_status() {
        return praise_status;
    }

    public void setPraise_status(int praise_status) {
        this.praise_status = praise_status;
    }
}

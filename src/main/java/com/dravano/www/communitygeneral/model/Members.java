/*
 * Serializable bean that holds a member's profile data, such as name, image, join and last times,
 * community, school, counters and signature, together with UI flags for edit, choose and handle
 * state. Every accessor only reads or writes its field with no checks, so fields stay null, 0 or
 * false until they are set.
 */
package com.dravano.www.communitygeneral.model;

import java.io.Serializable;

public class Members implements Serializable {
    private int memberId;
    private String imageUrl;
    private String name;

    private String joinTime;
    private String last_time;
    private String community;
    private int sys_job_id;
    private int noinfo_num;
    private int activity_num;
    private String content;
    private int schoolId;
    private String schoolTime;
    /**
     * Nested object that is serialized with the member, so Java serialization fails unless Friends
     * is Serializable too.
     */
    private Friends friends;
    /**
     * Boolean fields follow the bean pattern isX/setX, so this one is read with isEdit() and
     * written with setEdit().
     */
    private boolean isEdit;
    private boolean itemChoose;
    /**
     * Plain int with no range check in the setter.
     */
    private int handleLevel;
    private boolean isHandle;
    private String sing;

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolTime() {
        return schoolTime;
    }

    public void setSchoolTime(String schoolTime) {
        this.schoolTime = schoolTime;
    }

    public Friends getFriends() {
        return friends;
    }

    public void setFriends(Friends friends) {
        this.friends = friends;
    }

    public int getNoinfo_num() {
        return noinfo_num;
    }

    public void setNoinfo_num(int noinfo_num) {
        this.noinfo_num = noinfo_num;
    }

    public int getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(int activity_num) {
        this.activity_num = activity_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSys_job_id() {
        return sys_job_id;
    }

    public void setSys_job_id(int sys_job_id) {
        this.sys_job_id = sys_job_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isItemChoose() {
        return itemChoose;
    }

    public void setItemChoose(boolean itemChoose) {
        this.itemChoose = itemChoose;
    }

    public int getHandleLevel() {
        return handleLevel;
    }

    public void setHandleLevel(int handleLevel) {
        this.handleLevel = handleLevel;
    }

    public boolean isHandle() {
        return isHandle;
    }

    public void setHandle(boolean handle) {
        isHandle = handle;
    }

    public String getSing() {
        return sing;
    }

    public void setSing(String sing) {
        this.sing = sing;
    }
}

/*
 * Holds one community list entry as plain fields with getters and setters. It is Serializable, so
 * the whole object can be put into a Bundle, including its nested memorabilia, member and activity
 * lists. Serializing those lists requires their element types to be Serializable too; Memorabilia
 * is. vitality, ranking, chk and memorabiliaList have setters but no getters here.
 */
package com.dravano.www.communitygeneral.model;

import com.dravano.www.communitygeneral.model.activity.Activity;

import java.io.Serializable;
import java.util.List;

/**
 * 社团列表里的一项。Serializable，整个对象可以放进 Bundle 带到社团详情页。
 */
public class Community implements Serializable {
    private String category;//new 最新，hottest 最热
    private int id;
    private int pagerNum;//总页数
    /**
     * i_id is a separate int from id; neither is derived from the other.
     */
    private int i_id;
    private int vitality;
    private int ranking;
    private int chk;
    private String name;
    private String icon;
    private String type;
    private int level;
    private int integral;
    private String addTime;
    /**
     * The three lists are stored as given, not copied, and stay null until their setters run.
     */
    private List<Memorabilia> memorabiliaList;
    private List<Members> membersList;
    private List<Activity> activeList;
    private boolean showHeartBeat;//有新消息时显示红点
    /**
     * member_num is a separate count, not derived from the size of membersList, so the two can
     * differ.
     */
    private int member_num;
    private int chkMember;//当前用户在社团里的身份
    /**
     * liveness and vitality are independent fields; only liveness can be read back.
     */
    private int liveness;
    private String infor;
    private int sign;
    /**
     * chat_id is a String, while id is an int, so it is compared with equals rather than ==.
     */
    private String chat_id;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPagerNum() {
        return pagerNum;
    }

    public void setPagerNum(int pagerNum) {
        this.pagerNum = pagerNum;
    }

    public int getI_id() {
        return i_id;
    }

    public void setI_id(int i_id) {
        this.i_id = i_id;
    }

    public void setVitality(int vitality) {
        this.vitality = vitality;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setChk(int chk) {
        this.chk = chk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setMemorabiliaList(List<Memorabilia> memorabiliaList) {
        this.memorabiliaList = memorabiliaList;
    }

    public List<Members> getMembersList() {
        return membersList;
    }

    public void setMembersList(List<Members> membersList) {
        this.membersList = membersList;
    }

    public List<Activity> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<Activity> activeList) {
        this.activeList = activeList;
    }

    public boolean isShowHeartBeat() {
        return showHeartBeat;
    }

    public void setShowHeartBeat(boolean showHeartBeat) {
        this.showHeartBeat = showHeartBeat;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public int getChkMember() {
        return chkMember;
    }

    public void setChkMember(int chkMember) {
        this.chkMember = chkMember;
    }

    public int getLiveness() {
        return liveness;
    }

    public void setLiveness(int liveness) {
        this.liveness = liveness;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }
}

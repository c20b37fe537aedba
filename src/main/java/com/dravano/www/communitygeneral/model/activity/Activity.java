/*
 * Models one activity with its schedule, place, cost, sign-up numbers, sender, members and
 * pictures as private fields with accessors. Subclasses reach that state only through these
 * methods. Because the class is Serializable, the whole object graph is written out when the
 * activity is serialized, including the Sender, the Members in membersList and the Pic items. Each
 * of those objects must itself be serializable, or writing fails with NotSerializableException. No
 * value is derived or checked here, and each getter returns exactly what its setter stored.
 */
package com.dravano.www.communitygeneral.model.activity;

import com.dravano.www.communitygeneral.model.Members;
import com.dravano.www.communitygeneral.model.Sender;
import com.dravano.www.communitygeneral.model.pic.Pic;

import java.io.Serializable;
import java.util.List;

/**
 * 活动，Serializable，整个对象可以放进 Bundle；ActivityDetails 继承它。
 */
public class Activity implements Serializable {
    private int id;
    private String title;
    /**
     * Start and end times are kept as strings, so ordering or duration checks need the caller to
     * parse them.
     */
    private String start_time;
    private String end_time;
    private String addr;
    private String infor;
    private int pagerCount;//总页数
    private int status;
    private String tag;
    private String img;
    private int a_id;
    private int c_id;
    private int s_id;
    private int u_id;
    /**
     * cost, cost_type and limit_num are independent ints. Nothing here ties cost to cost_type or
     * caps sign_count at limit_num. A screen that compares, say, sign_count 20 with limit_num 20
     * has to make that check itself.
     */
    private int cost;
    private int browse_num;
    private int cost_type;
    private int limit_num;
    private String addTime;
    private int sign_count;
    /**
     * Being an int, it reads 0 until set and changes only through setSigned, so the object does
     * not update itself after a sign-up.
     */
    private int signed;//当前用户是否已报名
    private String link;
    private Sender sender;
    /**
     * Lists are stored and returned by reference, so adding a member through getMembersList
     * changes this activity. A list that was never set stays null.
     */
    private List<Members> membersList;
    private String video_link;
    /**
     * Pic here is the type imported from the pic package, not one from this package.
     */
    private List<Pic> imageUrlList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public int getPagerCount() {
        return pagerCount;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setA_id(int a_id) {
        this.a_id = a_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public int getU_id() {
        return u_id;
    }

    public void setU_id(int u_id) {
        this.u_id = u_id;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getBrowse_num() {
        return browse_num;
    }

    public void setBrowse_num(int browse_num) {
        this.browse_num = browse_num;
    }

    public int getCost_type() {
        return cost_type;
    }

    public void setCost_type(int cost_type) {
        this.cost_type = cost_type;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getSign_count() {
        return sign_count;
    }

    public void setSign_count(int sign_count) {
        this.sign_count = sign_count;
    }

    public int getSigned() {
        return signed;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public List<Members> getMembersList() {
        return membersList;
    }

    public void setMembersList(List<Members> membersList) {
        this.membersList = membersList;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public List<Pic> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<Pic> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }
}

/*
 * Holds one post with its author, growth level, pictures, icons, comments and counters. One class
 * serves both list and detail data, so any field a response did not fill stays at its default.
 * Objects and lists default to null and ints to 0, and readers must allow for that. Pic, Icon,
 * Comment and Follow resolve to this bbs package, so Pic here is not the pic-package type that
 * Activity uses.
 */
package com.dravano.www.communitygeneral.model.bbs;

import com.dravano.www.communitygeneral.model.growth.GrowthLevel;

import java.util.List;

/**
 * 帖子，列表和详情共用。
 */
public class Bbs {
    private int id;
    private int uid;
    private String title;
    private String content;
    private String addTime;
    private int look_nums;
    /**
     * top and best default to 0 and are set independently, so a post can carry both at once.
     */
    private int top;
    private int best;
    private String all_type;
    /**
     * The color stays a string. Turning it into a color value is left to callers, which must
     * handle null when the field was not set.
     */
    private String backgroundColor;
    private BbsUserName bbsUserName;
    private GrowthLevel growthLevel;
    private List<Pic> picList;
    private int pagerCount;//总页数
    /**
     * zan_nums and zan are separate fields, as are comment_nums and comment, and setting one never
     * updates the other. Code that changes a count must set whichever field its readers use.
     */
    private int zan_nums;
    private int comment_nums;
    /**
     * It reads 0 on a new object and changes only through setIs_zan. A caller that records a like
     * must update this flag and the like count together to keep them consistent.
     */
    private int is_zan;//是否已赞
    private List<Icon> iconList;
    /**
     * Each Comment carries its own followList, so the post, its comments and their replies form a
     * tree held entirely by reference.
     */
    private List<Comment> commentList;
    private int own;//是否自己的帖子
    private String share;
    private int comment;
    private int zan;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getLook_nums() {
        return look_nums;
    }

    public void setLook_nums(int look_nums) {
        this.look_nums = look_nums;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getBest() {
        return best;
    }

    public void setBest(int best) {
        this.best = best;
    }

    public String getAll_type() {
        return all_type;
    }

    public void setAll_type(String all_type) {
        this.all_type = all_type;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public BbsUserName getBbsUserName() {
        return bbsUserName;
    }

    public void setBbsUserName(BbsUserName bbsUserName) {
        this.bbsUserName = bbsUserName;
    }

    public GrowthLevel getGrowthLevel() {
        return growthLevel;
    }

    public void setGrowthLevel(GrowthLevel growthLevel) {
        this.growthLevel = growthLevel;
    }

    public List<Pic> getPicList() {
        return picList;
    }

    public void setPicList(List<Pic> picList) {
        this.picList = picList;
    }

    public int getPagerCount() {
        return pagerCount;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    public int getZan_nums() {
        return zan_nums;
    }

    public void setZan_nums(int zan_nums) {
        this.zan_nums = zan_nums;
    }

    public int getComment_nums() {
        return comment_nums;
    }

    public void setComment_nums(int comment_nums) {
        this.comment_nums = comment_nums;
    }

    public int getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
    }

    public List<Icon> getIconList() {
        return iconList;
    }

    public void setIconList(List<Icon> iconList) {
        this.iconList = iconList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }
}

/*
 * Holds one comment on a post with its author, growth level, like data and the replies under it.
 * All of these are plain fields set by callers, and nothing keeps the counts in step with the
 * lists.
 */
package com.dravano.www.communitygeneral.model.bbs;

import com.dravano.www.communitygeneral.model.growth.GrowthLevel;

import java.util.List;

/**
 * 帖子的评论，带它的回复列表。
 */
public class Comment {
    private int id;
    private int i_id;
    private String content;
    private int uid;
    private String addTime;
    private BbsUserName bbsUserName;
    private GrowthLevel growthLevel;
    /**
     * Reads 0 until set. setIs_zan_son and setSon_zan are separate calls, so a caller that toggles
     * a like must update both.
     */
    private int is_zan_son;//是否已赞
    private int son_zan;
    /**
     * sonnums is stored apart from followList, so it need not equal followList.size(). For
     * example, sonnums 8 with a list of 3 is possible, and so is a null list.
     */
    private int sonnums;
    /**
     * The list is stored and returned by reference, so appending a reply to the returned list
     * changes this comment directly.
     */
    private List<Follow> followList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setI_id(int i_id) {
        this.i_id = i_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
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

    public int getIs_zan_son() {
        return is_zan_son;
    }

    public void setIs_zan_son(int is_zan_son) {
        this.is_zan_son = is_zan_son;
    }

    public int getSon_zan() {
        return son_zan;
    }

    public void setSon_zan(int son_zan) {
        this.son_zan = son_zan;
    }

    public int getSonnums() {
        return sonnums;
    }

    public void setSonnums(int sonnums) {
        this.sonnums = sonnums;
    }

    public List<Follow> getFollowList() {
        return followList;
    }

    public void setFollowList(List<Follow> followList) {
        this.followList = followList;
    }
}

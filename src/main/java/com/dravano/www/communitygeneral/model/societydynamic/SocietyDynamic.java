/*
 * Holds one club update: type, id, title, image, show time, a CustomUrl tap target, the posting
 * User and a pagerCount. The CustomUrl and User objects are stored by reference, so later changes
 * to them show through this object.
 */
package com.dravano.www.communitygeneral.model.societydynamic;

import com.dravano.www.communitygeneral.model.customurl.CustomUrl;

/**
 * 社团动态。
 */
public class SocietyDynamic {
    /**
     * type is a raw int read by whoever renders the item; it defaults to 0.
     */
    private int type;
    private int id;
    private String title;
    private String img;
    private String showTime;
    private CustomUrl customUrl;
    private User user;
    /**
     * pagerCount defaults to 0 until set.
     */
    private int pagerCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setCustomUrl(CustomUrl customUrl) {
        this.customUrl = customUrl;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }
}

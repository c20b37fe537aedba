/*
 * Pairs a uid with an img string for one avatar; plain getters and setters with no validation.
 */
package com.dravano.www.communitygeneral.model.bbs;

/**
 * 点赞人的头像。
 */
public class Icon {
    private int uid;
    private String img;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}

/*
 * One image record with a url, an id and a name; Serializable so it is written along with the
 * objects that contain it.
 */
package com.dravano.www.communitygeneral.model.pic;

import java.io.Serializable;

/**
 * 一张图片，Serializable，随大事记和活动一起序列化。
 */
public class Pic implements Serializable {
    private String imageUrl;
    private int picId;
    /**
     * name can be set but is not readable through this class.
     */
    private String name;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Holds one highlighted activity as an id, an image, a name and the page total of the list it came
 * from, each a plain field with accessors.
 */
package com.dravano.www.communitygeneral.model;

/**
 * 精彩活动。
 */
public class WonderfulActive {
    private int id;
    private String img;
    private String name;
    private int pagerCount;//总页数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPagerCount() {
        return pagerCount;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }
}

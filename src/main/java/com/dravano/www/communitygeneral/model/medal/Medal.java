/*
 * Stores a medal's img string and int id; only the image can be read back.
 */
package com.dravano.www.communitygeneral.model.medal;

/**
 * 勋章。
 */
public class Medal {
    private String img;
    private int id;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setId(int id) {
        this.id = id;
    }
}

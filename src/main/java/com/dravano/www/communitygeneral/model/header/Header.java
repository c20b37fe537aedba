/*
 * Carries one headline article's display flag, title, image, time, summary, id and url;
 * Serializable so an instance can be put in a Bundle and read back unchanged.
 */
package com.dravano.www.communitygeneral.model.header;

import java.io.Serializable;

/**
 * 头条文章，Serializable，可放进 Bundle。
 */
public class Header implements Serializable {
    /**
     * display is an int flag that defaults to 0; its values are interpreted by the code that reads
     * it.
     */
    private int display;
    private String title;
    private String img;
    /**
     * addTime is a raw string with no parsing here.
     */
    private String addTime;
    private String abstr;
    private int id;
    private String url;

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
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

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAbstr() {
        return abstr;
    }

    public void setAbstr(String abstr) {
        this.abstr = abstr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

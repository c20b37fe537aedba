/*
 * Describes a tap target as a name, an image, a url, an int link_type and an int login flag;
 * Serializable so it is written along with the objects that hold it.
 */
package com.dravano.www.communitygeneral.model.customurl;

import java.io.Serializable;

/**
 * 点击后的跳转：链接类型、是否要登录、地址。Serializable，随外层对象一起序列化。
 */
public class CustomUrl implements Serializable {
    private String name;
    private String img;
    private String url;
    /**
     * link_type and login are raw ints whose meaning is decided by the code that reads them; both
     * default to 0 when never set.
     */
    private int link_type;//链接类型
    private int login;//是否要登录

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }
}

/*
 * Holds one internal-message conversation entry: an image path, a name, the content, a timestamp
 * string and a count num. It also carries four ids, with s_id, r_id and id as ints and g_id as a
 * String, each with a getter and setter.
 */
package com.dravano.www.communitygeneral.model;

/**
 * 站内信会话里的一项。
 */
public class InternalLetter {
    private int s_id;
    private String imageUrl;
    private String name;
    private String content;
    /**
     * The timestamp stays as text; nothing here parses it or sorts by it.
     */
    private String timeStamp;
    private int num;
    private int r_id;
    private int id;
    /**
     * g_id is a String, unlike the other three ids, so it is compared with equals and can be null
     * while they default to 0.
     */
    private String g_id;

    public int getS_id() {
        return s_id;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getR_id() {
        return r_id;
    }

    public void setR_id(int r_id) {
        this.r_id = r_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }
}

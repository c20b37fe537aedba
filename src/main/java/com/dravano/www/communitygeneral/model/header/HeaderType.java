/*
 * Holds one headline column as an id, a name, an imageUrl and an int remind, with plain getters
 * and setters.
 */
package com.dravano.www.communitygeneral.model.header;

/**
 * 头条栏目。
 */
public class HeaderType {
    /**
     * remind defaults to 0 and is stored as given; no range is enforced here.
     */
    private int remind;
    private String imageUrl;
    private int id;
    private String name;

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

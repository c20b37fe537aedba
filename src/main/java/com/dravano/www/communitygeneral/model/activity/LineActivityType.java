/*
 * Holds an offline activity type as an image URL, an id and a name, each a plain field with
 * accessors. Being Serializable with only String and int fields, it serializes without extra work.
 */
package com.dravano.www.communitygeneral.model.activity;

import java.io.Serializable;

/**
 * 线下活动的类型，Serializable，可放进 Bundle。
 */
public class LineActivityType implements Serializable {
    private String imageUrl;
    private int id;
    private String name;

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

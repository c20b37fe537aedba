/*
 * Describes one post type as a number, an all_type string and three color strings; Serializable so
 * an instance can be passed inside a Bundle and read back.
 */
package com.dravano.www.communitygeneral.model.bbs;

import java.io.Serializable;

/**
 * 帖子类型和它的颜色，Serializable，可放进 Bundle。
 */
public class TieType implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape and adding or
     * removing fields changes it.
     */
    private int type;
    private String all_type;
    /**
     * Colors are kept as raw strings; nothing here parses them, so the reader decides the format.
     */
    private String backgroundColor;
    private String insideColor;//内部颜色
    private String textColor;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAll_type() {
        return all_type;
    }

    public void setAll_type(String all_type) {
        this.all_type = all_type;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getInsideColor() {
        return insideColor;
    }

    public void setInsideColor(String insideColor) {
        this.insideColor = insideColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}

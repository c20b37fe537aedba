/*
 * Carries one post image as a file name, a time string and a pixel size; id and addTime can be set
 * but have no getter here.
 */
package com.dravano.www.communitygeneral.model.bbs;

/**
 * 帖子里的图片。
 */
public class Pic {
    private int id;
    private String fileName;
    private String addTime;
    /**
     * width and height default to 0 until set, so a reader that divides by them must handle that
     * case.
     */
    private int width;
    private int height;

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

/*
 * Combines a video's server data with its local download state. The last four fields track that
 * state and are updated through setters as a download moves on.
 */
package com.dravano.www.communitygeneral.model;

/**
 * 视频，带本地下载的状态和进度。
 */
public class Video {
    private int id;
    private String name;
    private String video_url;
    private String img_url;
    private String addtime;
    private String size;
    /**
     * As an int field it starts at 0, not -1. A new Video therefore reports record 0 until
     * setInfoId(-1) is called.
     */
    private int infoId;//本地下载记录 id，-1 没有
    /**
     * The same applies here: a fresh object reads 0, so the not-downloaded value -1 must be set
     * explicitly.
     */
    private int loadingState;//下载状态，-1 未下载
    private int progress;
    private String current;//已下载的大小

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getInfoId() {
        return infoId;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public int getLoadingState() {
        return loadingState;
    }

    public void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }
}

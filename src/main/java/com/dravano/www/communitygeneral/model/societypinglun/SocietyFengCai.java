/*
 * Holds one club showcase entry: id, title, image, name, summary, end time, comment and praise
 * counts and a page total, all as plain fields with getters and setters and no checks.
 */
package com.dravano.www.communitygeneral.model.societypinglun;

/**
 * 社团风采。
 */
public class SocietyFengCai {
    private int id;
    private String title;
    private String img;
    private String name;
    private String abstra;//摘要，abstract 是关键字
    /**
     * end_time is a raw string; no parsing or ordering is done here.
     */
    private String end_time;
    /**
     * The counts are ints that default to 0 and are stored exactly as given, with no lower bound.
     */
    private int commentNum;
    private int praiseNum;
    private int pager;//总页数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbstra() {
        return abstra;
    }

    public void setAbstra(String abstra) {
        this.abstra = abstra;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getPager() {
        return pager;
    }

    public void setPager(int pager) {
        this.pager = pager;
    }
}

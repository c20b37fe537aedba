/*
 * Holds one Q&A entry: the question text, the asker, the reply, the time string and the icon, plus
 * a floor number and a total page count. id can only be written, while comment_num and pagerCount
 * can only be read. Nothing here implements Serializable, unlike the models that are put into a
 * Bundle.
 */
package com.dravano.www.communitygeneral.model;

/**
 * 答疑里的一条提问和官方回复。
 */
public class DaYi {
    private int id;
    private String con;
    private String com_user;
    private String reply;
    /**
     * The time is kept as the text received; nothing here parses or orders it.
     */
    private String addtime;
    private String icon;
    private int comment_num;//楼层
    private int pagerCount;//总页数

    public void setId(int id) {
        this.id = id;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getCom_user() {
        return com_user;
    }

    public void setCom_user(String com_user) {
        this.com_user = com_user;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getPagerCount() {
        return pagerCount;
    }
}

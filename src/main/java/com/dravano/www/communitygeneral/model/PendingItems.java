/*
 * Holds one pending request as an id, a time string, a message and the requester's Friends object,
 * each stored and returned as given.
 */
package com.dravano.www.communitygeneral.model;

/**
 * 待处理事项，请求人的资料放在 friends 里。
 */
public class PendingItems {
    /**
     * The Friends reference is kept without copying, so edits made on the object the getter
     * returns change this item.
     */
    private Friends friends;
    private String time;
    private String msg;
    private int id;

    public Friends getFriends() {
        return friends;
    }

    public void setFriends(Friends friends) {
        this.friends = friends;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

/*
 * Holds one heartbeat message as three strings; tag and data can be read back, while addTime only
 * has a setter.
 */
package com.dravano.www.communitygeneral.model.heartbeat;

/**
 * 心跳消息：tag 是消息种类，data 是相关的 id。
 */
public class HeartBeat {
    private String tag;
    private String data;
    private String addTime;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}

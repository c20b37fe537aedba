/*
 * Serializable bean for one online activity entry: name, image, intro, view count and a CustomUrl
 * link object. pagerCount carries a page total next to the item data, and every accessor is a
 * plain field read or write.
 */
package com.dravano.www.communitygeneral.model;

import com.dravano.www.communitygeneral.model.customurl.CustomUrl;

import java.io.Serializable;

public class OnLineActive implements Serializable {
    private int pagerCount;
    private String img;
    private String intro;
    private CustomUrl customUrl;
    private String name;
    private int scan_sum;

    public int getPagerCount() {
        return pagerCount;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public CustomUrl getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(CustomUrl customUrl) {
        this.customUrl = customUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getScan_sum() {
        return scan_sum;
    }

    public void setScan_sum(int scan_sum) {
        this.scan_sum = scan_sum;
    }
}

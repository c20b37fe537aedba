/*
 * Holds one image category: its name and the list of Pic items in it. id has only a setter, and
 * totalList is stored as given and stays null until setTotalList runs.
 */
package com.dravano.www.communitygeneral.model;

import com.dravano.www.communitygeneral.model.pic.Pic;

import java.util.List;

/**
 * 图片分类，带这一类的图片列表。
 */
public class ImageViewShow {
    private int id;
    private String name;
    private List<Pic> totalList;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Pic> getTotalList() {
        return totalList;
    }

    public void setTotalList(List<Pic> totalList) {
        this.totalList = totalList;
    }
}

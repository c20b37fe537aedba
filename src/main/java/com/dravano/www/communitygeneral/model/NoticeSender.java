/*
 * Holds a notice publisher's icon, name and ids as private fields set by callers. Only the icon
 * and the name can be read back through this class.
 */
package com.dravano.www.communitygeneral.model;

import java.io.Serializable;

/**
 * 通知的发布人，随 Notice 一起序列化。
 */
public class NoticeSender implements Serializable {
    private String icon;
    private String name;
    private int id;
    private int schoolId;
    private int chkMem;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setChkMem(int chkMem) {
        this.chkMem = chkMem;
    }
}

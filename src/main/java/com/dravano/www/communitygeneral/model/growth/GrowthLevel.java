/*
 * Holds the four level counts (crown, sun, moon, star) as strings rather than numbers, so callers
 * convert them before any arithmetic.
 */
package com.dravano.www.communitygeneral.model.growth;

/**
 * 成长等级：皇冠、太阳、月亮、星星的个数。
 */
public class GrowthLevel {
    /**
     * Each field stays null until its setter runs.
     */
    private String crown;
    private String sun;
    private String moon;
    private String star;

    public String getCrown() {
        return crown;
    }

    public void setCrown(String crown) {
        this.crown = crown;
    }

    public String getSun() {
        return sun;
    }

    public void setSun(String sun) {
        this.sun = sun;
    }

    public String getMoon() {
        return moon;
    }

    public void setMoon(String moon) {
        this.moon = moon;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }
}

/*
 * A serializable bean of five String fields: two image values, a task name, powers and rules. The
 * getters and setters store and return them as given, with no validation, so any field may be
 * null.
 */
package com.dravano.www.communitygeneral.model.growth;

import java.io.Serializable;

public class Growth implements Serializable {
    private String growthImg;
    private String medalImg;
    private String taskName;
    /**
     * powers and rules are each a single String, so the caller must encode any structure inside
     * that text.
     */
    private String powers;
    private String rules;

    public String getPowers() {
        return powers;
    }

    public void setPowers(String powers) {
        this.powers = powers;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getMedalImg() {
        return medalImg;
    }

    public void setMedalImg(String medalImg) {
        this.medalImg = medalImg;
    }

    public String getGrowthImg() {
        return growthImg;
    }

    public void setGrowthImg(String growthImg) {
        this.growthImg = growthImg;
    }
}

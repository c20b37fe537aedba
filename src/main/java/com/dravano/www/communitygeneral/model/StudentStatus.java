/*
 * Serializable pair of a student status code and a student card image string, with plain accessors
 * that apply no checks, so the fields stay 0 and null until set.
 */
package com.dravano.www.communitygeneral.model;

import java.io.Serializable;

public class StudentStatus implements Serializable{
    private int student_status;
    private String student_card_img;

    public int getStudent_status() {
        return student_status;
    }

    public void setStudent_status(int student_status) {
        this.student_status = student_status;
    }

    public String getStudent_card_img() {
        return student_card_img;
    }

    public void setStudent_card_img(String student_card_img) {
        this.student_card_img = student_card_img;
    }
}

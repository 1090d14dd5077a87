/*
 * User request for the almanac, adding the day as text.
 */
package com.tang.project.bean.request;

public class AlmanacRequestBean extends UserRequestBean {
    private String date;

    public void setDate(String date) {
        this.date = date;
    }
}

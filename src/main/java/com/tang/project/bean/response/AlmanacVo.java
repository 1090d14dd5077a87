package com.tang.project.bean.response;

/**
 * The almanac of a day: what suits it and what to avoid.
 */
public class AlmanacVo {
    private String date;
    private String yi;
    private String ji;

    public String getDate() {
        return date;
    }

    public String getYi() {
        return yi;
    }

    public String getJi() {
        return ji;
    }
}

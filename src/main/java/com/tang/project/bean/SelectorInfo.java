package com.tang.project.bean;

import java.io.Serializable;

/**
 * One choice of the SelectorDialog: the text shown and the type handed back.
 */
public class SelectorInfo implements Serializable {
    private String info;
    private int type;

    public SelectorInfo(String info, int type) {
        this.info = info;
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }
}

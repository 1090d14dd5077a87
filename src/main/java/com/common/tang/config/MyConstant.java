package com.common.tang.config;

public class MyConstant {
    /**
     * Group sign of the home page's menu cells.
     */
    public static final String MENU_INDEX = "menu_index";
}

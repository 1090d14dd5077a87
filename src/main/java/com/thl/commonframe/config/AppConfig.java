/*
 * Mutable static strings for contact, test-account and server or agreement addresses; each stays
 * null until other code assigns it.
 */
package com.thl.commonframe.config;

public class AppConfig {

    public static String contact_qq;

    //测试账号，测试密码
    public static String test_acount;
    public static String test_code;

    public static String list_server;
    public static String vip_server;
    public static String third_server;
    public static String url_agreement ;
    public static String url_private;
    public static String vip_private;

}

/*
 * Holds static base addresses for service requests; BASE_URL starts null, and it and the next two
 * fields are reassignable.
 */
package com.tang.project.config;

//进行服务请求配置
public class MyServiceConfig {
    public static String BASE_URL;
    public static String NanJing_BASE_URL = "http://service.example:8080/";
    public static String WATERMARK_BASE_URL = "http://service.example:8080/";
    public static final String WEATHER_URL = "https://weather01.market.alicloudapi.com/";
}

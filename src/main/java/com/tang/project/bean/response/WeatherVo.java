/*
 * Weather answer filled by Gson; all three values, temperature included, stay text as sent.
 */
package com.tang.project.bean.response;

public class WeatherVo {
    private String city;
    private String weather;
    private String temperature;

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}

package com.galdalix.browser.db.entity;

/**
 * Reply of the weather host's area-to-weather call (NetAPI.getAreaWeather); nothing reads its fields.
 */
public class AreaWeatherBean {
}

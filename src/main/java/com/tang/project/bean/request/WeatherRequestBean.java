/*
 * User request for weather; adds nothing beyond the user id.
 */
package com.tang.project.bean.request;

public class WeatherRequestBean extends UserRequestBean {
}

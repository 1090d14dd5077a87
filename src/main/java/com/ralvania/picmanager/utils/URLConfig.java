/*
 * Holds the privacy policy and user agreement page addresses as public static, non-final strings
 * that other code can read or reassign.
 */
package com.ralvania.picmanager.utils;

public class URLConfig {

    public static String PRIVACY_POLICY = "http://www.appvendor.example/acd17f64-283d-41d0-8dc6-52ce4ccd00c2.html";
    public static String USER_AGREEMENT = "http://www.appvendor.example/731f77b7-2586-4a0b-98fd-00466b6a677a.html";
}

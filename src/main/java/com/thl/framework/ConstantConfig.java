/*
 * Keeps one app-wide key string as a public, reassignable static field.
 */
package com.thl.framework;

public class ConstantConfig {
    public static String UMengAppKey = "YOUR_UMENG_APP_KEY";
}

package com.galdalix.browser.config;

/**
 * Request encoding of the browser's REST client (HomePageRestLoader): true sends the parameters
 * AES-encrypted, false as plain JSON. Replies are read as plain JSON either way.
 */
public class ServiceConfig {
    public static boolean isAes = false;
}

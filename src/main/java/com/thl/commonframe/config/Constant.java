/*
 * Shared keys and codes. UID_OF_LOGIN is the preference key that FrameApplication sets to the user
 * id on login and to an empty string on logout.
 */
package com.thl.commonframe.config;

public class Constant {
    public static final String UID_OF_LOGIN = "uid_of_login";
    public static final String NUMBER_OF_USED = "number_of_used";

    public static final String ACCEPT_AGREEMENT = "Accept_Agreement";

    public static final String KEY_SORT = "key_sort";
    public static final String KEY_BUNDLE = "key_bundle";

    public static final String KEY_STATUS = "key_status";

    public static final String KEY_COMMON = "key_common";

    public static final int CODE_REQUEST_GPS = 0X2010;

    public static final String CONTACT_URL = "http://oss.example/";

}

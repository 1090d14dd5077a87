package com.tang.project.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    /**
     * A VIP end this many years ahead counts as lifetime VIP.
     */
    private static final int LONG_VIP_YEARS = 50;

    /**
     * True when the VIP end ("yyyy-MM-dd HH:mm:ss") lies at least LONG_VIP_YEARS ahead.
     */
    public static boolean isLongVip(String expireDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, LONG_VIP_YEARS);
        String limit = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
        return expireDate != null && expireDate.compareTo(limit) >= 0;
    }

    /**
     * True when the stored day ("yyyy-MM-dd") is not today.
     */
    public static boolean isDistanceOfDay(String storedDay) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
        return !today.equals(storedDay);
    }
}

/*
 * Formats media durations and file sizes as display strings.
 */
package com.ralvania.picmanager.ui.filepart.order;

class PickerConstants {

    public static String getDurationMark(int duration) {
        if (duration == 0)
            duration = 0;
        // Worked example: 3,725,000 ms gives second 3725, h 1, m 2, s 5, so the result is 1:02:05.
        // Under an hour the hour part is dropped, so 65,000 ms gives 01:05.
        int second = duration / 1000;
        int h = second / (60 * 60);
        int m = second % (3600) / 60;
        int s = second % 60;
        StringBuilder time = new StringBuilder();
        if (h > 0)
            time.append(h).append(":");
        if (m < 10)
            time.append("0").append(m);
        else
            time.append(m);
        time.append(":");
        if (s < 10)
            time.append("0").append(s);
        else
            time.append(s);
        return time.toString();
    }

    public static String getBytesString(long fileSize) {
        String result = "";
        double thresh = 1024;
        String[] SI_PRE_SUFFIX = { "KB" , "MB" , "GB" , "TB" };
        double value = fileSize;
        // The first division happens before any check, so KB is the smallest unit. The loop stops
        // at the first unit below 512: 600,000 bytes is 585.94 KB, so it goes on to 0.57 MB.
        for ( int i = 0 ; i < SI_PRE_SUFFIX.length; i++)
        {
            value /= thresh;
            if ( value < 512 )
            {
                // String.format uses the default locale, so the decimal separator can be a comma.
                result= String.format("%.2f", value) + " " + SI_PRE_SUFFIX[i] ;    return result;
            }
        }
        // Reached only when the value stays at 512 or more in TB, and it then returns the empty
        // string.
        return result;
    }
}

/*
 * Converts dp to whole pixels using the system display density.
 */
package com.galdalix.browser.utils;

import android.content.res.Resources;

public class DisplayTool {

    public static int dipToPixel(int dp) {
        // Adding 0.5 before the cast rounds to nearest for positive values. For example, 10 dp at
        // density 2.75 gives 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

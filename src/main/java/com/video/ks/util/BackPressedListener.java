package com.video.ks.util;

/**
 * A page that may take the back press first.
 */
public interface BackPressedListener {
    /**
     * @return false when the press was consumed, true when the host should handle it
     */
    boolean handleBackPressed();
}

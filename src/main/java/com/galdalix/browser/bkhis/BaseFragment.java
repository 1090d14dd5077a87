/*
 * Base page that may consume back presses; by default it declines.
 */
package com.galdalix.browser.bkhis;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public boolean processBack() {
        return false;
    }
}

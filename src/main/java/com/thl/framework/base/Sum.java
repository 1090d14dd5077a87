package com.thl.framework.base;

import androidx.appcompat.app.AppCompatActivity;

public class Sum {
    /**
     * Root activity type of the framework's screens.
     */
    public abstract static class SumFragmentActivity extends AppCompatActivity {
    }
}

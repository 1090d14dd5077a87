// Stand-in for lib_zxing (com.uuzuche.lib_zxing.activity.CaptureActivity): a scanner screen with no camera; it ends at once, cancelled.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

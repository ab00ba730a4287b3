// Stand-in for zxing-lite's CaptureActivity (com.king.zxing.CaptureActivity): a device stand-in, no camera here.
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Returns RESULT_OK with "SCAN_RESULT" when its starting intent carries one, otherwise cancels. */
public class CaptureActivity extends Activity {
    public static final String KEY_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra(KEY_RESULT);
        if (code != null) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT, code));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

/*
 * Stand-in for the card payment SDK's payment screen (a billing service, not available here).
 * No card can be charged here, so it always answers unpaid: it closes at once as cancelled.
 */
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RavePayActivity extends Activity {
    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELLED, new Intent().putExtra("response", "{\"status\":\"cancelled\"}"));
        finish();
    }
}

/*
 * Copies the data URI of the intent that opened this activity into an "activate_device" intent
 * from MainActivity.n and starts it. While MainActivity.instance is set, it also sends a second
 * intent carrying the same data as a broadcast.
 */
package com.cylenia.vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivateActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startActivity = MainActivity.n(this, "activate_device", false);
        startActivity.setData(getIntent().getData());
        startActivity(startActivity);
        if (MainActivity.instance != null) {
            Intent sendBroadcast = MainActivity.n(this, "activate_device", true);
            sendBroadcast.setData(getIntent().getData());
            sendBroadcast(sendBroadcast);
        }
    }
}

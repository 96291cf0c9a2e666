/*
 * Handles a broadcast by asking the application's stored main activity to show its badge. It
 * requires the application context to be a PimeApp whose mMainActivity is already set.
 */
package com.midevio.pime.chatmodule.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.midevio.pime.custom.PimeApp;

public class BadgeBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "BadgeBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: started");
        ((PimeApp)context.getApplicationContext()).mMainActivity.showBadge();
        Log.d(TAG, "onReceive: ended");
    }

}

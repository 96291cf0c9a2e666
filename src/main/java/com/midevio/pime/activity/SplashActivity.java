/*
 * Acts as a short entry screen that clears the app's notifications and then forwards to
 * FirstActivity after one second. If it was opened with both an employerId and a companyName
 * extra, it adds them to the forwarded intent along with a chatActivity flag.
 */
package com.midevio.pime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.midevio.pime.custom.CustomApi;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    private Intent mIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomApi.cancelAllNotification(this);
        mIntent = new Intent(this, FirstActivity.class);
        handleNotificationPayload();
    }

    private void handleNotificationPayload() {

        final Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                Log.d(TAG, "handleNotificationPayload: from bundle : ");
                String employerId = intent.getExtras().getString("employerId");
                String companyName = intent.getExtras().getString("companyName");

                Log.d(TAG, "handleNotificationPayload: got employerId : " + employerId);
                Log.d(TAG, "handleNotificationPayload: got companyName : " + companyName);
                // Both values must be present, so a payload that has only one of them opens
                // FirstActivity without any chat extras.
                if (employerId != null && companyName != null) {
                    mIntent.putExtra("chatActivity", true);
                    mIntent.putExtra("employerId", employerId);
                    mIntent.putExtra("companyName", companyName);
                }
            }
        }

        // The delay runs whether or not extras were found, and calling finish removes the splash
        // screen from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(mIntent);
                finish();
            }
        }, 1000);
    }
}

/*
 * Routes a launch to the next screen and then closes itself, so it never stays in the back stack.
 * A signed-in user goes to MainActivity. When the launching intent also carries chatActivity=true,
 * a chat screen for the given employerId and companyName is started right after, so it opens above
 * MainActivity. A signed-out user goes to LegacyActivity.
 */
package com.midevio.pime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.midevio.pime.chatmodule.activity.ChatMessageActivity;
import com.midevio.pime.custom.AppDefaults;

public class FirstActivity extends AppCompatActivity {
    private static final String TAG = "FirstActivity";
    private AppDefaults mAppDefaults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppDefaults = new AppDefaults(this);

        if (mAppDefaults.isLoggedIn()) {
            Log.d(TAG, "onCreate: logged in, opening MainActivity");
            startActivity(new Intent(this, MainActivity.class));
            Intent intent = getIntent();
            if (intent.getBooleanExtra("chatActivity", false)) {
                Log.d(TAG, "onCreate: opening chat with employerId : " + intent.getStringExtra("employerId"));
                Intent chatIntent = new Intent(this, ChatMessageActivity.class);
                chatIntent.putExtra("employerId", intent.getStringExtra("employerId"));
                chatIntent.putExtra("companyName", intent.getStringExtra("companyName"));
                // employerChatStatus is always sent as "1", whatever the launching intent held.
                chatIntent.putExtra("employerChatStatus", "1");
                startActivity(chatIntent);
            }
        } else {
            Log.d(TAG, "onCreate: not logged in, opening LegacyActivity");
            startActivity(new Intent(this, LegacyActivity.class));
        }
        finish();
    }
}

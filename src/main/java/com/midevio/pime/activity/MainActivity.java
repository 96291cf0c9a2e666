/*
 * Hosts three tabs, Inbox, Notifications and Account, in one container and shows an unread badge
 * on the inbox tab. The activity stores itself in PimeApp.mMainActivity and registers a
 * BadgeBroadcastReceiver for the TOGGLE_BADGE action, so the badge can be raised through
 * showBadge. onDestroy undoes both.
 */
package com.midevio.pime.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midevio.pime.R;
import com.midevio.pime.chatmodule.broadcasts.BadgeBroadcastReceiver;
import com.midevio.pime.custom.PimeApp;
import com.midevio.pime.fragment.AccountFragment;
import com.midevio.pime.fragment.InboxFragment;
import com.midevio.pime.fragment.NotificationFragment;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    // The fragments take the screen title from the tag they are added with.
    private static final String TAB_INBOX = "Inbox";
    private static final String TAB_NOTIFICATIONS = "Notifications";
    private static final String TAB_ACCOUNT = "Account";

    private Button inboxTab, notificationsTab, accountTab;
    private TextView inboxBadge;
    private BadgeBroadcastReceiver mBadgeBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        inboxTab = findViewById(R.id.inbox_tab);
        notificationsTab = findViewById(R.id.notifications_tab);
        accountTab = findViewById(R.id.account_tab);
        inboxBadge = findViewById(R.id.inbox_badge);

        inboxTab.setOnClickListener(this);
        notificationsTab.setOnClickListener(this);
        accountTab.setOnClickListener(this);

        ((PimeApp) getApplication()).mMainActivity = this;
        mBadgeBroadcastReceiver = new BadgeBroadcastReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(mBadgeBroadcastReceiver, new IntentFilter("com.midevio.pime.TOGGLE_BADGE"));

        // On a recreate the fragment manager restores the tab that was shown, so a fresh Inbox is
        // added only on first creation.
        if (savedInstanceState == null) {
            showTab(TAB_INBOX);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == inboxTab) {
            showTab(TAB_INBOX);
        } else if (view == notificationsTab) {
            showTab(TAB_NOTIFICATIONS);
        } else if (view == accountTab) {
            showTab(TAB_ACCOUNT);
        }
    }

    /**
     * Each call builds a new fragment and replaces whatever is in main_container, so a tab's state
     * is not kept across switches. Any name other than Inbox or Notifications gives the Account
     * tab. The tab name doubles as the fragment tag, which showBadge relies on to find the inbox.
     * Opening the inbox hides the badge.
     */
    private void showTab(String tab) {
        Log.d(TAG, "showTab: " + tab);
        Fragment fragment;
        if (tab.equals(TAB_INBOX)) {
            inboxBadge.setVisibility(View.GONE);
            fragment = new InboxFragment();
        } else if (tab.equals(TAB_NOTIFICATIONS)) {
            fragment = new NotificationFragment();
        } else {
            fragment = new AccountFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tab).commit();
    }

    public void showBadge() {
        Log.d(TAG, "showBadge: started");
        inboxBadge.setVisibility(View.VISIBLE);
        // Finds the inbox by its tag; when it is the tab being shown, its conversations are
        // reloaded so the new message appears at once.
        Fragment inbox = getSupportFragmentManager().findFragmentByTag(TAB_INBOX);
        if (inbox != null && inbox.isVisible()) {
            ((InboxFragment) inbox).getChattings();
        }
        Log.d(TAG, "showBadge: ended");
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBadgeBroadcastReceiver);
        PimeApp app = (PimeApp) getApplication();
        // Cleared only if it still points here, so an older instance destroyed after a newer one
        // registered does not wipe the newer reference.
        if (app.mMainActivity == this) {
            app.mMainActivity = null;
        }
        super.onDestroy();
    }
}

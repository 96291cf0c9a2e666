/*
 * Exercises MainActivity's tabs and its badge broadcast with a user signed in through Host. Each
 * tab click swaps in a fragment tagged with the tab's title and sets the activity title to match.
 * The TOGGLE_BADGE broadcast shows the inbox badge and reloads the inbox list, and opening the
 * inbox tab hides the badge again.
 */
package com.midevio.pime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midevio.pime.Host;
import com.midevio.pime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheThreeTabsWithTheirTitles() throws Exception {
        Host.signIn("Lina");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The inbox is the starting tab, before any click.
        assertEquals("Inbox", activity.getTitle());
        int[] tabs = {R.id.notifications_tab, R.id.account_tab, R.id.inbox_tab};
        String[] titles = {"Notifications", "Account", "Inbox"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Lets the fragment transaction run before the title and the tag are checked.
            Host.settle(50);
            assertEquals(titles[i], activity.getTitle());
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(titles[i]));
        }
    }

    @Test
    public void badgeBroadcastShowsTheBadgeAndReloadsTheInbox() throws Exception {
        String id = Host.signIn("Sara");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View badge = activity.findViewById(R.id.inbox_badge);
        RecyclerView inbox = activity.findViewById(R.id.inbox_recyclerview);
        Host.settle(500);
        // A new user has no chats yet, so the first load leaves the list empty.
        assertEquals(0, inbox.getAdapter().getItemCount());

        // The message is created on the backend first. Only the broadcast makes the activity
        // notice it, and the list reaching one row proves it reloaded.
        Host.post("employerChatMessage/", "employerId", "1", "candidateId", id, "message", "Are you free tomorrow?");
        activity.sendBroadcast(new Intent("com.midevio.pime.TOGGLE_BADGE"));
        Host.waitFor(() -> inbox.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, badge.getVisibility());

        activity.findViewById(R.id.inbox_tab).performClick();
        assertEquals(View.GONE, badge.getVisibility());
    }
}

/*
 * Checks how FirstActivity routes on launch. It finishes at once and starts either the sign-in
 * screen or the home screen. When the user is signed in and the launch carries the chat extras, it
 * also starts the chat screen. Each case is read back, in order, from the shadow's queue of
 * started intents.
 */
package com.midevio.pime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midevio.pime.chatmodule.activity.ChatMessageActivity;
import com.midevio.pime.custom.AppDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * Builds and fully sets up the activity with the given launch intent, then asserts it is
     * already finishing. Returns its shadow so the caller can take the intents it started one by
     * one until the queue gives null.
     */
    private ShadowActivity start(Intent intent) {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void signedOutGoesToSignIn() {
        // Chat extras alone don't bypass sign-in: with no saved login, LegacyActivity is the only
        // activity started, so a second poll gives null.
        ShadowActivity first = start(new Intent().putExtra("chatActivity", true).putExtra("employerId", "1"));
        assertEquals(LegacyActivity.class.getName(), first.getNextStartedActivity().getComponent().getClassName());
        assertNull(first.getNextStartedActivity());
    }

    @Test
    public void signedInGoesHomeAndForwardsTheChat() {
        // Saving the login flag in the defaults before building is what makes the activity choose
        // MainActivity, and both launches below see it.
        new AppDefaults(RuntimeEnvironment.getApplication()).setLogin(true);
        ShadowActivity plain = start(new Intent());
        assertEquals(MainActivity.class.getName(), plain.getNextStartedActivity().getComponent().getClassName());
        assertNull(plain.getNextStartedActivity());

        ShadowActivity chat = start(new Intent().putExtra("chatActivity", true)
                .putExtra("employerId", "2").putExtra("companyName", "Red Sea Hotels"));
        Intent opened = chat.getNextStartedActivity(); // the newest first
        assertEquals(ChatMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("employerId"));
        assertEquals("Red Sea Hotels", opened.getStringExtra("companyName"));
        // The launch intent had no employerChatStatus, so the routing adds "1" itself.
        assertEquals("1", opened.getStringExtra("employerChatStatus"));
        // MainActivity is started as well, beneath the chat screen, so the queue held two intents.
        assertEquals(MainActivity.class.getName(), chat.getNextStartedActivity().getComponent().getClassName());
    }
}

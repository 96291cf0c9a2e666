/*
 * Checks that the splash screen waits on the main looper, then finishes and starts FirstActivity,
 * turning notification extras into a chat launch. Given an employerId and a companyName, it
 * forwards both and sets chatActivity to true. Given no extras, it adds none.
 */
package com.midevio.pime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent startedAfterDelay(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // After 900 ms of idle main-looper time nothing has started yet; the next 100 ms crosses
        // the delay, so the delay lies between 900 and 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void forwardsTheNotificationExtrasToFirstActivity() {
        Intent next = startedAfterDelay(new Intent().putExtra("employerId", "2").putExtra("companyName", "Red Sea Hotels"));
        // chatActivity is added by the splash; the launch intent didn't carry it.
        assertTrue(next.getBooleanExtra("chatActivity", false));
        assertEquals("2", next.getStringExtra("employerId"));
        assertEquals("Red Sea Hotels", next.getStringExtra("companyName"));
    }

    @Test
    public void withoutExtrasStartsFirstActivityPlainly() {
        Intent next = startedAfterDelay(new Intent());
        assertFalse(next.hasExtra("chatActivity"));
        assertFalse(next.hasExtra("employerId"));
    }
}

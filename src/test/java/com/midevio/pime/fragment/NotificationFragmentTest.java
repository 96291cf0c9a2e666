/*
 * Opens the notifications tab of MainActivity and checks its three notices. Each time is shown
 * relative and ends in "ago", the first message begins with the test text, and clicking a row
 * toasts its position.
 */
package com.midevio.pime.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midevio.pime.Host;
import com.midevio.pime.R;
import com.midevio.pime.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @Test
    public void showsThreeNoticesWithRelativeTimesAndToastsAClick() throws Exception {
        Host.signIn("Rami");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.notifications_tab).performClick();
        Host.settle(50);
        // The notifications list uses the inbox_recyclerview id.
        RecyclerView list = activity.findViewById(R.id.inbox_recyclerview);
        // The wait also requires the last row's time to be filled, since the rows can appear
        // before their times.
        Host.waitFor(() -> list.getChildCount() == 3
                && ((TextView) list.getChildAt(2).findViewById(R.id.time_textview)).length() > 0);
        for (int i = 0; i < 3; i++) {
            String time = ((TextView) list.getChildAt(i).findViewById(R.id.time_textview)).getText().toString();
            assertTrue(time, time.endsWith("ago"));
        }
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.message_textview)).getText().toString()
                .startsWith("This is a test notification"));
        list.getChildAt(1).performClick();
        // The toast carries the clicked row's position, here 1.
        assertEquals("Clicked on 1", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the inbox list built from backend chats. There is one row per employer, showing the
 * company name, its first letter as the avatar, and an unread count only while messages are
 * unread. Clicking a row starts ChatMessageActivity with that employer's id and name. A pause and
 * resume reloads the list without adding network threads, and the rows already shown stay
 * clickable.
 */
package com.midevio.pime.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midevio.pime.Host;
import com.midevio.pime.R;
import com.midevio.pime.activity.MainActivity;
import com.midevio.pime.chatmodule.activity.ChatMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InboxFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheChatsAndOpensOne() throws Exception {
        String id = Host.signIn("Nour");
        Host.post("employerChatMessage/", "employerId", "2", "candidateId", id, "message", "Hello Nour");
        Host.post("employerChatMessage/", "employerId", "2", "candidateId", id, "message", "Can you start in May?");
        Host.post("employerChatMessage/", "employerId", "3", "candidateId", id, "message", "Thank you for applying");
        // Reading employer 3's room beforehand leaves that row with no unread count, while
        // employer 2's two messages stay unread.
        Host.post("candidateChatRoom/", "candidateId", id, "employerId", "3");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView inbox = activity.findViewById(R.id.inbox_recyclerview);
        Host.waitFor(() -> inbox.getChildCount() == 2);

        View first = inbox.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Red Sea Hotels", text(first, R.id.username_textview));
        // The avatar is the first letter of the company name.
        assertEquals("R", text(first, R.id.chatavatar_textview));
        assertEquals("2", text(first, R.id.unreadchat_textview));
        View second = inbox.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Old Souk Traders", text(second, R.id.username_textview));
        assertEquals(View.GONE, second.findViewById(R.id.unreadchat_textview).getVisibility());

        first.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("employerId"));
        assertEquals("Red Sea Hotels", opened.getStringExtra("companyName"));

        // back on the inbox, the list reloads with no new network threads, and its rows open their chats meanwhile
        long threads = Host.volleyThreads();
        // Pause and resume stands for returning to the inbox; the thread count taken before must
        // hold after the reload.
        controller.pause().resume();
        assertEquals(threads, Host.volleyThreads());
        // second is the view captured before the reload, and it still opens employer 3's chat.
        second.performClick();
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("employerId"));
    }
}

/*
 * Runs the chat screen against the backend, one employer room at a time. open builds the screen
 * from the extras that the inbox or the routing would pass, where employerChatStatus decides
 * whether sending is allowed. send types into the chatkit MessageInput and presses its button.
 * room reads the backend's stored copy of a conversation. The tests cover loading, sending, the
 * periodic refresh not adding network threads, refused sends, and copying and deleting selected
 * messages from the toolbar menu.
 */
package com.midevio.pime.chatmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.midevio.pime.Host;
import com.midevio.pime.R;
import com.stfalcon.chatkit.messages.MessageInput;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageActivityTest {

    /**
     * companyName is set to "Employer " plus the id, which is why the title and the copied text
     * read that way.
     */
    private ChatMessageActivity open(String employerId, String status) {
        Intent intent = new Intent().putExtra("employerId", employerId).putExtra("companyName", "Employer " + employerId)
                .putExtra("employerChatStatus", status);
        return Robolectric.buildActivity(ChatMessageActivity.class, intent).setup().get();
    }

    /**
     * Reads the row view's second child as the message text. The row is found by adapter position,
     * so it must already be laid out.
     */
    private static String rowText(RecyclerView list, int position) {
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    /**
     * These tests treat child 0 of MessageInput as its text field and child 1 as its send button.
     */
    private static void send(ChatMessageActivity activity, String text) {
        MessageInput input = activity.findViewById(R.id.input);
        ((EditText) input.getChildAt(0)).setText(text);
        input.getChildAt(1).performClick();
    }

    private static Menu menu(ChatMessageActivity activity) {
        // The menu lives on the appcompat action-bar toolbar, looked up by the support library's
        // id.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    private static JSONArray room(String candidateId, String employerId) throws Exception {
        // The chatRoom array is the stored conversation, newest first: index 0 below is the
        // candidate's reply.
        return Host.post("candidateChatRoom/", "candidateId", candidateId, "employerId", employerId).getJSONArray("chatRoom");
    }

    @Test
    public void showsTheRoomAndSendsAMessage() throws Exception {
        String id = Host.signIn("Dana");
        Host.post("employerChatMessage/", "employerId", "1", "candidateId", id, "message", "Welcome to Desert Logistics");
        ChatMessageActivity activity = open("1", "1");
        assertEquals("Employer 1", activity.getTitle());
        RecyclerView list = activity.findViewById(R.id.messagesList);
        Host.waitFor(() -> list.getChildCount() == 1);
        assertTrue(rowText(list, 0).startsWith("Welcome to Desert Logistics"));

        send(activity, "Thank you, I am interested");
        // The sent message joins the list at once, before the backend confirms it, and the text
        // field is cleared.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, ((EditText) ((MessageInput) activity.findViewById(R.id.input)).getChildAt(0)).length());
        // room throws checked exceptions, which the lambda rethrows as an AssertionError, so a
        // network failure fails the test instead of being swallowed.
        Host.waitFor(() -> {
            try {
                return room(id, "1").length() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("Thank you, I am interested", room(id, "1").getJSONObject(0).getString("fromCandidate"));

        // the room is fetched again every ten seconds, with no new network threads each time
        long threads = Host.volleyThreads();
        // Thirty idle seconds span several refresh cycles, yet the thread count read before must
        // be unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(threads, Host.volleyThreads());
    }

    @Test
    public void readOnlyConversationRefusesToSend() throws Exception {
        String id = Host.signIn("Faris");
        // "0" marks the room read-only: the send is refused with a toast, and the typed text stays
        // in the field.
        ChatMessageActivity marked = open("3", "0");
        send(marked, "Hello?");
        assertEquals("This ia a read-only conversation", ShadowToast.getTextOfLatestToast());
        assertEquals("Hello?", ((EditText) ((MessageInput) marked.findViewById(R.id.input)).getChildAt(0)).getText().toString());

        // With status "1" the send is attempted, but the backend doesn't store it: a toast reports
        // the failure and the room stays empty.
        ChatMessageActivity fromInbox = open("3", "1");
        send(fromInbox, "Hello again?");
        Host.waitFor(() -> "Message not send".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, room(id, "3").length());
    }

    @Test
    public void selectedMessagesCanBeCopiedAndDeleted() throws Exception {
        String id = Host.signIn("Yara");
        Host.post("employerChatMessage/", "employerId", "2", "candidateId", id, "message", "Interview on Sunday");
        Host.post("employerChatMessage/", "employerId", "2", "candidateId", id, "message", "Bring your CV");
        ChatMessageActivity activity = open("2", "1");
        RecyclerView list = activity.findViewById(R.id.messagesList);
        Host.waitFor(() -> list.getChildCount() == 2);

        // A plain click on an unselected row doesn't start a selection, so copy stays hidden; a
        // long click does start one.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(menu(activity).findItem(R.id.action_copy).isVisible());
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(menu(activity).findItem(R.id.action_copy).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the sender name, the message and a bracketed part. Position 0 holds
        // the newer of the two messages.
        assertTrue(copied, copied.startsWith("Employer 2: Bring your CV ("));
        // Copying ends the selection, so delete is hidden again.
        assertFalse(menu(activity).findItem(R.id.action_delete).isVisible());

        // Lets the selection change settle before the next long click.
        Host.settle(50);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Deleting position 1 removes the older message and leaves the newer one at position 0.
        assertEquals(1, list.getAdapter().getItemCount());
        Host.settle(50);
        assertTrue(rowText(list, 0).startsWith("Bring your CV"));
    }
}

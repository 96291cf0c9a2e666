package com.midevio.pime.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.midevio.pime.Host;
import com.midevio.pime.R;
import com.midevio.pime.activity.MainActivity;
import com.midevio.pime.custom.AppDefaults;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    @Test
    public void newTokenReachesTheBackendAndIsSaved() throws Exception {
        String id = Host.signIn("Kareem");
        service.onNewToken("token-" + id);
        AppDefaults appDefaults = new AppDefaults(service);
        Host.waitFor(() -> appDefaults.getFCM().equals("token-" + id));
        assertEquals("token-" + id, Host.post("candidateMyAccount/", "id", id).getJSONObject("candidateDetail").getString("device_fcm"));
    }

    @Test
    public void dataMessageShowsTheInboxBadge() throws Exception {
        Host.signIn("Layla");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("employerId", "1");
        data.putString("companyName", "Desert Logistics");
        service.onMessageReceived(new RemoteMessage(data));
        Host.settle(50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inbox_badge).getVisibility());
    }

    @Test
    public void notificationMessageIsPostedToTheTray() {
        Bundle message = new Bundle();
        message.putString("from", "sender");
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Desert Logistics sent you a message");
        service.onMessageReceived(new RemoteMessage(message));
        List<Notification> posted = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Desert Logistics sent you a message", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}

/*
 * Handles Firebase Cloud Messaging events for the app. When a push arrives, a data payload
 * triggers an inbox badge broadcast, and a notification payload is shown as a system notification
 * that reopens the splash screen. When Firebase issues a new registration token, it is posted to
 * the backend with the stored user id. The token is saved locally through AppDefaults only after
 * the server reports success. The AppDefaults instance created in onCreate is shared with the
 * token request's parameters and callbacks.
 */
package com.midevio.pime.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.midevio.pime.R;
import com.midevio.pime.activity.SplashActivity;
import com.midevio.pime.custom.AppDefaults;
import com.midevio.pime.custom.CustomApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingServ";
    private AppDefaults mAppDefaults;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate: started");
        super.onCreate();
        // This must be set before any token upload, because getParams and the success callback
        // both dereference this field.
        mAppDefaults = new AppDefaults(this);
        Log.d(TAG, "onCreate: ended");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived: started");
        super.onMessageReceived(remoteMessage);

        Log.d(TAG,"onMessageReceived: From: "+remoteMessage.getFrom());

        // Any non-empty data payload counts as a new chat message; the badge is toggled whichever
        // keys are present.
        if (remoteMessage.getData().size()>0){
            Log.d(TAG,"Message data payload: "+remoteMessage.getData());
            Log.d(TAG,"onMessageReceived: got employerId : "+remoteMessage.getData().get("employerId"));
            Log.d(TAG,"onMessageReceived: got companyName : "+remoteMessage.getData().get("companyName"));
            JSONObject chatInfo = new JSONObject();
            try {
                chatInfo.put("employerId",remoteMessage.getData().get("employerId"));
                chatInfo.put("companyName",remoteMessage.getData().get("companyName"));
            }catch (JSONException e){
                e.printStackTrace();
            }
            showBadgeOnInbox();
        }
        // Data and notification payloads are handled independently, so a message that carries both
        // updates the badge and also posts a notification.
        if (remoteMessage.getNotification() != null){
            Log.d(TAG, "onMessageReceived: Message Notification Body : "+ remoteMessage.getNotification().getBody());
            postNotification(remoteMessage.getNotification().getBody());
        }
        Log.d(TAG, "onMessageReceived: ended");
    }

    private void showBadgeOnInbox(){
        Log.d(TAG, "showBadgeOnInbox: started");
        // Implicit broadcast with a custom action; only receivers registered for this action
        // react, and nothing happens if none is registered.
        sendBroadcast(new Intent("com.midevio.pime.TOGGLE_BADGE"));
        Log.d(TAG, "showBadgeOnInbox: ended");
    }

    @Override
    public void onNewToken(final String token) {
        Log.d(TAG, "onNewToken: started");
        Log.d(TAG,"onNewToken: Refreshed New Token received");
        // The token is only sent to the server here; it is stored locally later, in the success
        // callback.
        sendTokenToServer(token);
        Log.d(TAG, "onNewToken: ended");
    }

    /**
     * token is final because the anonymous listener and the request subclass capture it.
     */
    private void sendTokenToServer(final String token){
        Log.d(TAG, "sendTokenToServer: started");
        // The request runs asynchronously on the shared queue, so this method returns before the
        // server answers.
        RequestQueue queue = CustomApi.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/PIME/index.php/SmartAPI/candidateUpdateDeviceInfo/",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: response : "+ response);
                        try {
                            JSONObject tokenRes = new JSONObject(response);
                            Log.d(TAG, "onResponse: response in JSON : "+tokenRes.toString());
                            // getInt and getString throw JSONException if a key is missing or the
                            // body is not JSON. That lands in the catch below, and the token is
                            // not saved.
                            int errorCode = tokenRes.getInt("error");
                            String message = tokenRes.getString("message");
                            // Only errorCode 1 counts as failure; any other value counts as
                            // success and saves the token. Example: {"error":0,...} saves it,
                            // while {"error":1,...} only logs.
                            if (errorCode == 1){
                                Log.d(TAG, "onResponse: Token server update error message : "+message);
                            }else {
                                Log.d(TAG, "onResponse: Token server update sucess message : "+message);
                                //save FCM Token locally
                                mAppDefaults.saveFCM(token);
                            }
                        }catch (JSONException jE){
                            Log.d(TAG, "onResponse: error : "+jE.getMessage());
                            jE.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures are only logged; the token is then neither saved
                // locally nor resent by this class.
                Log.d(TAG, "onErrorResponse: error : "+ error.getMessage());
                error.printStackTrace();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id",mAppDefaults.getUserId());
                params.put("device","0");
                params.put("devicefcm",token);
                Log.d(TAG, "getParams: params : "+ params.keySet().toString());
                return params;
            }
        };
        queue.add(request);
        Log.d(TAG, "sendTokenToServer: ended");
    }

    private void postNotification(String body) {
        Log.d(TAG, "postNotification: started");
        Intent intent = new Intent(this, SplashActivity.class);
        // If the splash activity already exists in the task, CLEAR_TOP brings it to the top and
        // finishes the activities above it instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Because of FLAG_ONE_SHOT, this pending intent can be sent only once, so tapping the
        // notification launches the app a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_launcher);
        // Channels exist only from Android O; creating a channel with an id that already exists
        // does nothing new, so calling this for every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(channelId,"Pime_App_Notifications",NotificationManager.IMPORTANCE_DEFAULT);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,channelId);
        // Lollipop and newer use the launcher image as both the small and the large icon; older
        // versions use a separate small icon and no large icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true);
        }else {
            notificationBuilder.setSmallIcon(R.drawable.small_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true);
        }
        if (manager != null){
            // A fixed id means each new notification replaces the previous one instead of
            // stacking.
            manager.notify(1316,notificationBuilder.build());
        }
        Log.d(TAG, "postNotification: ended");
    }
}

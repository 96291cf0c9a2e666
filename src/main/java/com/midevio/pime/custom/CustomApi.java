/*
 * Holds the backend base URL and endpoint path names, plus shared networking helpers. These are
 * one static AsyncHttpClient for POST requests, a lazily built Volley queue, and a call that
 * clears the app's notifications. Endpoint constants are relative paths, each ending in a slash,
 * that are appended to BASE_URL.
 */
package com.midevio.pime.custom;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CustomApi {

    private static final String TAG = "CustomApi";
    /**
     * A single client shared by every post call in the app.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static RequestQueue requestQueue;

    /**
     * Appending an endpoint yields a full address; for example, BASE_URL + LOGIN ends in
     * SmartAPI/candidateLogin/.
     */
    public static final String BASE_URL = "https://backend.example/PIME/index.php/SmartAPI/";
    public static final String REGISTER = "candidateRegistration/";
    public static final String LOGIN = "candidateLogin/";
    public static final String UPDATE_ACCOUNT = "candidateUpdateMyAccount/";
    public static final String UPDATE_EDUCATION = "candidateUpdateEducation/";
    public static final String FORGOT_PASS = "ForgetPassword/";
    public static final String CHANGE_PASS = "ChangPassword/";
    public static final String GET_COUNTRIES = "getCountryList/";
    public static final String GET_CITIES = "getCitiesList/";
    public static final String GET_DEPARTMENTS = "getDepartments/";
    public static final String GET_SKILLS = "getSkillsList/";
    public static final String ACCOUNT_DETAILS = "candidateMyAccount/";
    public static final String UPDATE_PROFILE_PIC = "candidateUpdateProfileImg/";
    public static final String POST_FCM_TOKEN = "candidateUpdateDeviceInfo/";
    public static final String GET_CHATTINGS = "candidateChattings/";
    public static final String CHAT_ROOM = "candidateChatRoom/";
    public static final String POST_CHAT_MESSAGE = "candidateChatMessage/";

    /**
     * Sends url exactly as given, without prefixing BASE_URL, and returns at once. The response
     * arrives later through responseHandler, so the log line runs before any reply.
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
        Log.d(TAG, url);
    }

    // One Volley queue for the whole app, as each queue starts dispatcher threads that live on
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Uses the application context so the queue does not keep an Activity alive.
            // synchronized stops two threads from each creating a queue on the first call.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * cancelAll removes every notification this app has posted, not only chat ones. If the service
     * lookup returns null, nothing is cancelled and only the start and end are logged.
     */
    public static void cancelAllNotification(Context context) {
        Log.d(TAG, "cancelAllNotification: started");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
            Log.d(TAG, "cancelAllNotification: cancelled");
        }
        Log.d(TAG, "cancelAllNotification: ended");
    }

}

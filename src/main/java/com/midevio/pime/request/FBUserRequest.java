/*
 * Sends an asynchronous Facebook Graph GET for the current user's profile, asking for picture,
 * name, id, email, gender and birthday, and passes the result to the caller's callback.
 */
package com.midevio.pime.request;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

public class FBUserRequest {

    private static final String TAG = "FBUserRequest";
    private static final String ME_ENDPOINT = "/me";

    public static void makeFBUserRequest(GraphRequest.Callback callback){
        Bundle parameters = new Bundle();
        parameters.putString("fields","picture,name,id,email,gender,birthday");
        // The access token is read at call time, so a login must already have completed.
        GraphRequest meRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),ME_ENDPOINT,parameters,
                HttpMethod.GET,callback);
        // Returns at once; the callback runs later, when the response arrives.
        meRequest.executeAsync();
    }
}

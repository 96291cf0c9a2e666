/*
 * Turns a Facebook Graph API response into an FBUserPojo and hands it to the IGetFBUserResponse
 * given at construction. The constructor builds one GraphRequest.Callback, and getCallback exposes
 * it so it can be attached to a request. When that request completes, the callback parses the JSON
 * body through jsonToFBUser and passes the result on. The listener receives null when the body is
 * absent or a required field is missing.
 */
package com.midevio.pime.callback;

import android.net.Uri;
import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.midevio.pime.pojos.FBUserPojo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFBUserCallback {

    private static final String TAG = "GetFBUserCallback";

    private IGetFBUserResponse mIGetFBUserResponse;
    private GraphRequest.Callback mCallback;

    public interface IGetFBUserResponse {
        void onCompleted(FBUserPojo fbUser);
    }

    public GetFBUserCallback(final IGetFBUserResponse iGetFBUserResponse) {
        this.mIGetFBUserResponse = iGetFBUserResponse;
        //create the callback object
        mCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Starts as null, so a JSONException thrown partway through parsing reaches the
                // listener as null rather than as a partial user.
                FBUserPojo fbUser = null;
                try {
                    JSONObject jsonObject = response.getJSONObject();
                    // With no JSON body, the listener gets null, as after a JSONException.
                    if (jsonObject == null) {
                        mIGetFBUserResponse.onCompleted(null);
                        return;
                    }
                    Log.d(TAG, "onCompleted: Graph Response : " + jsonObject.toString());
                    fbUser = jsonToFBUser(jsonObject);
                } catch (JSONException e) {
                    Log.d(TAG, "onCompleted: JSONException : " + e.getMessage());
                    e.printStackTrace();
                }
                mIGetFBUserResponse.onCompleted(fbUser);
            }
        };
    }

    /**
     * picture.data.url, name and id are required: getJSONObject and getString throw JSONException
     * when any of them is missing, and the callback turns that into a null result. email, gender
     * and birthday are optional and stay null when absent; for example, a response without
     * "birthday" yields a user whose birthday is null.
     */
    private FBUserPojo jsonToFBUser(JSONObject jsonObject) throws JSONException {
        // picture can be obtained from jsonObject
        JSONObject pictureData = jsonObject.getJSONObject("picture").getJSONObject("data");
        Uri pictureUrl = Uri.parse(pictureData.getString("url"));
        String name = jsonObject.getString("name");
        String facebookId = jsonObject.getString("id");
        String email = null;
        String gender = null;
        String birthday = null;
        if (jsonObject.has("email"))
            email = jsonObject.getString("email");
        if (jsonObject.has("gender"))
            gender = jsonObject.getString("gender");
        if (jsonObject.has("birthday"))
            birthday = jsonObject.getString("birthday");
        return new FBUserPojo(facebookId, email, name, gender, birthday, pictureUrl);
    }

    public GraphRequest.Callback getCallback() {
        return mCallback;
    }
}

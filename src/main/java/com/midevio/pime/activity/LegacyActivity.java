/*
 * Signs a user in with email and password. A login tap passes a network check, then validateLogin,
 * then callLoginApi, which posts the form through the request queue while a progress dialog is
 * shown. A reply whose error is 1 shows the server's message. Any other reply is stored by
 * parseUserdata as the signed-in account before MainActivity opens. The register button only opens
 * RegisterActivity.
 */
package com.midevio.pime.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;
import com.midevio.pime.R;
import com.midevio.pime.custom.AppDefaults;
import com.midevio.pime.custom.CheckConnection;
import com.midevio.pime.custom.CustomApi;
import com.midevio.pime.pojos.UserData;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LegacyActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LegacyActivity";
    private EditText emailEditText, passwordEditText;
    private Button loginButton, registerButton;

    private MaterialDialog mLoadingDialog;
    private AppDefaults mAppDefaults;
    private Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9+._%-+]" +
            "{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legacy);

        mAppDefaults = new AppDefaults(this);

        // Built once and reused for each attempt; progress(true, 0) gives an endless spinner
        // rather than a percentage.
        mLoadingDialog = new MaterialDialog.Builder(this)
                .title("Please wait")
                .content("Signing In")
                .theme(Theme.DARK)
                .widgetColor(Color.parseColor("#FFFFFF"))
                .progress(true, 0)
                .build();

        emailEditText = findViewById(R.id.email_editText);
        passwordEditText = findViewById(R.id.password_editText);
        loginButton = findViewById(R.id.login_button);
        registerButton = findViewById(R.id.register_here_button);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            // Without a connection no validation or request happens, only a toast.
            if (CheckConnection.haveNetworkConnection(this)) {
                doLogin();
            } else {
                TastyToast.makeText(this, "No internet connection", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        } else if (view == registerButton) {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    private void doLogin() {
        if (validateLogin()) {
            callLoginApi();
        }
    }

    /**
     * The dialog opens before the request is queued, and both the reply listener and the error
     * listener dismiss it, so any new exit path must dismiss it too.
     */
    private void callLoginApi() {
        Log.d(TAG, "callLoginApi: started");
        mLoadingDialog.show();
        RequestQueue loginRequestQueue = CustomApi.getRequestQueue(LegacyActivity.this);
        StringRequest loginStringRequest = new StringRequest(Request.Method.POST, CustomApi.BASE_URL + CustomApi.LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mLoadingDialog.dismiss();
                        Log.d(TAG, "onResponse: response : " + response);
                        try {
                            JSONObject jSONObject = new JSONObject(response);

                            // getInt and getString throw JSONException when a key is missing or
                            // the body isn't JSON; the catch below only logs, so the user sees the
                            // dialog close with no message.
                            int error = jSONObject.getInt("error");
                            String message = jSONObject.getString("message");

                            // Only the value 1 counts as failure; 0 or any other number goes on to
                            // parseUserdata.
                            if (error == 1) {
                                TastyToast.makeText(LegacyActivity.this, message, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            } else {
                                parseUserdata(jSONObject);
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "onResponse: error : " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; no toast is shown.
                mLoadingDialog.dismiss();
                Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", emailEditText.getText().toString());
                params.put("password", passwordEditText.getText().toString());
                Log.d(TAG, "getParams: email : " + params.get("email"));
                return params;
            }
        };
        loginRequestQueue.add(loginStringRequest);
        Log.d(TAG, "callLoginApi: ended");
    }

    /**
     * The whole reply is passed because UserData reads its fields from the inner candidateDetail
     * object. finishAffinity closes this screen and those below it in the task, so Back from
     * MainActivity does not return to the login form.
     */
    private void parseUserdata(JSONObject jSONObject) {
        Log.d(TAG, "parseUserdata: started");
        UserData userData = new UserData(jSONObject);
        mAppDefaults.saveUserData(userData);
        mAppDefaults.setLogin(true);
        TastyToast.makeText(LegacyActivity.this, "Login Successful", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
        startActivity(new Intent(LegacyActivity.this, MainActivity.class));
        finishAffinity();
        Log.d(TAG, "parseUserdata: ended");
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time: an empty email hides a missing password until the email is filled. A password of only
     * spaces passes, since nothing is trimmed.
     */
    private boolean validateLogin() {
        if (emailEditText.getText().toString().isEmpty()) {
            emailEditText.setError("Email is required");
            return false;
        }
        if (!EMAIL_ADDRESS_PATTERN.matcher(emailEditText.getText().toString()).matches()) {
            emailEditText.setError("Enter valid email");
            return false;
        }
        if (passwordEditText.getText().toString().isEmpty()) {
            passwordEditText.setError("Password is required");
            return false;
        }
        return true;
    }
}

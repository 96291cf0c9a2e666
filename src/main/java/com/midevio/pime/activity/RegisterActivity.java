/*
 * Collects sign-up details, checks them locally, and then registers the user with the server in
 * two chained calls. A valid form is posted to the registration endpoint, and a success reply
 * stores the new account's id in userId. About two seconds later that id is posted to the account
 * endpoint, whose reply is saved as the logged-in user before the app moves to MainActivity. One
 * loading dialog is shared by both calls and is shown and dismissed around each request.
 */
package com.midevio.pime.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.midevio.pime.custom.CustomApi;
import com.midevio.pime.custom.CheckConnection;
import com.midevio.pime.pojos.UserData;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private static final String TAG = "RegisterActivity";
    private EditText fnameEditText, lnameEditText, emailEditText, mobileEditText, passwordEditText, confirmPasswordEditText;
    private Button loginButton, registerButton;

    private TextView genderTextView;
    /**
     * Index into the gender dialog's items, so 0 is Male and 1 is Female; it is sent to the server
     * as "0" or "1". The default of 0 only preselects Male in the dialog, because validation still
     * requires the gender label to change.
     */
    private int selectedGender = 0;
    private MaterialDialog mLoadingDialog;
    private AppDefaults mAppDefaults;
    /**
     * Written by the registration reply and read by the account request's parameters, so
     * loadUserDetails must run only after a successful registration reply.
     */
    private String userId = "";
    private Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9+._%-+]" +
            "{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mAppDefaults = new AppDefaults(this);

        // Built once and reused by both requests, so each show has a matching dismiss in every
        // success, parse-failure and error path.
        mLoadingDialog = new MaterialDialog.Builder(this)
                .title("Please wait")
                .content("Registering User")
                .theme(Theme.DARK)
                .widgetColor(Color.parseColor("#FFFFFF"))
                .progress(true, 0)
                .build();

        fnameEditText = findViewById(R.id.firstname_editText);
        lnameEditText = findViewById(R.id.lastname_editText);
        emailEditText = findViewById(R.id.email_editText);
        mobileEditText = findViewById(R.id.mobile_editText);
        passwordEditText = findViewById(R.id.password_editText);
        confirmPasswordEditText = findViewById(R.id.password_confirm_editText);
        loginButton = findViewById(R.id.login_here_button);
        registerButton = findViewById(R.id.registerA_button);
        genderTextView = findViewById(R.id.gender_textView);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        genderTextView.setOnClickListener(this);

        // Pressing Enter in the password field submits the form directly, so this path does not go
        // through the connection check that the register button applies.
        passwordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        doRegister();
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity against the stored references, so only the three views
        // registered in onCreate trigger an action.
        if (view == registerButton) {
            if (CheckConnection.haveNetworkConnection(this)) {
                doRegister();
            } else {
                TastyToast.makeText(this, "No internet connection", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        } else if (view == loginButton) {
            // Leaves this screen through normal back navigation instead of starting a new
            // activity.
            onBackPressed();
        } else if (view == genderTextView) {
            showGenderDialog();
        }
    }

    private void showGenderDialog() {
        new MaterialDialog.Builder(this)
                .title("Select Gender")
                .items("Male", "Female")
                .itemsCallbackSingleChoice(selectedGender, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        selectedGender = which;
                        Log.d(TAG, "onSelection: Selected Gender : " + text);
                        // Replacing the label text is what lets validateRegister pass its gender
                        // check, since that check looks at the label and not at selectedGender.
                        genderTextView.setText(text);
                        genderTextView.setTextColor(Color.BLACK);
                        return true; // allow selection
                    }
                })
                .positiveText("Select")
                .show();
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added to give the usual calendar month in the
        // day/month/year string.
        String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        Log.d(TAG, "onDateSet: Selected Date : " + selectedDate);
    }

    private void doRegister() {
        // Validation stops at the first failing field, so at most one field error is set on each
        // attempt.
        if (validateRegister()) {
            callRegisterApi();
        }
    }

    private void callRegisterApi() {
        Log.d(TAG, "callRegisterApi: started");
        mLoadingDialog.show();
        RequestQueue requestQueue = CustomApi.getRequestQueue(RegisterActivity.this);
        StringRequest registerRequest = new StringRequest(Request.Method.POST, "https://api.example/PIME/index.php/SmartAPI/candidateRegistration/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a JSONException cannot leave
                        // it on screen.
                        mLoadingDialog.dismiss();
                        Log.d(TAG, "onResponse: response : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int error = jsonObject.getInt("error");
                            String message = jsonObject.getString("message");

                            // Only error == 1 counts as a failure, and any other value is taken as
                            // success. A missing "error", "message", "candidateDetail" or "id" key
                            // throws JSONException and shows the generic toast.
                            if (error == 1) {
                                TastyToast.makeText(RegisterActivity.this, message, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            } else {
                                JSONObject userObject = jsonObject.getJSONObject("candidateDetail");
                                userId = userObject.getString("id");
                                // The loading dialog is already dismissed here, and
                                // loadUserDetails shows it again when the delayed call runs.
                                startGettingUserDetails();
                            }

                            Log.d(TAG, "onResponse: response in JSON : " + jsonObject.toString());

                        } catch (JSONException e) {
                            Log.d(TAG, "onResponse: error : " + e.getMessage());
                            e.printStackTrace();
                            TastyToast.makeText(RegisterActivity.this, "Something went wrong", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
                error.printStackTrace();
                TastyToast.makeText(RegisterActivity.this, "Something went wrong", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("firstname", fnameEditText.getText().toString());
                params.put("lastname", lnameEditText.getText().toString());
                params.put("email", emailEditText.getText().toString());
                params.put("mobile", mobileEditText.getText().toString());
                params.put("gender", String.valueOf(selectedGender));
                params.put("password", passwordEditText.getText().toString());
                // Keep the password out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("password");
                Log.d(TAG, "getParams: params : " + loggedParams.toString());
                return params;

            }
        };
        requestQueue.add(registerRequest);
        Log.d(TAG, "callRegisterApi: ended");
    }

    // Fetch the full account details shortly after registration succeeds
    private void startGettingUserDetails() {
        // The no-argument Handler posts to the looper of the calling thread, which is the main
        // thread when this is reached from a Volley response callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUserDetails();
            }
        }, 2000);
    }

    private void loadUserDetails() {
        Log.d(TAG, "loadUserDetails: started");

        mLoadingDialog.show();
        RequestQueue requestQueue = CustomApi.getRequestQueue(RegisterActivity.this);
        StringRequest accountRequest = new StringRequest(Request.Method.POST, "https://api.example/PIME/index.php/SmartAPI/candidateMyAccount/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mLoadingDialog.dismiss();
                        Log.d(TAG, "onResponse: response : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int error = jsonObject.getInt("error");
                            String message = jsonObject.getString("message");

                            // As in the registration reply, any error value other than 1 is
                            // treated as success, and the whole reply object is handed to
                            // parseUserdata.
                            if (error == 1) {
                                Log.d(TAG, "onResponse: register server error : " + message);
                                TastyToast.makeText(RegisterActivity.this, message, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            } else {
                                parseUserdata(jsonObject);
                                Log.d(TAG, "onResponse: register server success : " + message);
                            }

                            Log.d(TAG, "onResponse: response in JSON : " + jsonObject.toString());

                        } catch (JSONException e) {
                            Log.d(TAG, "onResponse: error : " + e.getMessage());
                            e.printStackTrace();
                            TastyToast.makeText(RegisterActivity.this, "Something went wrong", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
                error.printStackTrace();
                TastyToast.makeText(RegisterActivity.this, "Something went wrong", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sends the id stored by the registration reply. If this ran before that reply, it
                // would send the initial empty string.
                params.put("id", userId);
                Log.d(TAG, "getParams: params : " + params.toString());
                return params;
            }
        };
        requestQueue.add(accountRequest);
        Log.d(TAG, "loadUserDetails: ended");
    }

    private void parseUserdata(JSONObject jsonObject) {
        Log.d(TAG, "parseUserdata: started");
        // The full reply object, not just a nested section, is passed to UserData.
        UserData userData = new UserData(jsonObject);
        mAppDefaults.saveUserData(userData);
        mAppDefaults.setLogin(true);
        TastyToast.makeText(RegisterActivity.this, "Register Successful", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
        // Clears this task's activities along with this one, so Back from MainActivity does not
        // return to the registration or earlier screens.
        finishAffinity();
        Log.d(TAG, "parseUserdata: ended");
    }

    private boolean validateRegister() {
        if (fnameEditText.getText().toString().isEmpty()) {
            fnameEditText.setError("Firstname is required");
            return false;
        }
        if (lnameEditText.getText().toString().isEmpty()) {
            lnameEditText.setError("Lastname is required");
            return false;
        }
        if (emailEditText.getText().toString().isEmpty()) {
            emailEditText.setError("Email is required");
            return false;
        }
        if (!checkEmailIsValid(emailEditText.getText().toString())) {
            emailEditText.setError("Enter valid email");
            return false;
        }
        if (mobileEditText.getText().toString().isEmpty()) {
            mobileEditText.setError("Mobile number is required");
            return false;
        }
        // Assumes the label starts with the text "Select Gender". Choosing an item in
        // showGenderDialog replaces it with "Male" or "Female".
        if (genderTextView.getText().toString().contentEquals("Select Gender")) {
            genderTextView.setError("Please Select Gender");
            return false;
        }
        if (passwordEditText.getText().toString().isEmpty()) {
            passwordEditText.setError("Password is required");
            return false;
        }
        // Length counts characters as typed, so a 7-character password fails and an 8-character
        // one passes.
        if (passwordEditText.getText().toString().length() < 8) {
            passwordEditText.setError("Password must be 8 characters long");
            return false;
        }
        if (confirmPasswordEditText.getText().toString().isEmpty()) {
            confirmPasswordEditText.setError("Confirm Password is required");
            return false;
        }
        // An exact, case-sensitive comparison, so "Secret12" and "secret12" do not match.
        if (!confirmPasswordEditText.getText().toString().contentEquals(passwordEditText.getText().toString())) {
            confirmPasswordEditText.setError("Confirm password does not match");
            return false;
        }
        return true;
    }

    private boolean checkEmailIsValid(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }
}

/*
 * Shows the signed-in user's profile from values kept in AppDefaults, and lets the user change the
 * profile photo, open the edit screens and log out. bindViews, called from onCreateView, creates
 * mAppDefaults, the dialogs and the view references that every later step uses. Each onResume
 * refills the text views from storage, then requests a city list and, one second after that
 * response is parsed, a country list, so that stored ids can be shown as names. Tapping the photo
 * opens an image chooser; onActivityResult turns the pick into a local file, and
 * uploadProfileImage posts it with the user id. A successful upload shows the same file in the
 * avatar.
 */
package com.midevio.pime.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.abdularis.civ.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sdsmdg.tastytoast.TastyToast;
import com.midevio.pime.R;
import com.midevio.pime.activity.AccountUpdateActivity;
import com.midevio.pime.activity.EducationUpdateActivity;
import com.midevio.pime.activity.LegacyActivity;
import com.midevio.pime.custom.AppDefaults;
import com.midevio.pime.custom.CustomApi;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All clicks are handled by onClick, which tells the sources apart by comparing the clicked view
 * against the stored field references.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "AccountFragment";
    /**
     * Request code passed to the image chooser; onActivityResult only acts on results that carry
     * this code.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    private String mParam1;
    private String mParam2;

    /**
     * Root view inflated in onCreateView; bindViews finds every child view through it.
     */
    private View mView;
    /**
     * Host activity captured in onCreate and used as the context for dialogs, request queues,
     * toasts and starting activities.
     */
    private Activity mActivity;
    private AppDefaults mAppDefaults;

    /**
     * Indexed by the stored language code minus one, so code "3" shows "Arabic + English"; code
     * "0" leaves the field at its layout default.
     */
    private String[] languageItems = new String[]{"Arabic", "English", "Arabic + English"};
    /**
     * Indexed the same way by the stored education code, so "2" shows "Under-Graduate".
     */
    private String[] educationItems = new String[]{"High School", "Under-Graduate", "Graduate", "Post-Graduate"};
    private TextView nameTextView;
    private TextView emailTextView;
    private TextView mobileTextView;
    private TextView dobTextView;
    private TextView genderTextView;
    private TextView addressTextView;
    private TextView educationDetailsTextView;
    private TextView cityTextView;
    private TextView countryTextView;
    private TextView pincodeTextView;
    private TextView languageTextView;
    private TextView degreeTextView;
    private TextView instituteTextView;
    private TextView departmentTextView;
    private TextView passingYearTextView;
    private TextView percentageTextView;
    private TextView educationTextView;
    private TextView experienceTextView;
    private TextView availabilityTextView;
    private TextView preferredTimeTextView;
    private TextView shiftTextView;
    private ArrayAdapter<String> skillsAdapter;
    private ArrayAdapter<String> interestsAdapter;
    private ArrayAdapter<String> acheivementsAdapter;
    private ListView skillsListView;
    private ListView interestsListView;
    private ListView acheivementsListView;
    private TextView noSkillsTextView;
    private TextView noInterestsTextView;
    private TextView noAcheivementsTextView;
    /**
     * Backing lists that the load methods refill in place before they call notifyDataSetChanged on
     * the matching adapter.
     */
    private List<String> mSkillsList;
    private List<String> mInterestsList;
    private List<String> mAcheivementsList;
    private ImageButton editButton;
    private Button logoutButton;
    private MaterialDialog mLoadingDialog;
    private OnFragmentInteractionListener mListener;
    private MaterialDialog mUploadingDialog;
    /**
     * Local copy of the picked image, set in onActivityResult; uploadProfileImage sends it and the
     * success callback shows it in the avatar.
     */
    private File mImageFile;
    /**
     * Parallel lists: entry i of mCityIds is the id of the name at entry i of mCities, and lookups
     * take the name at the index of an id.
     */
    private List<String> mCities;
    private List<String> mCityIds;
    /**
     * Parallel id/name lists for countries, filled and read the same way as the city lists.
     */
    private List<String> mCountries;
    private List<String> mCountryIds;
    private TextView contactTextView;
    private CircleImageView userImage;

    public AccountFragment() { }

    /**
     * Puts the arguments in a Bundle via setArguments, so the framework can restore them when it
     * recreates the fragment.
     */
    public static AccountFragment newInstance(String param1, String param2) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        if (getActivity() != null) {
            mActivity = getActivity();
        }

        // Uses the tag the fragment was added with as the screen title.
        mActivity.setTitle(getTag());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_account, container, false);
        // Must run before onResume, which skips its refresh while mAppDefaults is still null.
        bindViews();
        return mView;
    }

    private void bindViews() {
        mAppDefaults = new AppDefaults(mActivity);

        // Built once and reused by the logout flow; it only shows an indeterminate spinner.
        mLoadingDialog = new MaterialDialog.Builder(mActivity)
                .title("Please wait")
                .content("Logging Out")
                .theme(Theme.DARK)
                .widgetColor(Color.parseColor("#FFFFFF"))
                .progress(true, 0)
                .build();

        // Shown when an upload starts and dismissed in both the success and failure callbacks.
        mUploadingDialog = new MaterialDialog.Builder(mActivity)
                .title("Please wait")
                .content("Uploading Photot")
                .theme(Theme.DARK)
                .widgetColor(Color.parseColor("#FFFFFF"))
                .progress(true, 0)
                .build();

        userImage = mView.findViewById(R.id.user_imageview);
        // The fragment is the listener for the avatar, the edit button and the logout button.
        userImage.setOnClickListener(this);
        editButton = mView.findViewById(R.id.edit_profile_imageButton);
        editButton.setOnClickListener(this);

        nameTextView = mView.findViewById(R.id.name_textView);
        emailTextView = mView.findViewById(R.id.email_textView);
        mobileTextView = mView.findViewById(R.id.mobile_textView);
        dobTextView = mView.findViewById(R.id.dob_textView);
        genderTextView = mView.findViewById(R.id.gender_textView);
        addressTextView = mView.findViewById(R.id.address_textView);

        cityTextView = mView.findViewById(R.id.city_textView);
        countryTextView = mView.findViewById(R.id.country_textView);
        pincodeTextView = mView.findViewById(R.id.pincode_textView);
        languageTextView = mView.findViewById(R.id.language_textView);

        educationTextView = mView.findViewById(R.id.education_textView);
        experienceTextView = mView.findViewById(R.id.experience_textView);
        shiftTextView = mView.findViewById(R.id.shift_textView);

        logoutButton = mView.findViewById(R.id.logout_button);

        // Fresh empty lists are made each time the view is created, so data from an earlier view
        // instance is not kept.
        mSkillsList = new ArrayList<>();
        mInterestsList = new ArrayList<>();
        mAcheivementsList = new ArrayList<>();

        mCities = new ArrayList<>();
        mCityIds = new ArrayList<>();
        mCountries = new ArrayList<>();
        mCountryIds = new ArrayList<>();

        logoutButton.setOnClickListener(this);
    }

    /**
     * Copies stored profile values into the text views. Each optional field is written only when
     * its stored text does not contain "null", so missing values keep the layout's default text.
     */
    private void loadAccountDetails() {
        Log.d(TAG, "loadAccountDetails: DOB : " + mAppDefaults.getDOB());
        Log.d(TAG, "loadAccountDetails: Address : " + mAppDefaults.getAddress());
        Log.d(TAG, "loadAccountDetails: Gender : " + mAppDefaults.getGender());
        Log.d(TAG, "loadAccountDetails: Language : " + mAppDefaults.getLanguage());
        Log.d(TAG, "loadAccountDetails: Education : " + mAppDefaults.getEducation());
        Log.d(TAG, "loadAccountDetails: Experience : " + mAppDefaults.getExperience());
        Log.d(TAG, "loadAccountDetails: Availability : " + mAppDefaults.getAvailability());
        Log.d(TAG, "loadAccountDetails: Prefered time : " + mAppDefaults.getPreferredTime());

        nameTextView.setText(mAppDefaults.getFirstname() + " " + mAppDefaults.getLastName());
        emailTextView.setText(mAppDefaults.getEmail());
        // A fixed dialling prefix is put in front of the stored mobile number.
        mobileTextView.setText("+966 " +  mAppDefaults.getMobile());

        if (!mAppDefaults.getDOB().contains("null")) {
            dobTextView.setText(mAppDefaults.getDOB());
        }

        if (!mAppDefaults.getGender().contains("null")) {
            // Code "0" shows Male; any other value that is not "null" shows Female.
            if (mAppDefaults.getGender().equals("0")) {
                genderTextView.setText("Male");
            } else {
                genderTextView.setText("Female");
            }
        }

        if (!mAppDefaults.getAddress().contains("null")) {
            addressTextView.setText(mAppDefaults.getAddress());
        }

        if (!mAppDefaults.getCity().contains("null")) {
            cityTextView.setText(mAppDefaults.getCity());
        }

        if (!mAppDefaults.getCountry().contains("null")) {
            countryTextView.setText(mAppDefaults.getCountry());
        }

        // The empty branch leaves the field alone; the pincode is written only when the stored
        // value is neither "null" nor empty.
        if (mAppDefaults.getPincode().contains("null") || mAppDefaults.getPincode().isEmpty()) {

        } else {
            pincodeTextView.setText(mAppDefaults.getPincode());
        }

        if (!mAppDefaults.getLanguage().contains("null")) {
            if (!mAppDefaults.getLanguage().equals("0")) {
                // Turns the 1-based stored code into an array index, e.g. "1" gives
                // languageItems[0], "Arabic".
                languageTextView.setText(languageItems[Integer.valueOf(mAppDefaults.getLanguage()) - 1]);
            }
        }

        if (!mAppDefaults.getEducation().contains("null")) {
            if (!mAppDefaults.getEducation().equals("0")) {
                // Same 1-based mapping, e.g. "4" gives "Post-Graduate".
                educationTextView.setText(educationItems[Integer.valueOf(mAppDefaults.getEducation()) - 1]);
            }
        }

        if (!mAppDefaults.getExperience().contains("null")) {
            String experience = mAppDefaults.getExperience();
            Log.d(TAG, "loadAccountDetails: experience : " + experience);
            // Experience is stored as "years.months"; the dot is escaped because split takes a
            // regex. "3.6" shows "3 years and 6 months", "3.0" shows "3 years", "0.6" shows "6
            // months", and "0.0" or a value without a dot leaves the text unchanged.
            String[] experienceParts = experience.split("\\.");
            Log.d(TAG, "loadAccountDetails: experienceParts : " + experienceParts.length);
            if (experienceParts.length == 2) {
                String year = experienceParts[0];
                String month = experienceParts[1];
                if (!year.equals("0") && !month.equals("0")) {
                    experienceTextView.setText(year + " years and " + month + " months");
                } else if (!year.equals("0") && month.equals("0")) {
                    experienceTextView.setText(year + " years");
                } else if (year.equals("0") && !month.equals("0")) {
                    experienceTextView.setText(month + " months");
                }
            }
        }

        if (!mAppDefaults.getPreferredTime().contains("null")) {
            // The preferred-time value is shown in the shift field.
            shiftTextView.setText(mAppDefaults.getPreferredTime());
        }
    }

    private void loadSkillsInListView() {

    }

    /**
     * Sets the ListView height to the total height of all its rows, so that every row is laid out
     * without the list scrolling on its own. It does nothing when no adapter is set.
     */
    private void resizeListView(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View item = listAdapter.getView(i, null, listView);
                // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so each row reports its
                // natural height.
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, hence count minus one; for example three 40px rows
            // with a 2px divider give 120 + 2 × 2 = 124px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            // Asks for a new layout pass so the new height takes effect.
            listView.requestLayout();
        }
    }

    private void loadInterestsInListView() {
        // Stored entries are separated by "^", escaped because a bare caret is a regex anchor;
        // "Music^Travel" becomes two rows.
        String[] interests = mAppDefaults.getInterests().split("\\^");
        if (interests.length > 0) {
            mInterestsList.clear();
            mInterestsList.addAll(Arrays.asList(interests));
            // A non-empty list shows the ListView and hides the placeholder, then resizes the list
            // to its new rows.
            if (mInterestsList.size() > 0) {
                interestsListView.setVisibility(View.VISIBLE);
                noInterestsTextView.setVisibility(View.GONE);
                interestsAdapter.notifyDataSetChanged();
                resizeListView(interestsListView);
            } else {
                interestsListView.setVisibility(View.GONE);
                noInterestsTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadAcheivementsInListView() {
        // Uses the same "^"-separated format and show/hide logic as the interests list.
        String[] acheivements = mAppDefaults.getAcheivement().split("\\^");
        if (acheivements.length > 0) {
            mAcheivementsList.clear();
            mAcheivementsList.addAll(Arrays.asList(acheivements));
            if (mAcheivementsList.size() > 0) {
                acheivementsListView.setVisibility(View.VISIBLE);
                noAcheivementsTextView.setVisibility(View.GONE);
                acheivementsAdapter.notifyDataSetChanged();
                resizeListView(acheivementsListView);
            } else {
                acheivementsListView.setVisibility(View.GONE);
                noAcheivementsTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Compares references, so each branch matches only the exact view stored in its field.
        if (view == editButton) {
            Intent intent = new Intent(getContext(), AccountUpdateActivity.class);
            mActivity.startActivity(intent);
        } else if (view == logoutButton) {
            mLoadingDialog.show();
            // The no-argument Handler posts to the looper of the current thread, which is the main
            // thread inside onClick. The spinner stays up for 2500 ms before logout runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.dismiss();
                    doLogout();
                }
            }, 2500);
        } else if (view == userImage) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
        } else if (view == educationDetailsTextView) {
            Intent intent = new Intent(getContext(), EducationUpdateActivity.class);
            mActivity.startActivity(intent);
        }
    }

    private void doLogout() {
        // Clears stored data before opening LegacyActivity. finishAffinity then closes this
        // activity and the activities below it in the task that share its affinity, so Back does
        // not return to the profile.
        mAppDefaults.clearAllData();
        Intent intent = new Intent(mActivity, LegacyActivity.class);
        mActivity.startActivity(intent);
        mActivity.finishAffinity();
    }

    /**
     * Builds a multipart form with the user id and the image file, then posts it. Callbacks
     * dismiss the upload dialog and report the outcome with a toast.
     */
    private void uploadProfileImage(Uri selectedImageUri) {
        Log.d(TAG, "uploadProfileImage: started");
        Log.d(TAG, "uploadProfileImage: Image Path : " + mImageFile.getAbsolutePath());
        // Despite its name, getMimeType returns a file extension such as "png".
        String type = getMimeType(getActivity(), selectedImageUri);
        mUploadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("id", mAppDefaults.getUserId());
        if (mImageFile != null) {
            try {
                // The extension is turned back into a content type: jpg and jpeg send image/jpeg,
                // png sends image/png, and any other extension is labelled image/gif.
                if (type.equals("jpg")) {
                    params.put("profileimg", mImageFile, "image/jpeg");
                } else if (type.equals("jpeg")) {
                    params.put("profileimg", mImageFile, "image/jpeg");
                } else if (type.equals("png")) {
                    params.put("profileimg", mImageFile, "image/png");
                } else {
                    params.put("profileimg", mImageFile, "image/gif");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d(TAG, "uploadProfileImage: " + e.getMessage());
            }
        }
        Log.d(TAG, "uploadProfileImage: image type : " + type);
        Log.d(TAG, "uploadProfileImage: params : " + params.toString());
        Log.d(TAG, "uploadProfileImage: url : " + "https://api.example/PIME/index.php/SmartAPI/candidateUpdateProfileImg/");

        CustomApi.post("https://api.example/PIME/index.php/SmartAPI/candidateUpdateProfileImg/", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart: started");
                super.onStart();
                Log.d(TAG, "onStart: ended");
            }

            @Override
            public void onRetry(int retryNo) {
                Log.d(TAG, "onRetry: started");
                Log.d(TAG, "onRetry: retry time : " + retryNo);
                super.onRetry(retryNo);
                Log.d(TAG, "onRetry: ended");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "onSuccess: started");
                super.onSuccess(statusCode, headers, response);
                mUploadingDialog.dismiss();
                Log.d(TAG, "onSuccess: status code : " + statusCode);
                Log.d(TAG, "onSuccess: Response : " + response.toString());
                try {
                    Log.d(TAG, "onResponse: response in JSON : " + response.toString());
                    // The server signals failure with "error" equal to 1. A response without that
                    // key throws JSONException and shows the generic error toast.
                    if (response.getInt("error") == 1) {
                        TastyToast.makeText(mActivity, "Upload Failed", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    } else {
                        TastyToast.makeText(mActivity, "Photo uploaded", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                        // Shows the local file that was uploaded instead of downloading the image
                        // again.
                        loadProfilePic(mImageFile);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: error : " + e.getMessage());
                    e.printStackTrace();
                    TastyToast.makeText(mActivity, "Something went wrong", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
                Log.d(TAG, "onSuccess: ended");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "onFailure: started");
                // Dismisses the dialog first, so the spinner does not stay up after a failed
                // request.
                mUploadingDialog.dismiss();
                Log.d(TAG, "onFailure: status code : " + statusCode);
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(TAG, "onFailure: Error Response : " + responseString);
                TastyToast.makeText(mActivity, "Something went wrong", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                Log.d(TAG, "onFailure: ended");
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish: started");
                super.onFinish();
                Log.d(TAG, "onFinish: ended");
            }
        });
        Log.d(TAG, "uploadProfileImage: ended");
    }

    /**
     * Finds a file extension for a Uri. For content Uris it asks the ContentResolver for the MIME
     * type and maps that to an extension. For other schemes it reads the extension from the path.
     */
    public static String getMimeType(Context context, Uri uri) {
        String extension;
        if(uri.getScheme().equals(ContentResolver.SCHEME_CONTENT))  {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            // The path is wrapped in a file Uri so that getFileExtensionFromUrl gets a URL-style
            // string to parse.
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }

    private void loadProfilePic(File imageFile) {
        // fit waits until the avatar has been measured, then scales the image to the view's size;
        // centerCrop fills the view and crops the overflow.
        Picasso.get()
                .load(imageFile)
                .fit()
                .centerCrop()
                .into(userImage);
    }


    /**
     * Posts a request for the city list under a blocking spinner and swaps the stored city id in
     * the city field for its name. Once the response has been parsed, getCountries is scheduled.
     */
    private void getCities() {
        Log.d(TAG, "getCities: started");
        final MaterialDialog loadingDialog = new MaterialDialog.Builder(mActivity)
                .title("Please wait")
                .content("Loading..")
                .theme(Theme.DARK)
                .widgetColor(Color.parseColor("#FFFFFF"))
                .progress(true, 0)
                .build();
        loadingDialog.show();
        RequestQueue requestQueue = CustomApi.getRequestQueue(mActivity);
        StringRequest getCitiesRequest = new StringRequest(Request.Method.POST, "https://api.example/PIME/index.php/SmartAPI/getCitiesList/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                Log.d(TAG, "onResponse: response : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // An "error" value of 1 only logs; the city field keeps whatever
                    // loadAccountDetails wrote there.
                    if (object.getInt("error") == 1) {
                        Log.d(TAG, "onResponse: error in response");
                    } else {
                        JSONArray citiesArray = object.getJSONArray("citiesListing");
                        for (int i = 0; i < citiesArray.length(); i++) {
                            JSONObject cityObject = citiesArray.getJSONObject(i);
                            String id = cityObject.getString("id");
                            String name = cityObject.getString("name");
                            // Ids and names are appended together, so their indices stay aligned
                            // for the lookup below.
                            mCityIds.add(id);
                            mCities.add(name);
                        }
                        if (mCities.size() > 0) {
                            // The stored city value is used as an id; when it is found, the
                            // matching name replaces the text.
                            if (!mAppDefaults.getCity().contains("null") && mCityIds.contains(mAppDefaults.getCity())) {
                                cityTextView.setText(mCities.get(mCityIds.indexOf(mAppDefaults.getCity())));
                            }
                        }
                    }

                    // Countries are requested one second later on both parse branches. A
                    // JSONException or a network error skips this step.
                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      getCountries();
                                                  }
                                              }, 1000);

                    Log.d(TAG, "onResponse: response in JSON : " + object.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sends a fixed country value as a form field in the POST body.
                params.put("country", "191");
                return params;
            }
        };
        requestQueue.add(getCitiesRequest);
        Log.d(TAG, "getCities: ended");
    }

    private void getCountries() {
        Log.d(TAG, "getCountries: started");
        final MaterialDialog loadingDialog = new MaterialDialog.Builder(mActivity)
                .title("Please wait")
                .content("Loading..")
                .theme(Theme.DARK)
                .widgetColor(Color.parseColor("#FFFFFF"))
                .progress(true, 0)
                .build();
        loadingDialog.show();
        RequestQueue requestQueue = CustomApi.getRequestQueue(mActivity);
        // Fetches countries with a GET request. Unlike the cities response, the body is parsed as
        // a bare JSON array of objects that have "id" and "name".
        StringRequest getCountryRequest = new StringRequest(Request.Method.GET, "https://api.example/PIME/index.php/SmartAPI/getCountryList/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                Log.d(TAG, "onResponse: response : " + response);
                try {
                    JSONArray countriesArray = new JSONArray(response);
                    for (int i = 0; i < countriesArray.length(); i++) {
                        JSONObject countryObject = countriesArray.getJSONObject(i);
                        String id = countryObject.getString("id");
                        String name = countryObject.getString("name");
                        mCountryIds.add(id);
                        mCountries.add(name);
                    }
                    if (mCountries.size() > 0) {
                        // Uses the same id-to-name swap as the cities, applied to the stored
                        // country value.
                        if (!mAppDefaults.getCountry().contains("null") && mCountryIds.contains(mAppDefaults.getCountry())) {
                            countryTextView.setText(mCountries.get(mCountryIds.indexOf(mAppDefaults.getCountry())));
                        }
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley's default adds no form parameters, so this GET sends none.
                return super.getParams();
            }
        };
        requestQueue.add(getCountryRequest);
        Log.d(TAG, "getCountries: ended");
    }

    /**
     * Runs on every resume, so values changed in AccountUpdateActivity appear when the user comes
     * back.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume: started");
        // mAppDefaults is set only in bindViews, so this guard skips the refresh until the view
        // has been created.
        if (mAppDefaults != null) {
            loadAccountDetails();
            getCities();
        }
        super.onResume();
        Log.d(TAG, "onResume: ended");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result from this fragment's chooser that carries a Uri.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri selectedImageUri = data.getData();
            // A file Uri is used in place. Any other scheme, such as content, is copied through
            // the ContentResolver into a file the uploader can read.
            if (ContentResolver.SCHEME_FILE.equals(selectedImageUri.getScheme())) {
                mImageFile = new File(selectedImageUri.getPath());
            } else {
                // A fixed name in the cache directory, so each new pick overwrites the previous
                // copy.
                mImageFile = new File(mActivity.getCacheDir(), "profile_image");
                try (InputStream in = mActivity.getContentResolver().openInputStream(selectedImageUri);
                     OutputStream out = new FileOutputStream(mImageFile)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1. The try-with-resources block
                    // closes both streams even if an error occurs.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    Log.d(TAG, "onActivityResult: error : " + e.getMessage());
                    e.printStackTrace();
                    // Returns without uploading when the copy fails.
                    return;
                }
            }
            // The Uri goes along as well, because getMimeType reads the type from it rather than
            // from the copied file.
            uploadProfileImage(selectedImageUri);
        }
    }

    /**
     * Passes the Uri to the host only when the host implements the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host activity implements the interface; otherwise
        // mListener stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so it is not kept after the fragment detaches.
        mListener = null;
    }

    /**
     * Callback that a host activity implements to receive Uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

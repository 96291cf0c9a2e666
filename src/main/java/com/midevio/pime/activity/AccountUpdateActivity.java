/*
 * Lets a signed-in candidate edit their account profile and send it to a backend over Volley. On
 * creation it fills the form from values stored in AppDefaults. It then loads the city list and,
 * one second after that reply arrives, the country list. Spinner listeners copy each choice into a
 * field, usually as an id or a code string rather than the label shown. Saving posts the form as
 * POST parameters; on success it waits a second, fetches the account again, stores it and leaves
 * the screen. Every loader builds a new mLoadingDialog, so the loaders share that one field and
 * are run one after another.
 */
package com.midevio.pime.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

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
import com.midevio.pime.adapter.AccountUpdateListAdapter;
import com.midevio.pime.custom.AppDefaults;
import com.midevio.pime.custom.CustomApi;
import com.midevio.pime.pojos.UserData;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, used for the date-of-birth field, and as the date picker's
 * callback, which writes the chosen date back into that field.
 */
public class AccountUpdateActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "AccountUpdateActivity";
    private MaterialDialog mLoadingDialog;
    private AppDefaults mAppDefaults;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText mobileEditText;
    private EditText dobEditText;
    private EditText addressEditText;
    private EditText pincodeEditText;

    private Spinner genderSpinner;
    private Spinner languageSpinner;
    private Spinner educationSpinner;
    private Spinner shiftSpinner;
    private Spinner experienceYearsSpinner;
    private Spinner experienceMonthsSpinner;
    private Button selectSkillsButton;

    private Button addSkillsButton;
    private ListView skillsListView;
    private AccountUpdateListAdapter skillsAdapter;
    private List<String> skillNames;

    private Button addInterestsButton;
    private ListView interestsListView;
    private AccountUpdateListAdapter interestsAdapter;
    private List<String> interestNames;

    private Button addAcheivementsButton;
    private ListView acheivementsListView;
    private AccountUpdateListAdapter acheivementsAdapter;
    private List<String> acheivementNames;

    private Spinner citySpinner;
    private ArrayAdapter mArrayAdapter;
    private List<String> mCities;
    private List<String> mCityIds;
    /**
     * Starts empty, so the posted "city" value is an empty string unless loadAccountDetails or the
     * city spinner sets it.
     */
    private String mSelectedCityId = "";
    private Spinner nationalitySpinner;


    //arraylist for dynamic departments,cities,countries,skills
    private List<String> mCountries;
    private List<String> mCountryIds;
    private List<String> mSkills;
    private List<String> mSkillIds;
    private List<String> mDepartments;
    private List<String> mDepartmentIds;

    private List<String> totalSkills;
    private List<String> skillIds;


    //declare spinners
    private Spinner departmentSpinner;

    //selected index of spinners
    private String mSelectedGender;
    /**
     * Same default as the city id: the posted "country" is empty until a stored value or a spinner
     * choice fills it.
     */
    private String mSelectedCountry = "";
    private String mSelectedShift;
    private String mSelectedExperience;
    private String mSelectedAvailability;
    private String mSelectedLanguage;
    private String mSelectedEducation;
    private String mSelectedPreferredTime;

    //array for experience
    private String[] years = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    private List<String> mYears;
    private String[] months = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    private List<String> mMonths;
    private String mSelectedMonth;
    private String mSelectedYear;

    private String[] educationIds = {"1", "2", "3", "4"};
    private String[] languageIds = {"1", "2", "3"};

    //arraylist for checkbox selection
    private List<String> mSelectedSkillsList;
    private List<String> mSelectedInterestsList;
    private List<String> mSelectedAcheivementsList;

    //dialog for skills
    private MaterialDialog mSkillsDialog;
    //index of item selected
    private Integer[] selectedSkillItems;
    private List<Integer> selectedSkills;
    private List<Integer> selectedInterests;
    private List<Integer> selectedAcheivements;
    //arraylist for new skill spinner selection
    private List<CharSequence> mSelectedNewSkills;
    //final strings fro upload details
    private String mSkillFinal = "";
    private String mNewSkillFinal = "";
    private String mInterestFinal;
    private String mAchivementFinal;
    private String mJobDepartment;

    //for preferred time
    private Spinner preferredTimeSpinner;
    /**
     * Maps shift spinner positions to the text posted as "prefertime", and loadAccountDetails
     * turns stored text back into a position. The stored text must match one entry exactly, or
     * indexOf gives -1.
     */
    private String[] preferTimeItems = {"Day Shift", "Night Shift", "Flexible", "Volunteer"};
    private List<String> newSkillNames;

    private MaterialDialog mUploadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_update);
        // Builds "0" to "12" as strings so loadAccountDetails can turn a stored experience part
        // such as "7" into spinner position 7.
        mYears = new ArrayList<>();
        mMonths = new ArrayList<>();
        for (int i = 0; i <= 12; i++) {
            mYears.add(String.valueOf(i));
            mMonths.add(String.valueOf(i));
        }
        // Logging only; it has no effect on state.
        for (int i = 0; i <= 12; i++) {
            Log.d(TAG, "onCreate: year : " + mYears.get(i));
            Log.d(TAG, "onCreate: month : " + mMonths.get(i));
        }
        // These lists must exist before bindViews runs, because bindViews goes straight on to
        // loadAccountDetails and getCities, and their replies fill these lists.
        mAppDefaults = new AppDefaults(this);
        mSelectedSkillsList = new ArrayList<>();
        mSelectedInterestsList = new ArrayList<>();
        mSelectedAcheivementsList = new ArrayList<>();
        mSkills = new ArrayList<>();
        mCities = new ArrayList<>();
        mCityIds = new ArrayList<>();
        mCountries = new ArrayList<>();
        mCountryIds = new ArrayList<>();
        mSkillIds = new ArrayList<>();
        mDepartments = new ArrayList<>();
        mDepartmentIds = new ArrayList<>();

        selectedSkills = new ArrayList<>();
        selectedInterests = new ArrayList<>();
        selectedAcheivements = new ArrayList<>();
        mSelectedNewSkills = new ArrayList<>();

        // Besides finding views, bindViews attaches the listeners and starts loading data, so it
        // must run last in onCreate.
        bindViews();
    }

    private void bindViews() {
        dobEditText = findViewById(R.id.dob_editText);
        firstNameEditText = findViewById(R.id.firstname_editText);
        lastNameEditText = findViewById(R.id.lastname_editText);
        mobileEditText = findViewById(R.id.mobile_editText);
        addressEditText = findViewById(R.id.address_editText);
        pincodeEditText = findViewById(R.id.pincode_editText);

        citySpinner = findViewById(R.id.city_dropdown);
        nationalitySpinner = findViewById(R.id.nationality_dropdown);
        genderSpinner = findViewById(R.id.gender_dropdown);
        languageSpinner = findViewById(R.id.language_dropdown);
        educationSpinner = findViewById(R.id.education_dropdown);
        shiftSpinner = findViewById(R.id.shift_dropdown);
        experienceYearsSpinner = findViewById(R.id.experience_years_dropdown);
        experienceMonthsSpinner = findViewById(R.id.experience_months_dropdown);

        // Built once and reused by every save. progress(true, 0) makes it an indeterminate spinner
        // with no numeric progress.
        mUploadingDialog = new MaterialDialog.Builder(this)
                .title("Please wait")
                .content("Upoading Details")
                .theme(Theme.DARK)
                .widgetColor(Color.parseColor("#FFFFFF"))
                .progress(true, 0)
                .build();

        // Reads the Spinner's private mPopup field by reflection so the two experience dropdowns
        // can be given a fixed size in pixels. If the field is missing or can't be accessed, the
        // exception is swallowed and the popups keep their default size.
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindowYear = (android.widget.ListPopupWindow) popup.get(experienceYearsSpinner);
            android.widget.ListPopupWindow popupWindowMonth = (android.widget.ListPopupWindow) popup.get(experienceMonthsSpinner);

            // Set popupWindow width to 144px and height to 320px
            popupWindowYear.setWidth(144);
            popupWindowMonth.setWidth(144);
            popupWindowYear.setHeight(320);
            popupWindowMonth.setHeight(320);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        dobEditText.setOnClickListener(this);
        // The position indexes mCityIds, which getCities fills in step with mCities, the list
        // behind the adapter. The id is stored, not the city name.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSelectedCityId = mCityIds.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Stores the zero-based position itself, so the first entry is posted as "0".
        // loadAccountDetails feeds the stored value straight back into setSelection.
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSelectedGender = String.valueOf(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Adds one, so position 0 is sent as "1". loadAccountDetails subtracts one when restoring
        // and skips a stored "0", which would otherwise give position -1.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSelectedLanguage = String.valueOf(i + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same one-based coding as language: position 2 is sent as "3".
        educationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSelectedEducation = String.valueOf(i + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        shiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSelectedPreferredTime = preferTimeItems[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The year and month listeners together supply the two halves of the "experience"
        // parameter built in getParams.
        experienceYearsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSelectedYear = years[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        experienceMonthsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSelectedMonth = months[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // These lists are created here, not in onCreate, but still before any dialog or save can
        // read them. createFinalStrings and the add dialogs assume they are non-null.
        totalSkills = new ArrayList<>();
        skillNames = new ArrayList<>();
        skillIds = new ArrayList<>();
        interestNames = new ArrayList<>();
        acheivementNames = new ArrayList<>();
        newSkillNames = new ArrayList<>();
        // loadAccountDetails runs synchronously and sets spinner positions now. getCities only
        // queues a request whose reply arrives later.
        loadAccountDetails();
        getCities();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.account_update_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for any other item, so the menu click goes on to default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            saveAndUploadDetails();
            return true;
        }

        return false;
    }

    /**
     * Sizes a ListView to fit all its rows, so it does not scroll inside the page. The height is
     * not measured: each row counts as a fixed 96 px, plus one divider between each pair of rows.
     * For example, 3 rows with 2 px dividers give 3*96 + 2*2 = 292 px. A null adapter leaves the
     * list unchanged.
     */
    private void resizeListView(ListView list) {
        Log.d(TAG, "resizeListView: started");
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            // pre-condition
            Log.d(TAG, "resizeListView: ended");
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(0, 0);
            totalHeight += 96;
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
        list.setLayoutParams(params);
        list.requestLayout();
        Log.d(TAG, "resizeListView: ended");
    }

    /**
     * Joins each list into one string with "^" between items, for example ["A","B","C"] becomes
     * "A^B^C". An empty list gives "", and a single item has no separator.
     */
    private void createFinalStrings() {
        Log.d(TAG, "createFinalStrings: started");
        StringBuilder builderInterest = new StringBuilder();
        StringBuilder builderAchivement = new StringBuilder();
        StringBuilder builderSkill = new StringBuilder();
        StringBuilder builderNewSkill = new StringBuilder();

        for (int i = 0; i < interestNames.size(); i++) {
            if (i == 0) {
                builderInterest.append(interestNames.get(i));
            } else {
                builderInterest.append("^");
                builderInterest.append(interestNames.get(i));
            }
        }

        mInterestFinal = builderInterest.toString();

        for (int i = 0; i < acheivementNames.size(); i++) {
            if (i == 0) {
                builderAchivement.append(acheivementNames.get(i));
            } else {
                builderAchivement.append("^");
                builderAchivement.append(acheivementNames.get(i));
            }
        }

        mAchivementFinal = builderAchivement.toString();

        // Skill ids are derived only while skillIds is empty. Each name in totalSkills is found in
        // mSkills and the id at the same position in mSkillIds is taken. Once filled, skillIds is
        // not rebuilt on later saves.
        if (skillIds.size() == 0) {
            for (String s : totalSkills) {
                skillIds.add(mSkillIds.get(mSkills.indexOf(s)));
            }
        }

        for (int i = 0; i < skillIds.size(); i++) {
            if (i == 0) {
                builderSkill.append(skillIds.get(i));
            } else {
                builderSkill.append("^");
                builderSkill.append(skillIds.get(i));
            }
        }
        mSkillFinal = builderSkill.toString();
        Log.d(TAG, "createFinalStrings: mSkillFinal : " + mSkillFinal);
        for (int i = 0; i < newSkillNames.size(); i++) {
            if (i == 0) {
                builderNewSkill.append(newSkillNames.get(i));
            } else {
                builderNewSkill.append("^");
                builderNewSkill.append(newSkillNames.get(i));
            }
        }
        mNewSkillFinal = builderNewSkill.toString();
        Log.d(TAG, "createFinalStrings: mNewSkillFinal : " + mNewSkillFinal);
        Log.d(TAG, "createFinalStrings: ended");
    }


    /**
     * Builds the joined strings first, then shows the upload dialog and queues the POST. The reply
     * handlers dismiss the dialog on both success and network failure.
     */
    private void saveAndUploadDetails() {
        createFinalStrings();
        mUploadingDialog.show();
        String url = "https://backend.example/PIME/index.php/SmartAPI/candidateUpdateMyAccount/";
        // "error" equal to 1 means the update was rejected. Any other integer counts as success
        // and starts the reload. A body that is not JSON, or that has no integer "error", lands in
        // the JSONException branch with a generic toast.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mUploadingDialog.dismiss();
                Log.d(TAG, "onResponse: response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error = jsonObject.getInt("error");
                    if (error == 1) {
                        Toast.makeText(AccountUpdateActivity.this, "Update Failed", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AccountUpdateActivity.this, "Account Successfully Updated", Toast.LENGTH_LONG).show();
                        startGettingUserDetails();
                    }
                    Log.d(TAG, "onResponse: response in JSON : " + jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: error : " + e.getMessage());
                    e.printStackTrace();
                    Toast.makeText(AccountUpdateActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mUploadingDialog.dismiss();
                Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
                error.printStackTrace();
                Toast.makeText(AccountUpdateActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id", mAppDefaults.getUserId());
                map.put("firstname", firstNameEditText.getText().toString());
                map.put("lastname", lastNameEditText.getText().toString());
                map.put("mobile", mobileEditText.getText().toString());
                map.put("dob", dobEditText.getText().toString());
                map.put("gender", mSelectedGender);
                map.put("address", addressEditText.getText().toString());
                map.put("city", mSelectedCityId);
                map.put("country", mSelectedCountry);
                map.put("pincode", pincodeEditText.getText().toString());
                map.put("language", mSelectedLanguage);
                // Joins years and months with a dot: 3 years and 6 months give "3.6", which
                // loadAccountDetails splits again. If a spinner never reported a selection, Java
                // string concatenation puts the text "null" in that half.
                map.put("experience", mSelectedYear + "." + mSelectedMonth);
                map.put("education", mSelectedEducation);
                map.put("prefertime", mSelectedPreferredTime);
                Log.d(TAG, "getParams: params : " + map.toString());
                return map;
            }
        };

        RequestQueue queue = CustomApi.getRequestQueue(this);
        queue.add(request);
    }

    /**
     * Delays the reload by 1000 ms on a Handler bound to the calling thread's looper. In practice
     * that is the main thread, since it is reached from a Volley response callback.
     */
    private void startGettingUserDetails() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUserDetails();
            }
        }, 1000);

    }

    /**
     * Fetches the account by user id after a save. Only a reply whose "error" is not 1 reaches
     * parseUserdata, which stores the data and closes the screen. Otherwise the failure is only
     * logged and the screen stays open.
     */
    private void loadUserDetails() {
        Log.d(TAG, "loadUserDetails: started");
        // Replaces the shared mLoadingDialog field. The getCities and getCountries dialogs were
        // already dismissed by their own reply handlers.
        mLoadingDialog = new MaterialDialog.Builder(this)
                .title("Please wait")
                .content("Saving Details")
                .theme(Theme.DARK)
                .widgetColor(Color.parseColor("#FFFFFF"))
                .progress(true, 0)
                .build();
        mLoadingDialog.show();
        String url = "https://backend.example/PIME/index.php/SmartAPI/candidateMyAccount/";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                Log.d(TAG, "onResponse: response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error = jsonObject.getInt("error");
                    // "message" is read before "error" is checked, so a reply without it throws
                    // JSONException and goes only to the log, even when "error" is 0.
                    String message = jsonObject.getString("message");
                    if (error == 1) {
                        Log.d(TAG, "onResponse: cadidateMyAccount error : " + message);
                    } else {
                        parseUserdata(jsonObject);
                    }
                    Log.d(TAG, "onResponse: response in JSON : " + jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id", mAppDefaults.getUserId());
                Log.d(TAG, "getParams: params : " + map.toString());
                return map;
            }
        };
        RequestQueue queue = CustomApi.getRequestQueue(this);
        queue.add(request);
        Log.d(TAG, "loadUserDetails: ended");
    }

    /**
     * Builds UserData from the whole reply object and saves it through AppDefaults before leaving.
     * The next screen therefore sees the refreshed values.
     */
    private void parseUserdata(JSONObject jsonObject) {
        Log.d(TAG, "parseUserdata: started");
        UserData userData = new UserData(jsonObject);
        mAppDefaults.saveUserData(userData);
        goBackAfterUpdate();
        Log.d(TAG, "parseUserdata: ended");

    }

    private void goBackAfterUpdate() {

        // Closes this activity through the normal back path, as if the user had pressed Back.
        onBackPressed();
    }

    /**
     * Fills the form from stored values. Any stored text that contains "null" is treated as
     * missing and leaves the field as it is. The spinner listeners are attached before this runs,
     * so positions set here reach the mSelected fields once the spinners report their selection.
     */
    private void loadAccountDetails() {
        firstNameEditText.setText(mAppDefaults.getFirstname());
        lastNameEditText.setText(mAppDefaults.getLastName());
        mobileEditText.setText(mAppDefaults.getMobile());
        if (!mAppDefaults.getDOB().contains("null"))
            dobEditText.setText(mAppDefaults.getDOB());
        if (!mAppDefaults.getAddress().contains("null"))
            addressEditText.setText(mAppDefaults.getAddress());
        if (!mAppDefaults.getPincode().contains("null"))
            pincodeEditText.setText(mAppDefaults.getPincode());
        // until the city and country lists have loaded, a save keeps the stored ones
        if (!mAppDefaults.getCity().contains("null"))
            mSelectedCityId = mAppDefaults.getCity();
        if (!mAppDefaults.getCountry().contains("null"))
            mSelectedCountry = mAppDefaults.getCountry();
        if (!mAppDefaults.getExperience().contains("null")) {
            String experience = mAppDefaults.getExperience();
            Log.d(TAG, "loadAccountDetails: experience : " + experience);
            // split takes a regular expression, so the dot is escaped. "3.6" becomes ["3","6"],
            // selecting year 3 and month 6. Any other number of parts leaves both spinners
            // unchanged.
            String[] experienceParts = experience.split("\\.");
            Log.d(TAG, "loadAccountDetails: experienceParts : " + experienceParts.length);
            if (experienceParts.length == 2) {
                experienceYearsSpinner.setSelection(mYears.indexOf(experienceParts[0]));
                experienceMonthsSpinner.setSelection(mMonths.indexOf(experienceParts[1]));
            }

        }
        // Stored codes are one-based, so "2" selects position 1. "0" is skipped because it would
        // give -1. A non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (!mAppDefaults.getEducation().contains("null") && !mAppDefaults.getEducation().equals("0")) {
            educationSpinner.setSelection(Integer.valueOf(mAppDefaults.getEducation()) - 1);
        }
        if (!mAppDefaults.getLanguage().contains("null") && !mAppDefaults.getLanguage().equals("0")) {
            languageSpinner.setSelection(Integer.valueOf(mAppDefaults.getLanguage()) - 1);
        }
        if (!mAppDefaults.getGender().contains("null")) {
            // Gender is stored as the zero-based position itself, so no offset is applied, unlike
            // education and language.
            genderSpinner.setSelection(Integer.valueOf(mAppDefaults.getGender()));
        }

        if (!mAppDefaults.getPreferredTime().contains("null")) {
            shiftSpinner.setSelection(Arrays.asList(preferTimeItems).indexOf(mAppDefaults.getPreferredTime()));
        }

    }

    /**
     * Tells the sources apart by object identity against the view fields, so a view whose field is
     * null can never match.
     */
    @Override
    public void onClick(View view) {
        if (view == dobEditText) {
            showDateDialog();
        } else if (view == addSkillsButton) {
            showSkillDialog();
        } else if (view == selectSkillsButton) {
            mSkillsDialog.show();
        } else if (view == addInterestsButton) {
            showInterestDialog();
        } else if (view == addAcheivementsButton) {
            showAchievementDialog();
        }
    }


    /**
     * Input is upper-cased before the duplicate check, so "java" and "Java" both become "JAVA" and
     * only the first is kept. Empty input is ignored. New names go both into totalSkills, shown in
     * the list, and into newSkillNames, which createFinalStrings joins separately.
     */
    private void showSkillDialog() {
        Log.d(TAG, "showSkillDialog: sterted");
        new MaterialDialog.Builder(this)
                .title("Add Skill")
                .inputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE)
                .input(
                        "Enter Skill",
                        "",
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String skill = input.toString().toUpperCase();
                                if (!skill.isEmpty()) {
                                    if (!totalSkills.contains(skill)) {
                                        totalSkills.add(skill);
                                        newSkillNames.add(skill);
                                        skillsAdapter.notifyDataSetChanged();
                                        resizeListView(skillsListView);
                                        Log.d(TAG, "onInput: skill : " + skill);
                                        Log.d(TAG, "onInput: total skills : " + totalSkills.size());
                                    }
                                }
                            }
                        }).show();
        Log.d(TAG, "showSkillDialog: ended");
    }

    /**
     * Unlike skills, interests keep their case and are not checked for duplicates. The same text
     * entered twice appears twice.
     */
    private void showInterestDialog() {
        new MaterialDialog.Builder(this)
                .title("Add Interest")
                .inputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE)
                .input(
                        "Enter Interest",
                        "",
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String interest = input.toString();
                                if (!interest.isEmpty()) {
                                    interestNames.add(interest);
                                    interestsAdapter.notifyDataSetChanged();
                                    resizeListView(interestsListView);
                                    Log.d(TAG, "onInput: interest : " + interest);
                                    Log.d(TAG, "onInput: total interest : " + interestNames.size());
                                }
                            }
                        }).show();
    }

    /**
     * Behaves like the interest dialog: any non-empty text is appended as typed, duplicates
     * included.
     */
    private void showAchievementDialog() {
        new MaterialDialog.Builder(this)
                .title("Add Achievement")
                .inputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE)
                .input(
                        "Enter Achievement",
                        "",
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String acheivement = input.toString();
                                if (!acheivement.isEmpty()) {
                                    acheivementNames.add(acheivement);
                                    acheivementsAdapter.notifyDataSetChanged();
                                    resizeListView(acheivementsListView);
                                    Log.d(TAG, "onInput: acheivement : " + acheivement);
                                    Log.d(TAG, "onInput: total acheivement : " + acheivementNames.size());
                                }
                            }
                        }).show();
    }

    /**
     * Month arguments are zero-based, so 0 means January. That matches the +1 in onDateSet. The
     * picker opens on 1 January 1980 and limits choices to between 1 January 1972 and 1 January
     * 2000.
     */
    private void showDateDialog() {
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .showTitle(true)
                .showDaySpinner(true)
                .spinnerTheme(R.style.DatePickerStyle)
                .defaultDate(1980, 0, 1)
                .maxDate(2000, 0, 1)
                .minDate(1972, 0, 1)
                .build()
                .show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Builds year/month/day without zero padding: year 1985, monthOfYear 4, day 7 gives
        // "1985/5/7".
        String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        Log.d(TAG, "onDateSet: Selected Date : " + date);
        dobEditText.setText(date);
    }

    /**
     * Requests the city list with a fixed "country" parameter. The reply fills mCityIds and
     * mCities in step, so a position in one matches the other. The adapter is set only when at
     * least one city arrived, and the stored city is selected only if its id is in the list.
     */
    private void getCities() {
        Log.d(TAG, "getCities: started");
        mLoadingDialog = new MaterialDialog.Builder(this)
                .title("Please wait")
                .content("Loading Cities")
                .theme(Theme.DARK)
                .widgetColor(Color.parseColor("#FFFFFF"))
                .progress(true, 0)
                .build();
        mLoadingDialog.show();
        String url = "https://backend.example/PIME/index.php/SmartAPI/getCitiesList/";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                Log.d(TAG, "onResponse: response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error = jsonObject.getInt("error");
                    if (error == 1) {
                        TastyToast.makeText(AccountUpdateActivity.this, "Failed to load cities", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("citiesListing");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");
                            String name = object.getString("name");
                            mCityIds.add(id);
                            mCities.add(name);
                        }
                        if (mCities.size() > 0) {
                            mArrayAdapter = new ArrayAdapter(AccountUpdateActivity.this, android.R.layout.simple_spinner_item, mCities);
                            mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            citySpinner.setAdapter(mArrayAdapter);
                            if (!mAppDefaults.getCity().contains("null") && mCityIds.contains(mAppDefaults.getCity())) {
                                citySpinner.setSelection(mCityIds.indexOf(mAppDefaults.getCity()));
                            }
                        }
                    }
                    // Countries are requested a second after the city reply has been parsed,
                    // whatever its "error" value. If the city reply is not valid JSON, or the
                    // request fails, countries are never loaded.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCountries();
                        }
                    }, 1000);
                    Log.d(TAG, "onResponse: response in JSON : " + jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The body carries only this fixed country value. No user data is sent for the
                // city list.
                map.put("country", "191");
                return map;
            }
        };

        RequestQueue queue = CustomApi.getRequestQueue(this);
        queue.add(request);
        Log.d(TAG, "getCities: ended");
    }

    /**
     * Unlike the city endpoint, this GET returns a bare JSON array with no "error" field. A reply
     * that is not an array ends in the JSONException branch and the spinner stays empty.
     */
    private void getCountries() {
        Log.d(TAG, "getCountries: started");
        mLoadingDialog = new MaterialDialog.Builder(this)
                .title("Please wait")
                .content("Loading Countries")
                .theme(Theme.DARK)
                .widgetColor(Color.parseColor("#FFFFFF"))
                .progress(true, 0)
                .build();
        mLoadingDialog.show();
        String url = "https://backend.example/PIME/index.php/SmartAPI/getCountryList/";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                Log.d(TAG, "onResponse: response : " + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = object.getString("id");
                        String name = object.getString("name");
                        mCountryIds.add(id);
                        mCountries.add(name);
                    }
                    if (mCountries.size() > 0) {
                        mArrayAdapter = new ArrayAdapter(AccountUpdateActivity.this, android.R.layout.simple_spinner_item, mCountries);
                        mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        nationalitySpinner.setAdapter(mArrayAdapter);
                        // Restores the stored country by looking up its id. With no stored value
                        // the first entry is shown, but mSelectedCountry stays empty until the
                        // listener below reports a selection.
                        if (!mAppDefaults.getCountry().contains("null")) {
                            nationalitySpinner.setSelection(mCountryIds.indexOf(mAppDefaults.getCountry()));
                        } else {
                            nationalitySpinner.setSelection(0);
                        }
                        // The listener is attached only after the adapter and selection are set.
                        // From then on it replaces the stored country id with the id at the chosen
                        // position.
                        nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                mSelectedCountry = mCountryIds.get(i);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: error : " + e.getMessage());
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A GET request carries no body, so whatever this returns is not sent.
                return super.getParams();
            }
        };

        RequestQueue queue = CustomApi.getRequestQueue(this);
        queue.add(request);
        Log.d(TAG, "getCountries: ended");
    }


}

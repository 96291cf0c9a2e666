/*
 * Keeps the signed-in user's account details, two boolean flags and a cached chat list in one
 * private SharedPreferences file, with one key per field. Each saveX method writes one value
 * through its own editor and apply(), and the matching getter reads it back. Because apply()
 * updates the in-memory copy at once, a later read sees the value even before it reaches disk.
 * saveUserData copies a whole UserData in one pass, clearAllData wipes the file, and
 * removeFromChattings edits the stored JSON chat list in place.
 */
package com.midevio.pime.custom;

import android.content.Context;
import android.content.SharedPreferences;

import com.midevio.pime.pojos.UserData;

import org.json.JSONArray;
import org.json.JSONException;

public class AppDefaults {
    private static final String TAG = "AppDefaults";
    /**
     * Name of the preferences file. Every instance built on any Context of this app opens this
     * same file, so values written through one instance are read by all the others.
     */
    private static final String AppDefault = "Recko_Pay_App_Preferences";
    /**
     * The keys below are the storage names of each field. Renaming one leaves the value already
     * saved under the old key unreachable, so an existing install would read that field back as
     * missing.
     */
    private static final String FLAG_IS_LOGIN = "FLAG_IS_LOGIN";// No I18n
    private static final String FLAG_USER_PROFILE_COMPLETE = "FLAG_USER_PROFILE_COMPLETE";// No I18n
    private static final String FLAG_USER_ID = "FLAG_USER_ID";// No I18n
    private static final String FLAG_USER_EMAIL = "FLAG_USER_EMAIL";// No I18n
    private static final String FLAG_USER_NAME = "FLAG_USER_NAME";// No I18n
    private static final String FLAG_PASSWORD = "FLAG_PASSWORD";// No I18n
    private static final String FLAG_FIRSTNAME = "FLAG_FIRSTNAME";// No I18n
    private static final String FLAG_LASTNAME = "FLAG_LASTNAME";// No I18n
    private static final String FLAG_MOBILE = "FLAG_MOBILE";// No I18n
    private static final String FLAG_CONTACT = "FLAG_CONTACT";// No I18n
    private static final String FLAG_GENDER = "FLAG_GENDER";// No I18n
    private static final String FLAG_DOB = "FLAG_DOB";// No I18n
    private static final String FLAG_COUNTRY = "FLAG_COUNTRY";// No I18n
    private static final String FLAG_CITY = "FLAG_CITY";// No I18n
    private static final String FLAG_DISTRICT = "FLAG_DISTRICT";// No I18n
    private static final String FLAG_PINCODE = "FLAG_PINCODE";// No I18n
    private static final String FLAG_ADDRESS = "FLAG_ADDRESS";// No I18n
    private static final String FLAG_EXPERIENCE = "FLAG_EXPERIENCE";// No I18n
    private static final String FLAG_INTEREST = "FLAG_INTEREST";// No I18n
    private static final String FLAG_CAREER = "FLAG_CAREER";// No I18n
    private static final String FLAG_ACHEIVEMENT = "FLAG_ACHEIVEMENT";// No I18n
    private static final String FLAG_DEVICE = "FLAG_DEVICE";// No I18n
    private static final String FLAG_FCM = "FLAG_FCM";// No I18n
    private static final String FLAG_AVAILABILITY = "FLAG_AVAILABILITY";// No I18n
    private static final String FLAG_PREFER_TIME = "FLAG_PREFER_TIME";// No I18n
    private static final String FLAG_JOIN_DATE = "FLAG_JOIN_DATE";// No I18n
    private static final String FLAG_LAST_UPDATE = "FLAG_LAST_UPDATE";// No I18n
    private static final String FLAG_PHOTO = "FLAG_PHOTO";// No I18n
    private static final String FLAG_RESUME = "FLAG_RESUME";// No I18n
    private static final String FLAG_STATUS = "FLAG_STATUS";// No I18n
    private static final String FLAG_CANDIDATE_ADDRESS = "FLAG_CANDIDATE_ADDRESS";// No I18n
    private static final String FLAG_EDUCATION = "FLAG_EDUCATION";// No I18n
    private static final String FLAG_LANGUAGE = "FLAG_LANGUAGE";// No I18n
    /**
     * Holds the chat list as JSON array text. removeFromChattings expects each element to be an
     * object with an employerId string.
     */
    private static final String FLAG_LAST_CHATTINGS = "FLAG_LAST_CHATTINGS";// No I18n

    /**
     * Used only to open the preferences and never read after the constructor.
     */
    private Context mContext;
    private SharedPreferences mPreferences;

    public AppDefaults(Context context) {
        mContext = context;
        // MODE_PRIVATE limits the file to this app. The preferences handle is fetched once here
        // and reused by every method.
        mPreferences = mContext.getSharedPreferences(AppDefault, Context.MODE_PRIVATE);
    }

    /**
     * Writes only the login flag and clears no user field. Calling setLogin(false) therefore
     * leaves the profile stored until clearAllData runs.
     */
    public void setLogin(boolean state) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(FLAG_IS_LOGIN, state);
        editor.apply();
    }

    public boolean isLoggedIn() {
        // Defaults to false, so a fresh install or a cleared file counts as logged out.
        return mPreferences.getBoolean(FLAG_IS_LOGIN, false);
    }

    /**
     * Copies each UserData field into its own key by calling the matching single-field saver. The
     * result is 31 separate edits applied one after another rather than one batch, so a reader
     * running at the same time can see some fields new and others old. The login flag, the
     * profile-complete flag and the chat list are left untouched.
     */
    public void saveUserData(UserData data) {
        saveUserId(data.getId());
        saveEmail(data.getEmail());
        saveUsername(data.getUsername());
        savePassword(data.getPassword());
        saveFirstName(data.getFirstname());
        saveLastName(data.getLastname());
        saveMobile(data.getMobile());
        saveContact(data.getContact());
        saveGender(data.getGender());
        saveDOB(data.getDob());
        // The country, city and district savers receive the UserData id fields. getCountry,
        // getCity and getDistrict therefore return ids, not names.
        saveCountry(data.getCountry_id());
        saveCity(data.getCity_id());
        saveDistrict(data.getDistrict_id());
        savePincode(data.getPincode());
        saveAddress(data.getAddress());
        saveExperience(data.getExperience());
        saveInterests(data.getInterest());
        saveCareer(data.getCareer());
        saveAcheivement(data.getAchivement());
        saveDevice(data.getDevice());
        saveFCM(data.getDevice_fcm());
        saveAvailability(data.getAvailability());
        savePreferredTime(data.getPrefer_time());
        saveJoinDate(data.getJoin_date());
        saveLastUpdate(data.getLast_update());
        savePhoto(data.getPhoto());
        saveResume(data.getResume());
        saveStatus(data.getStatus());
        saveCandidateAddress(data.getCandidateAddress());
        saveEducation(data.getEducation());
        saveLanguage(data.getLanguage());
    }

    /**
     * Removes every key in this file, including both flags and the chat list. Afterwards
     * isLoggedIn and isAccountComplete return false and every string getter returns "null".
     */
    public void clearAllData() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Stored apart from the user fields, and saveUserData never sets it. Callers must set it
     * themselves.
     */
    public void saveAccountComplete(boolean state) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(FLAG_USER_PROFILE_COMPLETE, state);
        editor.apply();
    }

    public boolean isAccountComplete() {
        return mPreferences.getBoolean(FLAG_USER_PROFILE_COMPLETE, false);
    }

    /**
     * A null argument removes the key, because SharedPreferences.Editor treats putString with null
     * as remove. The getter then returns "null". The same holds for every string saver here,
     * including those called by saveUserData.
     */
    public void saveUserId(String user_id) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_USER_ID, user_id);
        editor.apply();
    }

    /**
     * Returns the four-letter text "null", not a Java null, when nothing is stored, so callers
     * test with equals("null"). Every string getter below uses the same default. A stored value
     * that is literally "null" cannot be told apart from a missing one.
     */
    public String getUserId() {
        return mPreferences.getString(FLAG_USER_ID, "null");
    }

    public void saveEmail(String email) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_USER_EMAIL, email);
        editor.apply();
    }

    public String getEmail() {
        return mPreferences.getString(FLAG_USER_EMAIL, "null");
    }

    public void saveUsername(String username) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_USER_NAME, username);
        editor.apply();
    }

    public String getUserName() {
        return mPreferences.getString(FLAG_USER_NAME, "null");
    }

    public void savePassword(String password) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_PASSWORD, password);
        editor.apply();
    }

    public String getPassword() {
        return mPreferences.getString(FLAG_PASSWORD, "null");
    }

    public void saveFirstName(String firstname) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_FIRSTNAME, firstname);
        editor.apply();
    }

    public String getFirstname() {
        return mPreferences.getString(FLAG_FIRSTNAME, "null");
    }

    public void saveLastName(String lastname) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_LASTNAME, lastname);
        editor.apply();
    }

    public String getLastName() {
        return mPreferences.getString(FLAG_LASTNAME, "null");
    }

    public void saveMobile(String mobile) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_MOBILE, mobile);
        editor.apply();
    }

    public String getMobile() {
        return mPreferences.getString(FLAG_MOBILE, "null");
    }

    public void saveContact(String contact) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_CONTACT, contact);
        editor.apply();
    }

    public String getContact() {
        return mPreferences.getString(FLAG_CONTACT, "null");
    }

    public void saveGender(String gender) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_GENDER, gender);
        editor.apply();
    }

    public String getGender() {
        return mPreferences.getString(FLAG_GENDER, "null");
    }

    public void saveDOB(String DOB) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_DOB, DOB);
        editor.apply();
    }

    public String getDOB() {
        return mPreferences.getString(FLAG_DOB,"null");
    }

    public void saveCountry(String country_id) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_COUNTRY, country_id);
        editor.apply();
    }

    public String getCountry() {
        return mPreferences.getString(FLAG_COUNTRY, "null");
    }

    public void saveCity(String city_id) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_CITY, city_id);
        editor.apply();
    }

    public String getCity() {
        return mPreferences.getString(FLAG_CITY, "null");
    }

    public void saveDistrict(String district_id) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_DISTRICT, district_id);
        editor.apply();
    }

    public String getDistrict() {
        return mPreferences.getString(FLAG_DISTRICT, "null");
    }

    public void savePincode(String pincode) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_PINCODE, pincode);
        editor.apply();
    }

    public String getPincode() {
        return mPreferences.getString(FLAG_PINCODE, "null");
    }

    public void saveAddress(String address) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_ADDRESS, address);
        editor.apply();
    }

    public String getAddress() {
        return mPreferences.getString(FLAG_ADDRESS, "null");
    }

    public void saveExperience(String experience) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_EXPERIENCE, experience);
        editor.apply();
    }

    public String getExperience() {
        return mPreferences.getString(FLAG_EXPERIENCE, "null");
    }

    public void saveInterests(String interest) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_INTEREST, interest);
        editor.apply();
    }

    public String getInterests() {
        return mPreferences.getString(FLAG_INTEREST, "null");
    }

    public void saveCareer(String career) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_CAREER, career);
        editor.apply();
    }

    public String getCareer() {
        return mPreferences.getString(FLAG_CAREER, "null");
    }

    public void saveAcheivement(String acheivement) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_ACHEIVEMENT, acheivement);
        editor.apply();
    }

    public String getAcheivement() {
        return mPreferences.getString(FLAG_ACHEIVEMENT, "null");
    }

    public void saveDevice(String device) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_DEVICE, device);
        editor.apply();
    }

    public String getDevice() {
        return mPreferences.getString(FLAG_DEVICE, "null");
    }

    public void saveFCM(String FCM) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_FCM, FCM);
        editor.apply();
    }

    public String getFCM() {
        return mPreferences.getString(FLAG_FCM, "null");
    }

    public void saveAvailability(String availability) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_AVAILABILITY, availability);
        editor.apply();
    }

    public String getAvailability() {
        return mPreferences.getString(FLAG_AVAILABILITY, "null");
    }

    public void savePreferredTime(String preferred_time) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_PREFER_TIME, preferred_time);
        editor.apply();
    }

    public String getPreferredTime() {
        return mPreferences.getString(FLAG_PREFER_TIME, "null");
    }

    public void saveJoinDate(String joinDate) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_JOIN_DATE, joinDate);
        editor.apply();
    }

    public String getJoinDate() {
        return mPreferences.getString(FLAG_JOIN_DATE, "null");
    }

    public void saveLastUpdate(String lastUpdate) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_LAST_UPDATE, lastUpdate);
        editor.apply();
    }

    public String getLastUpdate() {
        return mPreferences.getString(FLAG_LAST_UPDATE, "null");
    }

    public void savePhoto(String photo) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_PHOTO, photo);
        editor.apply();
    }

    public String getPhoto() {
        return mPreferences.getString(FLAG_PHOTO, "null");
    }

    public void saveResume(String resume) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_RESUME, resume);
        editor.apply();
    }

    public String getResume() {
        return mPreferences.getString(FLAG_RESUME, "null");
    }

    public void saveStatus(String status) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_STATUS, status);
        editor.apply();
    }

    public String getStatus() {
        return mPreferences.getString(FLAG_STATUS, "null");
    }

    public void saveCandidateAddress(String candidateAddress) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_CANDIDATE_ADDRESS, candidateAddress);
        editor.apply();
    }

    public String getCandidateAddress() {
        return mPreferences.getString(FLAG_CANDIDATE_ADDRESS, "null");
    }

    public void saveEducation(String education) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_EDUCATION, education);
        editor.apply();
    }

    public String getEducation() {
        return mPreferences.getString(FLAG_EDUCATION, "null");
    }

    public void saveLanguage(String language) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_LANGUAGE, language);
        editor.apply();
    }

    public String getLanguage() {
        return mPreferences.getString(FLAG_LANGUAGE, "null");
    }

    /**
     * Overwrites the whole chat list with the given text without checking it. removeFromChattings
     * changes the list only if it parses as a JSON array of objects.
     */
    public void saveLastChattings(String lastArray) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(FLAG_LAST_CHATTINGS, lastArray);
        editor.apply();
    }

    public String getLastChattings() {
        // Returns "null" when no chat list was saved. removeFromChattings treats that as nothing
        // to remove and leaves it alone.
        return mPreferences.getString(FLAG_LAST_CHATTINGS, "null");
    }

    /**
     * Deletes the first chat entry whose employerId equals the given id, then writes the array
     * back under the same key. Example: with [{"employerId":"7"},{"employerId":"9"}] stored and id
     * "9", pos becomes 1 and the saved text becomes [{"employerId":"7"}]. With id "5", pos stays
     * -1 and the array is rewritten unchanged.
     */
    public void removeFromChattings(String employerId) {
        // Skips all work when the list was never saved or was cleared, since "null" is not a JSON
        // array.
        if (!getLastChattings().equals("null")) {
            try {
                int pos = -1;
                // The editor is opened before parsing but used only after the loop. A parse
                // failure therefore leaves the stored text untouched.
                SharedPreferences.Editor editor = mPreferences.edit();
                JSONArray jsonArray = new JSONArray(getLastChattings());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject and getString throw JSONException if an element is not an
                    // object or has no employerId. The catch then ends the method with nothing
                    // written, even if a later element would have matched.
                    if (jsonArray.getJSONObject(i).getString("employerId").equals(employerId)) {
                        pos = i;
                        // Stopping at the first match means each duplicate entry for the same
                        // employer needs its own call.
                        break;
                    }
                }
                // only drop an entry when the employer was actually found
                if (pos >= 0) {
                    jsonArray.remove(pos);
                }
                // Written even when nothing was removed, so the stored text is replaced by
                // JSONArray.toString output, which can differ in whitespace from what was saved.
                editor.putString(FLAG_LAST_CHATTINGS, jsonArray.toString());
                editor.apply();
            } catch (JSONException e) {
                // The failure is only printed to the error stream. Callers get no signal that
                // nothing was removed.
                e.printStackTrace();
            }
        }
    }

}

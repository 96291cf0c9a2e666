/*
 * Checks AccountUpdateActivity end to end against the backend. Each test registers and signs in a
 * fresh candidate through Host, builds the form, and compares its widgets or the account the
 * backend keeps after a save. The country and city lists load in the background, so tests wait on
 * the nationality spinner before reading the place fields.
 */
package com.midevio.pime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.midevio.pime.Host;
import com.midevio.pime.R;
import com.midevio.pime.custom.AppDefaults;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountUpdateActivityTest {

    private static Spinner spinner(AccountUpdateActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Taps save, waits for the form to close, and returns the account as the backend keeps it. */
    private static JSONObject save(AccountUpdateActivity activity, String id) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Host.waitFor(activity::isFinishing);
        return Host.post("candidateMyAccount/", "id", id).getJSONObject("candidateDetail");
    }

    @Test
    public void formIsFilledFromTheAccountAndSaveSendsIt() throws Exception {
        // These account values, in the backend's coding, are what the assertions below expect to
        // see decoded. Gender "1" selects position 1, language "2" shows English, education "4"
        // shows Post-Graduate, and experience "2.3" splits into 2 years and 3 months.
        String id = Host.signIn("Maha", "gender", "1", "city", "3003", "country", "191", "language", "2",
                "education", "4", "experience", "2.3", "prefertime", "Flexible", "dob", "1990/5/17",
                "address", "King Fahd Road", "pincode", "12345");
        AccountUpdateActivity activity = Robolectric.buildActivity(AccountUpdateActivity.class).setup().get();
        assertEquals("Maha", ((EditText) activity.findViewById(R.id.firstname_editText)).getText().toString());
        assertEquals("1990/5/17", ((EditText) activity.findViewById(R.id.dob_editText)).getText().toString());
        assertEquals(1, spinner(activity, R.id.gender_dropdown).getSelectedItemPosition());
        assertEquals("English", spinner(activity, R.id.language_dropdown).getSelectedItem());
        assertEquals("Post-Graduate", spinner(activity, R.id.education_dropdown).getSelectedItem());
        assertEquals("Flexible", spinner(activity, R.id.shift_dropdown).getSelectedItem());
        assertEquals("2", spinner(activity, R.id.experience_years_dropdown).getSelectedItem());
        assertEquals("3", spinner(activity, R.id.experience_months_dropdown).getSelectedItem());
        // Waiting for any nationality item and then 50 ms more lets the saved city and country be
        // selected before they are read.
        Host.waitFor(() -> spinner(activity, R.id.nationality_dropdown).getCount() > 0);
        Host.settle(50);
        // City 3003 and country 191 show as Mecca and Saudi Arabia.
        assertEquals("Mecca", spinner(activity, R.id.city_dropdown).getSelectedItem());
        assertEquals("Saudi Arabia", spinner(activity, R.id.nationality_dropdown).getSelectedItem());

        ((EditText) activity.findViewById(R.id.firstname_editText)).setText("Mahira");
        // Position 0 of each spinner is saved as "Day Shift" and city "3001", while the untouched
        // experience goes back unchanged as "2.3".
        spinner(activity, R.id.shift_dropdown).setSelection(0);
        spinner(activity, R.id.city_dropdown).setSelection(0);
        Host.settle(50);
        JSONObject saved = save(activity, id);
        assertEquals("Mahira", saved.getString("firstname"));
        assertEquals("Day Shift", saved.getString("prefer_time"));
        assertEquals("3001", saved.getString("city_id"));
        assertEquals("2.3", saved.getString("experience"));
        // The local copy is updated by the save as well: the untouched country keeps "191" and the
        // user stays signed in.
        AppDefaults appDefaults = new AppDefaults(activity);
        assertEquals("Mahira", appDefaults.getFirstname());
        assertEquals("Day Shift", appDefaults.getPreferredTime());
        assertEquals("191", appDefaults.getCountry());
        assertTrue(appDefaults.isLoggedIn());
    }

    /**
     * A saved city outside the listed cities (4001, with country 229) must not stop the form from
     * loading; the nationality still shows United Arab Emirates.
     */
    @Test
    public void savedCityMissingFromTheListStillOpensTheForm() throws Exception {
        // a city of another country than the one whose cities are listed
        Host.signIn("Omar", "city", "4001", "country", "229");
        AccountUpdateActivity activity = Robolectric.buildActivity(AccountUpdateActivity.class).setup().get();
        Host.waitFor(() -> spinner(activity, R.id.nationality_dropdown).getCount() > 0);
        Host.settle(50);
        assertEquals("United Arab Emirates", spinner(activity, R.id.nationality_dropdown).getSelectedItem());
    }

    @Test
    public void saveBeforeTheCountriesLoadKeepsTheSavedPlace() throws Exception {
        String id = Host.signIn("Lina", "city", "3005", "country", "191");
        AccountUpdateActivity activity = Robolectric.buildActivity(AccountUpdateActivity.class).setup().get();
        Host.settle(50);
        JSONObject saved = save(activity, id);
        assertEquals("3005", saved.getString("city_id"));
        assertEquals("191", saved.getString("country_id"));
    }
}

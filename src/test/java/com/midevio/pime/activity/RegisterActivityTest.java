/*
 * Tests the registration form. A field that fails validation shows its error and sends nothing. A
 * complete form registers at the backend, saves the account in the defaults and opens
 * MainActivity. The fill helper enters every field, picks the gender through its dialog, and sets
 * the same password twice so the confirmation always matches; callers then press the register
 * button.
 */
package com.midevio.pime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.midevio.pime.Host;
import com.midevio.pime.R;
import com.midevio.pime.custom.AppDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity fill(String email, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.firstname_editText)).setText("Huda");
        ((EditText) activity.findViewById(R.id.lastname_editText)).setText("Saleh");
        ((EditText) activity.findViewById(R.id.email_editText)).setText(email);
        ((EditText) activity.findViewById(R.id.mobile_editText)).setText("551112222");
        // Gender isn't typed. Tapping the label opens a MaterialDialog, where index 1 is selected
        // and confirmed; the good-form test then sees "Female" on the label and "1" saved.
        activity.findViewById(R.id.gender_textView).performClick();
        MaterialDialog genderDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        genderDialog.setSelectedIndex(1);
        genderDialog.getActionButton(DialogAction.POSITIVE).performClick();
        ((EditText) activity.findViewById(R.id.password_editText)).setText(password);
        ((EditText) activity.findViewById(R.id.password_confirm_editText)).setText(password);
        return activity;
    }

    @Test
    public void refusedFieldShowsItsErrorAndSendsNothing() throws Exception {
        // Unique on every run, which the final check below depends on.
        String email = "huda" + System.nanoTime() + "@mail.example";
        // Five characters is too short, and every other field is valid, so the password is the
        // only field refused.
        RegisterActivity activity = fill(email, "short");
        activity.findViewById(R.id.registerA_button).performClick();
        // Waits long enough for a request to go out, had one been sent, so the checks below would
        // see it.
        Host.settle(500);
        assertEquals("Password must be 8 characters long",
                ((EditText) activity.findViewById(R.id.password_editText)).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the email is still free at the backend: nothing was sent
        assertEquals(0, Host.post("candidateRegistration/", "firstname", "Huda", "lastname", "Saleh", "email", email,
                "mobile", "551112222", "gender", "1", "password", "long-enough").getInt("error"));
    }

    @Test
    public void goodFormRegistersSavesTheAccountAndOpensMain() throws Exception {
        String email = "huda" + System.nanoTime() + "@mail.example";
        RegisterActivity activity = fill(email, "long-enough");
        // The dialog choice is written back to the label before the form is submitted.
        assertEquals("Female", ((TextView) activity.findViewById(R.id.gender_textView)).getText().toString());
        activity.findViewById(R.id.registerA_button).performClick();
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppDefaults appDefaults = new AppDefaults(activity);
        assertTrue(appDefaults.isLoggedIn());
        assertEquals(email, appDefaults.getEmail());
        // The gender is stored as the chosen index in string form, not as the label text.
        assertEquals("1", appDefaults.getGender());
        assertEquals("Saleh", appDefaults.getLastName());
    }
}

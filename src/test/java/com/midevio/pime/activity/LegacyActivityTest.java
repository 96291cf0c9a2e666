/*
 * Drives the sign-in screen against the backend through Host. A registered account is saved to the
 * defaults and opens MainActivity. A refused one shows a toast and stays put. Malformed fields get
 * an error on the field and send nothing.
 */
package com.midevio.pime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.midevio.pime.Host;
import com.midevio.pime.R;
import com.midevio.pime.custom.AppDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LegacyActivityTest {

    /**
     * Returns right after the click, before any network answer arrives, which is why callers wait
     * on Host before asserting.
     */
    private LegacyActivity signIn(String email, String password) {
        LegacyActivity activity = Robolectric.buildActivity(LegacyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_editText)).setText(email);
        ((EditText) activity.findViewById(R.id.password_editText)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void signInSavesTheAccountAndOpensMain() throws Exception {
        // The nanoTime suffix gives a fresh email on every run, so the registration below never
        // collides with an account left by an earlier run.
        String email = "omar" + System.nanoTime() + "@mail.example";
        Host.post("candidateRegistration/", "firstname", "Omar", "lastname", "Haddad", "email", email,
                "mobile", "509876543", "gender", "0", "password", "secret-pass");
        LegacyActivity activity = signIn(email, "secret-pass");
        // peek leaves the intent in the queue so the next line can still take it.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppDefaults appDefaults = new AppDefaults(activity);
        assertTrue(appDefaults.isLoggedIn());
        assertEquals("Omar", appDefaults.getFirstname());
        assertEquals(email, appDefaults.getEmail());
    }

    @Test
    public void refusedSignInStaysWithTheMessage() throws Exception {
        // No account is registered for this email, so the backend refuses the pair.
        LegacyActivity activity = signIn("nobody@mail.example", "wrong-pass");
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new AppDefaults(activity).isLoggedIn());
    }

    @Test
    public void badFieldsShowTheirErrorAndSendNothing() throws Exception {
        // An email that fails the format check is stopped locally, and a second, fresh activity
        // checks that an empty password is caught as well.
        LegacyActivity activity = signIn("not-an-email", "x");
        assertEquals("Enter valid email", ((EditText) activity.findViewById(R.id.email_editText)).getError().toString());
        activity = signIn("someone@mail.example", "");
        assertEquals("Password is required", ((EditText) activity.findViewById(R.id.password_editText)).getError().toString());
        // Gives a request, had one gone out, time to produce a toast; none must appear.
        Host.settle(300);
        assertNull(ShadowToast.getLatestToast());
    }
}

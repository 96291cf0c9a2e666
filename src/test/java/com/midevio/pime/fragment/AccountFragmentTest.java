/*
 * Opens the account tab of MainActivity for a user signed in through Host with a full profile. It
 * checks how the profile is shown, how saved place values missing from the lookup lists are kept,
 * how logout works and how a picked photo is uploaded. The Before method starts Host's providers,
 * signs in, builds the activity and switches to the tab, so each test begins on a shown account
 * page. Gallery is a minimal content provider that reports a PNG type for the picked Uri.
 */
package com.midevio.pime.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.midevio.pime.Host;
import com.midevio.pime.R;
import com.midevio.pime.activity.LegacyActivity;
import com.midevio.pime.activity.MainActivity;
import com.midevio.pime.custom.AppDefaults;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /**
     * Backend id of the signed-in user, read back by the photo test.
     */
    private String id;
    private MainActivity activity;

    /** A gallery app's provider, which tells that its content is a PNG image. */
    public static class Gallery extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The remaining methods are stubs: the photo bytes come from a stream registered on
            // the shadow resolver, not from this provider.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openAccount() throws Exception {
        Host.startProviders();
        // The pairs after the name set stored profile fields, which the first test reads back as
        // text.
        id = Host.signIn("Ayla", "gender", "1", "city", "3002", "country", "191", "language", "3", "education", "2",
                "experience", "3.6", "prefertime", "Night Shift", "mobile", "512345678");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.account_tab).performClick();
        // Lets the tab switch settle so the account views exist before a test reads them.
        Host.settle(50);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSavedProfile() throws Exception {
        assertEquals("Ayla Tester", text(R.id.name_textView));
        assertEquals("+966 512345678", text(R.id.mobile_textView));
        assertEquals("Female", text(R.id.gender_textView));
        assertEquals("Arabic + English", text(R.id.language_textView));
        assertEquals("Under-Graduate", text(R.id.education_textView));
        // "3.6" reads as 3 years and 6 months: the digits after the point count months.
        assertEquals("3 years and 6 months", text(R.id.experience_textView));
        assertEquals("Night Shift", text(R.id.shift_textView));
        // Country and city arrive later than the other fields, so they are waited for.
        Host.waitFor(() -> text(R.id.country_textView).equals("Saudi Arabia"));
        assertEquals("Jeddah", text(R.id.city_textView));
    }

    @Test
    public void savedPlaceMissingFromTheListsStaysAsSaved() throws Exception {
        Host.waitFor(() -> text(R.id.country_textView).equals("Saudi Arabia"));
        // a city of another country than the one whose cities are listed, and a country the list no longer has
        Host.signIn("Omar", "city", "4001", "country", "230");
        // Counted before the click so the wait can spot exactly two new dialogs.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.account_tab).performClick();
        // the cities' loading dialog, then the countries', comes and goes
        Host.waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2 && !ShadowDialog.getLatestDialog().isShowing());
        // Values with no match are shown raw, as saved.
        assertEquals("4001", text(R.id.city_textView));
        assertEquals("230", text(R.id.country_textView));
    }

    @Test
    public void logoutClearsTheAccountAndOpensSignIn() throws Exception {
        activity.findViewById(R.id.logout_button).performClick();
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LegacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new AppDefaults(activity).isLoggedIn());
        // After logout the user id reads back as the string "null", not as a Java null.
        assertEquals("null", new AppDefaults(activity).getUserId());
    }

    @Test
    public void pickedPhotoIsUploaded() throws Exception {
        activity.findViewById(R.id.user_imageview).performClick();
        // The tap starts a chooser for a result, and the actual pick request is wrapped in it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // a gallery hands back a content: Uri, which the app copies before the upload
        File photo = new File(activity.getFilesDir(), "me.png");
        // The app's launcher icon serves as a real PNG file, read by a path relative to the
        // working directory.
        Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), photo.toPath());
        Uri picked = Uri.parse("content://gallery/me.png");
        // Registers Gallery under the "gallery" authority, so the resolver reports the image type
        // for the picked Uri.
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        // Delivers the chooser's result as if a gallery had returned the content Uri.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Host.waitFor(() -> "Photo uploaded".equals(ShadowToast.getTextOfLatestToast()));

        // The stored photo path is read back and downloaded, and its bytes must equal the file
        // that was sent.
        String stored = Host.post("candidateMyAccount/", "id", id).getJSONObject("candidateDetail").getString("photo");
        try (InputStream in = new URL("https://api.example/PIME/" + stored).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }
}

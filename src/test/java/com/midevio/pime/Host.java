package com.midevio.pime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.midevio.pime.custom.AppDefaults;
import com.midevio.pime.pojos.UserData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the host's set-up, waiting on the main looper, and direct calls to the backend stand-in. */
public class Host {
    public static final String API = "https://api.example/PIME/index.php/SmartAPI/";

    /** Creates the manifest's content providers, which Robolectric leaves undone (Picasso needs its own). */
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider.authority);
        }
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (ten seconds at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper, its clock going with real time, while background answers arrive. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The live Volley network threads: each request queue starts its own, which run until it is stopped. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** A form POST to the stand-in, as the employer side or a set-up step would send it. */
    public static JSONObject post(String request, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(API + request).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Registers a new candidate at the stand-in, updates its account with the given fields, and signs
     * the app in as that candidate; returns the id.
     */
    public static String signIn(String firstname, String... accountFields) throws Exception {
        String email = firstname.toLowerCase() + System.nanoTime() + "@mail.example";
        String id = post("candidateRegistration/", "firstname", firstname, "lastname", "Tester", "email", email,
                "mobile", "501234567", "gender", "1", "password", "password1").getJSONObject("candidateDetail").getString("id");
        if (accountFields.length > 0) {
            String[] update = new String[accountFields.length + 2];
            update[0] = "id";
            update[1] = id;
            System.arraycopy(accountFields, 0, update, 2, accountFields.length);
            post("candidateUpdateMyAccount/", update);
        }
        AppDefaults appDefaults = new AppDefaults(RuntimeEnvironment.getApplication());
        appDefaults.saveUserData(new UserData(post("candidateMyAccount/", "id", id)));
        appDefaults.setLogin(true);
        return id;
    }
}

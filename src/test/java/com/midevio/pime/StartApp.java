/*
 * Builds the launcher activity, then each activity started after it in start order, giving each
 * 1.5 s of main-looper time. It prints the title and visible text views of the last one built.
 */
package com.midevio.pime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midevio.pime.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, for the README's start command (not part of the test run): Robolectric creates
 * PimeApp, then this starts the app at its launcher activity, follows the activities it starts and
 * prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Done before any activity is built, since an activity's start-up code may already reach a
        // provider.
        Host.startProviders();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Lets delayed posts and background answers run on the main looper before the started
        // intents are read.
        Host.settle(1500);
        Intent next;
        // getNextStartedActivity removes one intent per call, so every started activity is built
        // in turn and the last one built is the one printed. For example, a screen that starts two
        // activities leads to both being built, and the later one is printed.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            Host.settle(1500);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * A view that is not VISIBLE is skipped along with all its children. Buttons and EditTexts are
     * TextView subclasses, so they print too, with the hint in brackets when one is set. The
     * indent never grows, so the output is a flat list in layout order.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

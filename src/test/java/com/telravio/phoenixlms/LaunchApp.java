package com.telravio.phoenixlms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.telravio.phoenixlms.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher activity under Robolectric against the server that the system
 * property phoenixlms.server names, and prints what the screen shows. An example, not a test:
 * the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /**
     * Only prints the screen text and asserts nothing.
     */
    @Test
    public void launch() throws InterruptedException {
        // The host's part on a phone: an ANDROID_ID, and Firebase started by its provider.
        Settings.Secure.putString(Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.telravio.phoenixlms.firebaseinitprovider").getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "launcher-device");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Looper idling alone does not wait for other threads. 300 rounds with 10 ms sleeps give
        // network replies about three seconds to arrive and be posted to the main thread.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Prints non-empty text of visible views, indenting two spaces per level. A view that is not
     * visible hides its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

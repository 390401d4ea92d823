package com.telravio.phoenixlms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.provider.FirebaseInitProvider;
import com.telravio.phoenixlms.Utils.Helpers;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;

/**
 * The backend in tests: one MockWebServer for the whole run (the app's setting points at it),
 * answering each endpoint with what the test set, and recording the requests it got.
 */
public final class Backend {
    /**
     * These are concurrent because the dispatcher runs on the server's threads while tests read
     * from the main thread.
     */
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    private static final List<RecordedRequest> REQUESTS = new CopyOnWriteArrayList<>();
    private static final MockWebServer SERVER = new MockWebServer();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                REQUESTS.add(request);
                String body = ANSWERS.get(name(request));
                // An endpoint with no answer gets 404. Retrofit passes that to onResponse with a
                // null body, not to onFailure.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Set in the static block, so it is in place as soon as Backend is first used. A base URL
        // read before then would not see it.
        System.setProperty("phoenixlms.server", "http://127.0.0.1:" + SERVER.getPort() + "/learning");
    }

    private Backend() {
    }

    /**
     * Only the last path segment is used and the query is ignored. For example,
     * ".../learning/sections?course_id=5" gives "sections".
     */
    private static String name(RecordedRequest request) {
        List<String> segments = request.getRequestUrl().pathSegments();
        return segments.get(segments.size() - 1);
    }

    /** Forgets earlier answers and requests; call first in each test. */
    public static void reset() {
        // The server and its port stay the same for the whole run; only answers and requests are
        // cleared.
        ANSWERS.clear();
        REQUESTS.clear();
    }

    public static void answer(String endpoint, String body) {
        ANSWERS.put(endpoint, body);
    }

    /** The last request made to the endpoint, waiting for it; fails when none comes. */
    public static RecordedRequest request(String endpoint) {
        await(() -> last(endpoint) != null);
        return last(endpoint);
    }

    /**
     * The latest matching request wins. Returns null at once when there is none.
     */
    public static RecordedRequest last(String endpoint) {
        RecordedRequest found = null;
        for (RecordedRequest r : REQUESTS) {
            if (name(r).equals(endpoint)) {
                found = r;
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 5000 ms of wall time. The main looper is idled before each check so that
        // Retrofit callbacks posted to it run.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short pause gives the server threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets answers already on their way arrive. */
    public static void settle() {
        // Idles the looper for 300 ms. The condition always comes true, so this never fails.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    public static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** A signed-in session on this device, as OTPActivity leaves it. */
    public static SharedPreferences signIn(int courseId) {
        hostSetup();
        context().getSharedPreferences(Helpers.SHARED_mycourse, 0).edit().putInt("mycourseID", courseId).commit();
        SharedPreferences prefs = context().getSharedPreferences(Helpers.SHARED_PREF, 0);
        prefs.edit().putInt("userValidity", 1).putInt("userId", 7).putString("userToken", "tok")
                .putString("device_id", "device-1").commit();
        return prefs;
    }

    /** The host's part on a phone: an ANDROID_ID, and Firebase started by its provider. */
    public static void hostSetup() {
        // Matches the device_id that signIn stores.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.telravio.phoenixlms.firebaseinitprovider");
    }
}

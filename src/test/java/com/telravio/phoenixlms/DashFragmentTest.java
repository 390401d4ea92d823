/*
 * Tests the home screen that MainActivity shows, under Robolectric. Backend.answer sets a reply
 * for each endpoint before the activity is built, because the screen sends its requests during
 * setup. Backend.request and Backend.last then read back what was sent, and Backend.await waits
 * for results that arrive asynchronously. The cases cover a full signed-in home, notice rotation
 * across a fragment detach and reattach, failed or empty replies, a session held by another
 * device, and the signed-out placeholder.
 */
package com.telravio.phoenixlms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.phoenixlms.Activities.MainActivity;
import com.telravio.phoenixlms.Activities.SignInActivity;
import com.telravio.phoenixlms.Utils.Helpers;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashFragmentTest {

    @Before
    public void setUp() {
        // Runs before every test, so each case starts from the same Backend state and not from the
        // previous case's replies or sign-in.
        Backend.reset();
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInHomeShowsProfileCourseSubjectsNoticeAndUpdatePrompt() {
        Backend.signIn(0);
        // A success status is what lets the name and payment link below be applied; the failing
        // case sends the same fields with status fail.
        Backend.answer("userdata", "{\"status\":\"success\",\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"payment_link\":\"http://pay/x\"}");
        // Course id 12 should come back as the course_id of the sections request and in the
        // mycourse preferences, and price Free should show the free badge.
        Backend.answer("my_courses", "[{\"id\":12,\"title\":\"Class 10\",\"price\":\"Free\"}]");
        // Two subjects, so the grid wait below is for exactly 2 items.
        Backend.answer("sections", "[{\"id\":3,\"title\":\"Physics\",\"video_count\":4},{\"id\":4,\"title\":\"Maths\"}]");
        Backend.answer("get_scroll_text", "[{\"subject\":\"Exam\",\"title\":\"Monday 9am\"},{\"subject\":\"Holiday\",\"title\":\"Friday\"}]");
        // Status 1 leads to the update dialog; the quiet case sends 0 and expects no dialog.
        Backend.answer("app_version", "{\"status\":1}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The sections request carries id 12 from the my_courses reply, so it can only be built
        // after that reply was read.
        HttpUrl sections = Backend.request("sections").getRequestUrl();
        assertEquals("12", sections.queryParameter("course_id"));
        assertEquals("tok", sections.queryParameter("auth_token"));
        assertEquals("tok", Backend.request("userdata").getRequestUrl().queryParameter("auth_token"));
        assertEquals("1.0", Backend.request("app_version").getRequestUrl().queryParameter("app_version"));
        RecyclerView grid = a.findViewById(R.id.recyclerViewForCategories);
        // Waiting for both subjects avoids reading the adapter before the asynchronous replies are
        // handled.
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // RecyclerView binds view holders only after a measure and layout pass. Without them,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals("Physics", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.categoryName)).getText().toString());
        assertEquals(12, Backend.context().getSharedPreferences(Helpers.SHARED_mycourse, 0).getInt("mycourseID", 0));
        assertEquals("Class 10", text(a, R.id.courseName));
        assertEquals(View.VISIBLE, a.findViewById(R.id.courseFree).getVisibility());
        // The user name is first_name and last_name joined by a space, here "Asha Rao".
        Backend.await(() -> "Asha Rao".equals(text(a, R.id.userName)));
        assertEquals("http://pay/x", Helpers.getPaymentLink(a));
        assertEquals(View.GONE, a.findViewById(R.id.signInPlaceHolder).getVisibility());

        TextSwitcher title = a.findViewById(R.id.simpleTextSwitcher_title);
        // getCurrentView can be null until the switcher has children, so it is checked before its
        // text is read.
        Backend.await(() -> title.getCurrentView() != null && "Monday 9am".equals(((TextView) title.getCurrentView()).getText().toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mc_scroll).getVisibility());
        assertEquals("Exam", ((TextView) ((TextSwitcher) a.findViewById(R.id.simpleTextSwitcher_subject)).getCurrentView()).getText().toString());
        // The update prompt appears asynchronously, after the app_version reply has been handled.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Update", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Packs both TextView children and the displayed index into one string, for example
     * "Monday|Friday|1", so that any change in the switcher shows up as a different string.
     */
    private static String texts(TextSwitcher s) {
        return ((TextView) s.getChildAt(0)).getText() + "|" + ((TextView) s.getChildAt(1)).getText() + "|" + s.getDisplayedChild();
    }

    @Test
    public void noticeRotationStopsWithItsViewAndRestartsOnAShorterList() {
        Backend.signIn(0);
        Backend.answer("get_scroll_text", "[{\"subject\":\"Exam\",\"title\":\"Monday\"},{\"subject\":\"Holiday\",\"title\":\"Friday\"}]");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextSwitcher old = a.findViewById(R.id.simpleTextSwitcher_title);
        Backend.await(() -> old.getChildCount() == 2 && texts(old).contains("Monday"));
        // After four idle calls, the rotation must have reached the second notice.
        SignInTest.idle(4);
        String shown = texts(old);
        assertTrue(shown.contains("Friday"));

        Fragment dash = a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Detaching destroys the fragment's view. The old switcher is kept to prove that its
        // rotation stopped along with it.
        a.getSupportFragmentManager().beginTransaction().detach(dash).commitNow();
        SignInTest.idle(4);
        // An unchanged snapshot after more idling means no further switch happened on the detached
        // view.
        assertEquals(shown, texts(old));

        // The shorter list is set before reattaching, so the recreated view loads one notice
        // instead of two.
        Backend.answer("get_scroll_text", "[{\"subject\":\"Fees\",\"title\":\"Due\"}]");
        a.getSupportFragmentManager().beginTransaction().attach(dash).commitNow();
        // Reattaching builds a new view, so the switcher is looked up again.
        TextSwitcher title = a.findViewById(R.id.simpleTextSwitcher_title);
        Backend.await(() -> title.getChildCount() == 2 && texts(title).contains("Due"));
        // There is no assertion after this idling; the test passes as long as rotating over a
        // single notice does not throw.
        SignInTest.idle(8);
    }

    @Test
    public void failedProfileEmptyNoticesPaidCourseAndCurrentVersionLeaveHomeQuiet() {
        Backend.signIn(0);
        Backend.answer("userdata", "{\"status\":\"fail\",\"first_name\":\"X\",\"last_name\":\"Y\",\"payment_link\":\"http://pay/new\"}");
        Backend.answer("my_courses", "[{\"id\":8,\"title\":\"Class 9\",\"price\":\"500\"}]");
        Backend.answer("get_scroll_text", "[]");
        Backend.answer("app_version", "{\"status\":0}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for these three requests shows they were really sent, so the negative checks
        // below do not pass just because nothing ran yet.
        Backend.request("sections");
        Backend.request("app_version");
        Backend.request("get_scroll_text");
        Backend.settle();
        assertEquals("Class 9", text(a, R.id.courseName));
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.courseFree).getVisibility());
        assertNotEquals("X Y", text(a, R.id.userName));
        // The payment link stays empty because the fail reply's fields are not stored.
        assertEquals("", Helpers.getPaymentLink(a));
        assertEquals(View.GONE, a.findViewById(R.id.mc_scroll).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sessionFromOtherDeviceIsClearedAndMainRestartsWithIdcheck() {
        // signIn returns the preferences it wrote, so the test can alter the session before the
        // activity is built.
        SharedPreferences prefs = Backend.signIn(5);
        // commit writes synchronously, so the different device_id is in place before setup reads
        // it.
        prefs.edit().putString("device_id", "device-2").commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("This account is already logged in other device...", ShadowToast.getTextOfLatestToast());
        // The screen restarts MainActivity itself with an idcheck extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("idcheck", next.getStringExtra("idcheck"));
        // Clearing the session removes the validity, the token and the stored course id.
        assertFalse(prefs.contains("userValidity"));
        assertFalse(prefs.contains("userToken"));
        assertFalse(Backend.context().getSharedPreferences(Helpers.SHARED_mycourse, 0).contains("mycourseID"));
        Backend.settle();
        // Once the session is cleared, no profile or course request is sent.
        assertNull(Backend.last("userdata"));
        assertNull(Backend.last("my_courses"));
    }

    @Test
    public void loggedOutShowsPlaceholderLocksDrawerAndSignInButtonOpensSignIn() {
        // Host state is set up without a sign-in, so the activity starts logged out.
        Backend.hostSetup();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.signInPlaceHolder).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.homePageLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.menu_analysis).getVisibility());
        DrawerLayout dl = a.findViewById(R.id.dl);
        // The drawer is locked closed, so it cannot be opened while logged out.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, dl.getDrawerLockMode(GravityCompat.START));
        assertFalse(dl.isDrawerOpen(GravityCompat.START));
        a.findViewById(R.id.signInButton).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Backend.settle();
        // No profile request is sent while logged out.
        assertNull(Backend.last("userdata"));
    }
}

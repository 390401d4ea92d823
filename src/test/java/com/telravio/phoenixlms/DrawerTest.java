/*
 * Tests MainActivity's drawer menu, home tiles and notification bell. Each one must start the
 * right screen, dial the support number, share the app or send a problem report. setUp signs in
 * and answers the profile request before building the activity, so pick and tap can read the next
 * started intent straight after acting.
 */
package com.telravio.phoenixlms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.telravio.phoenixlms.Activities.ChangeCourseActivity;
import com.telravio.phoenixlms.Activities.MainActivity;
import com.telravio.phoenixlms.Activities.NotiListActivity;
import com.telravio.phoenixlms.Activities.QuizListActivity;
import com.telravio.phoenixlms.Activities.QuizSubListActivity;
import com.telravio.phoenixlms.Wallet.WalletActivityOne;
import com.telravio.phoenixlms.analysis.AnalysisActivity;
import com.telravio.phoenixlms.chat.ChatHomeActivity;
import com.telravio.phoenixlms.initsdk.LiveclassActivity;
import com.telravio.phoenixlms.initsdk.T_Meetings;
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
public class DrawerTest {
    /**
     * The activity built fresh in setUp for each test; pick and tap act on it.
     */
    private MainActivity a;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn(12);
        // The customer_care_phone in this reply becomes the number that the contact item dials.
        Backend.answer("userdata", "{\"status\":\"success\",\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"customer_care_phone\":\"18001234567\"}");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent pick(int item) {
        ((NavigationView) a.findViewById(R.id.nv)).getMenu().performIdentifierAction(item, 0);
        // Returns the intent of the activity just started, or null if none was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private Intent tap(int view) {
        a.findViewById(view).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void drawerItemsOpenTheirScreensDialAndShare() {
        assertEquals(AnalysisActivity.class.getName(), cls(pick(R.id.nav_item_analysis)));
        assertEquals(NotiListActivity.class.getName(), cls(pick(R.id.nav_item_noti)));
        assertEquals(WalletActivityOne.class.getName(), cls(pick(R.id.nav_item_wallet)));
        assertEquals(ChangeCourseActivity.class.getName(), cls(pick(R.id.nav_item_change_course)));
        // The dial check waits for the profile to load, because the phone number comes from that
        // reply.
        Backend.await(() -> "Asha Rao".equals(((TextView) a.findViewById(R.id.userName)).getText().toString()));
        Intent dial = pick(R.id.nav_item_contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());
        Intent chooser = pick(R.id.nav_item_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share item wraps an ACTION_SEND intent in a chooser, so the inner intent is read
        // from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.telravio.phoenixlms"));
    }

    @Test
    public void tilesAndBellOpenTheirScreens() {
        assertEquals(LiveclassActivity.class.getName(), cls(tap(R.id.llt1)));
        assertEquals(QuizListActivity.class.getName(), cls(tap(R.id.llt2)));
        assertEquals(ChatHomeActivity.class.getName(), cls(tap(R.id.llt3)));
        assertEquals(QuizSubListActivity.class.getName(), cls(tap(R.id.llt4)));
        assertEquals(NotiListActivity.class.getName(), cls(tap(R.id.menu_noti)));
    }

    @Test
    public void teacherLiveTileOpensMeetings() {
        // A teacher role, stored before tapping, sends the live tile to T_Meetings instead of
        // LiveclassActivity.
        Backend.context().getSharedPreferences(Helpers.SHARED_PREF, 0).edit().putString("userRole", "teacher").commit();
        assertEquals(T_Meetings.class.getName(), cls(tap(R.id.llt1)));
    }

    @Test
    public void reportProblemSendsMessageWithTokenOrAsksForDetailWhenEmpty() {
        Backend.answer("send_flag_error", "ok");
        pick(R.id.nav_item_report_a_problem);
        // The report item opens a dialog; confirming it while the text box is empty must send
        // nothing.
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        empty.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.settle();
        assertEquals("Please provide the issue in detail..", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.last("send_flag_error"));

        pick(R.id.nav_item_report_a_problem);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each pick builds a new dialog, so the second one starts with an empty text box.
        assertNotSame(empty, dialog);
        ((EditText) dialog.findViewById(R.id.et_new_msg)).setText("Video stuck");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A non-empty report is sent with the session token and the typed text as its message.
        HttpUrl url = Backend.request("send_flag_error").getRequestUrl();
        assertEquals("tok", url.queryParameter("auth_token"));
        assertEquals("Video stuck", url.queryParameter("message"));
        Backend.await(() -> "We have received your feedback. We will get back to you soon..".equals(ShadowToast.getTextOfLatestToast()));
    }
}

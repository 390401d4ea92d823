/*
 * Tests screens reached from the drawer, each started directly with Robolectric in a signed-in
 * session and fed replies through Backend.answer. The list helper waits for a ListView to reach an
 * expected row count and then lays it out, so that row and tap can reach real child views. The
 * cases cover course change and enrolment, the wallet's saved payment link, analysis rows, and
 * chat threads with replies.
 */
package com.telravio.phoenixlms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telravio.phoenixlms.Activities.ChangeCourseActivity;
import com.telravio.phoenixlms.Activities.MainActivity;
import com.telravio.phoenixlms.Utils.Helpers;
import com.telravio.phoenixlms.Wallet.WalletActivityOne;
import com.telravio.phoenixlms.analysis.AnalysisActivity;
import com.telravio.phoenixlms.chat.ChatHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Before
    public void setUp() {
        Backend.reset();
        // Every screen here needs a signed-in session, so it is set up once for all cases.
        Backend.signIn(5);
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so any request made on
     * load has already been sent.
     */
    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    private static ListView list(Activity activity, int id, int rows) {
        ListView list = activity.findViewById(id);
        // Waits until the adapter exists and holds exactly rows items, since the list is filled
        // from an asynchronous reply.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // An EXACTLY 1080 by 1920 measure and layout gives the ListView room to create child
        // views. Without them, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String row(ListView list, int i) {
        // Assumes each row is a plain TextView.
        return ((TextView) list.getChildAt(i)).getText().toString();
    }

    private static void tap(ListView list, int i) {
        // Passes the position as both position and id, which is enough for listeners that read
        // either one.
        list.performItemClick(list.getChildAt(i), i, i);
    }

    @Test
    public void pickingACourseEnrolsItAndRestartsHome() {
        Backend.answer("get_enroled_course", "[{\"id\":3,\"title\":\"Physics\"},{\"id\":4,\"title\":\"Chemistry\"}]");
        Backend.answer("enrol_new", "{\"status\":\"success\"}");
        ChangeCourseActivity activity = start(ChangeCourseActivity.class);
        ListView list = list(activity, R.id.listViewForCourses, 2);
        assertEquals("Chemistry", row(list, 1));
        tap(list, 1);
        // Tapping the second row enrols course 4, the id of "Chemistry", with the session token.
        assertEquals("4", Backend.request("enrol_new").getRequestUrl().queryParameter("course_id"));
        assertEquals("tok", Backend.last("enrol_new").getRequestUrl().queryParameter("auth_token"));
        // The screen finishes only after the enrol reply, and MainActivity is then started again.
        Backend.await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedEnrolToastsAndEmptyCourseListCloses() {
        Backend.answer("get_enroled_course", "[{\"id\":3,\"title\":\"Physics\"}]");
        Backend.answer("enrol_new", "{\"status\":\"fail\"}");
        ChangeCourseActivity activity = start(ChangeCourseActivity.class);
        tap(list(activity, R.id.listViewForCourses, 1), 0);
        Backend.await(() -> "Please try again..".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed enrol, the screen stays open and starts nothing.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Backend.answer("get_enroled_course", "[]");
        // An empty course list makes a new screen finish by itself.
        Backend.await(start(ChangeCourseActivity.class)::isFinishing);
    }

    @Test
    public void walletShowsSavedPaymentLinkOrMessage() {
        WalletActivityOne empty = start(WalletActivityOne.class);
        // With no link saved, the wallet shows its message and hides the WebView.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noPaymentPage).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.walletWebView).getVisibility());
        // Saving a link before starting the wallet makes the WebView load it.
        Helpers.setPaymentLink("http://127.0.0.1/pay", Backend.context());
        WebView web = start(WalletActivityOne.class).findViewById(R.id.walletWebView);
        assertEquals("http://127.0.0.1/pay", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void analysisListsTitleAndResultRows() {
        Backend.answer("get_analysis", "[{\"title\":\"Maths\",\"result\":\"80%\"},{\"title\":\"Physics\",\"result\":\"60%\"}]");
        ListView list = list(start(AnalysisActivity.class), R.id.listViewForAnalysis, 2);
        // The request carries user_id 7, taken from the session that signIn set up.
        assertEquals("7", Backend.last("get_analysis").getRequestUrl().queryParameter("user_id"));
        // Each row is the title and result joined by ": ", for example "Physics: 60%".
        assertEquals("Physics: 60%", row(list, 1));
    }

    @Test
    public void emptyAnalysisToastsAndCloses() {
        Backend.answer("get_analysis", "[]");
        Backend.await(start(AnalysisActivity.class)::isFinishing);
        assertEquals("No analysis yet..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatThreadOpensMessagesAndReplyIsSentAndShown() {
        Backend.answer("get_message_list", "[{\"message_thread_code\":\"abc\",\"title\":\"Teacher\",\"last_message\":\"hi\"}]");
        Backend.answer("get_messages", "[{\"sender\":\"Teacher\",\"message\":\"hello\"}]");
        Backend.answer("send_reply_message", "{\"status\":\"success\"}");
        ChatHomeActivity activity = start(ChatHomeActivity.class);
        ListView list = list(activity, R.id.listViewForChat, 1);
        assertEquals("7", Backend.last("get_message_list").getRequestUrl().queryParameter("user_id"));
        // A thread row is its title and last message on two lines.
        assertEquals("Teacher\nhi", row(list, 0));
        tap(list, 0);
        assertEquals("abc", Backend.request("get_messages").getRequestUrl().queryParameter("message_thread_code"));
        // The reply area appears only once the thread's messages have loaded.
        Backend.await(() -> activity.findViewById(R.id.replyLayout).getVisibility() == View.VISIBLE);
        // The same ListView now shows messages as "sender: message".
        assertEquals("Teacher: hello", row(list(activity, R.id.listViewForChat, 1), 0));
        EditText box = activity.findViewById(R.id.messageEditText);
        box.setText("thanks");
        activity.findViewById(R.id.sendButton).performClick();
        // The reply carries the thread code, user id 7 and the typed text.
        assertEquals("abc 7 thanks", query(Backend.request("send_reply_message").getRequestUrl()));
        // Waiting for a second row shows the sent reply was added locally after a success reply.
        list(activity, R.id.listViewForChat, 2);
        assertEquals("You: thanks", row(list, 1));
        // The input box is cleared after a successful send.
        assertEquals("", box.getText().toString());
    }

    private static String query(okhttp3.HttpUrl url) {
        // Joins the three reply parameters with spaces, so one assertion checks all of them.
        return url.queryParameter("message_thread_code") + " " + url.queryParameter("userID") + " " + url.queryParameter("message");
    }

    @Test
    public void emptyReplyIsRefusedAndFailedReplyIsNotShown() {
        Backend.answer("get_message_list", "[{\"message_thread_code\":\"abc\",\"title\":\"T\",\"last_message\":\"hi\"}]");
        Backend.answer("get_messages", "[]");
        Backend.answer("send_reply_message", "{\"status\":\"fail\"}");
        ChatHomeActivity activity = start(ChatHomeActivity.class);
        ListView list = list(activity, R.id.listViewForChat, 1);
        tap(list, 0);
        // The thread has no messages, so the list empties once they load.
        Backend.await(() -> list.getAdapter().getCount() == 0);
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("Please type a message..", ShadowToast.getTextOfLatestToast());
        // An empty message is refused before any request is sent.
        assertNull(Backend.last("send_reply_message"));
        ((EditText) activity.findViewById(R.id.messageEditText)).setText("x");
        activity.findViewById(R.id.sendButton).performClick();
        Backend.await(() -> "Please try again..".equals(ShadowToast.getTextOfLatestToast()));
        // A fail reply shows a toast and adds no row.
        assertEquals(0, list.getAdapter().getCount());
    }
}

/*
 * Exercises the live-class screens under Robolectric with stubbed backend replies. The student
 * list opens a join link, and the teacher list starts a meeting through an update request. The
 * tests also cover card colour by position, empty and failure messages, and pull-to-refresh. setUp
 * signs every test in to course 5, and the ROW template supplies one meeting whose zoom_id each
 * test fills in.
 */
package com.telravio.phoenixlms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.telravio.phoenixlms.initsdk.LiveclassActivity;
import com.telravio.phoenixlms.initsdk.T_Meetings;
import com.telravio.phoenixlms.initsdk.ZoomActivity;
import com.telravio.phoenixlms.initsdk.ZoomMeetingStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveMeetingsTest {
    /**
     * One meeting row in JSON. The %s is the zoom_id, so a test can vary the meeting number while
     * every other field stays fixed.
     */
    private static final String ROW = "{\"id\":\"9\",\"course_id\":\"5\",\"zoom_id\":\"%s\",\"password\":\"pw\",\"title\":\"Algebra\","
            + "\"subject\":\"Maths\",\"fromTime\":\"10:00\",\"toTime\":\"11:00\",\"status\":\"live\"}";

    @Before
    public void setUp() {
        Backend.reset();
        // Course 5 is what the teacher list must later send as course_id.
        Backend.signIn(5);
    }

    /**
     * Waits for the list's adapter, then measures and lays the list out at 1080×1920 so that
     * holders for the visible rows exist. Without layout, findViewHolderForAdapterPosition would
     * find no holder.
     */
    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        Backend.await(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    @Test
    public void liveClassRowOpensZoomWhichOpensTheJoinLink() {
        // The zoom_id contains a space, and the expected join link with 123456 shows that the
        // space is removed before the link is built.
        Backend.answer("zoom", "[" + String.format(ROW, "123 456") + "]");
        LiveclassActivity activity = start(LiveclassActivity.class, null);
        View row = rows(activity, R.id.recyclerViewForLiveclasses).findViewHolderForAdapterPosition(0).itemView;
        // "tok" is the session token set up by signIn.
        assertEquals("tok", Backend.last("zoom").getRequestUrl().queryParameter("auth_token"));
        assertEquals("Algebra Maths 10:00 11:00 live", text(row, R.id.liveTitle) + " " + text(row, R.id.liveSubject) + " "
                + text(row, R.id.liveFrom) + " " + text(row, R.id.liveTo) + " " + text(row, R.id.liveStatus));
        row.performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("pw", zoom.getStringExtra("meetingPassword"));
        ZoomActivity join = start(ZoomActivity.class, zoom);
        Intent view = shadowOf(join).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://zoom.us/j/123456?pwd=pw", view.getDataString());
        // After handing the link to a viewer, ZoomActivity finishes itself.
        assertTrue(join.isFinishing());
    }

    @Test
    public void missingMeetingNumberAndEmptyListShowMessageAndClose() {
        // An intent with no extras gives the missing-number toast and an immediate finish.
        assertTrue(start(ZoomActivity.class, new Intent()).isFinishing());
        assertEquals("Meeting number is missing..", ShadowToast.getTextOfLatestToast());
        Backend.answer("zoom", "[]");
        LiveclassActivity activity = start(LiveclassActivity.class, null);
        // The empty array makes the list toast and finish only once the reply has arrived, so the
        // test waits instead of checking at once.
        Backend.await(activity::isFinishing);
        assertEquals("No live classes now..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachBoundCardTakesItsOwnPositionColour() {
        String r = String.format(ROW, "1");
        Backend.answer("zoom", "[" + r + "," + r + "," + r + "," + r + "]");
        RecyclerView rv = rows(start(LiveclassActivity.class, null), R.id.recyclerViewForLiveclasses);
        RecyclerView.Adapter a = rv.getAdapter();
        // Holders are created first and then bound out of order (positions 3, 1, 2). This shows
        // the colour comes from the bound position, not from creation order. Four rows make
        // position 3 valid.
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[3];
        for (int i = 0; i < 3; i++) {
            h[i] = a.createViewHolder(rv, 0);
        }
        a.bindViewHolder(h[0], 3);
        a.bindViewHolder(h[1], 1);
        a.bindViewHolder(h[2], 2);
        int[] want = {0xFF594CF5, 0xFFF65053, 0xFF29D0A8};
        for (int i = 0; i < 3; i++) {
            MaterialCardView card = h[i].itemView.findViewById(R.id.liveCardView);
            assertEquals(want[i], card.getCardBackgroundColor().getDefaultColor());
        }
    }

    @Test
    public void teacherMeetingRowOpensStartWhichSendsIdsAndOpensStartLink() {
        Backend.answer("zoom_teacher", "[" + String.format(ROW, "111") + "]");
        T_Meetings meetings = start(T_Meetings.class, null);
        rows(meetings, R.id.rv_meetings).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The course_id checked here is the 5 set in setUp.
        assertEquals("5", Backend.last("zoom_teacher").getRequestUrl().queryParameter("course_id"));
        Intent intent = shadowOf(meetings).getNextStartedActivity();
        assertEquals(ZoomMeetingStart.class.getName(), intent.getComponent().getClassName());
        assertEquals("9", intent.getStringExtra("liveMeetingID"));
        ZoomMeetingStart activity = start(ZoomMeetingStart.class, intent);
        assertEquals("Algebra", text(activity.getWindow().getDecorView(), R.id.liveTitle));
        // The time line joins the from and to times with an en dash.
        assertEquals("10:00 \u2013 11:00", text(activity.getWindow().getDecorView(), R.id.liveTime));
        Backend.answer("update_live_class", "{\"status\":\"success\",\"start_url\":\"https://zoom.us/s/1?pwd=x\"}");
        ((TextView) activity.findViewById(R.id.zoomIdEditText)).setText("111");
        ((TextView) activity.findViewById(R.id.zoomPasswordEditText)).setText("pw");
        activity.findViewById(R.id.startButton).performClick();
        // The body carries the zoom id and password typed into the fields, the meeting id 9 from
        // the intent extra, and the session token, in that order.
        assertEquals("zoom_id=111&password=pw&id=9&auth_token=tok", Backend.request("update_live_class").getBody().readUtf8());
        Backend.await(activity::isFinishing);
        // On success the activity finishes and opens the start_url from the reply.
        assertEquals("https://zoom.us/s/1?pwd=x", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void meetingStartNeedsBothFieldsAndReportsFailure() {
        ZoomMeetingStart activity = start(ZoomMeetingStart.class, new Intent().putExtra("liveMeetingID", "9"));
        ((TextView) activity.findViewById(R.id.zoomIdEditText)).setText("111");
        // With only the meeting id filled in, the tap is refused locally with a prompt.
        activity.findViewById(R.id.startButton).performClick();
        assertEquals("Please enter the meeting id and password..", ShadowToast.getTextOfLatestToast());
        Backend.answer("update_live_class", "{\"status\":\"fail\"}");
        ((TextView) activity.findViewById(R.id.zoomPasswordEditText)).setText("pw");
        activity.findViewById(R.id.startButton).performClick();
        // A status other than success leaves the screen open and shows a retry message.
        Backend.await(() -> "Please try again..".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pullToRefreshFetchesMeetingsAgain() throws Exception {
        Backend.answer("zoom_teacher", "[" + String.format(ROW, "1") + "]");
        T_Meetings meetings = start(T_Meetings.class, null);
        RecyclerView rv = rows(meetings, R.id.rv_meetings);
        Backend.answer("zoom_teacher", "[" + String.format(ROW, "1") + "," + String.format(ROW, "2") + "]");
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read by reflection. onRefresh is then called directly in place of a swipe gesture.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        SwipeRefreshLayout srlm = meetings.findViewById(R.id.srlm);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srlm)).onRefresh();
        // The new reply has two rows, and the wait ends once the list shows both.
        Backend.await(() -> rv.getAdapter().getItemCount() == 2);

        // With no active network, the next refresh toasts and stops the spinner instead of
        // fetching.
        shadowOf((ConnectivityManager) meetings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        srlm.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srlm)).onRefresh();
        assertEquals("Please connect to Network", ShadowToast.getTextOfLatestToast());
        assertFalse(srlm.isRefreshing());
    }
}

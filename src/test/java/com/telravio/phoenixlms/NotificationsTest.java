/*
 * Checks the notifications list and details screens. The list request carries the course and
 * session token from setUp, and each row shows an id, title and description. A tap opens the
 * details screen with the same title and description. An empty reply toasts and closes the list.
 */
package com.telravio.phoenixlms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telravio.phoenixlms.Activities.NotiDetailsActivity;
import com.telravio.phoenixlms.Activities.NotiListActivity;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() {
        Backend.reset();
        // Course 12 is what the list request must send as course_id.
        Backend.signIn(12);
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsListRowsAndTapOpensDetails() {
        Backend.answer("get_notification", "[{\"id\":\"31\",\"title\":\"Test on Friday\",\"description\":\"Chapters 1-3\"},{\"id\":\"32\",\"title\":\"Fees\",\"description\":\"Due\"}]");
        NotiListActivity list = Robolectric.buildActivity(NotiListActivity.class).setup().get();
        HttpUrl url = Backend.request("get_notification").getRequestUrl();
        assertEquals("12", url.queryParameter("course_id"));
        assertEquals("tok", url.queryParameter("auth_token"));
        RecyclerView rv = list.findViewById(R.id.recyclerViewForNotifications);
        // Waits until both rows are present, because the reply arrives after setup returns.
        Backend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // A spec of 0 means UNSPECIFIED in both directions, which is enough for layout to create
        // the row holders.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        android.view.View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("31", text(row, R.id.id));
        assertEquals("Test on Friday", text(row, R.id.title));
        assertEquals("Chapters 1-3", text(row, R.id.description));

        row.performClick();
        // The started intent is read from the application's shadow rather than the list
        // activity's.
        Intent next = shadowOf((Application) Backend.context()).getNextStartedActivity();
        assertEquals(NotiDetailsActivity.class.getName(), next.getComponent().getClassName());
        NotiDetailsActivity details = Robolectric.buildActivity(NotiDetailsActivity.class, next).setup().get();
        assertEquals("Test on Friday", text(details.getWindow().getDecorView(), R.id.title));
        assertEquals("Chapters 1-3", text(details.getWindow().getDecorView(), R.id.description));
    }

    @Test
    public void noNotificationsToastsAndCloses() {
        Backend.answer("get_notification", "[]");
        NotiListActivity list = Robolectric.buildActivity(NotiListActivity.class).setup().get();
        // The empty reply only leads to finishing after it arrives, so the test waits before
        // reading the toast.
        Backend.await(list::isFinishing);
        assertEquals("No notifications..", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the chapter flow against the mock Backend. A subject tap opens the chapter
 * list with the course and subject extras, and the chapter request carries the stored token and
 * ids. A free chapter opens its lessons, a locked one opens the saved payment link in a new task,
 * and an empty chapter list closes the screen with a toast.
 */
package com.telravio.phoenixlms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telravio.phoenixlms.Activities.LessonActivity;
import com.telravio.phoenixlms.Activities.LessonChapterListActivity;
import com.telravio.phoenixlms.Activities.MainActivity;

import java.time.Duration;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChaptersTest {

    /**
     * The server is shared for the whole run, so answers and requests left by earlier tests are
     * cleared first.
     */
    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * Waits until the adapter has more than i items. It then measures and lays out the list at
     * 1080 by 1920 so the holder for position i exists, since without a layout
     * findViewHolderForAdapterPosition returns null.
     */
    static View row(RecyclerView list, int i) {
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Takes the next started-activity intent recorded by the shadow application, so each call
     * returns a different one.
     */
    static Intent next() {
        return shadowOf((Application) Backend.context()).getNextStartedActivity();
    }

    /**
     * The answer is set before the activity is built, because setup sends the chapter request.
     */
    private LessonChapterListActivity chapters(String json) {
        Backend.answer("sections_chapter_by_subject", json);
        return Robolectric.buildActivity(LessonChapterListActivity.class, new Intent().putExtra("subjectID", 3)).setup().get();
    }

    @Test
    public void subjectTapOpensChaptersAndFreeChapterOpensItsLessons() {
        // Stores course 5, user 7 and token "tok", which the asserts below expect.
        Backend.signIn(5);
        Backend.answer("my_courses", "[{\"id\":5,\"title\":\"Bio\",\"price\":\"Free\",\"number_of_ratings\":0,\"total_enrollment\":0}]");
        Backend.answer("sections", "[{\"id\":3,\"title\":\"Cells\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cell = row(main.findViewById(R.id.recyclerViewForCategories), 0);
        // Advances the main looper's clock by two seconds, so tasks it scheduled within that span
        // run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        cell.performClick();
        Intent intent = next();
        assertEquals(LessonChapterListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("courseID", 0));
        assertEquals(3, intent.getIntExtra("subjectID", 0));
        assertEquals("Cells", intent.getStringExtra("subjectName"));

        Backend.answer("sections_chapter_by_subject", "[{\"id\":11,\"title\":\"Ch1\",\"free\":\"on\"}]");
        LessonChapterListActivity list = Robolectric.buildActivity(LessonChapterListActivity.class, intent).setup().get();
        // request waits until the chapter call has reached the server, then returns its URL.
        HttpUrl url = Backend.request("sections_chapter_by_subject").getRequestUrl();
        assertEquals("tok", url.queryParameter("auth_token"));
        assertEquals("5", url.queryParameter("course_id"));
        assertEquals("3", url.queryParameter("subject_id"));
        row(list.findViewById(R.id.recyclerViewForCategories), 0).performClick();
        intent = next();
        assertEquals(LessonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("courseID", 0));
        assertEquals(11, intent.getIntExtra("chapterID", 0));
        assertEquals("Ch1", intent.getStringExtra("chapterName"));
    }

    @Test
    public void lockedChapterOpensPaymentTabInNewTaskAndNoChaptersCloses() {
        // signIn returns the user preferences, so the payment link lands in the same file Helpers
        // reads.
        Backend.signIn(5).edit().putString("payment_link", "http://127.0.0.1/pay").commit();
        LessonChapterListActivity list = chapters("[{\"id\":12,\"title\":\"Ch2\",\"free\":\"off\"}]");
        row(list.findViewById(R.id.recyclerViewForCategories), 0).performClick();
        Intent tab = next();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://127.0.0.1/pay", tab.getDataString());
        // The new-task flag must be set on the intent.
        assertNotEquals(0, tab.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // An empty array drives the no-chapters path, and await runs the looper until the activity
        // is finishing.
        LessonChapterListActivity empty = chapters("[]");
        Backend.await(empty::isFinishing);
        assertEquals("No Chapters..", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests the lesson, attachment, quiz and free-course screens, each built directly with the intent
 * extras it reads. Backend.answer supplies the section lists, and the shared helpers build that
 * JSON and reach the lesson list nested inside a section row. The tests check the query parameters
 * of each request and the extras of each started activity, using ChaptersTest.row and
 * ChaptersTest.next.
 */
package com.telravio.phoenixlms;

import static com.telravio.phoenixlms.ChaptersTest.next;
import static com.telravio.phoenixlms.ChaptersTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telravio.phoenixlms.Activities.*;
import com.telravio.phoenixlms.Models.Course;
import com.telravio.phoenixlms.Network.Api;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    /**
     * A video lesson with id 21 and html5 type, not yet completed; several tests reuse it inside
     * their section lists.
     */
    static final String VIDEO = "{\"id\":21,\"title\":\"Intro\",\"lesson_type\":\"video\",\"video_type\":\"html5\",\"video_url\":\"http://127.0.0.1/v.mp4\",\"is_completed\":0}";

    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn(5);
    }

    static String sections(String... lessons) {
        // Wraps the given lesson objects in one section with id 1, matching the shape that the
        // section endpoints return.
        return "[{\"id\":1,\"title\":\"S1\",\"lessons\":[" + String.join(",", lessons) + "]}]";
    }

    static RecyclerView lessons(Activity a, int section) {
        // Each section row holds its own RecyclerView of lessons, so a lesson is reached through
        // its section row.
        return row(a.findViewById(R.id.recyclerViewForSections), section).findViewById(R.id.lessonRecyclerView);
    }

    static HttpUrl url(String endpoint) {
        return Backend.request(endpoint).getRequestUrl();
    }

    private LessonActivity chapter() {
        // The reply is set before the activity is built, because the lesson list is requested
        // during setup.
        Backend.answer("sections_lesson_new", sections(VIDEO));
        // Course 5 and chapter 11 should come back as course_id and chapter_id in the request.
        Intent intent = new Intent().putExtra("courseID", 5).putExtra("chapterID", 11).putExtra("chapterName", "Ch1");
        return Robolectric.buildActivity(LessonActivity.class, intent).setup().get();
    }

    @Test
    public void videoLessonTapOpensPlayerWithLessonExtras() {
        LessonActivity activity = chapter();
        HttpUrl url = url("sections_lesson_new");
        assertEquals("tok", url.queryParameter("auth_token"));
        assertEquals("5", url.queryParameter("course_id"));
        assertEquals("11", url.queryParameter("chapter_id"));
        assertEquals("Ch1", ((TextView) activity.findViewById(R.id.lessonListTitle)).getText().toString());
        row(lessons(activity, 0), 0).performClick();
        Intent intent = next();
        assertEquals(FullScreenLessonPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // An html5 lesson reaches the player as video type "h".
        assertEquals("h", intent.getStringExtra("videoType"));
        assertEquals("http://127.0.0.1/v.mp4", intent.getStringExtra("videoUrl"));
        assertEquals(5, intent.getIntExtra("courseId", 0));
        assertEquals(11, intent.getIntExtra("subjectID", 0));
        // The lesson id reaches the player as the string "21", not as an int.
        assertEquals("21", intent.getStringExtra("lessonID"));
    }

    @Test
    public void completionCheckboxSavesProgressOneThenZero() {
        // The same reply answers both clicks; only the progress value sent changes.
        Backend.answer("save_course_progress", "{\"lesson_id\":21,\"progress\":1}");
        View box = row(lessons(chapter(), 0), 0).findViewById(R.id.lessonCompletionCheckbox);
        box.performClick();
        HttpUrl url = url("save_course_progress");
        assertEquals("21", url.queryParameter("lesson_id"));
        assertEquals("1", url.queryParameter("progress"));
        box.performClick();
        // The second click unticks the box and sends progress 0. The await is needed because the
        // checkbox state updates only after the first reply.
        Backend.await(() -> "0".equals(Backend.last("save_course_progress").getRequestUrl().queryParameter("progress")));
    }

    @Test
    public void quizSubjectOpensAttachmentsAndAttachmentOpensViewer() {
        Backend.answer("sections", "[{\"id\":3,\"title\":\"Cells\"}]");
        QuizSubListActivity subjects = Robolectric.buildActivity(QuizSubListActivity.class).setup().get();
        assertEquals("5", url("sections").queryParameter("course_id"));
        View cell = row(subjects.findViewById(R.id.recyclerViewForCategories), 0);
        // The cell is tapped only after two simulated seconds on the main looper, so anything the
        // screen scheduled on load has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        cell.performClick();
        Intent intent = next();
        assertEquals(AttachListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("courseID", 0));
        assertEquals(3, intent.getIntExtra("subjectID", 0));

        // An attachment of type other, whose PDF URL should end up in the viewer's WebView.
        Backend.answer("sections_att", sections("{\"id\":31,\"title\":\"Notes\",\"lesson_type\":\"other\",\"attachment_url\":\"http://127.0.0.1/a.pdf\"}"));
        // The intent from the subject tap is reused, so the course and subject ids flow into the
        // sections_att request.
        AttachListActivity attachments = Robolectric.buildActivity(AttachListActivity.class, intent).setup().get();
        HttpUrl url = url("sections_att");
        assertEquals("5", url.queryParameter("course_id"));
        assertEquals("3", url.queryParameter("subject_id"));
        row(lessons(attachments, 0), 0).performClick();
        intent = next();
        assertEquals(FullScreenPdfActivity.class.getName(), intent.getComponent().getClassName());
        FullScreenPdfActivity viewer = Robolectric.buildActivity(FullScreenPdfActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/a.pdf", shadowOf((WebView) viewer.findViewById(R.id.pdfFullscreenWebview)).getLastLoadedUrl());
    }

    @Test
    public void noQuizSubjectsToastsAndCloses() {
        Backend.answer("sections", "[]");
        QuizSubListActivity subjects = Robolectric.buildActivity(QuizSubListActivity.class).setup().get();
        Backend.await(subjects::isFinishing);
        assertEquals("No subjects..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeCourseTapOpensItsSections() {
        // A course priced "Free", so tapping it opens the free sections screen with id 9.
        ArrayList<Course> courses = new ArrayList<>(List.of(new Course(9, "Free Bio", "", "Free", "T", 4f, 0, 0, "", "", "")));
        CoursesActivity activity = Robolectric.buildActivity(CoursesActivity.class, new Intent().putExtra("Course", courses)).setup().get();
        row(activity.findViewById(R.id.recyclerViewForCourses), 0).performClick();
        Intent intent = next();
        assertEquals(FreeCourseSubListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9, intent.getIntExtra("freeCourseID", 0));
        Robolectric.buildActivity(FreeCourseSubListActivity.class, intent).setup();
        // The free sections screen requests sections_free for course 9.
        assertEquals("9", url("sections_free").queryParameter("course_id"));
    }

    @Test
    public void quizListShowsOnlyQuizzesAndOpensQuizPage() {
        // The first section holds a video and a quiz, and the second holds only a video.
        Backend.answer("sections", "[{\"id\":1,\"title\":\"S1\",\"lessons\":[" + VIDEO + ",{\"id\":41,\"title\":\"Q\",\"lesson_type\":\"quiz\"}]},"
                + "{\"id\":2,\"title\":\"S2\",\"lessons\":[" + VIDEO + "]}]");
        QuizListActivity activity = Robolectric.buildActivity(QuizListActivity.class).setup().get();
        assertEquals("5", url("sections").queryParameter("course_id"));
        RecyclerView quizzes = lessons(activity, 0);
        // Sections without quizzes are dropped and video lessons are filtered out, so one section
        // with one quiz remains.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerViewForSections)).getAdapter().getItemCount());
        assertEquals(1, quizzes.getAdapter().getItemCount());
        row(quizzes, 0).performClick();
        Intent intent = next();
        assertEquals(FullScreenPdfActivity.class.getName(), intent.getComponent().getClassName());
        // The quiz page URL is QUIZ_BASE_URL, then lesson id 41, a slash and user id 7.
        assertEquals(Api.QUIZ_BASE_URL + "41/7", intent.getStringExtra("url"));
    }
}

/*
 * Fetches a chapter's sections, passes each lesson through keepLesson, drops sections left empty
 * and hands the rest to SectionAdapterFree with this activity as its PassLessonToActivity
 * callback. onCreate reads courseID and chapterID from the extras before getAllSections calls
 * sectionsCall, so a subclass override can replace either value just before the request is built.
 * The user token is read from shared preferences for each request. Taps route by lesson type: a
 * video opens the player with its ids, a quiz opens a page built from QUIZ_BASE_URL, and anything
 * else opens FullScreenPdfActivity with its attachment URL.
 */
package com.telravio.phoenixlms.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.Circle;
import com.telravio.phoenixlms.Adapters.LessonAdapterFree;
import com.telravio.phoenixlms.Adapters.SectionAdapterFree;
import com.telravio.phoenixlms.JSONSchemas.LessonCompletionSchema;
import com.telravio.phoenixlms.JSONSchemas.LessonSchema;
import com.telravio.phoenixlms.JSONSchemas.SectionSchema;
import com.telravio.phoenixlms.Models.Section;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the sections and lessons of one chapter; a tap plays a video, or opens an attachment or a
 * quiz page. The subclasses change only the request, the lesson filter and the default title.
 */
public class LessonActivity extends AppCompatActivity implements SectionAdapterFree.PassLessonToActivity {

    /** Sent to the player as courseId and subjectID; a subclass may set them in sectionsCall. */
    protected int courseID, chapterID;
    private ArrayList<Section> mSections = new ArrayList<>();
    private RecyclerView recyclerViewForSections;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        recyclerViewForSections = findViewById(R.id.recyclerViewForSections);
        TextView lessonListTitle = findViewById(R.id.lessonListTitle);
        // A "chapterName" extra, if present, wins over the subclass's defaultTitle().
        lessonListTitle.setText(getIntent().hasExtra("chapterName") ? getIntent().getStringExtra("chapterName") : defaultTitle());
        // Missing extras give 0, which is sent as-is in the request unless sectionsCall replaces
        // it.
        courseID = getIntent().getIntExtra("courseID", 0);
        chapterID = getIntent().getIntExtra("chapterID", 0);
        // Must run before getAllSections, which makes the progress bar visible as its first step.
        initProgressBar();
        getAllSections();
    }

    /**
     * Title used when no "chapterName" extra is given; subclasses override it.
     */
    protected String defaultTitle() {
        return "Lessons";
    }

    /**
     * Hook run once per fetch, after courseID and chapterID are read from the extras; an override
     * may overwrite them, and the player later receives whatever they hold.
     */
    protected Call<List<SectionSchema>> sectionsCall(Api api, String token) {
        return api.getAllSections_lesson(token, courseID, chapterID);
    }

    /**
     * Filter hook where true keeps the lesson; the base keeps every lesson, so only sections with
     * no lessons at all are dropped.
     */
    protected boolean keepLesson(LessonSchema lesson) {
        return true;
    }

    /**
     * Read on each call, so a token saved after onCreate is still picked up; "loggedOut" is
     * returned when none is stored.
     */
    private String userToken() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        return sharedPref.getString("userToken", "loggedOut");
    }

    private void getAllSections() {
        progressBar.setVisibility(View.VISIBLE);
        // Reset so the shown sections come only from this response.
        mSections = new ArrayList<>();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        // sectionsCall receives the token even when its override does not send it, as in the
        // free-course request.
        Call<List<SectionSchema>> call = sectionsCall(api, userToken());
        call.enqueue(new Callback<List<SectionSchema>>() {
            @Override
            public void onResponse(@NonNull Call<List<SectionSchema>> call, @NonNull Response<List<SectionSchema>> response) {
                Log.e("call-->", "-->" + call.request());
                List<SectionSchema> sections = response.body();
                // Numbering goes on across sections: each starts at the count of lessons before it.
                int lessonCounterStarts = 0;
                // A null body, as on an error response, leaves mSections empty and leads to the
                // no-lessons path.
                if (sections != null) {
                    for (SectionSchema section : sections) {
                        List<LessonSchema> lessons = new ArrayList<>();
                        // A section whose lessons field is null is treated as having none.
                        if (section.getLessons() != null) {
                            for (LessonSchema lesson : section.getLessons()) {
                                if (keepLesson(lesson)) {
                                    lessons.add(lesson);
                                }
                            }
                        }
                        // A section left with no lessons after the filter is not shown.
                        if (!lessons.isEmpty()) {
                            mSections.add(new Section(section.getTitle(), lessons, lessonCounterStarts));
                            // Counts only kept lessons: with 3, 0 and 2 kept lessons, the two
                            // shown sections start at 0 and 3, and the empty one does not move the
                            // count.
                            lessonCounterStarts += lessons.size();
                        }
                    }
                }
                // With nothing to show, the screen closes instead of staying blank.
                if (mSections.isEmpty()) {
                    Toast.makeText(LessonActivity.this, "No lessons..", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    recyclerViewForSections.setLayoutManager(new LinearLayoutManager(LessonActivity.this));
                    // This activity is passed as the PassLessonToActivity callback, so the
                    // adapter's callbacks land in PassLesson and ToggleLessonCompletionStatus
                    // below.
                    recyclerViewForSections.setAdapter(new SectionAdapterFree(LessonActivity.this, mSections, LessonActivity.this, false));
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<SectionSchema>> call, @NonNull Throwable t) {
                Log.e("call-->", "-->" + call.request());
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(LessonActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void PassLesson(LessonSchema lesson, LessonAdapterFree.ViewHolder viewHolder) {
        // Defaults to the PDF screen; only the video branch swaps the target, so quiz and other
        // lessons both reach FullScreenPdfActivity with a "url" extra.
        Intent intent = new Intent(this, FullScreenPdfActivity.class);
        // Requires a non-null lesson type, since equals is called on it.
        if (lesson.getLessonType().equals("video")) {
            intent = new Intent(this, FullScreenLessonPlayerActivity.class);
            // The player takes "h", "v" or "y" for html5, Vimeo and YouTube.
            intent.putExtra("videoType", lesson.getVideoType().substring(0, 1).toLowerCase());
            intent.putExtra("videoUrl", lesson.getVideoUrl());
            intent.putExtra("courseId", courseID);
            intent.putExtra("subjectID", chapterID);
            // Sent as a String, unlike the int course and subject ids above.
            intent.putExtra("lessonID", "" + lesson.getId());
        } else if (lesson.getLessonType().equals("quiz")) {
            // Gives 0 when no user id is stored, and that 0 still goes into the URL.
            int userId = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getInt("userId", 0);
            // Example: lesson 42 for user 7 gives QUIZ_BASE_URL followed by "42/7".
            intent.putExtra("url", Api.QUIZ_BASE_URL + lesson.getId() + "/" + userId);
        } else {
            // Any type other than "video" and "quiz" lands here and opens the attachment URL.
            intent.putExtra("url", lesson.getAttachmentUrl());
        }
        startActivity(intent);
    }

    @Override
    public int ToggleLessonCompletionStatus(LessonSchema lesson, boolean isCompleted) {
        // Maps the toggle to the 1 or 0 progress value the endpoint takes.
        int progress = isCompleted ? 1 : 0;
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<LessonCompletionSchema> call = api.saveCourseProgress(userToken(), lesson.getId(), progress);
        call.enqueue(new Callback<LessonCompletionSchema>() {
            @Override
            public void onResponse(@NonNull Call<LessonCompletionSchema> call, @NonNull Response<LessonCompletionSchema> response) {
                Log.e("call-->", "-->" + call.request());
                LessonCompletionSchema completion = response.body();
                // The lesson is updated only from the server's answer and only when a body comes
                // back; on failure it keeps its old value.
                if (completion != null) {
                    lesson.setIsCompleted(completion.getProgress());
                }
            }

            @Override
            public void onFailure(@NonNull Call<LessonCompletionSchema> call, @NonNull Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(LessonActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
        // Returns the requested value at once, before the server replies; the lesson's stored
        // isCompleted changes later, in onResponse.
        return progress;
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
    }

    /**
     * Has the public void (View) shape that a layout click attribute needs; it performs the normal
     * back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}

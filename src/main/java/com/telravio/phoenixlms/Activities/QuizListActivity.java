/*
 * Lists only the quiz lessons of the whole saved course, taking the course id from preferences
 * rather than from the extras.
 */
package com.telravio.phoenixlms.Activities;

import com.telravio.phoenixlms.JSONSchemas.LessonSchema;
import com.telravio.phoenixlms.JSONSchemas.SectionSchema;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.Utils.Helpers;

import java.util.List;

import retrofit2.Call;

/**
 * The quizzes of the course saved in preferences, by section.
 */
public class QuizListActivity extends LessonActivity {

    @Override
    protected String defaultTitle() {
        return "Quizzes";
    }

    @Override
    protected Call<List<SectionSchema>> sectionsCall(Api api, String token) {
        // Overwrites the courseID read from the extras, and is 0 when no course is saved;
        // chapterID is not sent with this request.
        courseID = getApplicationContext().getSharedPreferences(Helpers.SHARED_mycourse, MODE_PRIVATE).getInt("mycourseID", 0);
        return api.getAllSections(token, courseID);
    }

    @Override
    protected boolean keepLesson(LessonSchema lesson) {
        // Putting the constant first means a null lesson type gives false instead of throwing.
        return "quiz".equals(lesson.getLessonType());
    }
}

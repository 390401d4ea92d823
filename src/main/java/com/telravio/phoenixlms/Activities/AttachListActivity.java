/*
 * Shows a subject's attachment sections through LessonActivity, changing only the request and the
 * fallback title.
 */
package com.telravio.phoenixlms.Activities;

import com.telravio.phoenixlms.JSONSchemas.SectionSchema;
import com.telravio.phoenixlms.Network.Api;

import java.util.List;

import retrofit2.Call;

/**
 * The attachment sections of one subject in the saved course.
 */
public class AttachListActivity extends LessonActivity {

    @Override
    protected String defaultTitle() {
        return "Attachments";
    }

    @Override
    protected Call<List<SectionSchema>> sectionsCall(Api api, String token) {
        // Runs after onCreate has read "chapterID", so the "subjectID" extra replaces it (0 if
        // absent) and the player also gets this value.
        chapterID = getIntent().getIntExtra("subjectID", 0);
        return api.getAllSections_attach(token, courseID, chapterID);
    }
}

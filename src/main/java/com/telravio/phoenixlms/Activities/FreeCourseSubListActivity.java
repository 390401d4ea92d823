package com.telravio.phoenixlms.Activities;

import com.telravio.phoenixlms.JSONSchemas.SectionSchema;
import com.telravio.phoenixlms.Network.Api;

import java.util.List;

import retrofit2.Call;

/**
 * The sections and lessons of a free course, which need no login.
 */
public class FreeCourseSubListActivity extends LessonActivity {

    @Override
    protected Call<List<SectionSchema>> sectionsCall(Api api, String token) {
        // Replaces the courseID read in onCreate; this request sends no token.
        courseID = getIntent().getIntExtra("freeCourseID", 0);
        return api.getAllSections_free(courseID);
    }
}

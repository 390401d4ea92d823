/*
 * Shows a course list handed over in the "Course" extra as a two-column grid of FreeCourseAdapter
 * cards; a missing or empty list toasts and closes before any view is looked up.
 */
package com.telravio.phoenixlms.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.phoenixlms.Adapters.FreeCourseAdapter;
import com.telravio.phoenixlms.Models.Course;
import com.telravio.phoenixlms.R;

import java.util.ArrayList;

/**
 * Shows the courses passed in the "Course" extra in a two-column grid.
 */
public class CoursesActivity extends AppCompatActivity {

    /**
     * The cast of the Serializable extra to ArrayList<Course> is unchecked in its element type; an
     * extra that is not an ArrayList throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        ArrayList<Course> mCourses = (ArrayList<Course>) getIntent().getSerializableExtra("Course");
        if (mCourses == null || mCourses.isEmpty()) {
            Toast.makeText(this, "No courses..", Toast.LENGTH_SHORT).show();
            finish();
            // Return stops onCreate here, since finish() alone would let the rest of the method
            // run.
            return;
        }
        RecyclerView recyclerViewForCourses = findViewById(R.id.recyclerViewForCourses);
        recyclerViewForCourses.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerViewForCourses.setAdapter(new FreeCourseAdapter(this, mCourses));
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}

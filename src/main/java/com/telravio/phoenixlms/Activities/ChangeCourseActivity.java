/*
 * Loads the user's enrolled courses into a list and, on a tap, sends an enrol request for that
 * course id. A "success" status starts MainActivity with clear-top and new-task flags, then closes
 * this screen. The stored token is read once in onCreate and used by both requests. Each request
 * shows the progress bar before it is queued and hides it in both callbacks. A missing or empty
 * course list closes the screen with a toast instead of leaving an empty list on screen.
 */
package com.telravio.phoenixlms.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.telravio.phoenixlms.JSONSchemas.IDTITLESchema;
import com.telravio.phoenixlms.Models.ID_TITLE;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Lists the user's enrolled courses; picking one makes it the current course and reopens the
 * dashboard on it.
 */
public class ChangeCourseActivity extends AppCompatActivity {

    private ListView listViewForCourses;
    private ProgressBar progressBar;
    /**
     * Session token from shared preferences; when none is stored it holds "loggedOut", and that
     * string is sent as the token.
     */
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_course);
        listViewForCourses = findViewById(R.id.listViewForCourses);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
        userToken = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getString("userToken", "loggedOut");
        // The fetch starts at once; the list has no adapter until the response callback sets one.
        getEnroledCourses();
    }

    private void getEnroledCourses() {
        progressBar.setVisibility(View.VISIBLE);
        // Gson converter because this endpoint's JSON array is parsed into IDTITLESchema objects;
        // enrol builds its own Retrofit with a scalars converter instead.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<List<IDTITLESchema>> call = api.get_enroled_courses(userToken);
        call.enqueue(new Callback<List<IDTITLESchema>>() {
            @Override
            public void onResponse(@NonNull Call<List<IDTITLESchema>> call, @NonNull Response<List<IDTITLESchema>> response) {
                Log.e("call-->", "-->" + call.request());
                ArrayList<ID_TITLE> mCourses = new ArrayList<>();
                // Retrofit gives a null body for unsuccessful responses, and that case is treated
                // like an empty list.
                if (response.body() != null) {
                    for (IDTITLESchema course : response.body()) {
                        // Only id and title are kept; ArrayAdapter shows each item's toString(),
                        // which for ID_TITLE is the title.
                        mCourses.add(new ID_TITLE(course.getId(), course.getTitle()));
                    }
                }
                // Zero courses close the screen after a toast rather than leave a blank list.
                if (mCourses.isEmpty()) {
                    Toast.makeText(ChangeCourseActivity.this, "No courses..", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    listViewForCourses.setAdapter(new ArrayAdapter<>(ChangeCourseActivity.this, android.R.layout.simple_list_item_1, mCourses));
                    // The lambda captures mCourses, so a row's position indexes straight into the
                    // same list the adapter shows.
                    listViewForCourses.setOnItemClickListener((parent, view, position, id) -> enrol(mCourses.get(position).getId()));
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<IDTITLESchema>> call, @NonNull Throwable t) {
                // A network or conversion failure only toasts; the screen stays open with no list.
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(ChangeCourseActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void enrol(int courseId) {
        progressBar.setVisibility(View.VISIBLE);
        // ScalarsConverterFactory hands back the raw body as a String, which is then parsed by
        // hand with org.json.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<String> call = api.enrol(courseId, userToken);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                progressBar.setVisibility(View.GONE);
                // Any JSONException, including a body with no "status" key, falls through to the
                // retry toast below.
                try {
                    // A null body reads as "null", which is not an object and lands in the catch.
                    if (new JSONObject("" + response.body()).getString("status").equals("success")) {
                        // MainActivity is started afresh, so the dashboard loads the new course.
                        Intent intent = new Intent(ChangeCourseActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        // Return skips the retry toast, which every other path reaches: a
                        // non-success status, a null body or a parse error.
                        return;
                    }
                } catch (JSONException e) {
                    Log.e("JSONException-->", "-->" + e.toString());
                }
                Toast.makeText(ChangeCourseActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(ChangeCourseActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Has the public void (View) shape that a layout click attribute needs; it performs the normal
     * back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}

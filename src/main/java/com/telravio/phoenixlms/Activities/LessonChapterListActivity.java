/*
 * Shows the chapters of one subject as a vertical list, with screenshots of the screen blocked.
 * onCreate reads the course id from one preferences file and the subject id and name from the
 * launching intent. It then starts two independent Retrofit calls: one fetches the chapters and
 * one fetches the settings that supply the logo. Chapter results are turned into Subject objects
 * in mSections and handed to the adapter. An empty result, a non-200 status or a network failure
 * shows a toast and closes the activity.
 */
package com.telravio.phoenixlms.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Circle;
import com.telravio.phoenixlms.Adapters.ChapterAdapter_Lesson;
import com.telravio.phoenixlms.JSONSchemas.SubjectSchema;
import com.telravio.phoenixlms.JSONSchemas.SystemSettings;
import com.telravio.phoenixlms.Models.Subject;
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

public class LessonChapterListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_chapter_list);
        // FLAG_SECURE keeps the window's content out of screenshots, screen recordings and the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        recyclerViewForCategories=findViewById(R.id.recyclerViewForCategories);

        // This must run before getAllChapters, because that method shows the progressBar field,
        // which is only assigned here.
        initProgressBar();
        progressBar.setVisibility(View.INVISIBLE);
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
        // If no course was ever stored, 0 is used and is sent to the server as it is.
        mycourseID=sharedPref.getInt("mycourseID",0);
        intent = getIntent();
        // Without this extra, subjectID stays 0 and the label keeps whatever text the layout gives
        // it.
        if (intent.hasExtra("subjectID")) {
            subjectID = intent.getIntExtra("subjectID",0);
            subjectName=intent.getStringExtra("subjectName");
            tv_subject=findViewById(R.id.categoriesLabel);
            tv_subject.setText(subjectName);
        }
        // Both requests are asynchronous and unrelated, so their callbacks may arrive in either
        // order.
        getAllChapters();
        getSystemSettings();
    }

    int mycourseID,subjectID;
    TextView tv_subject;
    private ArrayList<Subject> mSections = new ArrayList<>();
    private RecyclerView recyclerViewForCategories = null;
    private ProgressBar progressBar;
    Intent intent;
    String subjectName="";
    private void getAllChapters() {
        progressBar.setVisibility(View.VISIBLE);
        // Starting a fresh list keeps a repeated call from adding chapters on top of an earlier
        // result, since the callback adds to whatever list this field holds.
        mSections = new ArrayList<>();
        final Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();

        Api api = retrofit.create(Api.class);

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String defaultValue = "loggedOut";
        // When no token is saved, the literal "loggedOut" is sent as the token.
        String userToken = sharedPref.getString("userToken", defaultValue);

        Call<List<SubjectSchema>> call = api.getAllChapterBySubject(userToken,mycourseID,subjectID);

        call.enqueue(new Callback<List<SubjectSchema>>() {

            @Override
            public void onResponse(@NonNull Call<List<SubjectSchema>> call, Response<List<SubjectSchema>> response) {
                Log.e("call.request()-->", ""+call.request());
                // Only exactly 200 counts as success, so a 201 or 204 goes to the error branch. A
                // 200 with a null body shows nothing, closes nothing and just hides the spinner.
                if (response.code() == 200) {
                    List<SubjectSchema> chapter = response.body();
                    if (chapter != null) {
                        for (SubjectSchema mSubject : chapter) {
                            // Each schema maps to one Subject, with a fixed 0 in the fourth
                            // position. For example, three chapters in the body give three list
                            // rows.
                            mSections.add(new Subject(mSubject.getId(), mSubject.getTitle(), mSubject.getThumbnail(),0,mSubject.getVideoCount(),mSubject.getFree()));
                        }
                        // An empty array, such as a body of "[]", leads to the "No Chapters.."
                        // toast and closes the screen instead of showing an empty list.
                        if (mSections.size() >= 1) {
                            initChapterRecyclerView();
                        } else {
                            Toast.makeText(LessonChapterListActivity.this, "No Chapters..", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }

                } else {
                    Toast.makeText(LessonChapterListActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Reached on both branches, so the spinner is hidden whether the list was shown or
                // the activity is closing.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<SubjectSchema>> call, Throwable t) {
                // A network failure is handled like a bad status: a message, and the screen closes.
                Toast.makeText(LessonChapterListActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
                finish();
                progressBar.setVisibility(View.GONE);
            }
        });

    }


    private void initChapterRecyclerView() {
        // The adapter receives the same list object that the callback filled, not a copy made
        // here.
        ChapterAdapter_Lesson mAdapter = new ChapterAdapter_Lesson(getApplicationContext(), mSections);
        mAdapter.setHasStableIds(true);
        if(mAdapter.getItemCount()==0)
        {
            Toast.makeText(LessonChapterListActivity.this, "No Chapters..", Toast.LENGTH_SHORT).show();
            finish();
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewForCategories.setLayoutManager(layoutManager);
        recyclerViewForCategories.setAdapter(mAdapter);
    }



    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }

    private void getSystemSettings() {
        // This call builds its own Retrofit instance and sends no user token.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<SystemSettings> call = api.getSystemSettings();
        call.enqueue(new Callback<SystemSettings>() {
            @Override
            public void onResponse(Call<SystemSettings> call, Response<SystemSettings> response) {
                ImageView imageView = findViewById(R.id.applicationLogo);
                SystemSettings systemSettings = response.body();
                // A null body, as Retrofit gives for an error status, leaves the logo from the
                // layout in place.
                if (systemSettings != null) {
                    Glide.with(getApplicationContext()).asBitmap()
                            .load(systemSettings.getThumbnail()).into(imageView);
                }


            }

            // A failure is ignored, so the layout's default logo stays.
            @Override
            public void onFailure(Call<SystemSettings> call, Throwable t) {
            }
        });
    }


    /**
     * The View parameter gives this method the signature that an android:onClick binding in a
     * layout requires.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

}

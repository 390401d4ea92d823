/*
 * Shows the subjects of the course whose id is stored in the course preferences, fetched from the
 * server with the user's saved token. onCreate reads the course id and calls getAllSubjects. That
 * method queues a Retrofit call whose callback fills mSections and passes it to
 * initSubjectRecyclerView. The progress bar stays visible while the call is pending. If the server
 * returns no subjects, the screen shows a toast and closes itself.
 */
package com.telravio.phoenixlms.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.Circle;
import com.telravio.phoenixlms.Adapters.SubjectAdapter1;
import com.telravio.phoenixlms.JSONSchemas.SubjectSchema;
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

public class QuizSubListActivity extends AppCompatActivity {

    /**
     * Replaced with a fresh list on each fetch and filled only inside the response callback, so it
     * should be read only after the call has finished.
     */
    private ArrayList<Subject> mSections = new ArrayList<>();
    private RecyclerView recyclerViewForCategories = null;
    private ProgressBar progressBar;
    /**
     * Falls back to 0 when no course id has been stored, and that 0 is then sent to the server as
     * the course id.
     */
    int mycourseID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_sub_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        recyclerViewForCategories = findViewById(R.id.recyclerViewForCategories);
        // Has to run before any setVisibility call, because it is what assigns progressBar.
        initProgressBar();
        progressBar.setVisibility(View.INVISIBLE);
        mycourseID = getApplicationContext().getSharedPreferences(Helpers.SHARED_mycourse, MODE_PRIVATE).getInt("mycourseID", 0);
        getAllSubjects();
    }

    private void getAllSubjects()
    {
        progressBar.setVisibility(View.VISIBLE);
        mSections = new ArrayList<>();
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF,Context.MODE_PRIVATE);
        // When no token is stored, the literal "loggedOut" is sent as the token.
        String token_ = sharedPreferences.getString("userToken","loggedOut");


        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        Api client = retrofit.create(Api.class);

        Call<List<SubjectSchema>> call = client.getAllSubjects(token_,mycourseID);

        // The call runs in the background, and Retrofit on Android delivers both callbacks on the
        // main thread, so the views can be touched directly inside them.
        call.enqueue(new Callback<List<SubjectSchema>>() {
            @Override
            public void onResponse(Call<List<SubjectSchema>> call, Response<List<SubjectSchema>> response) {

                List<SubjectSchema> subjectSchemas = response.body();

                // A null body, as happens for a non-2xx response, leaves mSections empty, and
                // initSubjectRecyclerView then closes the screen.
                if (subjectSchemas != null)
                    for (SubjectSchema schema: subjectSchemas)
                        mSections.add(new Subject(schema.getId(), schema.getTitle(), schema.getThumbnail(),
                                schema.getCompletedLessonNumber(), schema.getVideoCount(),schema.getFree()));

                initSubjectRecyclerView();
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<List<SubjectSchema>> call, Throwable t) {
                // On a network failure no adapter is set, so the screen stays open with an empty
                // list and no message.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initSubjectRecyclerView()
    {
        SubjectAdapter1 recyclerAdapterSubject = new SubjectAdapter1(getApplicationContext(), mSections);
        // An empty result ends the activity, but finish() does not return from this method, so the
        // adapter and layout manager below are still attached.
        if(recyclerAdapterSubject.getItemCount()==0)
        {
            Toast.makeText(this, "No subjects..", Toast.LENGTH_SHORT).show();
            finish();
        }
        recyclerViewForCategories.setAdapter(recyclerAdapterSubject);
        recyclerViewForCategories.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }


    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }
}

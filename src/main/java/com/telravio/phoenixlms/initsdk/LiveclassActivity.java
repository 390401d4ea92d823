/*
 * Shows the user's live classes. It reads the stored token and user type, sets the heading from
 * the type and requests the list asynchronously through Retrofit with a Gson converter. Each
 * returned LiveclassSchema is copied into a Liveclass and the list is handed to LiveclassAdapter.
 * If the response yields no items, a toast is shown and the activity closes.
 */
package com.telravio.phoenixlms.initsdk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class LiveclassActivity extends AppCompatActivity {

    RecyclerView recyclerViewForLiveclasses;
    ArrayList<Liveclass> mLiveclass;
    TextView LiveclassTitle;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveclass);
        progressBar = findViewById(R.id.progressBar);
        LiveclassTitle = findViewById(R.id.LiveclassTitle);
        recyclerViewForLiveclasses = findViewById(R.id.recyclerViewForLiveclasses);
        // FLAG_SECURE stops screenshots and screen recording of this window and hides its content
        // in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // With no stored token, the literal "loggedOut" is sent to the server as the token.
        String token = sharedPreferences.getString("userToken", "loggedOut");
        // A missing value reads as 0, so the heading becomes "Live Classes". Any type other than 0
        // or 1 keeps the layout's own title text.
        int type = sharedPreferences.getInt("u_type", 0);
        if (type == 0) {
            LiveclassTitle.setText("Live Classes");
        } else if (type == 1) {
            LiveclassTitle.setText("Live Meetings");
        }
        getLiveClasses(token);
    }

    private void getLiveClasses(String token) {
        // A new Retrofit instance is built on every call. The Gson converter maps the JSON array
        // body onto List<LiveclassSchema>.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<List<LiveclassSchema>> call = api.zoom(token);
        // enqueue returns at once, and Retrofit on Android delivers the callbacks on the main
        // thread, so the views can be touched inside them.
        call.enqueue(new Callback<List<LiveclassSchema>>() {
            @Override
            public void onResponse(Call<List<LiveclassSchema>> call, Response<List<LiveclassSchema>> response) {
                // The list is rebuilt on every response. A non-200 code or a null body therefore
                // leaves it empty and leads to the toast-and-finish branch below.
                mLiveclass = new ArrayList<>();
                if (response.code() == 200) {
                    List<LiveclassSchema> liveclassesList = response.body();
                    if (liveclassesList != null) {
                        for (LiveclassSchema LiveclassCollection : liveclassesList) {
                            // Arguments are passed positionally and must keep the order of the
                            // Liveclass constructor's parameters.
                            mLiveclass.add(new Liveclass(LiveclassCollection.getId(),
                                    LiveclassCollection.getCourse_id(),
                                    LiveclassCollection.getZoom_id(),
                                    LiveclassCollection.getPassword(),
                                    LiveclassCollection.getTitle(),
                                    LiveclassCollection.getSubject(),
                                    LiveclassCollection.getFromTime(),
                                    LiveclassCollection.getToTime(),
                                    LiveclassCollection.getStatus()));
                            Log.e("----------------", "---------------------");
                            Log.e("getZoom_id-->", "@" + LiveclassCollection.getZoom_id());
                            Log.e("getTitle-->", "@" + LiveclassCollection.getTitle());
                            Log.e("getSubject-->", "@" + LiveclassCollection.getSubject());
                            Log.e("getFromTime-->", "@" + LiveclassCollection.getFromTime());
                            Log.e("getToTime-->", "@" + LiveclassCollection.getToTime());
                            Log.e("getStatus-->", "@" + LiveclassCollection.getStatus());
                            Log.e("----------------", "---------------------");
                        }


                    }
                }

                // Example: a 200 reply with [] gives size 0, so a toast appears and the activity
                // finishes; a reply with two objects gives two rows.
                if (mLiveclass.size() >= 1) {
                    // The application context is passed in, which is why the adapter adds
                    // FLAG_ACTIVITY_NEW_TASK when it starts ZoomActivity from a row tap.
                    LiveclassAdapter adapter = new LiveclassAdapter(LiveclassActivity.this.getApplicationContext(), mLiveclass);
                    recyclerViewForLiveclasses.setAdapter(adapter);
                    recyclerViewForLiveclasses.setLayoutManager(new LinearLayoutManager(LiveclassActivity.this.getApplicationContext()));
                } else {
                    Toast.makeText(LiveclassActivity.this, "No live classes now..", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Runs after either branch, but only on a response. A failed call reaches
                // onFailure, which only shows a toast.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<List<LiveclassSchema>> call, Throwable t) {
                // Called for transport errors or a body the converter cannot parse.
                Toast.makeText(LiveclassActivity.this.getApplicationContext(), "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Public with a single View parameter, which is the signature a layout android:onClick
     * attribute needs.
     */
    public void handleBackButton(View view) {
        onBackPressed();
    }
}

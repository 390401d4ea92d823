/*
 * Fetches the notifications for the course id stored in preferences and lists them in a single
 * column, with screenshots blocked. onCreate sets up the spinner and then calls get_notification.
 * That method sends the saved user token and course id through Retrofit, and the callback turns
 * each NotiSchema into a Noti in mNoti before handing them to NotiAdapter. The response status is
 * never checked, only whether the body is null. An empty list shows a toast and closes the screen,
 * while a network failure only logs and hides the spinner.
 */
package com.telravio.phoenixlms.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.telravio.phoenixlms.Adapters.NotiAdapter;
import com.telravio.phoenixlms.JSONSchemas.NotiSchema;
import com.telravio.phoenixlms.Models.Noti;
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

public class NotiListActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        recyclerViewForNotifications = findViewById(R.id.recyclerViewForNotifications);
        // This must come before get_notification, which makes progressBar visible and so needs it
        // assigned.
        initProgressBar();
        progressBar.setVisibility(View.INVISIBLE);
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
        // Defaults to 0 when no course has been stored, and that value is sent in the request.
        mycourseID = sharedPref.getInt("mycourseID", 0);
        get_notification();
    }
    int mycourseID;
    private ArrayList<Noti> mNoti = new ArrayList<>();
    private RecyclerView recyclerViewForNotifications = null;
    private ProgressBar progressBar;
    private void get_notification() {
        progressBar.setVisibility(View.VISIBLE);
        // A new list per request means the callback never appends to the results of an earlier
        // call.
        mNoti = new ArrayList<>();
        final Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();

        Api api = retrofit.create(Api.class);

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String defaultValue = "loggedOut";
        // When no token is saved, the literal "loggedOut" is sent as the token.
        String userToken = sharedPref.getString("userToken", defaultValue);

        Call<List<NotiSchema>> call = api.get_notification(userToken, mycourseID);
        call.enqueue(new Callback<List<NotiSchema>>() {

            @Override
            public void onResponse(@NonNull Call<List<NotiSchema>> call, @NonNull Response<List<NotiSchema>> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                    // Retrofit returns a null body for non-2xx responses, so an error status skips
                    // this block. The screen then stays open and empty with no toast.
                    List<NotiSchema> noti = response.body();
                    if (noti != null) {
                        for (NotiSchema notiSchema : noti) {
                            mNoti.add(new Noti(notiSchema.getId(), notiSchema.getTitle(), notiSchema.getDescription()));
                        }
                        // An empty array, for example "[]", closes the activity with a toast
                        // instead of showing an empty list.
                        if (mNoti.size() >= 1) {
                            initNotiRecyclerView();
                        } else {
                            Toast.makeText(NotiListActivity.this, "No notifications..", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                // Runs on every response, whether or not the list was built.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<NotiSchema>> call, @NonNull Throwable t) {
                Log.e("call-->", "-->" + call.request());
                Log.e("t-->", "-->" + t.toString());
                // The activity stays open after a failure, and only the log records why.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initNotiRecyclerView() {
        // NotiAdapter receives the same mNoti list object that the callback filled.
        NotiAdapter mAdapter = new NotiAdapter(getApplicationContext(), mNoti);
        if (mAdapter.getItemCount() == 0) {
            Toast.makeText(NotiListActivity.this, "No Notifications..", Toast.LENGTH_SHORT).show();
            finish();
        }
        // A GridLayoutManager with a span count of 1 places each item in a single column, so it
        // looks like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerViewForNotifications.setLayoutManager(gridLayoutManager);
        recyclerViewForNotifications.setAdapter(mAdapter);
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse pulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(pulse);
    }

    /**
     * Has the single View parameter that an android:onClick binding in a layout requires.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}

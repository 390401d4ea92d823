/*
 * Lists the meetings of the current course. zoom_teacher reads the token and course id from shared
 * preferences and fetches the raw body as a String through Retrofit's scalars converter.
 * writeRecycler parses it with org.json into ModelRecycler rows under a fresh
 * RetrofitAdapterStarter. Loading runs once at creation and again on pull-to-refresh, each time
 * only after a connectivity check. The refresh indicator is switched on for the first load and
 * switched off on every response and failure path.
 */
package com.telravio.phoenixlms.initsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class T_Meetings extends AppCompatActivity {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance after each successful parse rather than updated in place.
     */
    private RetrofitAdapterStarter retrofitAdapter;
    String url_live_class_list="";
    SwipeRefreshLayout swipeLayout;
    String t_id="",t_type="";
    /**
     * Re-read from preferences on each zoom_teacher call, so a course change takes effect on the
     * next refresh.
     */
    int courseId=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_meetings);

        recyclerView = findViewById(R.id.rv_meetings);
        //swipe refresh
        swipeLayout = findViewById(R.id.srlm);

        // The refresh indicator goes off first; without a network only a message is shown.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                        try {
                            ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                            // stop refreshing the swipe refresh layout for next update a fetch
                            swipeLayout.setRefreshing(false);
                            if ( netInfo == null || !netInfo.isConnectedOrConnecting() )
                            {
                                Toast.makeText(T_Meetings.this.getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                            }else {
                                //fetch JSON data and write to the recycler view
                                zoom_teacher();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

            }
        });
        // Pull-to-refresh stays enabled only after a fling with zero horizontal velocity. Any
        // sideways component disables it until such a fling comes again. Returning false lets
        // RecyclerView carry out its normal fling.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX,int velocityY )
            {
                if( velocityX == 0)
                {
                    swipeLayout.setEnabled(true);
                }
                else
                {
                    swipeLayout.setEnabled(false);
                }

                return false;
            }
        });


        try {
            ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if ( netInfo == null || !netInfo.isConnectedOrConnecting() )
            {
                Toast.makeText(T_Meetings.this.getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
            }else {
                // Shows the indicator during the first load. Both onResponse and onFailure hide it
                // again.
                swipeLayout.setRefreshing(true);
                //fetch JSON data and write to the RecyclerView
                zoom_teacher();
            }
        }catch (Exception e){
            // The nested try swallows anything that printing the trace might throw.
            try {
                e.printStackTrace();
            }catch (Exception e1){
            }
        }


    }

    /**
     * Expects a top-level JSON array whose elements carry id, zoom_id, password, fromTime, toTime,
     * title and status. getString throws if any of these is missing, and optString returns "" for
     * a missing subject. getString also turns numbers into text, so "id":5 gives "5". One bad
     * element raises JSONException, which abandons the whole list and keeps the previous adapter.
     */
    private void writeRecycler(String result){
        try {
            ArrayList<ModelRecycler> listToRecycler = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(result);
            // Declared outside the loop and overwritten by each element. Each ModelRecycler
            // receives its own values because the setters run inside the same iteration.
            String meeting_id="";
            String zoom_id="";
            String password="";
            String fromTime="";
            String toTime="";
            String title="";
            String subject="";
            String status="";
            for (int i =0; i< jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                meeting_id= jsonObject.getString("id");
                zoom_id= jsonObject.getString("zoom_id");
                password= jsonObject.getString("password");
                fromTime= jsonObject.getString("fromTime");
                toTime= jsonObject.getString("toTime");
                title= jsonObject.getString("title");
                subject= jsonObject.optString("subject");
                status= jsonObject.getString("status");

                ModelRecycler modelRecycler = new ModelRecycler();
                modelRecycler.setMeeting_id(meeting_id);
                modelRecycler.setZoom_id(zoom_id);
                modelRecycler.setPassword(password);
                modelRecycler.setFromTime(fromTime);
                modelRecycler.setToTime(toTime);
                modelRecycler.setTitle(title);
                modelRecycler.setSubject(subject+"");
                modelRecycler.setStatus(status);
                listToRecycler.add(modelRecycler);
            }
            retrofitAdapter = new RetrofitAdapterStarter(T_Meetings.this, listToRecycler);
            recyclerView.setAdapter(retrofitAdapter);
            // Vertical and not reversed, so the first array element is shown at the top.
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so a malformed body still stops the spinner.
        swipeLayout.setRefreshing(false);
    }

    private void zoom_teacher(){
        // A missing token is sent as "loggedOut". A missing course id reads as 0 and is sent as
        // "0".
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("userToken", "loggedOut");
        int userId = sharedPreferences.getInt("userId",0);
        Context cntx=T_Meetings.this.getApplicationContext();
        SharedPreferences sharedPreferences_course = cntx.getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
        courseId = sharedPreferences_course.getInt("mycourseID",0);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.zoom_teacher(courseId + "", token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only 200 counts as success. Any other code, such as 401 or 500, is logged and
                // reported with a toast and the current list is kept.
                if (response.code() == 200) {
                    Log.e("call.toString()-->", call.toString() + "");
                    Log.e("response()--body-->", response.body() + "@");
                    /*Writing data to recyclerView*/
                    writeRecycler(response.body().toString());

                } else {
                    Log.e("response.code()-->", response.code() + "");
                    Toast toast =Toast.makeText(T_Meetings.this.getApplicationContext(), "Network error..Please try again..", Toast.LENGTH_LONG);
                    toast.show();
                }
                // Also reached after the error toast, so the indicator stops on both branches.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("response onFailure-->", t.toString());
                Log.e("response onFailure-->", t.getCause() + "");
                swipeLayout.setRefreshing(false);
                Toast.makeText(T_Meetings.this.getApplicationContext(), "Network error..Please try again..", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Swaps the bar's indeterminate drawable for the spinkit MultiplePulse animation.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse pulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(pulse);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public void handleBackButton(View view) {
        // Calls the superclass directly. The override above only delegates, so the effect is the
        // same as a system back press.
        super.onBackPressed();
    }
}

/*
 * Shows a scheduled live class's title and time from the intent extras. When start is tapped, it
 * sends the typed Zoom id and password, together with the class id and the stored token, to the
 * server. A "success" reply opens the returned start_url in whatever app handles it and closes the
 * screen. Any other outcome keeps the screen open with a toast, so the teacher can try again.
 */
package com.telravio.phoenixlms.initsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Lets a teacher attach a Zoom meeting id and password to a scheduled live class and start it
 * through the start link the server sends back.
 */
public class ZoomMeetingStart extends AppCompatActivity {

    /**
     * The class id from the launching intent, sent back unchanged; it is null if the extra is
     * absent.
     */
    private String liveMeetingID;
    private EditText zoomIdEditText, zoomPasswordEditText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_meeting_start);
        liveMeetingID = getIntent().getStringExtra("liveMeetingID");
        TextView liveTitle = findViewById(R.id.liveTitle);
        TextView liveTime = findViewById(R.id.liveTime);
        liveTitle.setText(getIntent().getStringExtra("liveTitle"));
        // Joined as "from – to" with an en dash, and an absent extra shows as the text null.
        liveTime.setText(getIntent().getStringExtra("liveFrom") + " \u2013 " + getIntent().getStringExtra("liveTo"));
        zoomIdEditText = findViewById(R.id.zoomIdEditText);
        zoomPasswordEditText = findViewById(R.id.zoomPasswordEditText);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
        findViewById(R.id.startButton).setOnClickListener(view -> startMeeting());
    }

    private void startMeeting() {
        String zoomId = zoomIdEditText.getText().toString().trim();
        String password = zoomPasswordEditText.getText().toString().trim();
        // Both fields must be non-empty after trimming, or nothing is sent.
        if (zoomId.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter the meeting id and password..", Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The token defaults to "loggedOut" when none was stored.
        String userToken = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getString("userToken", "loggedOut");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<String> call = api.update_live_class(zoomId, password, liveMeetingID, userToken);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // Hidden before parsing, so every branch below leaves it hidden.
                progressBar.setVisibility(View.GONE);
                try {
                    // A null body becomes "null", which JSONObject rejects, so the catch leads to
                    // the retry toast.
                    JSONObject jsonObject = new JSONObject("" + response.body());
                    if (jsonObject.getString("status").equals("success")) {
                        // getString throws when start_url is missing, and that also ends in the
                        // retry toast.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("start_url"))));
                        // The screen closes only after the start link has been handed off.
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    Log.e("JSONException-->", "-->" + e.toString());
                }
                Toast.makeText(ZoomMeetingStart.this, "Please try again..", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(ZoomMeetingStart.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                // A network failure keeps the typed id and password in place for another try.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}

/*
 * Fetches the signed-in user's results once, at creation, and lists each one as a row, or closes
 * with a toast when none arrive. getAnalysis reads the stored userId and builds a Retrofit client
 * that returns the raw body as a string. The callback then parses that string by hand as a JSON
 * array. The progress bar is shown before the call and hidden after both a response and a failure.
 */
package com.telravio.phoenixlms.analysis;

import android.content.Context;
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
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Lists the user's results as "title: result" rows.
 */
public class AnalysisActivity extends AppCompatActivity {

    private ListView listViewForAnalysis;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        listViewForAnalysis = findViewById(R.id.listViewForAnalysis);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
        getAnalysis();
    }

    private void getAnalysis() {
        progressBar.setVisibility(View.VISIBLE);
        // userId falls back to 0 when nothing was stored.
        int userId = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getInt("userId", 0);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<String> call = api.get_analysis(userId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                ArrayList<String> mRows = new ArrayList<>();
                try {
                    // Prefixing "" turns a null body, as from a non-2xx reply, into the text
                    // "null". JSONArray rejects that text, and the JSONException leaves the rows
                    // empty.
                    JSONArray mJsonArray = new JSONArray("" + response.body());
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject jsonObject = mJsonArray.getJSONObject(i);
                        // getString throws when an element lacks title or result, and rows built
                        // from earlier elements are kept.
                        mRows.add(jsonObject.getString("title") + ": " + jsonObject.getString("result"));
                    }
                } catch (JSONException e) {
                    Log.e("JSONException-->", "-->" + e.toString());
                }
                // The rows are empty for an empty array, for a body that fails to parse before its
                // first row, and for a non-success reply.
                if (mRows.isEmpty()) {
                    Toast.makeText(AnalysisActivity.this, "No analysis yet..", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    listViewForAnalysis.setAdapter(new ArrayAdapter<>(AnalysisActivity.this, android.R.layout.simple_list_item_1, mRows));
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                // On a network failure the screen stays open with an empty list.
                Toast.makeText(AnalysisActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}

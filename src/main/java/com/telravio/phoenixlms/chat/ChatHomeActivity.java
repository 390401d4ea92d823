/*
 * Shows the user's message threads in one list and then reuses that same list for the messages of
 * the thread picked. threadCode is the mode switch: while it is null, a tap maps the row position
 * through mThreadCodes and loads that thread's messages. Once the messages arrive, taps are
 * ignored and sendReply posts to that thread. Every call builds its own Retrofit client that
 * returns the body as a string, parses it as JSON in the callback, and hides the progress bar on
 * both outcomes.
 */
package com.telravio.phoenixlms.chat;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
 * Lists the user's message threads; picking one shows its messages in the same list, with a box
 * to reply.
 */
public class ChatHomeActivity extends AppCompatActivity {

    /**
     * The adapter is built over this same list, so edits show once notifyDataSetChanged is called.
     * It holds the thread rows first and later the open thread's messages.
     */
    private final ArrayList<String> mRows = new ArrayList<>();
    /**
     * Filled in step with the thread rows, so a tapped position indexes the matching code.
     */
    private final ArrayList<String> mThreadCodes = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /** Null while the threads are listed; the open thread's code once its messages are shown. */
    private String threadCode;
    /**
     * Read once in onCreate; it is 0 when nothing was stored.
     */
    private int userId;
    private View replyLayout;
    private EditText messageEditText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_home);
        replyLayout = findViewById(R.id.replyLayout);
        messageEditText = findViewById(R.id.messageEditText);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
        userId = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getInt("userId", 0);

        ListView listViewForChat = findViewById(R.id.listViewForChat);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        listViewForChat.setAdapter(mAdapter);
        // Taps count only while threads are listed. After a thread opens, the rows are messages
        // and no longer line up with mThreadCodes.
        listViewForChat.setOnItemClickListener((parent, view, position, id) -> {
            if (threadCode == null) {
                getMessages(mThreadCodes.get(position));
            }
        });
        findViewById(R.id.sendButton).setOnClickListener(view -> sendReply());
        getMessageList();
    }

    /**
     * Appends to mRows and mThreadCodes without clearing them; onCreate is its only caller here.
     */
    private void getMessageList() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<String> call = api.getMessageList(userId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                try {
                    // A null body becomes the text "null", which fails to parse and leaves the
                    // list empty.
                    JSONArray mJsonArray = new JSONArray("" + response.body());
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject jsonObject = mJsonArray.getJSONObject(i);
                        // The code is added before its row. If title or last_message is missing,
                        // that code stays at the end without a row, so the positions of the
                        // earlier rows still match their codes.
                        mThreadCodes.add(jsonObject.getString("message_thread_code"));
                        mRows.add(jsonObject.getString("title") + "\n" + jsonObject.getString("last_message"));
                    }
                } catch (JSONException e) {
                    Log.e("JSONException-->", "-->" + e.toString());
                }
                mAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(ChatHomeActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * threadCode is set only when the messages arrive, so after a failure the thread list stays
     * tappable.
     */
    private void getMessages(String code) {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<String> call = api.getMessages(code);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                threadCode = code;
                // Clearing swaps the thread rows for messages in the same list, while mThreadCodes
                // is left as it was.
                mRows.clear();
                try {
                    JSONArray mJsonArray = new JSONArray("" + response.body());
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject jsonObject = mJsonArray.getJSONObject(i);
                        mRows.add(jsonObject.getString("sender") + ": " + jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.e("JSONException-->", "-->" + e.toString());
                }
                mAdapter.notifyDataSetChanged();
                // The reply box appears only after a thread is open, so a reply always has a
                // threadCode to send.
                replyLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(ChatHomeActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Empty or whitespace-only text is refused before any request, and the check runs on the
     * trimmed text.
     */
    private void sendReply() {
        String message = messageEditText.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, "Please type a message..", Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<String> call = api.getReplymessage(threadCode, "" + userId, message);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // Hidden before parsing, so every branch below leaves it hidden.
                progressBar.setVisibility(View.GONE);
                try {
                    // Only status "success" counts as sent. A missing status key or an unparsable
                    // body throws into the catch, and any other status falls through, so both end
                    // in the retry toast.
                    if (new JSONObject("" + response.body()).getString("status").equals("success")) {
                        // The reply is added locally as a "You: " row instead of reloading the
                        // thread, and the text box is cleared only on this path.
                        mRows.add("You: " + message);
                        mAdapter.notifyDataSetChanged();
                        messageEditText.setText("");
                        return;
                    }
                } catch (JSONException e) {
                    Log.e("JSONException-->", "-->" + e.toString());
                }
                Toast.makeText(ChatHomeActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(ChatHomeActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}

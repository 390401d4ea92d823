/*
 * Shows a general quiz as a web page inside a WebView, with the address built from the "quiz_id"
 * and "user_id" intent extras. onCreate marks the window secure, reads the extras, styles two
 * spinners and then loads the page, and the pulse spinner stays visible until the page finishes
 * loading. takeAgain reloads the same address through setupQuizWebView, and handleBackButton
 * performs a normal back press.
 */
package com.telravio.phoenixlms.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.github.ybq.android.spinkit.style.Wave;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;

public class QuizActivity_GenQuiz extends AppCompatActivity {

    WebView quizView;
    private ProgressBar progressBar;
    private ProgressBar progressBarForVideoPlayer;
    String userId = "";
    String quiz_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_gen_quiz);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        init();
        initProgressBar();
        setupQuizWebView();

    }

    private void init() {
        quizView = findViewById(R.id.quizView);
        // A missing extra leaves null here, which the address concatenation writes out as the text
        // "null".
        userId = getIntent().getStringExtra("user_id");
        Log.e("userId quizact-->", "" + userId);
        quiz_id = getIntent().getStringExtra("quiz_id");
        Log.e("quiz_id quizact-->", "" + quiz_id);

    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        progressBarForVideoPlayer = findViewById(R.id.loadingVideoPlayer);
        Sprite wave = new Wave();
        progressBarForVideoPlayer.setIndeterminateDrawable(wave);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupQuizWebView() {
        progressBar.setVisibility(View.VISIBLE);
        quizView.getSettings().setJavaScriptEnabled(true);
        quizView.getSettings().setDomStorageEnabled(true);
        quizView.getSettings().setAppCacheEnabled(true);
        // The cache and database storage paths sit under the app's private files directory.
        quizView.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
        quizView.getSettings().setDatabaseEnabled(true);
        quizView.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");
        quizView.getSettings().setPluginState(WebSettings.PluginState.ON);
        quizView.getSettings().setDomStorageEnabled(true);

        // The address is the base followed by the quiz id, a slash and the user id, so quiz 12 for
        // user 7 appends "12/7".
        quizView.loadUrl(Api.GENERAL_QUIZ_BASE_URL+quiz_id+"/"+userId);
        Log.e("quizurl-->", Api.GENERAL_QUIZ_BASE_URL + quiz_id+"/"+userId);
        // Set after loadUrl but before that load finishes, and onPageFinished hides the spinner
        // shown at the start of setupQuizWebView.
        quizView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    public void takeAgain(View view) {
        // Re-applies the settings, shows the spinner again and reloads the same quiz address.
        setupQuizWebView();
    }
}

/*
 * Plays one lesson video full-screen from intent extras, choosing the HTML5 VideoView, the Vimeo
 * player view or the YouTube player by the video type. An unknown type or an empty URL shows the
 * empty-video screen instead. onCreate reads the extras, sizes the window and calls
 * playLessonOnFullScreen, which sets flags saying which kind of session is live. Playback position
 * is remembered per URL in one SharedPreferences file. HTML5 positions are int milliseconds, saved
 * in onPause and on completion and restored at start and in onResume. Vimeo positions are float
 * seconds, saved on back press and restored when the Vimeo player reports ready.
 */
package com.telravio.phoenixlms.Activities;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.ct7ct7ct7.androidvimeoplayer.listeners.VimeoPlayerErrorListener;
import com.ct7ct7ct7.androidvimeoplayer.listeners.VimeoPlayerReadyListener;
import com.ct7ct7ct7.androidvimeoplayer.model.TextTrack;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;
import com.telravio.phoenixlms.Utils.VideoConfig;

public class FullScreenLessonPlayerActivity extends YouTubeBaseActivity {

    VideoView html5VideoPlayer;
    VimeoPlayerView vimeoPlayerLib;
    private ProgressBar
            progressBarForVideoPlayer;
    YouTubePlayerView myouTubePlayerView;
    YouTubePlayer.OnInitializedListener mOnInitializedListener;
    private String mVideoType, mVideoUrl;
    String less_ID;
    int subjectID,courseId;
    private int currentTime;
    ImageView emptyVideoScreen;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Opens the same preference file as preferences; this pair writes Vimeo positions, stored as
     * float seconds under the video URL.
     */
    SharedPreferences preferencesV;
    SharedPreferences.Editor editorV;

    /**
     * True while an HTML5 session is live; it gates the save in onPause and the seek-and-start in
     * onResume.
     */
    boolean isVideoSession = false;
    /**
     * Preference key for HTML5 progress; it holds videoUrl even when a local path_f_name file is
     * what actually plays.
     */
    String videoUrlForSave = "";


    /**
     * Set only when the HTML5 player reaches its end; onBackPressed uses it to choose between
     * finish and the default back handling.
     */
    boolean
            isComp = false;



    /**
     * Marks a Vimeo session; videoUrlForSaveV is the key under which its seconds are read in the
     * ready callback and written on back press.
     */
    boolean isVideoSessionV = false;
    String videoUrlForSaveV = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_activity);
        preferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        editor = preferences.edit();

        preferencesV = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        editorV = preferencesV.edit();

        //this line blocks screenshots and screen recording
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        init();

        // Must run before playLessonOnFullScreen, which reads the mVideoType and mVideoUrl values
        // set here.
        getTheLessonDetails();

        // Sizes the window to the full display size in pixels and centres it, so the player covers
        // the screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        getWindow().setLayout(width, height);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        playLessonOnFullScreen(mVideoType, mVideoUrl);
    }

    private void init() {
        html5VideoPlayer = findViewById(R.id.html5Player);
        vimeoPlayerLib = findViewById(R.id.vimeoPlayerLib);

        emptyVideoScreen = findViewById(R.id.emptyVideoScreen);
        initProgressBar();
    }

    private void initProgressBar() {
        progressBarForVideoPlayer = findViewById(R.id.loadingVideoPlayer);
        Wave wave = new Wave();
        progressBarForVideoPlayer.setIndeterminateDrawable(wave);
    }

    private void getTheLessonDetails() {

        // courseId and subjectID are cast straight to int, so both extras must be present as
        // integers, or the unboxing throws; in the code shown, courseId, subjectID and less_ID are
        // only logged.
        mVideoType = (String) getIntent().getSerializableExtra("videoType");
        mVideoUrl = (String) getIntent().getSerializableExtra("videoUrl");
        courseId = (int) getIntent().getSerializableExtra("courseId");
        subjectID = (int) getIntent().getSerializableExtra("subjectID");
        less_ID = (String) getIntent().getSerializableExtra("lessonID");

        Log.e("videoType-->full-->", mVideoType);
        Log.e("videoUrl-->full-->", mVideoUrl);
        Log.e("less_ID-->full-->", less_ID);
        Log.e("courseId-->full-->", ""+courseId);
        Log.e("subjectID-->full-->", ""+subjectID);

    }

    /**
     * Both arguments must be non-null, since equals is called on them. Types h and html5 go to
     * HTML5, only the short v goes to Vimeo, and y and YouTube go to YouTube. For example, type v
     * with an empty URL falls through to the toast and the empty-video screen.
     */
    private void playLessonOnFullScreen(String videoType, String videoUrl) {

        Log.e("videoTypeFull-->",videoType);

        // Each type test is guarded by the empty-URL check.
        if ((videoType.equals("h") || videoType.equals("html5")) && !videoUrl.equals("")) {
            isVideoSession = true;
            playHTML5Video(videoUrl);
        } else if (videoType.equals("v") && !videoUrl.equals("")) {

            isVideoSessionV = true;

            isVideoSession = false;
            playVimeoOnLib(videoUrl);
        } else if ((videoType.equals("y") || videoType.equals("YouTube")) && !videoUrl.equals("")) {
            isVideoSession = false;
            playYouTubeVideo(videoUrl);
        } else {
            Toast.makeText(this, "Proper Video URL is Missing", Toast.LENGTH_SHORT).show();
            html5VideoPlayer.setVisibility(View.GONE);
            emptyVideoScreen.setVisibility(View.VISIBLE);
            isVideoSession = false;
        }
    }


    /**
     * Shows the spinner and hides it once the media is prepared, then seeks to the stored
     * millisecond position for videoUrl before starting.
     */
    private void playHTML5Video(String videoUrl) {
        progressBarForVideoPlayer.setVisibility(View.VISIBLE);
        emptyVideoScreen.setVisibility(View.GONE);
        html5VideoPlayer.setVisibility(View.VISIBLE);

        html5VideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressBarForVideoPlayer.setVisibility(View.INVISIBLE);
            }
        });
        isVideoSession = true;

        videoUrlForSave = videoUrl;


        Log.e("HTML5videoUrl-->",videoUrl);


        // When a path_f_name extra is present, that path is played instead of videoUrl, while
        // progress is still saved and read under videoUrl; any exception from setting it is caught
        // and logged.
        if (getIntent().hasExtra("path_f_name")) {
            Log.e("hasExtra-path_f_name->","Yes--------------------");
            Log.e("path_f_name->",""+getIntent().getStringExtra("path_f_name"));
            try {
                vimeoPlayerLib.setVisibility(View.GONE);
                html5VideoPlayer.setVideoPath(getIntent().getStringExtra("path_f_name"));
            } catch (Exception e) {
                Log.e("Exception-path_f_name->","" + e.toString());

            }
        } else {

            Log.e("hasExtra-path_f_name->","No----------------------");

            html5VideoPlayer.setVideoPath(videoUrl);

        }

        // The controller gives play, pause and seek controls, anchored over the video view.
        MediaController mediaController = new MediaController(FullScreenLessonPlayerActivity.this);
        html5VideoPlayer.setMediaController(mediaController);
        mediaController.setAnchorView(html5VideoPlayer);

        //check VIDEO CURRENT POSITION PROGRESS
        html5VideoPlayer.seekTo(checkVideoProgress(videoUrl));

        html5VideoPlayer.start();

        html5VideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                isComp = true;

                Log.e("VDOURLLLL-", videoUrl);

                // Rewinds and stores 0, so the next open starts from the beginning; 0 is not above
                // 5000, so saveVideoProgress keeps it unchanged.
                html5VideoPlayer.seekTo(0);

                saveVideoProgress(videoUrl, 0);
            }
        });

        // Drives the spinner from buffering events: it is shown when buffering starts and hidden
        // when buffering ends or frames start rendering. These three events return true as
        // handled; all others return false.
        MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        progressBarForVideoPlayer.setVisibility(View.GONE);
                        return true;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        //Buffering starts
                        progressBarForVideoPlayer.setVisibility(View.VISIBLE);
                        return true;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        //Video is playing
                        progressBarForVideoPlayer.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        };

        html5VideoPlayer.setOnInfoListener(onInfoListener);
    }

    /**
     * Extracts the YouTube id with VideoConfig and loads it only after the player view has
     * initialised with the API key.
     */
    private void playYouTubeVideo(String videoUrl) {
        String youtubeVideoId = VideoConfig.extractYoutubeId(videoUrl);

        myouTubePlayerView = findViewById(R.id.youtubePlayer);
        myouTubePlayerView.setVisibility(View.VISIBLE);

        mOnInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                youTubePlayer.loadVideo(youtubeVideoId);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        };

        myouTubePlayerView.initialize(VideoConfig.getApiKey(), mOnInitializedListener);


    }



    /**
     * Clears the HTML5 flag so onPause and onResume leave the VideoView alone, and records the URL
     * as the Vimeo progress key.
     */
    private void playVimeoOnLib(String videoUrl) {

        isVideoSession= false;
        isVideoSessionV = true;
        videoUrlForSaveV = videoUrl;

        progressBarForVideoPlayer.setVisibility(View.GONE);
        html5VideoPlayer.setVisibility(View.GONE);
        emptyVideoScreen.setVisibility(View.GONE);

        // The id goes through Integer.parseInt below, so a non-numeric id throws
        // NumberFormatException; the outer catch logs it after the view has already been made
        // visible.
        String vimeoVideoId = VideoConfig.extractVimeoId(videoUrl);

        Log.e("videoUrl-->", videoUrl);
        Log.e("vimeoVideoId-->", vimeoVideoId);

        vimeoPlayerLib.setVisibility(View.VISIBLE);

        try{

            vimeoPlayerLib.initialize(true,Integer.parseInt(vimeoVideoId),"");
            vimeoPlayerLib.loadVideo(Integer.parseInt(vimeoVideoId));

            vimeoPlayerLib.addErrorListener(new VimeoPlayerErrorListener() {
                @Override
                public void onError(String message, String method, String name) {
                    Log.e("message-->", ""+message);
                    Log.e("method-->", ""+method);
                    Log.e("name-->", ""+name);

                }
            });

            vimeoPlayerLib.addReadyListener(new VimeoPlayerReadyListener() {
                @Override
                public void onReady(String title, float duration, TextTrack[] textTracks) {
                    Log.e("title-->", ""+title);
                    Log.e("duration-->", ""+duration);

                    try{
                        // The seek happens here, after the player reports ready with its duration,
                        // using the stored seconds for the URL; any exception falls back to
                        // seeking to 0.
                        vimeoPlayerLib.seekTo(checkVideoProgressV(videoUrlForSaveV));
                        Log.e("CVPro-->",""+checkVideoProgressV(videoUrlForSaveV));
                    }catch (Exception e){
                        vimeoPlayerLib.seekTo(0);

                    }



                }

                @Override
                public void onInitFailed() {
                    Log.e("onInitFailed-->","");
                }
            });

            // Hides the player's own fullscreen control, since this activity already fills the
            // screen.
            vimeoPlayerLib.setFullscreenVisibility(false);





        }catch (Exception e){
            Log.e("Exception-->",""+e.toString());

        }

    }


    /**
     * Stores the seconds as a float under the URL key, overwriting any earlier value;
     * onBackPressed calls it for the Vimeo session.
     */
    public void saveVideoProgressVimeo(String videoUrl, float seconds) {
        Log.e("sVideoProgressVimeo-->", "" +seconds);
        Log.e("saving-->", "" +seconds);

        editorV = preferencesV.edit();
        editorV.putFloat(videoUrl, seconds);
        editorV.apply();
    }

    /**
     * Returns 0 when nothing is stored for the URL, so a first play starts at the beginning.
     */
    public float checkVideoProgressV(String videoUrl) {
       float seconds = preferencesV.getFloat(videoUrl, 0);
        Log.e("checkVideoProgressV-->",""+seconds);
        return seconds;
    }


    /**
     * Loads the Vimeo embed page for the extracted id in a WebView, with JavaScript, DOM storage
     * and database storage enabled and autoplay requested in the query.
     */
    private void playVimeoOnWebView(String videoUrl) {
        String vimeoVideoId = VideoConfig.extractVimeoId(videoUrl);

        WebView videoWebView = findViewById(R.id.videoPlayerWebView);
        videoWebView.setVisibility(View.VISIBLE);
        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoWebView.getSettings().setDomStorageEnabled(true);
        videoWebView.getSettings().setAppCacheEnabled(true);
        videoWebView.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
        videoWebView.getSettings().setDatabaseEnabled(true);
        videoWebView.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");
        videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        videoWebView.getSettings().setDomStorageEnabled(true);

        videoWebView.loadUrl("https://player.vimeo.com/video/" + vimeoVideoId + "?player_id=player&title=0&byline=0&portrait=0&autoplay=1&api=1");
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Saves only while the video is playing, so a position the user paused at is not written
        // here.
        if (isVideoSession && html5VideoPlayer.isPlaying()) {
            saveVideoProgress(videoUrlForSave, html5VideoPlayer.getCurrentPosition());

        }



    }

    @Override
    public void onBackPressed() {
        // Both branches first store the Vimeo player's current time under videoUrlForSaveV and
        // catch and log any failure. After an HTML5 completion the activity finishes directly;
        // otherwise the default back handling runs.
        if(isComp){
            try{
                Log.e("isComp-->","yes");
                saveVideoProgressVimeo(videoUrlForSaveV,vimeoPlayerLib.getCurrentTimeSeconds());
            }catch (Exception e){
                Log.e("Exception-->fullback-->",""+e.toString());

            }
            finish();
        }else {
            try{
                Log.e("isComp-->","no");
                saveVideoProgressVimeo(videoUrlForSaveV,vimeoPlayerLib.getCurrentTimeSeconds());
            }catch (Exception e){
                Log.e("Exception-->fullback-->",""+e.toString());

            }

            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a fresh HTML5 session seeks and starts a
        // second time, from the same stored position.
        if (isVideoSession) {

            html5VideoPlayer.seekTo(checkVideoProgress(videoUrlForSave));
            html5VideoPlayer.start();
        }
    }

    /**
     * Rewinds by five seconds before storing, so resuming replays a little context. For example,
     * 12000 ms is stored as 7000, while 3000 ms is stored unchanged because it is not above 5000.
     */
    public void saveVideoProgress(String videoUrl, int position) {
        Log.e("saveVideoProgress-->", "" +position);
        if (position > 5000) {
            position = position - 5000;
            Log.e("saving-->", "" +position);
        }

        editor = preferences.edit();
        editor.putInt(videoUrl, position);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns 0 when no position is stored for the URL.
     */
    public int checkVideoProgress(String videoUrl) {
        return preferences.getInt(videoUrl, 0);
    }


}

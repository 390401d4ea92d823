/*
 * Plays one lesson video full-screen without storing any progress. The HTML5 branch plays a local
 * file whose path arrives as the video URL. Vimeo plays through its embed page in a WebView, and
 * YouTube through the YouTube player view. onCreate hides the back button, reads the extras and
 * dispatches on the video type. An unknown type or an empty URL shows a toast and the empty-video
 * screen, and the file_name extra is read and logged only.
 */
package com.telravio.phoenixlms.Activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.VideoConfig;

import java.io.File;

public class FullScreenLessonPlayerActivity_sample extends YouTubeBaseActivity {

    VideoView html5VideoPlayer;
    private ProgressBar
            progressBarForVideoPlayer;
    YouTubePlayerView myouTubePlayerView;
    YouTubePlayer.OnInitializedListener mOnInitializedListener;
    private String mVideoType, mVideoUrl,file_name;
    private int currentTime;
    ImageView emptyVideoScreen;
    LinearLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_activity_sample);

        //this line blocks screenshots and screen recording
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        backButton = findViewById(R.id.backButton);
        backButton.setVisibility(View.GONE);

        init();

        // Must run before playLessonOnFullScreen, which reads the type and URL set here.
        getTheLessonDetails();

        playLessonOnFullScreen(mVideoType, mVideoUrl);
    }

    private void init() {
        html5VideoPlayer = findViewById(R.id.html5Player);
        emptyVideoScreen = findViewById(R.id.emptyVideoScreen);
        initProgressBar();
    }

    private void initProgressBar() {
        progressBarForVideoPlayer = findViewById(R.id.loadingVideoPlayer);
        Wave wave = new Wave();
        progressBarForVideoPlayer.setIndeterminateDrawable(wave);
    }

    private void getTheLessonDetails() {
        // Each extra is cast straight to String, so a missing one becomes null; a null type or URL
        // then throws at the equals calls in playLessonOnFullScreen.
        mVideoType = (String) getIntent().getSerializableExtra("videoType");
        mVideoUrl = (String) getIntent().getSerializableExtra("videoUrl");
        file_name = (String) getIntent().getSerializableExtra("file_name");

        Log.e("videoType-->full-->", "-->"+mVideoType);
        Log.e("videoUrl-->full-->", "-->"+mVideoUrl);
        Log.e("file_name-->full-->", "-->"+file_name);

    }

    /**
     * Types h and html5 play from local storage, v and Vimeo play in the WebView, and y and
     * YouTube play in the YouTube player. For example, type y with an empty URL reaches the else
     * branch.
     */
    private void playLessonOnFullScreen(String videoType, String videoUrl) {

        Log.e("videoTypeFull-->", "-->"+videoType);

        // Each type test, short or long name, is guarded by the empty-URL check.
        if ((videoType.equals("h") || videoType.equals("html5")) && !videoUrl.equals("")) {
            playHTML5Video(videoUrl);
        } else if ((videoType.equals("v") || videoType.equals("Vimeo")) && !videoUrl.equals("")) {
            playVimeoOnWebView(videoUrl);
        } else if ((videoType.equals("y") || videoType.equals("YouTube")) && !videoUrl.equals("")) {
            playYouTubeVideo(videoUrl);
        } else {
            Toast.makeText(this, "Proper Video URL is Missing", Toast.LENGTH_SHORT).show();
            html5VideoPlayer.setVisibility(View.GONE);
            emptyVideoScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the spinner until the media is prepared, and attaches a MediaController before the
     * file path is set.
     */
    private void playHTML5Video(String videoUrl) {
        progressBarForVideoPlayer.setVisibility(View.VISIBLE);
        emptyVideoScreen.setVisibility(View.GONE);
        html5VideoPlayer.setVisibility(View.VISIBLE);
        html5VideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressBarForVideoPlayer.setVisibility(View.GONE);
            }
        });



        MediaController mediaController = new MediaController(FullScreenLessonPlayerActivity_sample.this);
        html5VideoPlayer.setMediaController(mediaController);
        mediaController.setAnchorView(html5VideoPlayer);




        // videoUrl is treated here as a local file path; a path that does not exist shows a toast
        // and the empty-video screen.
        try{
            File file = new File(videoUrl);

            if(file.exists()){

                html5VideoPlayer.setVideoPath(file.getPath());
                    Log.e("down opening in htm-->",file.getPath());

                // The temp file is not used, so it is removed at once; it comes after the path is
                // set, so a full cache cannot keep the video from playing.
                File outputFile = File.createTempFile("trogon", "extension", getApplicationContext().getCacheDir());
                outputFile.delete();

            }else {
                Toast.makeText(this, "No such file", Toast.LENGTH_SHORT).show();
                progressBarForVideoPlayer.setVisibility(View.GONE);
                emptyVideoScreen.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            Log.e("Exc filecheck htm-->",""+e.toString());

        }




        html5VideoPlayer.start();

        // The spinner follows buffering: it is shown when buffering starts and hidden when
        // buffering ends or rendering starts. These three events return true as handled; all
        // others return false.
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
     * Enables JavaScript and storage for the embed page, and lets media start without a tap, so
     * the autoplay flag in the query can take effect.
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

        videoWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // The query asks the embed page to autoplay and to hide the title, byline and portrait.
        videoWebView.loadUrl("https://player.vimeo.com/video/" + vimeoVideoId + "?player_id=player&title=0&byline=0&portrait=0&autoplay=1&api=1");
    }
}

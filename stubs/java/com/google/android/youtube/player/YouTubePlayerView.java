// Stand-in for the YouTube Android Player API's YouTubePlayerView: a small replacement written from the app's calls; the real library isn't served here.
package com.google.android.youtube.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Plays YouTube videos in a WebView through the youtube.com/embed player, since the YouTube app's
 * player service isn't available; the API key is not needed for that and is ignored.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private WebView webView;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        if (webView == null) {
            try {
                webView = new WebView(getContext());
            } catch (RuntimeException e) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
                return;
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // wasRestored is always false here; the real view reports true for a player restored from
        // saved state.
        listener.onInitializationSuccess(this, this::loadVideo, false);
    }

    private void loadVideo(String videoId) {
        String html = "<html><head><style>html,body{margin:0;height:100%;background:#000}</style></head><body>"
                + "<iframe src='https://www.youtube.com/embed/" + Uri.encode(videoId) + "?autoplay=1'"
                + " style='border:0;width:100%;height:100%' allow='autoplay; fullscreen' allowfullscreen></iframe>"
                + "</body></html>";
        // YouTube's embed wants a referrer naming the embedding app.
        webView.loadDataWithBaseURL("https://" + getContext().getPackageName(), html, "text/html", "utf-8", null);
    }
}

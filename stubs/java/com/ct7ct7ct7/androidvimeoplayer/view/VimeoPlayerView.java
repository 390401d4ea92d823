// Stand-in for the Android Vimeo player view: a small replacement written from the app's calls; the real library isn't served here.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ct7ct7ct7.androidvimeoplayer.listeners.VimeoPlayerErrorListener;
import com.ct7ct7ct7.androidvimeoplayer.listeners.VimeoPlayerReadyListener;
import com.ct7ct7ct7.androidvimeoplayer.model.TextTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a Vimeo video in a WebView through the player.vimeo.com embed, talking to it with the
 * embed's postMessage API (ready, title, duration, timeupdate, error, setCurrentTime).
 */
public class VimeoPlayerView extends FrameLayout {

    private static final String PLAYER_ORIGIN = "https://player.vimeo.com";
    private static final String SCRIPT = ""
            + "var f=document.getElementById('p'),title='';"
            + "function send(m,v){f.contentWindow.postMessage(JSON.stringify({method:m,value:v}),'*');}"
            + "window.addEventListener('message',function(e){"
            + "if(e.origin!=='" + PLAYER_ORIGIN + "')return;"
            + "var d=e.data;if(typeof d==='string'){try{d=JSON.parse(d);}catch(x){return;}}"
            + "if(!d)return;"
            + "if(d.event==='ready'){send('addEventListener','timeupdate');send('addEventListener','error');send('getVideoTitle');}"
            + "else if(d.method==='getVideoTitle'){title=d.value;send('getDuration');}"
            + "else if(d.method==='getDuration'){Player.onReady(String(title),Number(d.value)||0);}"
            + "else if(d.event==='timeupdate'&&d.data){Player.onTime(Number(d.data.seconds)||0);}"
            + "else if(d.event==='error'){var r=d.data||{};Player.onError(String(r.message),String(r.method),String(r.name));}"
            + "});";

    private final WebView webView;
    private final List<VimeoPlayerReadyListener> readyListeners = new ArrayList<>();
    private final List<VimeoPlayerErrorListener> errorListeners = new ArrayList<>();
    private boolean autoPlay;
    private String baseUrl;
    private int videoId;
    private String playerUrl;
    private boolean fullscreenVisible = true;
    private volatile float currentTime;

    public VimeoPlayerView(Context context) {
        this(context, null);
    }

    public VimeoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.addJavascriptInterface(new Bridge(), "Player");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() || request.getUrl().toString().equals(playerUrl)) {
                    reportError(String.valueOf(error.getDescription()), "load", "WebViewError");
                    for (VimeoPlayerReadyListener listener : new ArrayList<>(readyListeners)) {
                        listener.onInitFailed();
                    }
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the video; autoPlay starts it once loaded, baseUrl (may be empty) is the page's origin. */
    public void initialize(boolean autoPlay, int videoId, String baseUrl) {
        this.autoPlay = autoPlay;
        this.baseUrl = baseUrl;
        loadVideo(videoId);
    }

    public void loadVideo(int videoId) {
        this.videoId = videoId;
        currentTime = 0;
        playerUrl = PLAYER_ORIGIN + "/video/" + videoId + (autoPlay ? "?autoplay=1" : "");
        String html = "<html><head><style>html,body{margin:0;height:100%;background:#000}</style></head><body>"
                + "<iframe id='p' src='" + playerUrl + "' style='border:0;width:100%;height:100%'"
                + (fullscreenVisible ? " allow='autoplay; fullscreen' allowfullscreen" : " allow='autoplay'")
                + "></iframe><script>" + SCRIPT + "</script></body></html>";
        String base = baseUrl == null || baseUrl.isEmpty() ? null : baseUrl;
        webView.loadDataWithBaseURL(base, html, "text/html", "utf-8", null);
    }

    public void addErrorListener(VimeoPlayerErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addReadyListener(VimeoPlayerReadyListener listener) {
        readyListeners.add(listener);
    }

    public void seekTo(float seconds) {
        currentTime = seconds;
        webView.evaluateJavascript("send('setCurrentTime'," + seconds + ")", null);
    }

    /** Whether the player may offer fullscreen; reloads the current video when it changes. */
    public void setFullscreenVisibility(boolean visible) {
        if (visible != fullscreenVisible) {
            fullscreenVisible = visible;
            if (playerUrl != null) {
                loadVideo(videoId);
            }
        }
    }

    public float getCurrentTimeSeconds() {
        return currentTime;
    }

    private void reportError(String message, String method, String name) {
        for (VimeoPlayerErrorListener listener : new ArrayList<>(errorListeners)) {
            listener.onError(message, method, name);
        }
    }

    /** Called by the page's script on the WebView's JavaBridge thread (public so the bridge may call it). */
    public class Bridge {

        @JavascriptInterface
        public void onReady(String title, float duration) {
            post(() -> {
                for (VimeoPlayerReadyListener listener : new ArrayList<>(readyListeners)) {
                    // Always passes no text tracks, unlike the library, which reports the video's
                    // own tracks.
                    listener.onReady(title, duration, new TextTrack[0]);
                }
            });
        }

        @JavascriptInterface
        public void onTime(float seconds) {
            currentTime = seconds;
        }

        @JavascriptInterface
        public void onError(String message, String method, String name) {
            post(() -> reportError(message, method, name));
        }
    }
}

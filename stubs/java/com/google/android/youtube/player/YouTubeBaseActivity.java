// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: a small replacement written from the app's calls; the real library isn't served here.
package com.google.android.youtube.player;

import android.app.Activity;

/** A plain Activity; the stand-in YouTubePlayerView needs no help from its host. */
public class YouTubeBaseActivity extends Activity {
}

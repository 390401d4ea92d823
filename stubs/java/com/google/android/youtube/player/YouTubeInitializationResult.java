// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: a small replacement written from the app's calls; the real library isn't served here.
package com.google.android.youtube.player;

/**
 * Only this value exists here; the real enum has many more.
 */
public enum YouTubeInitializationResult {
    /** No usable WebView to play in. */
    SERVICE_MISSING
}

// Stand-in for the YouTube Android Player API's YouTubePlayer: a small replacement written from the app's calls; the real library isn't served here.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /**
     * Of the real player's many methods, only loadVideo exists here.
     */
    void loadVideo(String videoId);

    interface Provider {

        void initialize(String apiKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}

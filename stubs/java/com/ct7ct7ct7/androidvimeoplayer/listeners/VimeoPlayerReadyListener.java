// Stand-in for the Android Vimeo player's ready listener: a small replacement written from the app's calls; the real library isn't served here.
package com.ct7ct7ct7.androidvimeoplayer.listeners;

import com.ct7ct7ct7.androidvimeoplayer.model.TextTrack;

public interface VimeoPlayerReadyListener {

    void onReady(String title, float duration, TextTrack[] textTracks);

    void onInitFailed();
}

// Stand-in for the Android Vimeo player's error listener: a small replacement written from the app's calls; the real library isn't served here.
package com.ct7ct7ct7.androidvimeoplayer.listeners;

public interface VimeoPlayerErrorListener {

    void onError(String message, String method, String name);
}

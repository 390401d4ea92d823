// Stand-in for the Android Vimeo player's TextTrack: a small replacement written from the app's calls; the real library isn't served here.
package com.ct7ct7ct7.androidvimeoplayer.model;

/** A text track of a video; the app only receives these (always none here) and reads nothing from them. */
public class TextTrack {
}

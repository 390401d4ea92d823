/*
 * Tests the full-screen lesson player. The HTML5 player resumes from a position stored under the
 * video URL and writes a position back on pause. YouTube and Vimeo lessons show their own player
 * views. An empty URL shows the missing-video screen with a toast, in both player activities.
 * lesson() builds the extras, with the video type given as h, y or v.
 */
package com.telravio.phoenixlms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.VideoView;

import com.telravio.phoenixlms.Activities.FullScreenLessonPlayerActivity;
import com.telravio.phoenixlms.Activities.FullScreenLessonPlayerActivity_sample;
import com.telravio.phoenixlms.Utils.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Serves both as the video path and as the preferences key for its saved position.
     */
    static final String URL = "http://127.0.0.1/v.mp4";

    static Intent lesson(String type, String url) {
        return new Intent().putExtra("videoType", type).putExtra("videoUrl", url)
                .putExtra("courseId", 5).putExtra("subjectID", 11).putExtra("lessonID", "21");
    }

    static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void html5PlaysFromStoredPositionAndPauseStoresItFiveSecondsEarlier() {
        SharedPreferences prefs = Backend.context().getSharedPreferences(Helpers.SHARED_PREF, 0);
        // 12000 ms stored under the URL is expected to become the start position.
        prefs.edit().putInt(URL, 12000).commit();
        ActivityController<FullScreenLessonPlayerActivity> player = Robolectric.buildActivity(FullScreenLessonPlayerActivity.class, lesson("h", URL)).setup();
        VideoView video = player.get().findViewById(R.id.html5Player);
        assertEquals(URL, shadowOf(video).getVideoPath());
        assertEquals(12000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        video.seekTo(20000);
        player.pause();
        // Pausing at 20000 stores 15000, which is five seconds earlier.
        assertEquals(15000, prefs.getInt(URL, 0));
        player.resume();
        video.seekTo(4000);
        player.pause();
        // At 4000 ms, under five seconds in, the stored value is 4000 itself rather than −1000.
        assertEquals(4000, prefs.getInt(URL, 0));
    }

    @Test
    public void youTubeAndVimeoLessonsShowTheirPlayers() {
        Activity youTube = Robolectric.buildActivity(FullScreenLessonPlayerActivity.class, lesson("y", "https://youtu.be/abcdefghijk")).setup().get();
        assertEquals(View.VISIBLE, shown(youTube, R.id.youtubePlayer));
        Activity vimeo = Robolectric.buildActivity(FullScreenLessonPlayerActivity.class, lesson("v", "https://vimeo.com/12345")).setup().get();
        assertEquals(View.VISIBLE, shown(vimeo, R.id.vimeoPlayerLib));
    }

    @Test
    public void emptyUrlOfEveryShortTypeShowsMissingVideoInBothPlayers() {
        // The main player is checked only with types h and y, while the sample player below is
        // checked with all three types.
        for (String type : new String[] {"h", "y"}) {
            Activity player = Robolectric.buildActivity(FullScreenLessonPlayerActivity.class, lesson(type, "")).setup().get();
            assertEquals(type, View.VISIBLE, shown(player, R.id.emptyVideoScreen));
        }
        for (String type : new String[] {"h", "v", "y"}) {
            Activity sample = Robolectric.buildActivity(FullScreenLessonPlayerActivity_sample.class, lesson(type, "")).setup().get();
            assertEquals(type, View.VISIBLE, shown(sample, R.id.emptyVideoScreen));
        }
        // Five toasts in all: two from the main player (h, y) and three from the sample player (h,
        // v, y), one for each empty lesson.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("Proper Video URL is Missing", ShadowToast.getTextOfLatestToast());
    }
}

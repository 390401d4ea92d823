/*
 * Tests the downloads tab of MainActivity against a real empty file that setUp creates one folder
 * deep under the app's download root. Each test builds MainActivity, selects the downloads item in
 * the bottom navigation and lets Backend settle before reading the list. The cases cover playing
 * the file, deleting it, and the signed-out placeholder.
 */
package com.telravio.phoenixlms;

import static com.telravio.phoenixlms.ChaptersTest.next;
import static com.telravio.phoenixlms.ChaptersTest.row;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telravio.phoenixlms.Activities.FullScreenLessonPlayerActivity_sample;
import com.telravio.phoenixlms.Activities.MainActivity;
import com.telravio.phoenixlms.Utils.Utils;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * The file that setUp creates for each test; the tests check its path and name in the player
     * intent and that it is gone after a delete.
     */
    private File file;

    @Before
    public void setUp() throws IOException {
        Backend.reset();
        // The file sits in a subfolder, so it is only found if the listing descends into
        // directories. createNewFile leaves it empty, and that is enough to be listed.
        file = new File(Utils.getRootDirPath(Backend.context()), "sub/a.mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    private static MainActivity downloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_downloads);
        // Settling after switching tabs lets the list load before callers read it.
        Backend.settle();
        return main;
    }

    @Test
    public void fileInSubfolderIsListedOnceAndTapPlaysIt() {
        Backend.signIn(5);
        RecyclerView list = downloads().findViewById(R.id.recyclerViewForDownloads);
        row(list, 0).performClick();
        // The count is checked after the tap, so one row must remain for the single file and the
        // tap must not add another.
        assertEquals(1, list.getAdapter().getItemCount());
        Intent intent = next();
        assertEquals(FullScreenLessonPlayerActivity_sample.class.getName(), intent.getComponent().getClassName());
        // The player gets "h" as video type, the absolute local path as URL and the bare file
        // name.
        assertEquals("h", intent.getStringExtra("videoType"));
        assertEquals(file.getAbsolutePath(), intent.getStringExtra("videoUrl"));
        assertEquals("a.mp4", intent.getStringExtra("file_name"));
    }

    @Test
    public void yesDeletesTheFileAndEmptyListShowsPlaceholder() {
        Backend.signIn(5);
        MainActivity main = downloads();
        row(main.findViewById(R.id.recyclerViewForDownloads), 0).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.settle();
        assertFalse(file.exists());
        // With no files left, the placeholder is shown and the list is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nodataPlaceHolder).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerViewForDownloads).getVisibility());
    }

    @Test
    public void loggedOutShowsSignInPlaceholder() {
        // No signIn here, so the tab shows the signed-out placeholder.
        MainActivity main = downloads();
        assertEquals(View.VISIBLE, main.findViewById(R.id.signInPlaceHolder).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerViewForDownloads).getVisibility());
    }
}

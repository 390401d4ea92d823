/*
 * Starts the main screen with no signed-in session. It checks that the screen opens on the
 * dashboard fragment with the sign-in placeholder showing. It then checks that picking downloads
 * in the bottom navigation puts the downloads fragment into the same container. Backend.settle is
 * called after each step, before the container is inspected.
 */
package com.telravio.phoenixlms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telravio.phoenixlms.Activities.MainActivity;
import com.telravio.phoenixlms.Fragments.DashFragment;
import com.telravio.phoenixlms.Fragments.MyDownloadsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // There is no signIn call here, so the sign-in placeholder is expected to be visible.
        Backend.reset();
    }

    @Test
    public void startShowsHomeThenDownloadsByBottomNavigation() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DashFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInPlaceHolder).getVisibility());

        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigation);
        navigation.setSelectedItemId(R.id.nav_downloads);
        Backend.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MyDownloadsFragment);
    }
}

package com.telravio.phoenixlms.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telravio.phoenixlms.Fragments.DashFragment;
import com.telravio.phoenixlms.Fragments.MyDownloadsFragment;
import com.telravio.phoenixlms.R;

/**
 * The launcher: the dashboard and the downloads list, switched by the bottom navigation. Extras
 * from the screens that restart it are not read.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager brings back the fragment that was showing.
        if (savedInstanceState == null) {
            showFragment(new DashFragment());
        }
        BottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
        // The menu is set in code, not in the layout.
        bottomNavigation.inflateMenu(R.menu.bottom_nav);
        bottomNavigation.setOnItemSelectedListener(item -> {
            // Any item other than downloads shows the dashboard; each selection builds a new
            // fragment, even when the same item is picked again.
            showFragment(item.getItemId() == R.id.nav_downloads ? new MyDownloadsFragment() : new DashFragment());
            return true;
        });
    }

    private void showFragment(Fragment fragment) {
        // Replace keeps one fragment in the container; nothing is added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }
}

/*
 * Displays one notification's title and description, read from the Serializable intent extra
 * "currentNotification", and fades both in. Screenshots of the window are blocked.
 */
package com.telravio.phoenixlms.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.telravio.phoenixlms.Models.Noti;
import com.telravio.phoenixlms.R;

public class NotiDetailsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_details);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // A missing extra gives null, and then the views keep their layout text and no animation
        // runs.
        mNoti = (Noti) getIntent().getSerializableExtra("currentNotification");
        if (mNoti != null) {
            title.setText(mNoti.getTitle());
            description.setText(mNoti.getDescription());
            // The duration is in milliseconds, so 1200 gives a fade of 1.2 seconds.
            YoYo.with(Techniques.FadeIn).duration(1200).playOn(title);
            YoYo.with(Techniques.FadeIn).duration(1200).playOn(description);
        }
    }

    TextView title, description;
    Noti mNoti;

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Only delegates to the default, so back behaves the same as handleBackButton.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}

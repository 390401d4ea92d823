package com.telravio.phoenixlms.initsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Joins a live class by opening its Zoom join link in the Zoom app or a browser, then closes.
 */
public class ZoomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String meetingNo = getIntent().getStringExtra("meetingNo");
        String meetingPassword = getIntent().getStringExtra("meetingPassword");
        // A missing or blank number only shows a toast; no link is opened.
        if (meetingNo == null || meetingNo.trim().isEmpty()) {
            Toast.makeText(this, "Meeting number is missing..", Toast.LENGTH_SHORT).show();
        } else {
            // Meeting numbers are often written with spaces ("123 456 7890"); the link has none.
            Uri joinUri = Uri.parse("https://zoom.us/j/" + meetingNo.replace(" ", "")
                    + "?pwd=" + Uri.encode(meetingPassword == null ? "" : meetingPassword));
            // The password is Uri-encoded, so characters such as '&' or '#' stay inside pwd. A
            // null password gives an empty pwd. startActivity throws ActivityNotFoundException if
            // nothing can open the link.
            startActivity(new Intent(Intent.ACTION_VIEW, joinUri));
        }
        // Runs on both paths, so this screen never stays open.
        finish();
    }
}

/*
 * Shows the page at the url extra in a full-screen WebView with screenshots blocked, covering it
 * with a spinner layout until loading settles. PdfWebviewClient swaps the spinner for the view,
 * and both the back button and the Back key finish the activity.
 */
package com.telravio.phoenixlms.Activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.telravio.phoenixlms.R;

public class FullScreenPdfActivity extends AppCompatActivity {

    RelativeLayout pdfFullscreenProgressBarLayout;
    ProgressBar pdfFullscreenProgressBar;
    Button pdfFullscreenBackButton;
    LinearLayout pdfFullscreenViewLayout;
    WebView pdfFullscreenWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_pdf);

        //this line blocks screenshots and screen recording
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        pdfFullscreenProgressBarLayout = findViewById(R.id.pdfFullscreenProgressBarLayout);
        pdfFullscreenProgressBar = findViewById(R.id.pdfFullscreenProgressBar);
        pdfFullscreenViewLayout = findViewById(R.id.pdfFullscreenViewLayout);
        pdfFullscreenWebview = findViewById(R.id.pdfFullscreenWebview);
        pdfFullscreenBackButton = findViewById(R.id.pdfFullscreenBackButton);

        Circle circle = new Circle();
        pdfFullscreenProgressBar.setIndeterminateDrawable(circle);

        pdfFullscreenWebview.getSettings().setJavaScriptEnabled(true);
        pdfFullscreenWebview.setWebViewClient(new PdfWebviewClient());
        pdfFullscreenWebview.loadUrl(getIntent().getStringExtra("url"));

        pdfFullscreenBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Its constructor runs when the client is created in onCreate, so the spinner shows and the
     * view is hidden before the first load; startTime is fixed at that moment and never reset.
     */
    private class PdfWebviewClient extends WebViewClient {

        long startTime = System.currentTimeMillis();

        public PdfWebviewClient() {
            pdfFullscreenViewLayout.setVisibility(View.GONE);
            pdfFullscreenProgressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Whole seconds since the client was created, by integer division. A page finishing at
            // 1999 ms gives 1 and reloads the same url, while one at 2000 ms gives 2 and reveals
            // the view. Because startTime is never reset, reloads repeat only until two seconds
            // have passed.
            long differenceTime = (System.currentTimeMillis() - startTime) / 1000;
            if (differenceTime < 2)
                pdfFullscreenWebview.loadUrl(getIntent().getStringExtra("url"));
            else {
                pdfFullscreenProgressBarLayout.setVisibility(View.GONE);
                pdfFullscreenViewLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

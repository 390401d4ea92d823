package com.telravio.phoenixlms.Wallet;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

/**
 * Shows the payment page that the dashboard saved, or a message when none has been saved yet.
 */
public class WalletActivityOne extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        WebView walletWebView = findViewById(R.id.walletWebView);
        String paymentLink = Helpers.getPaymentLink(this);
        // An empty link means none was saved, so the WebView is hidden and the noPaymentPage view
        // is shown instead.
        if (paymentLink.isEmpty()) {
            walletWebView.setVisibility(View.GONE);
            findViewById(R.id.noPaymentPage).setVisibility(View.VISIBLE);
        } else {
            walletWebView.getSettings().setJavaScriptEnabled(true);
            // Links open inside this WebView rather than in a browser.
            walletWebView.setWebViewClient(new WebViewClient());
            // Only reached with a non-empty link.
            walletWebView.loadUrl(paymentLink);
        }
    }

    /**
     * Takes the clicked view so it can serve as a click handler. It ignores the view and acts like
     * the system back key.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}

/*
 * Shows the page at ApiUtils.BASE_URL_WATCH in a WebView with JavaScript and DOM storage enabled.
 * A progress bar is visible while each page loads, and back moves through the page history before
 * leaving.
 */
package com.braledor.data_net.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.R;

public class WatchActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viewer);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.My_Prog);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // INVISIBLE keeps the bar's layout space, so the page does not shift when the bar
                // hides.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        webView.loadUrl(ApiUtils.BASE_URL_WATCH);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the WebView; the activity closes only when
        // no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Displays a web chart page for the game named by the launching intent. The title shows the game
 * name followed by " Panel Chart", and the chart_url extra is loaded into a WebView. The WebView
 * is kept invisible, still laid out, until revealChart shows it and hides the progress bar.
 * ChartWebViewClient is given this activity. Back presses step back through the WebView's history
 * before leaving, and the WebView is destroyed with the activity.
 */
package com.zensaren.holdem.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.click.ScreenClickListener;
import com.zensaren.holdem.R;

import listeners.ChartWebChromeClient;
import listeners.ChartWebViewClient;
import app.listeners.BaseActivity;

public final class ChartActivity extends BaseActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public TextView titleView;
    public ImageView backButton;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the layout
        setContentView(R.layout.activity_chart);

        // Initialize views
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        titleView = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.btnBack);

        // Get data from intent
        String gameName = getIntent().getStringExtra("game_name");
        String chartUrl = getIntent().getStringExtra("chart_url");

        // Fallbacks if null
        if (gameName == null) gameName = "Chart";
        // An empty URL only skips loadUrl below. For example, with no chart_url extra the title
        // reads "Chart Panel Chart", no page is requested, and the WebView stays invisible unless
        // revealChart is called.
        if (chartUrl == null) chartUrl = "";

        // Set title
        titleView.setText(gameName + " Panel Chart");

        // Back button handler
        backButton.setOnClickListener(new ScreenClickListener(4, this));
        // Setup WebView
        webView.setVisibility(View.INVISIBLE);
        webView.setBackgroundColor(getColor(R.color.app_background));
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the page. Overview mode together with the
        // wide viewport fits the page width to the screen. Zooming stays available by gesture
        // while the on-screen zoom buttons are hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);

        webView.setWebViewClient(new ChartWebViewClient(this));
        webView.setWebChromeClient(new ChartWebChromeClient());

        // Load the URL
        if (!chartUrl.isEmpty()) {
            webView.loadUrl(chartUrl);
        }
    }

    /** Shows the chart page once it is ready: the WebView appears and the spinner goes. */
    public final void revealChart() {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // This runs before super.onDestroy, and the WebView must not be used after it.
        webView.destroy();
        super.onDestroy();
    }
}

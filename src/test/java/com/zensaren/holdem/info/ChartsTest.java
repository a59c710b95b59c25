/*
 * Robolectric tests of the charts list and a single chart. setUp declares a SRIDEVI result through
 * StandIn, opens ChartsListActivity and waits for its RecyclerView to show rows. One test
 * refreshes the list, opens the SRIDEVI chart, fetches the chart page from StandIn's server and
 * drives the WebView's page-finished and script callbacks until the page is shown. The other
 * checks that a market without a chart shows a toast and opens nothing.
 */
package com.zensaren.holdem.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.ChartActivity;
import com.zensaren.holdem.ui.ChartsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The charts list, pull-to-refresh, and a market's chart page in the WebView. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    private ChartsListActivity screen;
    private RecyclerView list;
    /**
     * The StandIn server's address; the expected chart URL is built from it.
     */
    private String baseUrl;

    @Before
    public void setUp() {
        baseUrl = StandIn.signedIn().baseUrl();
        // Declared before the list loads, so the SRIDEVI chart page contains this result.
        StandIn.call("declare_result", "game_name", "SRIDEVI", "open_panna", "123");
        screen = AppRun.launch(ChartsListActivity.class);
        list = screen.findViewById(R.id.rvCharts);
        // Tests read the list's child views, so they need at least one row laid out first.
        assertTrue(AppRun.idleUntil(() -> list.getChildCount() > 0));
    }

    @Test
    public void marketOpensItsChartPage() throws Exception {
        // The adapter count is all 8 markets, even though only some rows are laid out at once.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("KALYAN MORNING", name(0));
        assertEquals("SRIDEVI", name(1));

        // A pull on the list: the refresh listener reloads it and stops the spinner.
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        // A pull gesture isn't simulated, so the refresh listener is fetched from
        // SwipeRefreshLayout's private field and called directly, after setRefreshing(true) has
        // set the spinner as a real pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The reload must turn the spinner off itself; the test only waits for that.
        assertTrue(AppRun.idleUntil(() -> !swipe.isRefreshing()));
        assertEquals(8, list.getAdapter().getItemCount());

        // Child 1 is SRIDEVI, as checked above.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        ChartActivity chart = AppRun.launch(ChartActivity.class, next);
        assertEquals("SRIDEVI Panel Chart", ((TextView) chart.findViewById(R.id.tvTitle)).getText().toString());
        WebView web = chart.findViewById(R.id.webView);
        ShadowWebView shadowWeb = shadowOf(web);
        String url = shadowWeb.getLastLoadedUrl();
        assertEquals(baseUrl + "chart/2", url);
        // The page is fetched from the StandIn server over HTTP, since the Robolectric WebView
        // renders nothing.
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("SRIDEVI chart") && html.contains("123-6"));
        }

        // Until the page has loaded and been fitted, the spinner shows instead of the WebView.
        assertEquals(View.INVISIBLE, web.getVisibility());
        // The page-finished callback is run by hand, because the WebView never loads the page.
        shadowWeb.getWebViewClient().onPageFinished(web, url);
        // Answers the script that the page-finished handler evaluated. The result "true" lets the
        // screen show the page.
        shadowWeb.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        // Two idle steps let the visibility changes posted from the callbacks run before the
        // checks.
        AppRun.idleStep();
        AppRun.idleStep();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void marketWithoutChartShowsItsMessage() {
        // DEMO NIGHT is at adapter position 7, the last row, so the list scrolls there to get it
        // laid out.
        list.scrollToPosition(7);
        AppRun.idleStep();
        View demoNight = null;
        // After scrolling, child indexes no longer match adapter positions, so the row is found by
        // its name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name(i).equals("DEMO NIGHT")) demoNight = list.getChildAt(i);
        }
        demoNight.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Chart not available for this market", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes a child index, not an adapter position.
     */
    private String name(int child) {
        return ((TextView) list.getChildAt(child).findViewById(R.id.tvGameName)).getText().toString();
    }
}

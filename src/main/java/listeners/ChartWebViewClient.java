/*
 * Loads chart pages inside the WebView, and after each page finishes it injects a script that sets
 * the viewport meta tag. The script's result goes to a ChartValueCallback built with the same
 * activity, which is the only use this client makes of that activity.
 */
package listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.listeners.ChartValueCallback;
import com.zensaren.holdem.ui.ChartActivity;

/**
 * Keeps chart links inside the WebView and, when a page has loaded, fits it to the screen width
 * with a script; ChartValueCallback then reveals the page.
 */
public final class ChartWebViewClient extends WebViewClient {
    /** Gives the page a device-width viewport, so the panel chart fits the screen. */
    static final String FIT_SCRIPT = "(function(){var m=document.querySelector('meta[name=viewport]');"
            + "if(!m){m=document.createElement('meta');m.name='viewport';"
            + "(document.head||document.documentElement).appendChild(m);}"
            + "m.content='width=device-width, initial-scale=1';return true;})()";

    /**
     * Only handed on to each ChartValueCallback; this class calls nothing on it.
     */
    public final ChartActivity activity;

    public ChartWebViewClient(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False lets the WebView load every URL itself instead of handing it to another app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every finished load, reloads included, so the viewport is set again each
        // time. The script reuses an existing viewport tag or adds one, and always returns true.
        view.evaluateJavascript(FIT_SCRIPT, new ChartValueCallback(activity));
    }
}

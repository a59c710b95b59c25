/*
 * Sends the chart page's JavaScript console output to the Android log, under one fixed tag.
 */
package listeners;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * The chart WebView's chrome client: with one set, the page's JavaScript dialogs and progress
 * work; its console messages go to the log.
 */
public final class ChartWebChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("ChartWebView", consoleMessage.message());
        // Returning true marks the message as handled, so the WebView does not log it a second
        // time.
        return true;
    }
}

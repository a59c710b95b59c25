/*
 * Base activity that draws the window edge to edge with transparent status and navigation bars. It
 * passes the base context through ContextUtils.wrap, and it pads known views so their content
 * clears the system bars. Every setContentView overload ends by calling applyInsetPadding, which
 * looks up up to four views by id in the new layout. For each view found, it installs an insets
 * listener, requests an inset pass and, when root insets are already known, applies the padding at
 * once instead of waiting for the listener.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import app.callbacks.UtilityCallbacks;
import app.util.ContextUtils;

import com.zensaren.holdem.R;
import com.zensaren.holdem.ui.SplashActivity;

public class BaseActivity extends AppCompatActivity {
    public static final int $stable = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge and the transparent bars are set before super.onCreate, so the window is
        // configured before any layout is inflated.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
    }

    /**
     * Resources and services looked up later come from the wrapped context, because it becomes the
     * activity's base.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        Context contextWrap;
        contextWrap = ContextUtils.wrap(newBase);
        super.attachBaseContext(contextWrap);
    }

    /**
     * Each overload pads after super has attached the layout, because applyInsetPadding finds its
     * targets with findViewById and would see none before that.
     */
    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyInsetPadding();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyInsetPadding();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyInsetPadding();
    }

    /**
     * Works only on views in the current content, so call it after the layout is set. An absent id
     * just skips that block.
     */
    public final void applyInsetPadding() {
        View it3;
        // The header is never padded on SplashActivity. Its own start, end and bottom padding are
        // read before any inset is added and handed to the listener, so only the top padding
        // changes.
        if (!(this instanceof SplashActivity) && (it3 = findViewById(R.id.headerRegion)) != null) {
            final int paddingStart = it3.getPaddingStart();
            final int paddingEnd = it3.getPaddingEnd();
            final int paddingBottom = it3.getPaddingBottom();
            ViewCompat.setOnApplyWindowInsetsListener(it3, new PaddingInsetsListener(paddingStart, paddingEnd, paddingBottom));
            ViewCompat.requestApplyInsets(it3);
            // Root insets are null while the view is not yet attached. In that case a retry is
            // posted to the view's queue instead of padding now.
            WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(it3);
            if (rootInsets != null) {
                int statusH = rootInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                if (statusH > 0) {
                    it3.setPadding(paddingStart, statusH, paddingEnd, paddingBottom);
                }
            } else {
                it3.post(() -> ViewCompat.requestApplyInsets(it3));
            }
        }
        // The footer keeps all four original paddings and only adds the navigation bar height
        // below them.
        View it4 = findViewById(R.id.bidFooterBar);
        if (it4 != null) {
            final int paddingStart2 = it4.getPaddingStart();
            final int paddingTop = it4.getPaddingTop();
            final int paddingEnd2 = it4.getPaddingEnd();
            final int paddingBottom2 = it4.getPaddingBottom();
            ViewCompat.setOnApplyWindowInsetsListener(it4, new FooterInsetsListener(paddingStart2, paddingTop, paddingEnd2, paddingBottom2));
            ViewCompat.requestApplyInsets(it4);
            WindowInsetsCompat rootInsets2 = ViewCompat.getRootWindowInsets(it4);
            if (rootInsets2 != null) {
                int navH = rootInsets2.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                if (navH > 0) {
                    // Example: original bottom 16 px and navigation bar 48 px give bottom padding
                    // 64 px, with start, top and end unchanged.
                    it4.setPaddingRelative(paddingStart2, paddingTop, paddingEnd2, paddingBottom2 + navH);
                }
            }
        }
        // The splash container gets top and bottom padding equal to the combined system bar
        // insets, and its horizontal padding is reset to 0.
        View it5 = findViewById(R.id.splashContent);
        if (it5 != null) {
            ViewCompat.setOnApplyWindowInsetsListener(it5, new UtilityCallbacks(9));
            ViewCompat.requestApplyInsets(it5);
            WindowInsetsCompat rootInsets3 = ViewCompat.getRootWindowInsets(it5);
            if (rootInsets3 != null) {
                Insets insets = rootInsets3.getInsets(WindowInsetsCompat.Type.systemBars());
                it5.setPadding(0, insets.top, 0, insets.bottom);
            }
        }
        View it6 = findViewById(R.id.navigationView);
        if (it6 != null) {
            // Top extra comes from a dimension resource. The bottom extra is 12 dp converted to
            // pixels and truncated; for example, density 2.75 gives 33 px.
            final int extraTopPx = getResources().getDimensionPixelSize(R.dimen.nav_drawer_top_inset_extra);
            final int extraBottomPx = (int) (12 * getResources().getDisplayMetrics().density);
            ViewCompat.setOnApplyWindowInsetsListener(it6, new ViewPaddingListener(extraTopPx, extraBottomPx));
            ViewCompat.requestApplyInsets(it6);
            WindowInsetsCompat rootInsets4 = ViewCompat.getRootWindowInsets(it6);
            if (rootInsets4 != null) {
                int statusH2 = rootInsets4.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                int navH2 = rootInsets4.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                // Top becomes status bar height plus the extra, and bottom becomes navigation bar
                // height plus 12 dp. The current start and end padding are kept.
                it6.setPaddingRelative(it6.getPaddingStart(), statusH2 + extraTopPx, it6.getPaddingEnd(), navH2 + extraBottomPx);
            }
        }
    }
}

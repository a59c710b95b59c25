package com.zensaren.holdem.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.LanguageSelectActivity;
import com.zensaren.holdem.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Before
    public void standIn() {
        StandIn.fresh();
    }

    /** A newer version on the stand-in is offered; its download shows its progress, then the splash goes on. */
    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        StandIn.call("set_app_version", "version_code", 2, "version_name", "2.0");
        SplashActivity splash = AppRun.launch(SplashActivity.class);
        SharedPreferences prefs = acceptOffer(splash);
        DownloadManager dm = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(prefs.getLong("download_id", -1L));
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        assertEquals(StandIn.call("get_app_version").get("apk_url"), download.getUri().toString());

        Dialog progress = ShadowDialog.getLatestDialog();
        TextView status = progress.findViewById(R.id.tvDownloadStatus);
        download.setStatus(DownloadManager.STATUS_RUNNING);
        download.setTotalSize(4000);
        download.setBytesSoFar(1000);
        assertTrue("no progress shown", AppRun.idleUntil(() -> "25%".contentEquals(status.getText())));
        assertEquals(25, ((ProgressBar) progress.findViewById(R.id.downloadProgress)).getProgress());

        download.setBytesSoFar(4000);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent next = AppRun.awaitNextActivity(splash);
        assertNotNull(next);
        assertEquals(LanguageSelectActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(progress.isShowing());
        assertFalse(prefs.getBoolean("download_in_progress", true));
    }

    /** A download removed before it ends closes its dialog as a failure, and the splash goes on. */
    @Test
    public void removedDownloadClosesItsDialog() {
        StandIn.call("set_app_version", "version_code", 2, "version_name", "2.0");
        SplashActivity splash = AppRun.launch(SplashActivity.class);
        SharedPreferences prefs = acceptOffer(splash);
        Dialog progress = ShadowDialog.getLatestDialog();

        ((DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE)).remove(prefs.getLong("download_id", -1L));
        assertNotNull("the splash waited on a download that is gone", AppRun.awaitNextActivity(splash));
        assertFalse(progress.isShowing());
        assertEquals("Download failed. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    /** Takes the splash's update offer; gives the update's preferences once the download is under way. */
    private static SharedPreferences acceptOffer(SplashActivity splash) {
        assertTrue("no update dialog", AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SharedPreferences prefs = splash.getSharedPreferences("update_prefs", Context.MODE_PRIVATE);
        assertTrue(AppRun.idleUntil(() -> prefs.getBoolean("download_in_progress", false)));
        return prefs;
    }

    /** The installed version on the stand-in: no offer, the splash goes straight on. */
    @Test
    public void equalVersionGoesStraightOn() {
        SplashActivity splash = AppRun.launch(SplashActivity.class);
        assertNotNull(AppRun.awaitNextActivity(splash));
        assertNull(ShadowDialog.getLatestDialog());
    }
}

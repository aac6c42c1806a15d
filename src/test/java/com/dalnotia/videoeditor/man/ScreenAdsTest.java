/*
 * Tests of the ad placements as screens and callers drive them, each starting with run_app and
 * param_two cleared. Opening the host screen should show the loading dialog over a run_app ad
 * dialog. Closing the start ad should lead to the More Apps dialog, whose rows open store pages. A
 * run without a preload should be dropped while loadAndRunads shows its ad, and an ad error should
 * close the loading dialog.
 */
package com.dalnotia.videoeditor.man;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.a.a.AdCenter;
import com.dalnotia.videoeditor.AppStart;
import com.introvd.template.template.info.TemplateInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenAdsTest {

    /** The ad layer keeps its state in static fields: each test starts with its placements reset. */
    @Before
    public void resetPlacements() {
        AdsController.clear("run_app");
        AdsController.clear("param_two");
    }

    @Test
    public void hostScreenShowsItsAdBehindTheLoadingDialogUntilOpened() {
        Activity main = AppStart.launch();

        AppStart.open(new Intent(main, TemplateInfoActivity.class));
        assertTrue(AdsController.mDialog.isShowing());
        assertEquals("Ads Loading...", AppStart.text(AdsController.mDialog));
        // The ad dialog is shown after the loading dialog, so it is the latest; the loading dialog
        // is expected to close within the next two seconds.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("Ad: run_app", AppStart.text(ad));
        AppStart.runMainLooper(2000);
        assertFalse(AdsController.mDialog.isShowing());

        ad.dismiss();
        AppStart.runMainLooper(100);
        // Closing the ad reset the placement, so the next visit shows the ad again.
        AppStart.open(new Intent(main, TemplateInfoActivity.class));
        assertEquals(2, AppStart.shownDialogsWith("Ad: run_app"));
    }

    @Test
    public void moreAppsFollowTheStartAdAndOpenTheStorePage() {
        AppStart.launch();
        // A second start in one process lists each app once.
        Activity main = AppStart.launch();
        AppStart.open(new Intent(main, TemplateInfoActivity.class));
        // Dismissing the latest dialog, the run_app ad, is what brings up the More Apps dialog
        // once the looper runs.
        ShadowDialog.getLatestDialog().dismiss();
        AppStart.runMainLooper(100);

        Dialog moreApps = ShadowDialog.getLatestDialog();
        // Texts are joined by " | " in view order: header, the two apps of the default config,
        // then the close button.
        assertEquals("More Apps | Photo Collage\nPut photos together in grids.\nRating 4.6 - 1M+ downloads"
                + " | Music Player\nPlay your music offline.\nRating 4.3 - 500K+ downloads | Close",
                AppStart.text(moreApps));
        for (TextView entry : AppStart.textViews(moreApps)) {
            if (entry.getText().toString().startsWith("Music Player")) {
                entry.performClick();
            }
        }
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.musicplayer", store.getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The third launch runs offline and is still expected to show More Apps, making two
        // dialogs that list Music Player.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppStart.launch();
        assertEquals(2, AppStart.shownDialogsWith("Music Player"));
    }

    @Test
    public void callersPreloadRunAndLoadAndRun() {
        Activity main = AppStart.launch();

        // Nothing loaded or loading: the run is dropped.
        AdsController.runAds(main, "param_two");
        // AdCenter reports the load through posted callbacks, so the looper runs before the second
        // run can find the ad loaded.
        AdsController.loadAds(main, "param_two");
        AppStart.runMainLooper(100);
        assertEquals(0, AppStart.shownDialogsWith("Ad: param_two"));
        AdsController.runAds(main, "param_two");
        assertEquals("Ad: param_two", AppStart.text(ShadowDialog.getLatestDialog()));

        AdsController.loadAndRunads(main, "run_app");
        assertTrue(AdsController.mDialog.isShowing());
        AppStart.runMainLooper(100);
        assertEquals("Ad: run_app", AppStart.text(ShadowDialog.getLatestDialog()));
        AppStart.runMainLooper(2000);
        assertFalse(AdsController.mDialog.isShowing());
    }

    @Test
    public void errorWhileTheUserWaitsClosesTheDialogAndResetsThePlacement() {
        Activity main = AppStart.launch();
        // With ads disabled AdCenter answers with onError; finally turns ads back on even if an
        // assertion fails.
        AdCenter.setEnableAds(false);
        try {
            AppStart.open(new Intent(main, TemplateInfoActivity.class));
            // The loading dialog was shown, then closed by the error, and the More Apps dialog
            // followed it.
            assertTrue(ShadowDialog.getShownDialogs().contains(AdsController.mDialog));
            assertFalse(AdsController.mDialog.isShowing());
            assertTrue(AppStart.text(ShadowDialog.getLatestDialog()).contains("Photo Collage"));
        } finally {
            AdCenter.setEnableAds(true);
        }
        // The error reset the placement, so the next visit shows the run_app ad.
        AppStart.open(new Intent(main, TemplateInfoActivity.class));
        assertEquals("Ad: run_app", AppStart.text(ShadowDialog.getLatestDialog()));
    }
}

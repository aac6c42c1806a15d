/*
 * Tests of the loading dialog and its timeout, with AsyncTask work run inline before each test. A
 * pending ad request should keep its loading dialog up at 9.9 seconds, ignore a repeat call, and
 * be given up at 10 seconds, so the next call builds a new dialog. The loading dialog on its own
 * should ignore back and close after 10 seconds. An offline launch should report no network, no
 * back-exit ad and an empty banner id.
 */
package com.dalnotia.videoeditor.man;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dalnotia.videoeditor.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs in a process where no ad has loaded, failed or opened yet: the only state in which
 * AdsController's timeout acts.
 */
@RunWith(RobolectricTestRunner.class)
public class NothingLoadedTest {

    @Before
    public void runAsyncTasksInline() {
        AppStart.runAsyncTasksInline();
    }

    @Test
    public void pendingAdIsGivenUpAfterTenSeconds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdsController.loadAndRunads(activity, "param_two");
        Dialog waiting = AdsController.mDialog;
        // 9900 ms keeps the clock 100 ms short of the ten-second limit, so the dialog must still
        // be showing.
        AppStart.runMainLooper(9900);
        assertTrue(waiting.isShowing());
        // Still loading: a second call is ignored.
        AdsController.loadAndRunads(activity, "param_two");
        assertEquals(waiting, AdsController.mDialog);

        // The extra 100 ms brings the total to exactly 10000 ms, where the pending request is
        // expected to be dropped.
        AppStart.runMainLooper(100);
        assertFalse(waiting.isShowing());
        AdsController.loadAndRunads(activity, "param_two");
        assertNotSame(waiting, AdsController.mDialog);
        assertTrue(AdsController.mDialog.isShowing());
    }

    @Test
    public void loadingDialogCannotBeCancelledAndClosesAfterTenSeconds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdsController.showDialog(activity);
        AdsController.mDialog.onBackPressed();
        assertTrue(AdsController.mDialog.isShowing());
        assertEquals("Ads Loading...", AppStart.text(AdsController.mDialog));
        AppStart.runMainLooper(10000);
        assertFalse(AdsController.mDialog.isShowing());
    }

    @Test
    public void offlineStartInitialisesNoAdNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the connectivity checks run
        // during launch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity main = AppStart.launch();

        assertFalse(IntroAppSDK.isNetworkConnected(main));
        assertFalse(AdsController.isNetworkAvailable(main));
        assertFalse(AdsController.isLoadedBackExitAds);
        assertEquals("", QueryData.getIdBannerFB(main));
    }
}

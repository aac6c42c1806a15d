/*
 * Launches, records a purchase with setBilling and expects isBuy to report it. A second launch
 * then opens the host screen and, after a second of clock, expects no loading dialog and no ad
 * dialog to have been shown, with the purchase still reported.
 */
package com.dalnotia.videoeditor.man;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalnotia.videoeditor.AppStart;
import com.introvd.template.template.info.TemplateInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void purchaseTurnsOffTheLoadingDialogAndAdsFromTheNextStart() {
        Activity main = AppStart.launch();
        AdsController.setBilling(main, true);
        assertTrue(AdsController.isBuy(main, "a"));

        main = AppStart.launch();
        AppStart.open(new Intent(main, TemplateInfoActivity.class));
        AppStart.runMainLooper(1000);
        // The count covers every dialog shown in this test, the first launch included.
        assertEquals(0, AppStart.shownDialogsWith("Ads Loading..."));
        assertEquals(0, AppStart.shownDialogsWith("Ad: "));
        assertTrue(AdsController.isBuy(main, "a"));
    }
}

package com.dalnotia.videoeditor.man;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dalnotia.videoeditor.AppStart;
import com.introvd.template.template.info.TemplateInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void purchaseTurnsOffTheLoadingDialogAndAdsFromTheNextStart() {
        Activity main = AppStart.launch();
        AppStart.runMainLooper(1000);
        AdsController.setBilling(main, true);
        assertTrue(AdsController.isBuy(main, "a"));

        main = AppStart.launch();
        AppStart.runMainLooper(1000);
        AppStart.open(new Intent(main, TemplateInfoActivity.class));
        AppStart.runMainLooper(1000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(AppStart.text(dialog).startsWith("Ad"));
        }
        assertTrue(AdsController.isBuy(main, "a"));
    }
}

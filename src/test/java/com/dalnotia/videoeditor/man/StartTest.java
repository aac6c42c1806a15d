/*
 * Checks a normal launch and the stored settings. After launch, the main screen should be the one
 * MainIntroActivity reports and the launcher should be gone. The back-exit ad should have loaded,
 * and the default config should have filled the update list, two promoted apps and the ad ids and
 * flags. The second test expects the stored defaults on a fresh activity, then reads back the
 * values it sets.
 */
package com.dalnotia.videoeditor.man;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnotia.videoeditor.AppStart;
import com.dalnotia.videoeditor.act.MainIntroActivity;
import com.dalnotia.videoeditor.act.SplashIntroActivity;
import com.dalnotia.videoeditor.more.MAppObject;
import com.dalnotia.videoeditor.update.UAObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWhichLoadsConfigAndBackExitAd() {
        Activity main = AppStart.launch();

        assertSame(MainIntroActivity.getMainAppActivity(), main);
        // Null shows the launcher finished and went through onDestroy, which clears its static
        // field.
        assertNull(SplashIntroActivity.getSplashAppActivity());
        assertTrue(AdsController.isLoadedBackExitAds);

        UAObject update = QueryData.mListUpdateVersion.get(0);
        assertEquals("Update available", update.getTitle());
        assertEquals(2, update.getVersionCode());
        assertEquals(2, QueryData.listMAObject.size());
        // Index 1 is the second app in config order, Music Player.
        MAppObject app = QueryData.listMAObject.get(1);
        assertEquals("com.example.musicplayer", app.getPkm());
        assertEquals("500K+", app.getTotalDownload());
        // An empty string here would mean the section did not load, as ConfigTest expects for its
        // malformed file.
        assertEquals("100000000000001_200000000000002", QueryData.getIdNativeFB(main));
        assertEquals("ca-app-pub-0000000000000001/1000000002", QueryData.getIdNativeAdMob(main));
        assertEquals("100000000000001_200000000000003", QueryData.getIdBannerFB(main));
        assertEquals("ca-app-pub-0000000000000001/1000000003", QueryData.getIdBannerAdMob(main));
        assertEquals("100000000000001_200000000000001", QueryData.getIdNativeBannerFB(main));
        // Both FAN flags read fb from the config here, unlike the stored default of 1 seen in
        // storedSettingsKeepTheirDefaultsUntilSet.
        assertEquals("fb", QueryData.getEnableNativeFAN(main));
        assertEquals("fb", QueryData.getEnableBannerFAN(main));
    }

    @Test
    public void storedSettingsKeepTheirDefaultsUntilSet() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A fresh activity in a new test reads the built-in defaults, since nothing has been
        // stored yet.
        assertEquals(1, QueryData.getNumberBackApp(activity));
        assertEquals(1, QueryData.getNumberBackFile(activity));
        assertEquals("-1", QueryData.getTypeFB(activity));
        assertEquals("", QueryData.getEnableFB(activity));
        assertEquals("1", QueryData.getEnableNativeFAN(activity));
        assertEquals("1", QueryData.getEnableBannerFAN(activity));

        QueryData.setNumberBackApp(activity, 3);
        QueryData.setNumberBackFile(activity, 4);
        QueryData.setTypeFB(activity, "2");
        QueryData.setEnableNativeFAN(activity, "0");
        QueryData.setEnableBannerFAN(activity, "0");
        assertEquals(3, QueryData.getNumberBackApp(activity));
        assertEquals(4, QueryData.getNumberBackFile(activity));
        // Type and enable flag share one stored entry.
        assertEquals("2", QueryData.getTypeFB(activity));
        assertEquals("2", QueryData.getEnableFB(activity));
        assertEquals("0", QueryData.getEnableNativeFAN(activity));
        assertEquals("0", QueryData.getEnableBannerFAN(activity));
    }
}

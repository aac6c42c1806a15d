/*
 * Launches with the flurry.config system property pointing at a malformed config file. The update
 * list is then expected to be empty and the native and native-banner Facebook ids to be empty,
 * while the first promoted app, the banner id and the banner flag still load. The test then clears
 * the property, launches again and expects exactly one More Apps dialog listing Notes.
 */
package com.dalnotia.videoeditor.man;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnotia.videoeditor.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void malformedSectionIsSkippedAloneAndFetchErrorShowsMoreAppsOnce() {
        System.setProperty("flurry.config", "src/test/resources/malformed-config.properties");
        Activity main = AppStart.launch();

        assertTrue(QueryData.mListUpdateVersion.isEmpty());
        assertEquals("Notes", QueryData.listMAObject.get(0).getTitle());
        assertEquals("", QueryData.getIdNativeFB(main));
        assertEquals("1", QueryData.getEnableNativeFAN(main));
        assertEquals("100000000000001_200000000000003", QueryData.getIdBannerFB(main));
        assertEquals("fb", QueryData.getEnableBannerFAN(main));
        assertEquals("", QueryData.getIdNativeBannerFB(main));

        System.clearProperty("flurry.config");
        AppStart.launch();
        assertEquals(1, AppStart.shownDialogsWith("More Apps | Notes"));
    }
}

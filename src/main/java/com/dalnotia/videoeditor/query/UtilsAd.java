package com.dalnotia.videoeditor.query;

import android.app.Activity;

import com.dalnotia.videoeditor.man.AdsController;

public class UtilsAd {

    /**
     * Preloads the ad shown when the user backs out of the app; AdsController sets
     * isLoadedBackExitAds once it has loaded.
     */
    public static void funcLoadAds(Activity activity) {
        AdsController.loadAds(activity, "back_ads_exit");
    }
}

/*
 * Launcher screen kept in a static field from onCreate until onDestroy, when the field returns to
 * null; it passes itself to IntroAppSDK.showMainAct.
 */
package com.dalnotia.videoeditor.act;

import android.app.Activity;
import android.os.Bundle;

import com.dalnotia.videoeditor.man.IntroAppSDK;

/**
 * The launcher. It opens the main screen at once; IntroAppSDK.showMainAct finishes it through
 * getSplashAppActivity.
 */
public class SplashIntroActivity extends Activity {
    private static SplashIntroActivity mSplashAppActivity = null;

    public static SplashIntroActivity getSplashAppActivity() {
        return mSplashAppActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so showMainAct can already reach this screen through the getter.
        mSplashAppActivity = this;
        IntroAppSDK.showMainAct(this);
    }

    @Override
    protected void onDestroy() {
        mSplashAppActivity = null;
        super.onDestroy();
    }
}

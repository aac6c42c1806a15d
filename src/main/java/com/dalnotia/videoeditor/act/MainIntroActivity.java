package com.dalnotia.videoeditor.act;

import android.app.Activity;
import android.os.Bundle;

import com.dalnotia.videoeditor.man.IntroAppSDK;

/**
 * The main screen. It starts the ad layer and is the screen the more-apps list is shown on when
 * the "run_app" ad ends.
 */
public class MainIntroActivity extends Activity {
    private static MainIntroActivity mMainAppActivity = null;

    public static MainIntroActivity getMainAppActivity() {
        return mMainAppActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainAppActivity = this;
        IntroAppSDK.start(this);
    }

    @Override
    protected void onDestroy() {
        mMainAppActivity = null;
        super.onDestroy();
    }
}

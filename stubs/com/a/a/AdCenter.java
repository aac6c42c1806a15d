/*
 * Stand-in for the ad mediation SDK's AdCenter (package com.a.a), which no registry serves. It
 * fetches no ad network: a "loaded" ad is a plain dialog naming its placement. init reports the
 * screens that open and then onFinish; ad ids come from the remote config (FlurryConfig). Every
 * callback runs on the main looper and goes to the listener set when it runs.
 */
package com.a.a;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.flurry.android.FlurryConfig;

public class AdCenter {
    private static RequestListener requestListener;
    private static AdsListener adsListener;
    private static Application trackedApplication;
    private static boolean enableAds = true;

    public static void init(Activity activity, String key, int timeoutSeconds, RequestListener listener) {
        requestListener = listener;
        if (trackedApplication != activity.getApplication()) {
            trackedApplication = activity.getApplication();
            trackedApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity screen, Bundle savedInstanceState) {
                    requestListener.onScreenCreated(screen);
                }

                @Override
                public void onActivityStarted(Activity screen) {
                    requestListener.onScreenStart(screen);
                }

                @Override
                public void onActivityResumed(Activity screen) {
                }

                @Override
                public void onActivityPaused(Activity screen) {
                }

                @Override
                public void onActivityStopped(Activity screen) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity screen, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity screen) {
                }
            });
        }
        post(() -> requestListener.onFinish(enableAds ? 1 : 0, enableAds ? "ads enabled" : "ads disabled"));
    }

    public static void setAdListener(AdsListener listener) {
        adsListener = listener;
    }

    public static void setEnableAds(boolean enable) {
        enableAds = enable;
    }

    public static boolean isIron(Context context) {
        return Boolean.getBoolean("adcenter.iron");
    }

    /**
     * The ids of one ad type for one placement, as the remote config holds them under
     * type + "_" + param, for example Native_run_app.
     */
    public static String getID(String type, String param, Activity activity) {
        return FlurryConfig.getInstance().getString(type + "_" + param, "{\"ads\":[]}");
    }

    public static void loadAds(Activity activity, String param) {
        if (!enableAds) {
            toAdsListener(listener -> listener.onError(param, "ads are disabled"));
            return;
        }
        toAdsListener(listener -> listener.onStartLoad(param));
        toAdsListener(listener -> listener.onLoaded(param));
    }

    public static void loadAndShow(Activity activity, String param) {
        loadAds(activity, param);
        if (enableAds) {
            post(() -> showAds(activity, param));
        }
    }

    public static void showAds(Activity activity, String param) {
        if (!enableAds) {
            toAdsListener(listener -> listener.onError(param, "ads are disabled"));
            return;
        }
        Dialog adDialog = new Dialog(activity);
        TextView adText = new TextView(activity);
        adText.setText("Ad: " + param);
        adText.setTextSize(24);
        adText.setPadding(48, 48, 48, 48);
        adDialog.setContentView(adText);
        adDialog.setOnDismissListener(dialog -> toAdsListener(listener -> listener.onDismissed(param)));
        adDialog.show();
        toAdsListener(listener -> listener.onAdOpened(param));
    }

    private interface Callback {
        void call(AdsListener listener);
    }

    private static void toAdsListener(Callback callback) {
        post(() -> {
            if (adsListener != null) {
                callback.call(adsListener);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Runs start-up tasks for the intro screens. start decodes a stored identifier with
 * Security.decode and passes it, with the activity, to AdsController.start. showMainAct opens
 * MainIntroActivity and then closes the splash activity if one is registered. isNetworkConnected
 * reports whether an active network is connected.
 */
package com.dalnotia.videoeditor.man;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalnotia.videoeditor.act.MainIntroActivity;
import com.dalnotia.videoeditor.act.SplashIntroActivity;
import com.dalnotia.videoeditor.query.Security;

public class IntroAppSDK {

    public static void start(Activity activity) {


        String flurryId = Security.decode(idFlurry());
        AdsController.start(activity, flurryId);
    }

    private static String idFlurry() {
        return "UU1SSFBTVkRXWU1QMjY5NUY2VjY=";
    }

    public static void showMainAct(Context context) {
        // Any exception from starting the activity or finishing the splash is printed and
        // swallowed, so the caller gets no sign of failure.
        try {
            context.startActivity(new Intent(context, MainIntroActivity.class));
            if (SplashIntroActivity.getSplashAppActivity() != null) {
                SplashIntroActivity.getSplashAppActivity().finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isNetworkConnected(Activity activity) {
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns false when there is no active network, when it is not connected, or when the
            // service lookup throws.
            return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}

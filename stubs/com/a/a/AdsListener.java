/*
 * Stand-in for the ad mediation SDK's AdsListener (package com.a.a), which no registry serves.
 * See AdCenter and the README.
 */
package com.a.a;

public interface AdsListener {

    void onLoaded(String param);

    void onStartLoad(String param);

    void onDismissed(String param);

    void onError(String param, String error);

    void onAdOpened(String param);
}

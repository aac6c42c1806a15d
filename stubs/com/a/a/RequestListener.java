/*
 * Stand-in for the ad mediation SDK's RequestListener (package com.a.a), which no registry serves.
 * See AdCenter and the README.
 */
package com.a.a;

public interface RequestListener {

    void onScreenCreated(Object screen);

    void onScreenStart(Object screen);

    void onUpdate(boolean isUpdate);

    void onFinish(int adsChecking, String message);
}

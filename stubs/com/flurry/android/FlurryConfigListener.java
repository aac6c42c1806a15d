/*
 * Stand-in for Flurry's FlurryConfigListener (com.flurry.android). See FlurryConfig and the README.
 */
package com.flurry.android;

public interface FlurryConfigListener {

    void onFetchSuccess();

    void onFetchNoChange();

    void onFetchError(boolean isRetrying);

    void onActivateComplete(boolean isCache);
}

/*
 * Stand-in for Flurry's remote-config client (com.flurry.android.FlurryConfig). Flurry's server
 * can't be reached from here and its address can't be set, so the config is read from the local
 * properties file named by the system property flurry.config (stubs/flurry-config.properties for
 * the start). Listener callbacks run on the main looper.
 */
package com.flurry.android;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FlurryConfig {
    private static final FlurryConfig INSTANCE = new FlurryConfig();
    private final List<FlurryConfigListener> listeners = new ArrayList<>();
    private Properties fetched = new Properties();
    private Properties active = new Properties();

    public static FlurryConfig getInstance() {
        return INSTANCE;
    }

    public void registerListener(FlurryConfigListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(FlurryConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the file again; each listener hears onFetchSuccess, or onFetchError(false) when no
     * file is set or it can't be read.
     */
    public void fetchConfig() {
        String path = System.getProperty("flurry.config");
        boolean success = false;
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                Properties values = new Properties();
                values.load(in);
                fetched = values;
                success = true;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        final boolean fetchSucceeded = success;
        for (FlurryConfigListener listener : new ArrayList<>(listeners)) {
            post(() -> {
                if (fetchSucceeded) {
                    listener.onFetchSuccess();
                } else {
                    listener.onFetchError(false);
                }
            });
        }
    }

    /**
     * Makes the last fetched values current.
     */
    public void activateConfig() {
        active = fetched;
        for (FlurryConfigListener listener : new ArrayList<>(listeners)) {
            post(() -> listener.onActivateComplete(false));
        }
    }

    public String getString(String key, String defaultValue) {
        return active.getProperty(key, defaultValue);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

package com.dalnotia.videoeditor.query;

/**
 * The app keeps its own strings (the Flurry id, remote config values) hidden behind decode. This
 * project writes no working decoder: decode returns its text as it is, so config values are stored
 * as plain JSON.
 */
public class Security {

    public static String decode(String text) {
        return text;
    }
}

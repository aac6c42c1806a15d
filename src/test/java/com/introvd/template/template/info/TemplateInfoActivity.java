package com.introvd.template.template.info;

import android.app.Activity;

/**
 * A screen of the host app that AdsController.start lists for the "run_app" placement. The host app
 * is not part of this project; the tests open this one in its place.
 */
public class TemplateInfoActivity extends Activity {
}

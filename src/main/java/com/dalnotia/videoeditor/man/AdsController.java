/*
 * Drives full-screen ads for the app's activities. start builds a table that maps activity class
 * names to ad keys, may show a loading dialog, and starts AdCenter with a RequestListener. When
 * AdCenter reports an activity being created, changeScreen finds its key, and when that activity
 * starts the key is loaded and run. The state of each key (loading, loaded, error, shown, waiting
 * to run, load-and-run) lives in static StringBuilders, and the AdsListener callbacks, the
 * timeouts and clear move keys between them. A modal "Ads Loading..." dialog covers each wait and
 * is closed through dismissDialog.
 */
package com.dalnotia.videoeditor.man;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.a.a.AdCenter;
import com.a.a.AdsListener;
import com.a.a.RequestListener;
import com.facebook.ads.AdSettings;
import com.dalnotia.videoeditor.act.MainIntroActivity;
import com.dalnotia.videoeditor.more.MAppUtils;
import com.dalnotia.videoeditor.query.UtilsAd;

import java.util.HashMap;
import java.util.Map;

public class AdsController {

    private static final String TAG = "AdsController";
    /**
     * Activity used by most calls. It is set by start, loadAndRunads, runAds and the screen
     * callbacks, and read by onFinish and the timeout runnable.
     */
    private static Activity mCurrentActivity = null;
    /**
     * Each of these six builders is a set of keys stored as plain concatenated text with no
     * separator. Membership is a substring search, and removal deletes the first match. For
     * example, "run_app" then "param_two" gives "run_appparam_two".
     */
    private static StringBuilder adsLoaded = new StringBuilder();
    /**
     * Keys whose load reported an error. runAds closes the dialog for these instead of waiting.
     */
    private static StringBuilder adsError = new StringBuilder();
    /**
     * Keys with a request in flight. It stops loadAds, loadAndShowAds and loadAndRunads from
     * sending a second request.
     */
    private static StringBuilder adsLoading = new StringBuilder();
    /**
     * Keys already passed to AdCenter.showAds. showAds refuses a second show until clear removes
     * the key.
     */
    private static StringBuilder adsShowed = new StringBuilder();
    /**
     * Keys that should be shown as soon as they finish loading. onLoaded and the timeout both
     * check it.
     */
    private static StringBuilder runAds = new StringBuilder();
    /**
     * Keys requested through AdCenter.loadAndShow. onLoaded does not call showAds for these.
     */
    private static StringBuilder adsLoadAndRun = new StringBuilder();
    /**
     * Set only in start, from the stored purchase flag. It gates loading and showing.
     */
    private static boolean isShowads = true;
    /**
     * Created when the class is initialized, so it posts to the looper of the thread that first
     * loads this class.
     */
    private static Handler handler = new Handler();
    /**
     * Becomes true in onFinish once adsChecking is 1 with ads enabled. After that, changeScreen no
     * longer queues the entry-0 key.
     */
    private static boolean isDataLoaded = false;
    /**
     * Holds at most one pending timeout. checkTimeRunning removes the previous runnable, so only
     * the latest key is watched.
     */
    private static Runnable mRunnable;
    public static Dialog mDialog;
    /**
     * Key of the entry-0 startup ad. It gets a 15-second timeout instead of 10, and onFinish sets
     * it back to null once it has been run.
     */
    private static String param_startapp = null;
    /**
     * Set when the "back_ads_exit" key loads. This class never resets it.
     */
    public static boolean isLoadedBackExitAds = false;
    private static DismissTask mDismissTask;
    /**
     * Read from AdCenter.isIron in onFinish. When true, clear keeps loaded keys, and a dismissal
     * wipes the whole loaded set.
     */
    private static boolean iron = false;
    /**
     * Under iron, true after a load and false after a dismissal. It lets loadAds request a key
     * that is still marked loaded.
     */
    private static boolean iron_loaded = false;
    /**
     * Set by onLoaded, onError and onAdOpened and never reset here. Once it is true, every timeout
     * runnable does nothing.
     */
    private static boolean isAdLoaded = false;
    private static boolean isLoadAndShowAds = false;
    /**
     * Set by changeScreen and read once in onScreenStart. It is paired with isLoadAndShowAds.
     */
    private static String param_current = "";
    /**
     * Maps an index to {ad key, activity class name}. Index 0 is the startup entry, but start
     * fills only indexes 1 to 6, so get(0) is null and the startup branches are skipped.
     */
    private static HashMap<Integer, String[]> listParamAds;

    /**
     * Initialization is wrapped so that any exception is only logged. The AdsListener is installed
     * inside onFinish, so ad callbacks are handled only after AdCenter reports that it has
     * finished.
     */
    private static void funcInitNetwork(final Activity context, String flurryKey) {
        try {
            Log.d(TAG, "funcInitNetwork");
            AdSettings.addTestDevice("b2f14e18-0dbb-41d7-8667-23472bc42145");
            AdCenter.init(context, flurryKey, 10, new RequestListener() {
                @Override
                public void onScreenCreated(Object screen) {
                    if (screen instanceof Activity) {
                        mCurrentActivity = (Activity) screen;
                        Log.d(TAG, mCurrentActivity.toString());
                    }
                    changeScreen(screen);
                }

                @Override
                public void onScreenStart(Object screen) {
                    if (screen instanceof Activity) {
                        mCurrentActivity = (Activity) screen;
                    }
                    // loadAds first marks the key loading and sends the request. runAds then marks
                    // it to run: if it is still loading, runAds starts a timeout and shows the
                    // dialog, and onLoaded shows the ad later. If the key was already loaded,
                    // runAds shows it at once.
                    if (isLoadAndShowAds && !param_current.equals("")) {
                        loadAds(mCurrentActivity, param_current);
                        runAds(mCurrentActivity, param_current);
                    }
                    // Reset every time, so a start without a matching create event does not reuse
                    // the old param_current.
                    isLoadAndShowAds = false;
                }

                @Override
                public void onUpdate(boolean isUpdate) {

                }

                @Override
                public void onFinish(int adsChecking, String message) {
                    QueryData.funcQueryData(context);
                    UtilsAd.funcLoadAds(context);
                    AdCenter.setAdListener(new AdsListener() {
                        @Override
                        public void onLoaded(String param) {
                            // Marks the key loaded and no longer loading. It shows the ad only if
                            // a run was requested and the key is not a load-and-run key, because
                            // loadAndShow already shows those.
                            Log.d(TAG, "onLoaded  " + param + " run ads=" + isRunAds(param) + " " + isAdsLoading(param));
                            isAdLoaded = true;
                            if (iron) {
                                iron_loaded = true;
                            }
                            setAdsLoaded(param);
                            deleteAdsLoading(param);
                            if (isRunAds(param) && isShowads) {
                                if (!isAdsLoadAndRun(param))
                                    showAds(mCurrentActivity, param);
                            }
                            // Only this one key sets the exit flag. The flag is set whether or not
                            // the ad was shown.
                            if (param.equals("back_ads_exit")) {
                                isLoadedBackExitAds = true;
                            }
                        }

                        @Override
                        public void onStartLoad(String param) {
                            Log.e("", "onStartLoad " + param);
                        }

                        @Override
                        public void onDismissed(String param) {
                            // Closes the dialog and resets the key. Under iron, deleteAdsLoaded
                            // then empties the whole loaded set, so the next loadAds request is
                            // not blocked. For "run_app", the more-app screen opens on the main
                            // activity.
                            Log.d(TAG, "onDismissed  " + param + " ");
                            try {
                                dismissDialog();
                                clear(param);
                                if (iron) {
                                    iron_loaded = false;
                                    deleteAdsLoaded(param);
                                }
                                if (param.equals("run_app")) {
                                    MAppUtils.showMoreApp(MainIntroActivity.getMainAppActivity());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String param, String error) {
                            try {
                                // The error mark stays after this callback unless clear removes
                                // it. The branches run in order: a key already shown, or one that
                                // is loading and waiting to run, is reset and its dialog closed. A
                                // key that is only loading just loses its loading mark, so a later
                                // runAds takes the error branch.
                                Log.d(TAG, "onError " + param + ": " + error);
                                // Setting this also disables the timeout runnable for every key
                                // from now on.
                                isAdLoaded = true;
                                if (param.equals("run_app")) {
                                    MAppUtils.showMoreApp(MainIntroActivity.getMainAppActivity());
                                }
                                setAdsError(param);
                                if (isAdsShowing(param)) {
                                    clear(param);
                                    dismissDialog();
                                } else if (isAdsLoading(param) && isRunAds(param)) {
                                    clear(param);
                                    dismissDialog();
                                } else if (isAdsLoading(param)) {
                                    deleteAdsLoading(param);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdOpened(String params) {
                            isAdLoaded = true;
                            Log.e("", "onAdOpened " + params);
                            // Waits 2000 ms after the ad opens before closing the dialog. The
                            // Handler binds to the looper of the thread that delivers this
                            // callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdsController.dismissDialog();
                                }
                            }, 2000);
                        }
                    });
                    // Read after the listener is installed. Callbacks that arrive before this line
                    // still see the earlier value of iron.
                    iron = AdCenter.isIron(context);
                    // The data is marked loaded, and the startup ad considered, only when
                    // adsChecking is 1 and ads are enabled. Every other outcome just closes the
                    // dialog.
                    if (adsChecking == 1 && isShowads) {
                        isDataLoaded = true;
                        boolean isShowMain = false;
                        // The startup ad runs only if the current activity's class matches entry
                        // 0, compared without regard to case.
                        if (listParamAds != null && listParamAds.get(0) != null) {
                            String myClassStr = mCurrentActivity.getClass().getName();
                            if (myClassStr.equalsIgnoreCase(listParamAds.get(0)[1])) {
                                isShowMain = true;
                            }
                        }
                        if (param_startapp != null && isShowMain) {
                            loadAndRunads(mCurrentActivity, param_startapp);
                            // Cleared so the startup key is run at most once per start.
                            param_startapp = null;
                        } else {
                            dismissDialog();
                        }
                    } else {
                        dismissDialog();
                    }
                }
            });
        } catch (Exception exception) {
            Log.d(TAG, "funcInitNetwork" + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Finds the first table entry whose class name equals the screen's class, ignoring case, and
     * stores its key for onScreenStart. For example, VideoEditorActivity matches entry 3, which
     * sets param_current to "param_two" and isLoadAndShowAds to true. Nothing is recorded without
     * the table or a network.
     */
    public static void changeScreen(Object screen) {
        try {
            if (screen instanceof Activity) {
                ((Activity) screen).overridePendingTransition(0, 0);
            }
            // A null screen throws here, and the outer catch swallows it.
            String myClassStr = screen.getClass().getName();
            // The network check uses mCurrentActivity, not the screen passed in.
            if (listParamAds != null && isNetworkAvailable(mCurrentActivity)) {
                for (Map.Entry<Integer, String[]> entry : listParamAds.entrySet()) {
                    try {
                        if (myClassStr.equalsIgnoreCase(entry.getValue()[1])) {
                            if (entry.getKey() == 0) {
                                // Entry 0 is skipped once data has loaded or a startup key is
                                // already pending. Otherwise its key also becomes param_startapp.
                                if (isDataLoaded)
                                    return;
                                if (param_startapp != null)
                                    return;
                                if (param_startapp == null) {
                                    param_startapp = listParamAds.get(0)[0];
                                }
                            }
                            Log.d(TAG, " entry" + entry.getValue()[0] + " ");
                            isLoadAndShowAds = true;
                            param_current = entry.getValue()[0];
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Runs in this order: store the activity, build the table, read the purchase flag, reset
     * isDataLoaded, then either initialize AdCenter or, when offline, open the more-app screen. In
     * the offline case AdCenter is never started, so no callback fires.
     */
    public static void start(Activity act, String flurryKey) {
        Log.d(TAG, "START");
        mCurrentActivity = act;
        listParamAds = new HashMap<>();
        listParamAds.put(1, new String[]{"run_app", "com.introvd.template.template.info.TemplateInfoActivity"});
        listParamAds.put(2, new String[]{"param_two", "com.introvd.template.gallery.activity.XYGalleryActivity"});
        listParamAds.put(3, new String[]{"param_two", "com.introvd.template.editor.VideoEditorActivity"});
        listParamAds.put(4, new String[]{"param_two", "com.introvd.template.editor.export.IntlPublishActivity"});
        listParamAds.put(5, new String[]{"param_two", "com.introvd.template.camera.CameraActivityNew"});
        listParamAds.put(6, new String[]{"param_two", "com.introvd.template.template.category.TemplateCategoryActivity"});

        isShowads = !isBuy(act, "a");
        isDataLoaded = false;
        if (isNetworkAvailable(mCurrentActivity)) {
            if (isShowads) {
                if (listParamAds.get(0) != null && param_startapp == null) {
                    param_startapp = listParamAds.get(0)[0];
                }
                // With entry 0 absent, the dialog is shown here only if param_startapp was left
                // set by an earlier call.
                if (param_startapp != null || listParamAds.get(0) != null) {
                    showDialog(mCurrentActivity);
                }
            }
            funcInitNetwork(act, flurryKey);
        } else {
            MAppUtils.showMoreApp(act);
        }
    }

    /**
     * Marks the key both to run and as load-and-run, asks AdCenter to load and show it, and starts
     * a timeout. If the key is already loading, it does nothing at all: no dialog and no new
     * timeout.
     */
    public static void loadAndRunads(final Activity activity, final String params) {
        mCurrentActivity = activity;
        if (isShowads && isNetworkAvailable(activity)) {
            if (!isAdsLoading(params)) {
                showDialog(activity);
                setRunAds(params);
                setAdsLoadAndRun(params);
                loadAndShowAds(activity, params);
                checkTimeRunning(params);
            }
        } else {
            // With ads disabled or no network, the key is reset so that a later call starts fresh.
            clear(params);
            dismissDialog();
        }
    }

    private static void loadAndShowAds(Activity activity, String params) {
        try {
            Log.d(TAG, params + " " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + isShowads);
            // Skipped if the key is already loaded or loading. Marking it loading before the call
            // keeps repeated calls from sending duplicate requests.
            if (!isAdsLoaded(params) && !isAdsLoading(params) && isShowads) {
                setAdsLoading(params);
                AdCenter.loadAndShow(activity, params);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private static void setAdsLoadAndRun(String param) {
        try {
            // Appends only when the text is absent, so each key appears at most once through this
            // setter. The other set methods follow the same pattern.
            if (adsLoadAndRun.indexOf(param) == -1) {
                adsLoadAndRun.append(param);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private static boolean isAdsLoadAndRun(String param) {
        return adsLoadAndRun.indexOf(param) != -1;
    }

    private static void deleteLoadAndRunAds(String param) {
        try {
            // Removes the first match. For example, "run_appparam_two" minus "param_two" (found at
            // index 7) leaves "run_app".
            int start = adsLoadAndRun.indexOf(param);
            if (start >= 0)
                adsLoadAndRun.delete(start, start + param.length());
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Marks the key to run, then picks one branch. Loaded with ads on and a network: show now.
     * Errored: close the dialog. Still loading: restart the timeout and show the dialog so
     * onLoaded can show it. Anything else: reset and close.
     */
    public static void runAds(final Activity activity, final String params) {
        mCurrentActivity = activity;
        setRunAds(params);
        Log.d(TAG, "startMainAds runAds " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + activity.toString());
        // A loaded key with no network fails this test and falls through to the branches below.
        if (isAdsLoaded(params) && isShowads && isNetworkAvailable(activity)) {
            Log.d(TAG, "startMainAds runAds1 " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + activity.toString());
            showAds(activity, params);
            Log.d(TAG, "runAds ok");
        } else if (isAdsError(params)) {
            // Under iron, the errored key's marks are left in place.
            if (!iron) {
                clear(params);
            }
            dismissDialog();
        } else if (isAdsLoading(params) && isNetworkAvailable(activity)) {
            checkTimeRunning(params);
            if (isNetworkAvailable(activity) && isShowads) {
                Log.d(TAG, "loading now");
                showDialog(activity);
            }
        } else {
            clear(params);
            dismissDialog();
        }
    }

    /**
     * Reads a boolean stored under itemId in the private "pref_a" preferences. It returns false
     * when the value was never written.
     */
    public static boolean isBuy(Context context, String itemId) {
        SharedPreferences pref;
        pref = context.getSharedPreferences("pref_a", Context.MODE_PRIVATE);
        return pref.getBoolean(itemId, false);
    }

    private static void setBuy(Context context, String itemId, boolean value) {
        SharedPreferences pref;
        pref = context.getSharedPreferences("pref_a", Context.MODE_PRIVATE); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(itemId, value);
        // apply writes to disk asynchronously, while the in-memory value updates at once.
        editor.apply();

    }

    /**
     * Only a true value does anything. It empties four of the key sets, turns off AdCenter ads and
     * stores the flag. isShowads is not touched here and picks up the flag at the next start, but
     * showDialog reads the stored flag directly.
     */
    public static void setBilling(Context context, boolean isBuy) {
        if (isBuy) {
            clearAll();
            AdCenter.setEnableAds(false);
            setBuy(context, "a", isBuy);
        }
    }

    /**
     * Builds a new dialog each time: a rounded panel at 99% of the screen with a 150 px spinner
     * and a label below it. Because it cannot be cancelled by the user, only dismissDialog or its
     * 10-second timer closes it.
     */
    public static void showDialog(final Activity activity) {
        Log.d(TAG, "showDialog 1" + activity.isFinishing());
        if (activity != null) {
            try {
                if (!activity.isFinishing()) {
                    try {
                        // With the purchase flag stored, no dialog is built.
                        if (isBuy(activity, "a")) return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (mDialog != null) {
                        // An already visible dialog on this activity is kept. One on another
                        // activity is torn down and rebuilt on this one.
                        if (mDialog.isShowing() && activity.equals(mDialog.getOwnerActivity())) {
                            return;
                        }
                        mDialog.cancel();
                        mDialog.dismiss();
                        mDialog = null;
                        Log.d(TAG, "showDialog remove");
                    }
                    Log.d(TAG, "showDialog 2");
                    final DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    mDialog = new Dialog(activity);
                    mDialog.setOwnerActivity(activity);
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    RelativeLayout adsLayout = new RelativeLayout(activity);

                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor("#EFF0F1"));
                    gd.setCornerRadius(10);
                    gd.setStroke(2, Color.WHITE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        adsLayout.setBackground(gd);
                    }
                    mDialog.setContentView(adsLayout);

                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    layoutParams.copyFrom(mDialog.getWindow().getAttributes());
                    // Truncated to int. For example, 1080 x 1920 pixels gives 1069 x 1900.
                    layoutParams.width = (int) (displayMetrics.widthPixels * 0.99);
                    layoutParams.height = (int) (displayMetrics.heightPixels * 0.99);
                    mDialog.getWindow().setAttributes(layoutParams);
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.99), (int) (displayMetrics.heightPixels * 0.99));

                    RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(150, 150);
                    reLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    final ProgressBar progressBar = new ProgressBar(activity);
                    // The generated id is needed by the BELOW rule on the label.
                    // View.generateViewId exists from API 17, and ViewCompat covers older
                    // versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        progressBar.setId(View.generateViewId());
                    } else {
                        progressBar.setId(ViewCompat.generateViewId());
                    }
                    progressBar.setLayoutParams(reLayoutParams);
                    adsLayout.addView(progressBar);

                    reLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    reLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    reLayoutParams.addRule(RelativeLayout.BELOW, progressBar.getId());
                    TextView txtDes = new TextView(activity);
                    txtDes.setText("Ads Loading...");
                    txtDes.setTextColor(Color.BLACK);
                    txtDes.setLayoutParams(reLayoutParams);
                    adsLayout.addView(txtDes);

                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                    // Showing is posted to the UI thread, so showDialog can be called from a
                    // callback thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "showDialog 3");
                            final Dialog shownDialog = mDialog;
                            mDialog.show();
                            // Safety net: the dialog never stays longer than 10 seconds after it
                            // is shown, even if no ad callback arrives. A dialog shown later keeps
                            // its own timer.
                            new CountDownTimer(10000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    if (mDialog == shownDialog) {
                                        dismissDialog();
                                    }
                                }
                            }.start();
                        }
                    });
                }
            } catch (Exception x) {
                Log.e(TAG, "showDialog: " + x.getMessage());
                x.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no dialog is visible. Otherwise it cancels any pending DismissTask and
     * starts a new one, so repeated calls collapse into the latest task.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mDismissTask != null) {
                if (!mDismissTask.isCancelled())
                    mDismissTask.cancel(true);
                mDismissTask = null;
            }
            mDismissTask = new DismissTask();
            mDismissTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The background step is empty, so the task exists only to run onPostExecute on the main
     * thread. It dismisses whatever mDialog is at that moment, and checks again because the dialog
     * may have closed or been replaced in the meantime.
     */
    private static class DismissTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (mDialog != null && mDialog.isShowing()) {
                    Log.d(TAG, "DissmissDialog");
                    mDialog.dismiss();
                }
            } catch (Exception x) {
                x.printStackTrace();
            }

        }
    }

    /**
     * Hands the key to AdCenter once and marks it shown. If it was already shown, or ads are
     * disabled, the key is reset and the dialog closed instead.
     */
    public static void showAds(final Activity activity, String params) {
        Log.d(TAG, "show ads " + params + " " + isAdsShowing(params) + " " + isShowads + " " + activity.isFinishing());
        if (!isAdsShowing(params) && activity != null && isShowads) {
            Log.d(TAG, "show ads1 " + params);
            AdCenter.showAds(activity, params);
            setAdsShowing(params);
        } else {
            clear(params);
            dismissDialog();
        }
    }

    /**
     * Sends a load request without showing the ad. It needs the key not loading, ads on and a
     * network.
     */
    public static void loadAds(final Activity activity, String params) {
        try {
            Log.d(TAG, "startMainAds loadAds: " + params + " " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + isShowads + " " + iron);
            // The key must be unloaded, except under iron after a completed load. For example,
            // with iron and iron_loaded both true, a key still in adsLoaded but not loading is
            // requested again.
            if ((!isAdsLoaded(params) || (iron && iron_loaded)) && !isAdsLoading(params) && isShowads && isNetworkAvailable(activity)) {
                Log.d(TAG, "startMainAds loadAds1: " + params + " " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + isShowads);
                setAdsLoading(params);
                AdCenter.loadAds(activity, params);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private static void setRunAds(String param) {
        try {
            if (runAds.indexOf(param) == -1) {
                runAds.append(param);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private static void setAdsLoaded(String param) {
        try {
            if (adsLoaded.indexOf(param) == -1) {
                adsLoaded.append(param);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private static void setAdsError(String param) {
        try {
            if (adsError.indexOf(param) == -1) {
                adsError.append(param);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private static void setAdsShowing(String param) {
        try {
            if (adsShowed.indexOf(param) == -1) {
                adsShowed.append(param);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Same append-if-absent rule as the other setters, but without the try block.
     */
    private static void setAdsLoading(String param) {
        if (adsLoading.indexOf(param) == -1) {
            adsLoading.append(param);
        }
    }

    private static boolean isAdsLoaded(String param) {
        return adsLoaded.indexOf(param) != -1;
    }

    private static boolean isAdsError(String param) {
        try {
            return adsError.indexOf(param) != -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static boolean isAdsLoading(String param) {
        return adsLoading.indexOf(param) != -1;
    }

    private static boolean isRunAds(String param) {
        return runAds.indexOf(param) != -1;
    }


    /**
     * Under iron, the whole loaded set is emptied, not just this key. For example,
     * "run_appparam_two" becomes "" even when only "run_app" was passed.
     */
    private static void deleteAdsLoaded(String param) {
        try {
            if (iron) {
                adsLoaded.setLength(0);
            } else {
                int start = adsLoaded.indexOf(param);
                if (start >= 0)
                    adsLoaded.delete(start, start + param.length());
            }
        } catch (Exception x) {
            x.printStackTrace();
        }

    }

    private static void deleteRunAds(String param) {
        try {
            int start = runAds.indexOf(param);
            if (start >= 0)
                runAds.delete(start, start + param.length());
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Returns false when there is no connectivity service, no active network, or the active
     * network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Keeps one pending timeout at a time: 15000 ms for the startup key and 10000 ms for any
     * other.
     */
    private static void checkTimeRunning(String param) {
        try {
            if (handler != null && mRunnable != null) {
                handler.removeCallbacks(mRunnable);
                mRunnable = null;
            }
            int milliseconds = 10000;
            if (param_startapp != null && param.equals(param_startapp)) {
                milliseconds = 15000;
            }

            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // It fires only if no ad callback has ever set isAdLoaded and the key is
                    // either waiting to run while unloaded, or was a load-and-run request. For
                    // "run_app" it also opens the more-app screen.
                    if (mCurrentActivity != null && (!isAdLoaded && ((isRunAds(param) && !isAdsLoaded(param)) || isAdsLoadAndRun(param)))) {
                        Log.d(TAG, "Timeout: " + param);
                        if (param.equals("run_app")) {
                            MAppUtils.showMoreApp(mCurrentActivity);
                        }
                        clear(param);
                        dismissDialog();
                    }
                }
            };
            if (handler != null) {
                handler.postDelayed(mRunnable, milliseconds);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Empties the loaded, error, loading and run sets. adsShowed and adsLoadAndRun are left as
     * they are.
     */
    private static void clearAll() {
        try {
            if (adsLoaded != null) {
                adsLoaded.setLength(0);
            }
            if (adsError != null) {
                adsError.setLength(0);
            }
            if (adsLoading != null) {
                adsLoading.setLength(0);
            }
            if (runAds != null) {
                runAds.setLength(0);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Removes the key from all six sets, except the loaded set under iron. This lets loadAds and
     * loadAndRunads request it again, and lets showAds show it again.
     */
    public static void clear(String param) {
        if (!iron) {
            deleteAdsLoaded(param);
        }
        deleteAdsError(param);
        deleteAdsLoading(param);
        deleteAdsShowing(param);
        deleteRunAds(param);
        deleteLoadAndRunAds(param);
    }

    private static void deleteAdsShowing(String param) {
        try {
            int start = adsShowed.indexOf(param);
            if (start >= 0)
                adsShowed.delete(start, start + param.length());
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private static void deleteAdsError(String param) {
        try {
            int start = adsError.indexOf(param);
            if (start >= 0)
                adsError.delete(start, start + param.length());
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private static void deleteAdsLoading(String param) {
        try {
            int start = adsLoading.indexOf(param);
            if (start >= 0)
                adsLoading.delete(start, start + param.length());
        } catch (Exception x) {
            x.printStackTrace();
        }

    }

    /**
     * True from showAds until clear removes the key, whether or not the ad is still on screen.
     */
    private static boolean isAdsShowing(String param) {
        return adsShowed.indexOf(param) != -1;
    }

}

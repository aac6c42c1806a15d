/*
 * Fetches remote configuration through FlurryConfig and turns it into app state: an update notice
 * in mListUpdateVersion, a promoted-app list in listMAObject, and ad unit ids in the preferences
 * file named after the package. funcQueryData registers a listener and starts a fetch. A
 * successful fetch requests activation, and the first activation triggers initData; a fetch error
 * instead shows the more-apps screen. initData decodes each section with Security.decode, parses
 * its JSON and writes the results through the private setters. The public getters read the same
 * keys with per-key defaults, so they return those defaults until initData has stored values.
 */
package com.dalnotia.videoeditor.man;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.a.a.AdCenter;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;
import com.dalnotia.videoeditor.more.MAppObject;
import com.dalnotia.videoeditor.more.MAppUtils;
import com.dalnotia.videoeditor.query.Security;
import com.dalnotia.videoeditor.update.UAObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryData {
    /**
     * The string values, not the constant names, are the keys in the preferences file, so changing
     * a value orphans whatever was already stored under the old one.
     */
    private static final String ID_BANNER_FB = "ID_BANNER_FB";
    private static final String ID_NATIVE_FB = "ID_NATIV E_FB";
    private static final String ID_NATIVE_BANNER_FB = "ID_NATIVE_BANNER_FB";
    private static final String ID_NATIVE_BANNER_ADMOB = "ID_NATIVE_BANNER_ADMOB";

    private static final String CHECK_FB = "CHECK_FB";
    private static final String ID_BANNER_ADMOB = "ID_BANNER_ADMOB";
    private static final String ID_NATIVE_ADMOB = "ID_NATIVE_ADS";
    private static final String NUMBER_BACK_APP = "NUMBER_BACK_APP";
    private static final String NUMBER_BACK_FILE = "NUMBER_BACK_FILE";
    private static final String TYPE_FAN_NATIVE = "TYPE_FAN_NATIVE";
    private static final String TYPE_FAN_BANNER = "TYPE_FAN_BANNER";


    /**
     * TYPE_FB holds the same string as CHECK_FB, so setEnableFB, setTypeFB, getEnableFB and
     * getTypeFB all share one stored entry. Only the defaults differ: getEnableFB returns "" and
     * getTypeFB returns "-1".
     */
    private static final String TYPE_FB = "CHECK_FB";

    public static String TAG = QueryData.class.getName();
    /**
     * Each section that parses in initData replaces the entries of an earlier call, so starting
     * twice in one process gives no duplicates; a malformed section keeps them.
     */
    public static ArrayList<MAppObject> listMAObject = new ArrayList<>();
    /**
     * Replaced as a whole by initData and holds at most one entry. A failed parse leaves the
     * previous entry in place.
     */
    public static ArrayList<UAObject> mListUpdateVersion = new ArrayList<>();
    private static boolean isCheckQuery = false;
    private static boolean isCheckChangeScreen = false;
    /**
     * Kept so that the next funcQueryData call can unregister it. The listener captures the
     * activity passed to the call that created it.
     */
    private static FlurryConfigListener mFlurryConfigListener;

    /**
     * Resets both guards, so each call shows the fallback at most once and runs initData at most
     * once. The previous call's listener is unregistered, and the new one is registered before
     * fetchConfig so no callback is missed.
     */
    static void funcQueryData(final Activity activity) {
        try {
            isCheckQuery = false;
            isCheckChangeScreen = false;
            final FlurryConfig mFlurryConfig = FlurryConfig.getInstance();
            if (mFlurryConfigListener != null) {
                mFlurryConfig.unregisterListener(mFlurryConfigListener);
            }
            mFlurryConfigListener = new FlurryConfigListener() {

                @Override
                public void onFetchError(boolean isRetrying) {
                    Log.e("TAGGGGG", "onFetchError");
                    // Shows the more-apps screen through MAppUtils.showMoreApp. initData does not
                    // run on this path, so the lists and stored ids keep whatever earlier calls
                    // left.
                    if (!isCheckChangeScreen) {
                        isCheckChangeScreen = true;
                        MAppUtils.showMoreApp(activity);
                    }
                }

                @Override
                public void onActivateComplete(boolean isCache) {
                    Log.e("TAGGGGG", "onActivateComplete");
                    // Activation can be reported for cached or freshly fetched values (isCache),
                    // and only the first report after funcQueryData is parsed.
                    if (!isCheckQuery) {
                        initData(mFlurryConfig, activity);
                        isCheckQuery = true;
                    }
                }

                @Override
                public void onFetchSuccess() {
                    // Activation of the fetched values is requested here. The values are read only
                    // when onActivateComplete fires.
                    mFlurryConfig.activateConfig();
                    Log.e("TAGGGGG", "onFetchSuccess");
                }

                @Override
                public void onFetchNoChange() {

                }
            };
            mFlurryConfig.registerListener(mFlurryConfigListener);
            mFlurryConfig.fetchConfig();
        } catch (Exception ex) {
            Log.e("TAGGGGG", "Exception__total: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Each section has its own try, so a malformed block skips only that section. A non-numeric
     * "priority" ends the app list as a JSON error does.
     */
    private static void initData(FlurryConfig mFlurryConfig, Activity activity) {
        try {
            // All six fields are required. A missing or mistyped field throws before the list is
            // touched, which keeps the previous update entry.
            String strQueryUpdateFlurry = mFlurryConfig.getString("update", "");
            String strDecodeUpdateFlurry = Security.decode(strQueryUpdateFlurry);
            JSONObject jsonObject = new JSONObject(strDecodeUpdateFlurry);
            final UAObject updateAppObject = new UAObject();
            updateAppObject.setTitle(jsonObject.getString("title"));
            updateAppObject.setDes(jsonObject.getString("des"));
            updateAppObject.setStatus(jsonObject.getInt("status"));
            updateAppObject.setUrl(jsonObject.getString("url"));
            updateAppObject.setForce(jsonObject.getBoolean("force"));
            updateAppObject.setVersionCode(jsonObject.getInt("version_code"));
            mListUpdateVersion.clear();
            mListUpdateVersion.add(updateAppObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String strQueryFlurry = mFlurryConfig.getString("ma", "-1");
            String strDecodeFlurry = Security.decode(strQueryFlurry);
            JSONObject jsonObject = new JSONObject(strDecodeFlurry);
            JSONArray dataArray = jsonObject.getJSONArray("apps");
            // The list is cleared only after the "apps" array is found. A bad entry partway
            // through leaves the entries parsed before it: if the third of five apps lacks
            // "cover", the list ends with two entries.
            listMAObject.clear();
            int dataLength = dataArray.length();
            for (int i = 0; i < dataLength; i++) {
                JSONObject mObject = dataArray.getJSONObject(i);
                // "priority" is read as a string and parsed to an int, so "3" gives 3. org.json's
                // getString also converts a JSON number 3 to "3", so either form parses.
                MAppObject mAppObject = new MAppObject(
                        mObject.getString("pkm"), mObject.getString("icon"),
                        mObject.getString("des"), mObject.getString("cover"),
                        mObject.getString("title"), Integer.parseInt(mObject.getString("priority")),
                        mObject.getString("numberRate"), mObject.getString("totalDownload"));
                listMAObject.add(mAppObject);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // Native ids come from AdCenter, not from the Flurry config, as JSON with an "ads"
            // array of type/id objects. Entries of type "fb" store the Facebook native id and the
            // FAN native flag, and "admob" entries store the AdMob native id. Other types are
            // ignored.
            String nativeIds = AdCenter.getID("Native", "run_app", activity);
            JSONObject jsonObjectIDNative = new JSONObject(nativeIds);
            JSONArray jsonArrayIDNative = jsonObjectIDNative.getJSONArray("ads");
            for (int j = 0; j < jsonArrayIDNative.length(); j++) {
                JSONObject jsonGetIDNative = jsonArrayIDNative.getJSONObject(j);
                // Each matching entry overwrites the same key, so the last entry of a type wins. A
                // missing "type" or "id" stops the loop, while ids written for earlier entries
                // stay stored. The flag is stored as the type string itself, so it becomes "fb".
                if (jsonGetIDNative.getString("type").equals("fb")) {
                    setIdNativeFacebook(activity, jsonGetIDNative.getString("id"));
                    setEnableNativeFAN(activity, jsonGetIDNative.getString("type"));
                } else if (jsonGetIDNative.getString("type").equals("admob")) {
                    setIdNativeAdMob(activity, jsonGetIDNative.getString("id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Same array shape and rules as the native section, but it writes the banner keys and
            // the FAN banner flag.
            String banner = AdCenter.getID("Banner", "run_app", activity);
            JSONObject jsonObjectIDBanner = new JSONObject(banner);
            JSONArray jsonBanner = jsonObjectIDBanner.getJSONArray("ads");
            for (int j = 0; j < jsonBanner.length(); j++) {
                JSONObject jsonGetIDBanner = jsonBanner.getJSONObject(j);
                if (jsonGetIDBanner.getString("type").equals("fb")) {
                    setIdBannerFacebook(activity, jsonGetIDBanner.getString("id"));
                    setEnableBannerFAN(activity, jsonGetIDBanner.getString("type"));
                } else if (jsonGetIDBanner.getString("type").equals("admob")) {
                    setIdBannerAdMob(activity, jsonGetIDBanner.getString("id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Only the "id" field of this section is used. It is stored as the Facebook
            // native-banner id and also logged.
            String strQueryFlurryNB = mFlurryConfig.getString("nb", "1");
            String strDecodeNB = Security.decode(strQueryFlurryNB);
            JSONObject jsonObjectNB = new JSONObject(strDecodeNB);
            setIdNativeBannerFacebook(activity, jsonObjectNB.getString("id"));
            Log.e("TAGGGGG", "jONB: " + jsonObjectNB.getString("id"));
        } catch (JSONException e) {
            Log.e(TAG, "initData_NativeBanner: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Each setter edits the preferences file named after the package and calls apply. apply
     * updates the in-memory values at once and writes to disk in the background, so a getter
     * called right afterwards already sees the new value.
     */
    private static void setIdBannerFacebook(Activity activity, String idAds) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(ID_BANNER_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeFacebook(Activity activity, String idAds) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(ID_NATIVE_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeBannerFacebook(Activity activity, String idAds) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(ID_NATIVE_BANNER_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeBannerAdMob(Activity activity, String idAds) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(ID_NATIVE_BANNER_ADMOB, idAds);
        editor.apply();
    }

    private static void setEnableFB(Activity activity, String enableFB) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(CHECK_FB, enableFB);
        editor.apply();
    }

    private static void setIdNativeAdMob(Activity activity, String idAds) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(ID_NATIVE_ADMOB, idAds);
        editor.apply();
    }

    private static void setIdBannerAdMob(Activity activity, String idAds) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(ID_BANNER_ADMOB, idAds);
        editor.apply();
    }

    /**
     * The id getters return "" for a key never stored, for example before the first activation has
     * run initData. An empty string therefore means no id is available yet.
     */
    public static String getIdBannerFB(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getString(ID_BANNER_FB, "");
    }

    public static String getIdNativeFB(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getString(ID_NATIVE_FB, "");
    }

    public static String getIdNativeBannerFB(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getString(ID_NATIVE_BANNER_FB, "");
    }

    public static String getIdNativeBannerAdMob(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getString(ID_NATIVE_BANNER_ADMOB, "");
    }

    public static String getEnableFB(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getString(CHECK_FB, "");
    }

    public static String getIdBannerAdMob(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getString(ID_BANNER_ADMOB, "");
    }

    public static String getIdNativeAdMob(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getString(ID_NATIVE_ADMOB, "");
    }

    /**
     * The back counters are stored as ints, and each getter returns 1 when nothing has been
     * stored.
     */
    public static void setNumberBackApp(Activity activity, int numberBack) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putInt(NUMBER_BACK_APP, numberBack);
        editor.apply();
    }

    public static int getNumberBackApp(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getInt(NUMBER_BACK_APP, 1);
    }

    public static void setNumberBackFile(Activity activity, int numberBack) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putInt(NUMBER_BACK_FILE, numberBack);
        editor.apply();
    }

    public static int getNumberBackFile(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getInt(NUMBER_BACK_FILE, 1);
    }

    public static void setTypeFB(Activity activity, String typeFB) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(CHECK_FB, typeFB);
        editor.apply();
    }

    public static String getTypeFB(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getString(TYPE_FB, "-1");
    }

    public static void setEnableNativeFAN(Activity activity, String typeFAN) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(TYPE_FAN_NATIVE, typeFAN);
        editor.apply();
    }

    /**
     * Returns "1" until initData stores a value. After an "fb" native entry it returns "fb".
     */
    public static String getEnableNativeFAN(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getString(TYPE_FAN_NATIVE, "1");
    }

    public static void setEnableBannerFAN(Activity activity, String typeFAN) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(TYPE_FAN_BANNER, typeFAN);
        editor.apply();
    }

    /**
     * Returns "1" until a banner entry of type "fb" is parsed, and "fb" after that.
     */
    public static String getEnableBannerFAN(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE).getString(TYPE_FAN_BANNER, "1");
    }
}

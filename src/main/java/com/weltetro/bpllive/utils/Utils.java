/*
 * Gathers app-wide mutable static settings with a few helpers: a connectivity check, the device's
 * ANDROID_ID, a RequestParams bundle describing the device and app version, and ASCII-to-Bengali
 * digit conversion. Some helpers write static fields as a side effect: getUUid sets uuid, and
 * basicParams sets width, height and dpi. Code that reads those fields sees real values only after
 * the matching call.
 */
package com.weltetro.bpllive.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.loopj.android.http.RequestParams;

public class Utils {

    /**
     * Shared key strings; they are public and non-final, so any class can reassign them.
     */
    public static String CB_DETAIL_SCORE = "cb_detail";
    public static String CB_LIVE_SCORE = "cb_live";
    public static String CB_PLAYER_DATA = "cb_player";
    public static String RUNNING_INDICATION = "running";
    public static String SCORECARD_URL = "score_card";

    public static boolean PSL_RUNNING = true;

    public static String BASE_PATH_CB = "cb_base_url";

    public static String PLAYER_DETAILS_URL = "player_details";

    public static String COUNTRY_NAME = "";

    /**
     * Integer codes: todays_match_id through facebook_page run from 1 to 14 without gaps, and
     * update_id stands apart at 100.
     */
    public static int point_table_id = 9;
    public static int popularity_id = 10;
    public static int records_id = 11;
    public static int stats_id = 12;
    public static int grounds_id = 13;
    public static int facebook_page = 14;
    public static String FACEBOOK_AD_L = "";
    public static String FACEBOOK_AD_I = "";
    public static String FACEBOOK_AD_B = "";
    /**
     * Starts null until some caller assigns an array.
     */
    public static String FB_COUNTRY[];

    public static String date = "";
    public static String uuid = "";
    /**
     * Filled by basicParams; before its first call width and height are 0 and dpi is null.
     */
    public static int width;
    public static int height;
    public static String dpi;

    public static int update_id = 100;
    public static int todays_match_id = 1;
    public static int fixture_id = 2;
    public static int teams_id = 3;
    public static int players_id = 4;
    public static int news_id = 5;
    public static int live_fm_id = 6;
    public static int live_streaming_id = 7;
    public static int player_draft = 8;
    /**
     * Both start at 0 until assigned elsewhere.
     */
    public static int admin_access;
    public static int event_count;
    public static String current_match = "1";
    public static String current_m_title = "";
    public static int PSL_CODE = 1;

    public static boolean reward_loaded = false;

    public static String PSL_INFO = "";
    public static String PSL_INFO_TITLE = "";

    /**
     * Returns true only when an active network exists and reports connected or connecting; with no
     * active network it returns false.
     */
    public static boolean isOnline(Context mContext) {
        ConnectivityManager conMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Re-reads Settings.Secure.ANDROID_ID on every call, stores it in the static uuid field and
     * returns it.
     */
    public static String getUUid(Context mContext) {


        uuid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        return uuid;
    }

    /**
     * Each call re-measures the display and overwrites the static width, height and dpi before
     * building the parameters.
     */
    public static RequestParams basicParams(Context mContext) {

        RequestParams params = new RequestParams();

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        String device_man = Build.MANUFACTURER;
        String device_brand = Build.BRAND;
        String device_prod = Build.PRODUCT;
        String device_model = Build.MODEL;

        String os_ver = Build.VERSION.RELEASE;
        String sdk_ver = String.valueOf(Build.VERSION.SDK_INT);

        // These stay empty strings if the package lookup fails, so the request still carries both
        // version keys.
        String v_name = "";
        String code = "";

        // Densities above xxxhdpi leave the previous value in place
        if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            // The ladder picks the first bucket whose constant is at least densityDpi; for
            // example, 400 fails the 160, 240 and 320 tests and passes 480, so dpi becomes xxhdpi.
            dpi = "mdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            dpi = "hdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            dpi = "xhdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            dpi = "xxhdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XXXHIGH) {
            dpi = "xxxhdpi";
        }

        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks only for basic package info, which is enough for the version name and
            // code.
            info = manager.getPackageInfo(
                    mContext.getPackageName(), 0);
            v_name = info.versionName;
            code = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; the method carries on with the empty version values.
            e.printStackTrace();
        }


        params.put("device_manufacturer", device_man);
        params.put("device_brand", device_brand);
        params.put("device_product", device_prod);
        params.put("device_model", device_model);
        params.put("device_os_version", os_ver);
        params.put("device_sdk_version", sdk_ver);
        params.put("device_width", String.valueOf(width));
        params.put("device_height", String.valueOf(height));
        // On a first call with a density above xxxhdpi, dpi is still null when it is put here.
        params.put("device_density", dpi);
        params.put("app_version_name", v_name);
        params.put("app_version_code", code);
        // status is sent as the fixed string 1 on every request.
        params.put("status", "1");

        // Logs the full parameter set, including device details, under the information tag.
        Log.d("information", params.toString());
        Log.d("information", dpi);

        return params;

    }

    /**
     * Replaces each ASCII digit with the matching Bengali digit and leaves other characters
     * unchanged, so 105 becomes ১০৫; a null argument throws NullPointerException at the first
     * replace.
     */
    public static String convertToBangla(String eng) {
        String en = eng;
        // No replacement produces an ASCII digit, so the order of the ten calls does not change
        // the result.
        en = en.replace("1", "১");
        en = en.replace("2", "২");
        en = en.replace("3", "৩");
        en = en.replace("4", "৪");
        en = en.replace("5", "৫");
        en = en.replace("6", "৬");
        en = en.replace("7", "৭");
        en = en.replace("8", "৮");
        en = en.replace("9", "৯");
        en = en.replace("0", "০");

        return en;
    }

}

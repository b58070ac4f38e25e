/*
 * Static helpers that send asynchronous GET and POST requests through one shared AsyncHttpClient
 * and log each absolute URL under one tag. get and post put a base URL in front of the relative
 * path; that URL is read once, when the class loads, from the bpllive.api_url system property,
 * with a built-in default. get_cb instead uses a base path saved in the localData preferences.
 */
package com.weltetro.bpllive.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.utils.Utils;

public class HttpClient {
  private static AsyncHttpClient client = new AsyncHttpClient();
    private static final String BASE_URL = System.getProperty("bpllive.api_url", "http://scores.example/api/bpl/");
    private static final String BASE_URL_CB = "http://cricket-feed.example/buzz/api/";
    private static final String TAG = "Bangladesh_APP";

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void get_cb(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrlCB(context, url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        Log.d(TAG, BASE_URL + relativeUrl);
        return BASE_URL + relativeUrl;
    }

    /**
     * With no saved base path, the empty default leaves only the relative path, e.g. "match/12".
     */
    private static String getAbsoluteUrlCB(Context context, String relativeUrl) {
        SharedPreferences pref = context.getSharedPreferences("localData", Context.MODE_PRIVATE);
        Log.d(TAG, pref.getString(Utils.BASE_PATH_CB, "") + relativeUrl);
        return pref.getString(Utils.BASE_PATH_CB, "") + relativeUrl;
    }

}

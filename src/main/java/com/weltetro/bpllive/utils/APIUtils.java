/*
 * Builds the RSS service interface on top of the shared Retrofit client.
 */
package com.weltetro.bpllive.utils;

import com.weltetro.bpllive.appinterface.RetService;
import com.weltetro.bpllive.http.RetrofitClient;

public class APIUtils {

    /**
     * Can be overridden with the bpllive.rss_url system property, which is read once when the
     * class loads; Retrofit requires the URL to end with a slash.
     */
    public static final String BASE_URL = System.getProperty("bpllive.rss_url", "http://static.cricinfo.com/rss/");

    public static RetService getRSSService() {

        return RetrofitClient.getRetrofitClient(BASE_URL).create(RetService.class);
    }
}

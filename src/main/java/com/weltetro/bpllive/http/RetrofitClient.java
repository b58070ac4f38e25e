/*
 * Lazily builds one shared Retrofit instance that turns XML responses into objects with the Simple
 * XML converter.
 */
package com.weltetro.bpllive.http;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitClient {
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofitClient(String baseURL) {
        // Only the first call's baseURL takes effect; later calls return the cached instance
        // whatever URL they pass.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(baseURL).addConverterFactory(SimpleXmlConverterFactory.create()).build();
        }
        return retrofit;
    }
}

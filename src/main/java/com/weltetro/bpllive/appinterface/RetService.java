/*
 * Retrofit call that loads livescores.xml, parsed into an RSSFeed.
 */
package com.weltetro.bpllive.appinterface;

import com.weltetro.bpllive.model.RSSFeed;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RetService {

    @GET("livescores.xml")
    Call<RSSFeed> loadRSSFeed();
}

/*
 * Shows a paged news list that loads more items when scrolled to the bottom. getNewsData sends the
 * number of items held as start, plus the stored country. It appends the returned items to
 * newsDataArrayList, rebuilds the adapter and scrolls back to the last item already seen. The
 * gettingData flag gates the scroll listener so a new page is not requested while one is pending.
 * showNewsDetails opens NewsDetailsActivity for a given url.
 */
package com.weltetro.bpllive.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.LandingActivity;
import com.weltetro.bpllive.NewsDetailsActivity;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.adapter.RVNewsAdapter;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.model.NewsData;
import com.weltetro.bpllive.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends Fragment {

    /**
     * Set in onCreateView, so getInstance returns null until a view has been created.
     */
    private static News instance;

    Activity activity;
    View view;

    public static RecyclerView rvNews;
    ArrayList<NewsData> newsDataArrayList;
    RVNewsAdapter newsAdapter;
    public static TextView tvEmptyStatus;
    ProgressDialog progressDialog;
    /**
     * True while a request is pending. It becomes false only when a page returns at least one
     * item, so an empty page or a failure stops further loading.
     */
    private boolean gettingData = true;
    /**
     * Index to scroll to after the next page arrives: the last item held before it was requested.
     */
    int position = 0;
    /**
     * Preferences that may hold country_name, sent with each request.
     */
    SharedPreferences localData;

    public static News getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_news, container, false);
        instance = this;
        activity = getActivity();
        localData = activity.getSharedPreferences("localData", Context.MODE_PRIVATE);
        LandingActivity.getInstance().setTitle("News");

        initialize();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Getting news list...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Set before the first fetch so the scroll listener cannot start a second one.
        gettingData = true;

        getNewsData();

        return view;
    }

    private void initialize() {

        // A new list per view, so a recreated view pages again from start 0.
        newsDataArrayList = new ArrayList<>();

        rvNews = view.findViewById(R.id.rvNews);
        tvEmptyStatus = view.findViewById(R.id.tvEmptyStatus);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rvNews.setLayoutManager(layoutManager);
        rvNews.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(rvNews.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(activity.getBaseContext(), R.drawable.recycler_divider));
        rvNews.addItemDecoration(itemDecoration);

        // load the next page once the list is scrolled to the bottom
        rvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom. For example, with 20 items
                // position becomes 19 and the request asks for start 20.
                if (!recyclerView.canScrollVertically(1) && !gettingData) {
                    position = newsDataArrayList.size() - 1;
                    gettingData = true;
                    getNewsData();
                }
            }

        });

    }

    private void getNewsData() {

        progressDialog.show();
        RequestParams params = Utils.basicParams(activity);
        // start is the offset of the next page, equal to the number of items already held.
        params.put("start", newsDataArrayList.size());
        // Sends "none" when no country has been saved.
        if (localData.contains("country_name")) {
            params.put("country", localData.getString("country_name", "none"));
        } else {
            params.put("country", "none");
        }
        new RestClient(activity).getBPLNews(params, new GetAPIResponse() {
            @Override
            public void success(String result, JSONObject jsonObject, JSONArray jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        NewsData news = new NewsData();

                        news.id = obj.getString("id");
                        news.title = obj.getString("title");
                        news.source = obj.getString("source");
                        news.text = obj.getString("short_desc");
                        news.url = obj.getString("news_url");
                        news.date = obj.getString("date");

                        newsDataArrayList.add(news);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Cleared inside the loop, so it only runs when the page has items.
                    gettingData = false;
                }
                // A new adapter over the whole list replaces the old one and resets the scroll.
                // scrollToPosition then moves back to the last item seen before this page.
                newsAdapter = new RVNewsAdapter(activity, newsDataArrayList);
                rvNews.setAdapter(newsAdapter);
                rvNews.scrollToPosition(position);
                progressDialog.dismiss();
            }

            @Override
            public void failed() {
                // On failure the items already loaded are shown again, and gettingData stays true.
                newsAdapter = new RVNewsAdapter(activity, newsDataArrayList);
                rvNews.setAdapter(newsAdapter);
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Passes the article url to NewsDetailsActivity as the "url" extra and applies the
     * slide_in_left and stay transition animations.
     */
    public void showNewsDetails(String url) {

        Intent intent = new Intent(activity, NewsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.stay);

    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Stores the host activity on attach, before onCreateView reads it for the preferences and
        // dialog.
        activity = getActivity();
    }

}

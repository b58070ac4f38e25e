/*
 * Shows how popular each team is and lets the device vote. getTeams loads the teams with their
 * vote counts and sums those counts into total_vote. It then chains to getUserPopularity, which
 * asks for this device's existing vote; only that second answer sets the adapter and closes the
 * dialog. The public static fields are the shared vote state: initialize resets them, and
 * voteForTeam resets them again after an accepted vote before reloading the whole chain. A banner
 * ad is added to its container and shown or hidden depending on whether it loads.
 */
package com.weltetro.bpllive.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.LandingActivity;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.adapter.RVPopularityAdapter;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.model.TeamsData;
import com.weltetro.bpllive.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamsPopularity extends Fragment {
    View view;
    Activity activity;
    ProgressDialog progressDialog;
    public static RecyclerView rvTeams;
    public static TextView tvEmptyStatus;
    LinearLayout banner_container;
    private AdView adViewFacebook;
    ArrayList<TeamsData> teamsDataArrayList;
    RVPopularityAdapter teamsAdapter;
    private static TeamsPopularity instance = null;
    /**
     * These three fields are static and shared across instances. They are reset whenever a view is
     * created and after an accepted vote, so they only describe the latest load.
     */
    public static boolean user_vote_found = false;
    public static String user_popularity = "";
    public static int total_vote = 0;

    public TeamsPopularity() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_teams, container, false);
        instance = this;

        activity = getActivity();
        LandingActivity.getInstance().setTitle("Team's popularity");

        initialize();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Getting popularity list...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        getTeams();

        return view;
    }


    public static TeamsPopularity getInstance() {
        return instance;
    }


    private void initialize() {
        // The reset is needed because total_vote is built with +=. Without it, a second view of
        // two teams with 120 and 80 votes would show 400 instead of 200.
        user_popularity = "";
        user_vote_found = false;
        total_vote = 0;
        teamsDataArrayList = new ArrayList<>();

        rvTeams = view.findViewById(R.id.rvTeams);
        tvEmptyStatus = view.findViewById(R.id.tvEmptyStatus);
        banner_container = view.findViewById(R.id.banner_container2);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvTeams.setLayoutManager(manager);
        rvTeams.setItemAnimator(new DefaultItemAnimator());


        // Facebook banner ad
        adViewFacebook = new AdView(activity, getString(R.string.fb_main_banner), AdSize.BANNER_HEIGHT_50);
        adViewFacebook.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d("facebook_ad_lis", "error " + adError.getErrorMessage());
                // Hides the container if the ad fails, so no empty slot remains.
                banner_container.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                Log.d("facebook_ad_lis", "ad loaded");
                // Makes the container visible only once an ad has actually arrived.
                banner_container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        banner_container.addView(adViewFacebook);
        // The ad loads asynchronously; its result only reaches the listener above.
        adViewFacebook.loadAd();

    }


    private void getTeams() {
        // getTeams is also called from voteForTeam. The check keeps the dialog from being shown a
        // second time if it is already on screen.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        RequestParams params = Utils.basicParams(activity);
        new RestClient(activity).getTeams(params, new GetAPIResponse() {

            @Override
            public void success(String data, JSONObject obj, JSONArray arr) {
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        JSONObject object = arr.getJSONObject(i);
                        TeamsData teamsData = new TeamsData();
                        teamsData.id = object.getString("id");
                        teamsData.name_en = object.getString("team_name_en");
                        teamsData.name_bn = object.optString("team_name_bn");
                        teamsData.logo = object.getString("logo");
                        teamsData.top_result = object.getString("top_result");
                        teamsData.played = object.getString("played");
                        teamsData.won = object.getString("won");
                        teamsData.lost = object.getString("lost");
                        teamsData.percentage = object.getString("percentage");
                        // Popularity is kept as text for display and also read as an int for the
                        // total. A non-numeric value throws before the add, so that entry is
                        // skipped and total_vote is left unchanged.
                        teamsData.popularity = object.getString("popularity");
                        total_vote += object.getInt("popularity");

                        teamsDataArrayList.add(teamsData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Called after every element is read, including when the request failed, so the
                // list never appears before the device's vote has been checked.
                getUserPopularity();
            }

            @Override
            public void failed() {
                // No answer shows as an empty one, so the list and the dialog never wait on it.
                success("", null, new JSONArray());
            }
        });
    }


    private void getUserPopularity() {
        RequestParams params = Utils.basicParams(activity);
        // The device id lets the server look up this device's earlier vote.
        params.put("device_id", Utils.getUUid(activity));
        new RestClient(activity).getUserPopularity(params, new GetAPIResponse() {

            @Override
            public void success(String data, JSONObject obj, JSONArray arr) {
                // Only the first element counts. An empty answer leaves the flags as they were
                // reset, meaning no vote was found.
                if (arr.length() > 0) {
                    user_vote_found = true;
                    JSONObject o = arr.optJSONObject(0);
                    // If the element has no "team_id", this is "" even though user_vote_found is
                    // now true.
                    user_popularity = o.optString("team_id");
                }

                teamsAdapter = new RVPopularityAdapter(activity, teamsDataArrayList);
                rvTeams.setAdapter(teamsAdapter);
                // This is the only place where the popularity request chain closes the dialog.
                progressDialog.dismiss();
            }

            @Override
            public void failed() {
                // No answer shows as an empty one, so the list and the dialog never wait on it.
                success("", null, new JSONArray());
            }
        });
    }


    /**
     * Sends the chosen team and the device id. The server's message is always shown as a toast,
     * but the data reloads only when its "success" field equals "success".
     */
    public void voteForTeam(TeamsData teamsData) {
        RequestParams params = Utils.basicParams(activity);
        params.put("team_id", teamsData.id);
        params.put("device_id", Utils.getUUid(activity));
        new RestClient(activity).voteForTeam(params, new GetAPIResponse() {

            @Override
            public void success(String data, JSONObject obj, JSONArray arr) {
                Toast.makeText(activity, obj.optString("message"), Toast.LENGTH_LONG).show();
                if (obj.optString("success").equals("success")) {
                    user_popularity = "";
                    user_vote_found = false;
                    total_vote = 0;
                    // State is cleared before getTeams runs, so the reload counts votes from zero
                    // and rebuilds the list without duplicates.
                    teamsDataArrayList.clear();
                    getTeams();
                }
            }

            // A failed vote request does nothing: no toast and no reload.
            @Override
            public void failed() {

            }
        });
    }
}

/*
 * Shows the list of grounds in a RecyclerView filled by one network request. onCreateView inflates
 * the layout, registers the instance for getInstance, sets up the list and starts the request only
 * when no view exists yet. Later calls return the same view. The success callback maps each JSON
 * entry to a GroundData with its image list, then sets a new RVGroundsAdapter.
 */
package com.weltetro.bpllive.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.adapter.RVGroundsAdapter;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.model.GroundData;
import com.weltetro.bpllive.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Grounds extends Fragment {

    /**
     * Set in onCreateView on first creation, so getInstance returns null before any view is made.
     */
    private static Grounds instance;

    Activity activity;
    View view;

    /**
     * Static, so it refers to the list of whichever Grounds last inflated its view.
     */
    public static RecyclerView rvGrounds;
    ArrayList<GroundData> groundDataArrayList;
    RVGroundsAdapter groundsAdapter;
    public static TextView tvEmptyStatus;
    ProgressDialog progressDialog;

    public static Grounds getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is cached in the fragment. Returning to it reuses the inflated layout and the
        // loaded list without a second request or a new title.
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_grounds, container, false);
            instance = this;
            activity = getActivity();
            LandingActivity.getInstance().setTitle("Grounds");

            initialize();

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Getting grounds list...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            getGrounds();
        }

        return view;
    }

    private void initialize() {

        // Created once with the view, and getGrounds appends to it.
        groundDataArrayList = new ArrayList<>();

        rvGrounds = view.findViewById(R.id.rvGrounds);
        tvEmptyStatus = view.findViewById(R.id.tvEmptyStatus);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvGrounds.setLayoutManager(layoutManager);
        rvGrounds.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // The recycler_divider drawable replaces the decoration's default line between rows.
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recycler_divider));
        rvGrounds.addItemDecoration(itemDecoration);

    }

    private void getGrounds() {

        progressDialog.show();

        RequestParams params = Utils.basicParams(activity);
        new RestClient(activity).getGrounds(params, new GetAPIResponse() {
            @Override
            public void success(String result, JSONObject jsonObject, JSONArray jsonArray) {
                // An empty array still sets an adapter, which shows no rows.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // A missing title, location, capacity or establishment throws
                        // JSONException and drops only that ground.
                        JSONObject obj = jsonArray.getJSONObject(i);

                        GroundData groundData = new GroundData();

                        groundData.title = obj.getString("title");
                        groundData.location = obj.getString("location");
                        groundData.capacity = obj.getString("capacity");
                        groundData.establishment = obj.getString("establishment");
                        groundData.images = new ArrayList<>();
                        // images is optional. When it is absent or empty the list stays empty;
                        // otherwise each element is stored as its string form.
                        JSONArray groundImages = obj.optJSONArray("images");
                        if (groundImages != null && groundImages.length() > 0) {
                            for (int j = 0; j < groundImages.length(); j++) {
                                groundData.images.add(String.valueOf(groundImages.get(j)));
                            }
                        }

                        groundDataArrayList.add(groundData);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The adapter is created once, after all entries are parsed.
                groundsAdapter = new RVGroundsAdapter(activity, groundDataArrayList);
                rvGrounds.setAdapter(groundsAdapter);

                progressDialog.dismiss();
            }

            @Override
            public void failed() {
                // On failure only the dialog closes, and the list has no adapter.
                progressDialog.dismiss();
            }
        });

    }

}

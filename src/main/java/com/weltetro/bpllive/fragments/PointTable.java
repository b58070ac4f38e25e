/*
 * Loads the league points table when the view is created and shows it as a list. onCreateView
 * finds the widgets, builds the progress dialog and then calls getPoints, in that order, because
 * getPoints shows the dialog and its callback fills the list and sets the adapter on rvPoints.
 * Each element of the JSON array the server returns becomes one PointData row. Once all elements
 * are read, the dialog closes. The widget fields are static, so they always point at the most
 * recently created view.
 */
package com.weltetro.bpllive.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.LandingActivity;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.adapter.RVPointsAdapter;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.model.PointData;
import com.weltetro.bpllive.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointTable extends Fragment {
    View view;
    Activity activity;
    ProgressDialog progressDialog;
    /**
     * Reassigned in every initialize call. Code outside the fragment that reads these fields gets
     * the widgets of the latest view, not of a particular instance.
     */
    public static RecyclerView rvPoints;
    public static TextView tvEmptyStatus;
    public static RelativeLayout pointHeader;
    ArrayList<PointData> pointDataArrayList;
    RVPointsAdapter pointsAdapter;

    public PointTable() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_point_table, container, false);
        // Assumes the landing activity has already published its instance; a null instance here
        // would throw before the view is returned.
        LandingActivity.getInstance().setTitle("Point Table");

        activity = getActivity();
        // Must run before getPoints, since the response callback appends to pointDataArrayList and
        // sets the adapter on rvPoints.
        initialize();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Getting team points...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The dialog has to exist first: getPoints shows it before the request starts and
        // dismisses it in the callback.
        getPoints();

        return view;
    }


    private void initialize() {
        pointDataArrayList = new ArrayList<>();

        rvPoints = view.findViewById(R.id.rvPoints);
        tvEmptyStatus = view.findViewById(R.id.tvEmptyStatus);
        pointHeader = view.findViewById(R.id.pointHeader);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        rvPoints.setLayoutManager(manager);
        rvPoints.setItemAnimator(new DefaultItemAnimator());
    }


    private void getPoints() {
        progressDialog.show();
        RequestParams params = Utils.basicParams(activity);
        new RestClient(activity).getPoints(params, new GetAPIResponse() {

            @Override
            public void success(String data, JSONObject obj, JSONArray arr) {
                // Every field is read before the add, so an element missing any key throws and is
                // skipped as a whole while the rest still load. For example, eight elements with
                // the third lacking "NRR" give seven rows.
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        JSONObject object = arr.getJSONObject(i);
                        PointData pointData = new PointData();
                        pointData.id = object.getString("id");
                        pointData.team_name = object.getString("team_name");
                        pointData.played = object.getString("played");
                        pointData.won = object.getString("won");
                        pointData.lost = object.getString("lost");
                        pointData.tie = object.getString("tie");
                        pointData.point = object.getString("point");
                        // The server sends this key in upper case, unlike the other keys.
                        pointData.nrr = object.getString("NRR");

                        pointDataArrayList.add(pointData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new adapter is built over the whole list on each answer, not updated in place.
                pointsAdapter = new RVPointsAdapter(activity, pointDataArrayList);
                rvPoints.setAdapter(pointsAdapter);

                progressDialog.dismiss();
            }

            @Override
            public void failed() {
                // No answer shows as an empty one: "No data found" and the dialog closes.
                success("", null, new JSONArray());
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so activity is already set by the time onCreateView
        // reads it again.
        this.activity = getActivity();
    }
}

/*
 * Fragment that downloads all seasons' statistics once and shows one season at a time as an
 * expandable list grouped by stat type. getStatsData fills statsDataArrayList and the distinct
 * years from the response, then gives the years to the spinner. The spinner's selection callback
 * waits one second and calls showSelectedYearData, which filters that season and rebuilds the
 * headers, the child map and the adapter. The progress dialog opens for the request and for each
 * selection, and it closes once a list is built or the response is empty. The chosen year and two
 * status views are static, so they are reachable from other classes.
 */
package com.weltetro.bpllive.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.LandingActivity;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.adapter.ELVStatsAdapter;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.model.StatsData;
import com.weltetro.bpllive.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>public class</b> CurrentStats shows the statistics of a selected year, grouped by type
 */
public class CurrentStats extends Fragment {

    View view;
    Activity activity;
    FloatingGroupExpandableListView expandableListView;
    List<String> listDataHeader;
    HashMap<String, List<StatsData>> listDataChild;
    ELVStatsAdapter listAdapter;
    ProgressDialog progressDialog;
    ArrayList<String> yearsArrayList;

    /**
     * Static, so these always point at the views of the most recently created fragment view.
     */
    public static TextView tvEmptyStatus;
    public static TextView tvNextMatch;
    LinearLayout cv;
    Spinner spYears;
    /**
     * Season last shown, set by showSelectedYearData; it starts empty.
     */
    static public String years = "";

    ArrayList<StatsData> statsDataArrayList;
    /**
     * The child list of the group being filled while a season's list is built.
     */
    List<StatsData> currentChildList = new ArrayList<>();
    /**
     * Index into listDataHeader of the group being filled; reset to 0 for each season.
     */
    int count = 0;
    int pos = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.curent_stats, container, false);
        activity = getActivity();
        pos = -1;
        LandingActivity.getInstance().setTitle("Statistics");
        yearsArrayList = new ArrayList<>();
        // Fresh lists for each view, so a recreated view does not append to the entries of an
        // earlier response.
        statsDataArrayList = new ArrayList<>();

        initialize();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Getting stats...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Runs after initialize and after the dialog exists, because the response and selection
        // callbacks use both the views and the dialog.
        getStatsData();

        return view;
    }

    private void initialize() {
        spYears = view.findViewById(R.id.spYears);
        expandableListView = view.findViewById(R.id.expandableListView);
        cv = view.findViewById(R.id.cv);
        tvEmptyStatus = view.findViewById(R.id.tvEmptyStatus);
        tvNextMatch = view.findViewById(R.id.tvNextMatch);
        spYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, final int position, long id) {
                // The list is built 1000 ms later on the main thread so the dialog can appear
                // first; each new selection schedules another rebuild, skipped once the fragment
                // has left its activity.
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) showSelectedYearData(position);
                    }
                }, 1000);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
    }

    /**
     * Builds the header list, the child map and the adapter from scratch for the season at
     * position in yearsArrayList; position must be a valid index there.
     */
    private void showSelectedYearData(int position) {
        count = 0;
        String season = yearsArrayList.get(position);
        progressDialog.show();

        currentChildList = new ArrayList<>();
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        years = yearsArrayList.get(position);

        List<StatsData> seasonStats = new ArrayList<>();

        for (StatsData statsData : statsDataArrayList) {
            if (statsData.stat_year.equals(season)) {
                seasonStats.add(statsData);
            }
        }

        // Group consecutive entries by type; each new type starts a new header
        for (int i = 0; i < seasonStats.size(); i++) {
            StatsData lData = seasonStats.get(i);

            // Entries of one type are expected to be adjacent; with types A, A, B the headers are
            // A with two children and B with one, and count ends at 1.
            if (!listDataHeader.contains(lData.type)) {
                // The first header leaves count at 0; each later new type moves count to that
                // header's index.
                if (listDataHeader.size() > 0) {
                    count++;
                }
                listDataHeader.add(lData.type);

                currentChildList = new ArrayList<>();
            }
            currentChildList.add(lData);
            // Putting the same list again is harmless, because the map entry for the current
            // header always holds the list being filled.
            listDataChild.put(listDataHeader.get(count), currentChildList);
        }
        // The floating-group list view takes the wrapper, and each new pair replaces the previous
        // season's adapter.
        listAdapter = new ELVStatsAdapter(activity, listDataHeader, listDataChild);
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(listAdapter);
        expandableListView.setAdapter(wrapperAdapter);
        progressDialog.dismiss();
    }

    private void getStatsData() {
        progressDialog.show();
        RequestParams params = Utils.basicParams(activity);

        new RestClient(activity).getStats(params, new GetAPIResponse() {
            @Override
            public void success (String flag, JSONObject jsonObjectResponse, JSONArray jsonArrayResponse) {
                // failed() calls this with a null object and an empty array, so this branch is
                // also the failure path; jsonObjectResponse is never read.
                if (jsonArrayResponse.length() == 0) {
                    spYears.setVisibility(View.GONE);
                    cv.setVisibility(View.VISIBLE);
                    tvNextMatch.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.GONE);
                    progressDialog.dismiss();
                } else {
                    cv.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArrayResponse.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArrayResponse.getJSONObject(i);
                            // Years keep their first-seen order without duplicates, and that order
                            // becomes the spinner's order.
                            if (!yearsArrayList.contains(jsonObject.optString("year"))) {
                                yearsArrayList.add(jsonObject.optString("year"));
                            }
                            StatsData data = new StatsData();

                            // getInt and getString throw when a key is missing, which skips that
                            // entry, while a missing year becomes empty through optString; the
                            // year is added above first, so a season can be listed even if all its
                            // entries are skipped.
                            data.id = jsonObject.getInt("id");
                            data.stat_year = jsonObject.optString("year");
                            data.type = jsonObject.getString("type");
                            data.top_name = jsonObject.getString("top_name");
                            data.top_count = jsonObject.getString("top_count");
                            data.top_team_name = jsonObject.getString("top_team_name");
                            data.pre_text = jsonObject.getString("show_prefix");
                            data.team_logo = jsonObject.getString("team_logo");

                            statsDataArrayList.add(data);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(activity, R.layout.spinner_text, yearsArrayList);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spYears.setAdapter(spinnerArrayAdapter);
                    // Position 0 is the first year in the response, and the selection callback
                    // that follows builds its list.
                    spYears.setSelection(0);
                }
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

        // getActivity is already set inside onAttach, so activity is available before onCreateView
        // runs.
        activity = getActivity();
    }
}

/*
 * Lists the teams and offers a per-team menu. On view creation, getTeams requests the team list,
 * turns each JSON element into a TeamsData row and shows the rows through RVTeamsAdapter.
 * showPopupOption opens a menu whose choice leads to a statistics popup (showTeamInfo), the player
 * list activity (changeActivity) or the fixture screen through LandingActivity. A static instance
 * set in onCreateView lets callers outside the fragment reach these public methods on the most
 * recently created fragment.
 */
package com.weltetro.bpllive.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.LandingActivity;
import com.weltetro.bpllive.PlayerListActivity;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.adapter.RVTeamsAdapter;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.model.TeamsData;
import com.weltetro.bpllive.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Teams extends Fragment {
    View view;
    Activity activity;
    ProgressDialog progressDialog;
    public static RecyclerView rvTeams;
    public static TextView tvEmptyStatus;
    ArrayList<TeamsData> teamsDataArrayList;
    RVTeamsAdapter teamsAdapter;
    /**
     * Null until the first onCreateView and never cleared afterwards, so it can still refer to a
     * fragment whose view has been destroyed.
     */
    private static Teams instance = null;

    public Teams() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_teams, container, false);
        // Keeps this fragment object across activity recreation. onCreateView still runs again and
        // builds a fresh list, dialog and request each time.
        setRetainInstance(true);
        instance = this;

        activity = getActivity();
        // Depends on the landing activity's static instance being set; a null instance would throw
        // here.
        LandingActivity.getInstance().setTitle("Teams");

        initialize();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Getting team list...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        getTeams();

        return view;
    }


    public static Teams getInstance() {
        return instance;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the view being left; a view created again shows its own.
        progressDialog.dismiss();
    }


    /**
     * Also reassigns the static widget fields, so they always refer to the newest view.
     */
    private void initialize() {
        teamsDataArrayList = new ArrayList<>();

        rvTeams = view.findViewById(R.id.rvTeams);
        tvEmptyStatus = view.findViewById(R.id.tvEmptyStatus);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvTeams.setLayoutManager(manager);
        rvTeams.setItemAnimator(new DefaultItemAnimator());
    }


    private void getTeams() {
        progressDialog.show();
        // This request's own list and dialog: an answer that arrives after the view was created
        // again neither adds to the new list nor closes the new dialog.
        final ArrayList<TeamsData> teams = teamsDataArrayList;
        final ProgressDialog dialog = progressDialog;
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
                        // optString gives "" when the Bengali name is missing, so the entry is
                        // kept. Every other key uses getString and skips the whole entry when it
                        // is absent.
                        teamsData.name_bn = object.optString("team_name_bn");
                        teamsData.logo = object.getString("logo");
                        teamsData.top_result = object.getString("top_result");
                        teamsData.played = object.getString("played");
                        teamsData.won = object.getString("won");
                        teamsData.lost = object.getString("lost");
                        teamsData.percentage = object.getString("percentage");

                        // Added to the list captured when the request started, not to whatever
                        // teamsDataArrayList holds now.
                        teams.add(teamsData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The list is this request's own, but rvTeams is static and refers to the newest
                // view. A late answer therefore sets its adapter on the current RecyclerView.
                teamsAdapter = new RVTeamsAdapter(activity, teams);
                rvTeams.setAdapter(teamsAdapter);

                dialog.dismiss();
            }

            @Override
            public void failed() {
                // No answer shows as an empty one: "No data found" and the dialog closes.
                success("", null, new JSONArray());
            }
        });
    }


    /**
     * The team id travels under the extra key "team_id". The activity field must be set, so this
     * is only usable while the fragment is attached.
     */
    public void changeActivity(String team_id) {
        Intent intent = new Intent(activity, PlayerListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("team_id", team_id);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }


    public void showPopupOption(View view, final TeamsData teamsData) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_option, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // The choice is made by comparing the item's displayed title, so the titles in
                // popup_option must match these strings exactly. Any other item opens the fixture
                // screen for this team, using its id and English name.
                if (menuItem.getTitle().equals("Team Statistics")) {
                    showTeamInfo(teamsData);
                } else if (menuItem.getTitle().equals("Team Players")) {
                    changeActivity(teamsData.id);
                } else {
                    LandingActivity.getInstance().changeFragment("fixture", teamsData.id, teamsData.name_en);
                }
                // Returning true marks every click as handled.
                return true;
            }
        });

        popupMenu.show();

    }


    private void showTeamInfo(TeamsData teamsData) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.dialog_custom_info, null);
            // A full-screen, focusable window. It is anchored on the freshly inflated view itself
            // and placed at the centre.
            final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // The window is shown before its text is filled in; the setText calls below update the
            // window that is already visible.
            pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            TextView tvTeamName, tvTopResult, tvTeamPlayed, tvTeamWon, tvTeamLost, tvTeamPer;
            tvTeamName = popupView.findViewById(R.id.tvTeamName);
            tvTopResult = popupView.findViewById(R.id.tvTopResult);
            tvTeamPlayed = popupView.findViewById(R.id.tvTeamPlayed);
            tvTeamWon = popupView.findViewById(R.id.tvTeamWon);
            tvTeamLost = popupView.findViewById(R.id.tvTeamLost);
            tvTeamPer = popupView.findViewById(R.id.tvTeamPer);

            tvTeamName.setText(teamsData.name_en);
            tvTopResult.setText(teamsData.top_result);
            tvTeamPlayed.setText(teamsData.played);
            tvTeamWon.setText(teamsData.won);
            tvTeamLost.setText(teamsData.lost);
            tvTeamPer.setText(teamsData.percentage);

            ImageView ivClose = popupView.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });

        } catch (Exception e) {
            // Any exception, from inflating through binding, is printed and stops the remaining
            // steps, so the method never throws to the menu listener.
            e.printStackTrace();
        }
    }
}

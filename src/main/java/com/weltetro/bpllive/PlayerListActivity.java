/*
 * Shows one team's players in an expandable list grouped by kind, with a spinner to switch teams
 * and interstitial ads on the way out. onCreate loads a banner and two interstitials, builds the
 * views, shows a progress dialog and fetches the team list. Filling the spinner leads to a
 * selection, and each selection fetches either the full roster or the retained one, then rebuilds
 * the header list and group map that the list adapter reads. The public showPopupOption takes a
 * row view and its PlayerData and leads either to a web page or to a stats popup. Back and home
 * both go through showAd, which finishes the screen either at once or from an ad's close callback.
 */
package com.weltetro.bpllive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.adapter.ELPlayerAdapter;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.model.PlayerData;
import com.weltetro.bpllive.model.TeamsData;
import com.weltetro.bpllive.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields that the network callbacks read and replace on the main
 * flow, so each team change starts from freshly made lists rather than clearing old ones.
 */
public class PlayerListActivity extends AppCompatActivity {

    /**
     * Static so code without a reference can reach the live screen; onDestroy clears it only while
     * it still points to the instance being destroyed.
     */
    private static PlayerListActivity instance;

    Toolbar toolbar;
    Spinner spTeams;
    FloatingGroupExpandableListView expandableListView;
    ProgressDialog progressDialog;
    LinearLayout cv;
    TextView tvNoData;
    /**
     * ref_team_id is the team asked for by the launching intent and picks the first spinner
     * position; team_id then follows the spinner, and team_name only feeds the toolbar title.
     */
    String team_name = "", team_id, ref_team_id = "";
    /**
     * type is overwritten only when the intent carries extras, so with no extras it keeps whatever
     * value an earlier instance stored in it.
     */
    public static String type ="", url ="";

    ELPlayerAdapter listAdapter;
    /**
     * Recreated for every player request; its object identity is the token each response compares
     * against to tell whether it is still current.
     */
    List<String> listDataHeader;
    /**
     * Maps each header text to that group's players; a group with no members keeps a null value.
     */
    HashMap<String, List<PlayerData>> listDataChild;
    /**
     * Spinner position whose team id equals ref_team_id; stays 0 when no team matches.
     */
    int index = 0;
    List<PlayerData> ACoach = new ArrayList<>();
    List<PlayerData> ALocal = new ArrayList<>();
    List<PlayerData> AForeign = new ArrayList<>();

    /**
     * Filled in the same loop as teamsName, so a spinner position is meant to index both lists.
     */
    ArrayList<TeamsData> teamsDataArrayList = new ArrayList<>();
    ArrayList<String> teamsName = new ArrayList<>();

    AdView adView;
    SharedPreferences localData;
    SharedPreferences.Editor editor;
    /**
     * Google interstitial; it is tried when the Facebook one is not ready or not meant for the
     * stored country.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Facebook interstitial; its dismiss callback closes the screen because showAd does not finish
     * in that branch.
     */
    private InterstitialAd fInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_list);

        // With no "type" extra the value becomes "", which the spinner listener treats as a full
        // roster.
        if (getIntent().getExtras() !=null){
            type = getIntent().getExtras().getString("type","");
        }

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        localData = getSharedPreferences("localData", MODE_PRIVATE);
        editor = localData.edit();

        // Loaded up front so it has time to be ready by the time the user leaves and showAd checks
        // isLoaded.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.player_list_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        fInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        fInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("CPLAPP", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("CPLAPP", "Interstitial ad dismissed.");
                // showAd returns right after show() in this case, so closing the ad is the point
                // where the screen finishes.
                finish();
                PlayerListActivity.this.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("CPLAPP", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("CPLAPP", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("CPLAPP", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("CPLAPP", "Interstitial ad impression logged!");
            }
        });

        // Loading starts here; showAd only shows it if isAdLoaded reports true by then.
        fInterstitialAd.loadAd();

        // Holds the most recently created instance until onDestroy releases it.
        instance = this;

        // team_id can come back null when the extra is missing, while ref_team_id falls back to ""
        // so the equals checks in getTeams stay safe.
        if (getIntent().getExtras() !=null){

            team_id = getIntent().getExtras().getString("team_id");
            ref_team_id = getIntent().getExtras().getString("team_id", "");

        }else {
            ref_team_id = "";
        }

        // Must run before getTeams, whose callback fills spTeams and relies on the listener
        // already being attached.
        initUIElements();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Getting player list...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog stays up across getTeams. A player-list response, which that request starts
        // from the spinner selection, or a failed request dismisses it.
        progressDialog.show();

        getTeams();

    }

    /**
     * Returns null before any instance is created and after the current one is destroyed.
     */
    public static PlayerListActivity getInstance(){
        return instance;
    }

    private void initUIElements() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Players");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spTeams = findViewById(R.id.spTeams);
        expandableListView = findViewById(R.id.expandableListView);
        cv = findViewById(R.id.cv);
        tvNoData = findViewById(R.id.tvNoDate);


        // Setting the adapter makes the spinner report its initial selection, which is what first
        // loads players; setSelection in getTeams can report a second one.
        spTeams.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is used on teamsDataArrayList although the spinner shows teamsName,
                // so both lists must hold the same teams in the same order.
                team_id = teamsDataArrayList.get(position).id;
                team_name = teamsDataArrayList.get(position).name_en;
                getSupportActionBar().setTitle(team_name+" Players");

                // Only the exact text "retained" picks the retained roster; any other value,
                // including "", loads the full roster.
                if (!type.equals("retained")) {
                    getTeamPlayers();
                }else {
                    getRetainedPlayers();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Appends to teamsName and teamsDataArrayList without clearing them, and runs once per
     * onCreate.
     */
    private void getTeams() {
        final RestClient restClient = new RestClient(this);
        RequestParams params = Utils.basicParams(this);

        restClient.getTeams(params, new GetAPIResponse() {
            @Override
            public void success(String key, JSONObject data, JSONArray Jdata) {

                for (int i = 0; i < Jdata.length(); i++) {

                    try {
                        JSONObject dataObj = Jdata.getJSONObject(i);

                        // The spinner label is added before the other keys are read, so a later
                        // JSONException still leaves the name in teamsName.
                        teamsName.add(dataObj.getString("team_name_en"));

                        Log.d("getTeams", "data "+ ref_team_id+", "+dataObj.getString("id"));

                        // Example: with ref_team_id "7" and the third team's id "7", index becomes
                        // 2; when several ids match, the last one wins.
                        if (ref_team_id.equals(dataObj.getString("id"))){
                            index = i;
                        }

                        TeamsData teamsData = new TeamsData();
                        teamsData.id = dataObj.getString("id");
                        teamsData.name_en = dataObj.getString("team_name_en");
                        // optString gives "" for a missing Bengali name, while the other keys use
                        // getString and throw, which skips adding this TeamsData.
                        teamsData.name_bn = dataObj.optString("team_name_bn");
                        teamsData.logo = dataObj.getString("logo");
                        teamsData.top_result = dataObj.getString("top_result");

                        teamsDataArrayList.add(teamsData);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(PlayerListActivity.this,
                        R.layout.spinner_text, teamsName);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spTeams.setAdapter(dataAdapter);

                // With no requested team, the spinner keeps its default position 0 and its own
                // first selection loads that team.
                if (!ref_team_id.equals("")){
                    spTeams.setSelection(index);
                }

            }

            // No player request will follow when the teams cannot be loaded, so the dialog opened
            // in onCreate has to be dismissed here.
            @Override
            public void failed() {
                expandableListView.setVisibility(View.GONE);
                cv.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    private void getTeamPlayers() {
        // The dialog is reopened on each team change after the first load has dismissed it.
        if (!progressDialog.isShowing())
            progressDialog.show();

        // New list objects leave the previous adapter with its own data and change the token
        // checked in the callback.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        // An answer for a team no longer selected is dropped, so two teams never mix.
        final List<String> headers = listDataHeader;

        ACoach = new ArrayList<>();
        ALocal = new ArrayList<>();
        AForeign = new ArrayList<>();

        final RestClient restClient = new RestClient(this);
        RequestParams params = Utils.basicParams(this);
        // Put as given; team_id is whatever the last spinner selection set.
        params.put("team_id", team_id);

        restClient.getTeamPlayer(params, new GetAPIResponse() {
            @Override
            public void success(String key, JSONObject data, JSONArray Jdata) {
                if (headers != listDataHeader) return;

                // An empty array, including the one failed() passes in, takes the else branch and
                // shows the cv view instead of the list.
                if (Jdata.length() > 0) {
                    expandableListView.setVisibility(View.VISIBLE);
                    cv.setVisibility(View.GONE);

                    // Header order is fixed: 0 coach, 1 local, 2 foreign, and playerStat below
                    // uses these indexes.
                    listDataHeader.add("Coach");
                    listDataHeader.add("Local Players");
                    listDataHeader.add("Foreign Players");

                    // Placeholders make every key exist; a group's entry is swapped for its list
                    // when its first player arrives and re-put with the same list after that.
                    listDataChild.put(listDataHeader.get(0), null);
                    listDataChild.put(listDataHeader.get(1), null);
                    listDataChild.put(listDataHeader.get(2), null);

                    for (int i = 0; i < Jdata.length(); i++) {

                        try {
                            JSONObject dataObj = Jdata.getJSONObject(i);

                            PlayerData playerData = new PlayerData();
                            playerData.id = dataObj.getString("id");
                            playerData.name = dataObj.getString("name");
                            playerData.role = dataObj.getString("role");
                            playerData.team_id = dataObj.getString("team_id");
                            playerData.price = dataObj.getString("price");
                            playerData.type = dataObj.getString("type");
                            playerData.image = dataObj.getString("image");

                            // The batting fields read "inns", "runs", "sr" and "best", the bowling
                            // fields read "b_inns", "wickets", "eco" and "3w"; a missing key
                            // throws and drops that player.
                            playerData.match = dataObj.getString("inns");
                            playerData.runs = dataObj.getString("runs");
                            playerData.sr = dataObj.getString("sr");
                            playerData.best = dataObj.getString("best");

                            playerData.b_match = dataObj.getString("b_inns");
                            playerData.wk = dataObj.getString("wickets");
                            playerData.eco = dataObj.getString("eco");
                            playerData.w3 = dataObj.getString("3w");
                            playerData.player_link = dataObj.getString("player_link");
                            // Only the exact string "true" gives true; "TRUE", "1" or "" all give
                            // false.
                            playerData.cb_data_available = dataObj.getString("cb_data_available").equals("true");
                            playerData.cb_player_id = dataObj.getString("cb_player_id");

                            // country is optional here; "" later makes the stats popup show its
                            // fixed default.
                            if (dataObj.has("country")){
                                playerData.country = dataObj.getString("country");
                            }else {
                                playerData.country = "";
                            }

                            int playerStat = -1;

                            // Matched without regard to case; any type other than coach or local,
                            // such as "Overseas" or "", goes into the foreign group.
                            if (dataObj.getString("type").equalsIgnoreCase("coach")) {
                                ACoach.add(playerData);
                                playerStat = 0;
                                listDataChild.put(listDataHeader.get(playerStat), ACoach);
                            } else if (dataObj.getString("type").equalsIgnoreCase("local")) {
                                ALocal.add(playerData);
                                playerStat = 1;
                                listDataChild.put(listDataHeader.get(playerStat), ALocal);
                            } else {
                                AForeign.add(playerData);
                                playerStat = 2;
                                listDataChild.put(listDataHeader.get(playerStat), AForeign);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Drop empty groups; foreign first so the local index stays valid
                    if (AForeign.size() == 0) {
                        // Example: 1 coach, 5 local, 0 foreign removes index 2 and leaves Coach,
                        // Local Players; with both empty, removing 2 then 1 leaves only Coach.
                        listDataHeader.remove(2);
                    }
                    if (ALocal.size() == 0) {
                        listDataHeader.remove(1);
                    }
                    // The adapter gets the trimmed header list and the full map; a header removed
                    // above is never asked for its children.
                    listAdapter = new ELPlayerAdapter(PlayerListActivity.this, listDataHeader, listDataChild);
                    // FloatingGroupExpandableListView takes its adapter wrapped in this library
                    // class rather than the plain ELPlayerAdapter.
                    WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(listAdapter);
                    expandableListView.setAdapter(wrapperAdapter);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } else {
                    // Shown for an empty or failed response, the only way the dialog gets closed
                    // in that case.
                    expandableListView.setVisibility(View.GONE);
                    cv.setVisibility(View.VISIBLE);

                    progressDialog.dismiss();

                }

            }

            @Override
            public void failed() {
                // No answer shows as an empty one: "No data found" and the dialog closes.
                success("", null, new JSONArray());
            }
        });
    }

    /**
     * Same flow as getTeamPlayers with two groups and a "type" parameter; ACoach is left as it
     * was.
     */
    private void getRetainedPlayers() {
        if (!progressDialog.isShowing())
            progressDialog.show();

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        // An answer for a team no longer selected is dropped, so two teams never mix.
        final List<String> headers = listDataHeader;

        ALocal = new ArrayList<>();
        AForeign = new ArrayList<>();

        final RestClient restClient = new RestClient(this);
        RequestParams params = Utils.basicParams(this);
        params.put("team_id", team_id);
        // The extra parameter is the only difference in the request from the full roster.
        params.put("type", "retained");

        restClient.getTeamPlayer(params, new GetAPIResponse() {
            @Override
            public void success(String key, JSONObject data, JSONArray Jdata) {
                if (headers != listDataHeader) return;

                if (Jdata.length() > 0) {
                    expandableListView.setVisibility(View.VISIBLE);
                    cv.setVisibility(View.GONE);

                    // Header order here is 0 local, 1 foreign, matching the playerStat values
                    // below.
                    listDataHeader.add("Local Players");
                    listDataHeader.add("Foreign Players");

                    listDataChild.put(listDataHeader.get(0), null);
                    listDataChild.put(listDataHeader.get(1), null);

                    for (int i = 0; i < Jdata.length(); i++) {

                        try {
                            JSONObject dataObj = Jdata.getJSONObject(i);

                            PlayerData playerData = new PlayerData();
                            playerData.id = dataObj.getString("id");
                            playerData.name = dataObj.getString("name");
                            playerData.role = dataObj.getString("role");
                            playerData.team_id = dataObj.getString("team_id");
                            playerData.price = dataObj.getString("price");
                            playerData.type = dataObj.getString("type");
                            playerData.image = dataObj.getString("image");

                            playerData.match = dataObj.getString("inns");
                            playerData.runs = dataObj.getString("runs");
                            playerData.sr = dataObj.getString("sr");
                            playerData.best = dataObj.getString("best");

                            playerData.b_match = dataObj.getString("b_inns");
                            playerData.wk = dataObj.getString("wickets");
                            playerData.eco = dataObj.getString("eco");
                            playerData.w3 = dataObj.getString("3w");
                            playerData.player_link = dataObj.getString("player_link");
                            playerData.cb_data_available = dataObj.getString("cb_data_available").equals("true");
                            playerData.cb_player_id = dataObj.getString("cb_player_id");

                            if (dataObj.has("country")){
                                playerData.country = dataObj.getString("country");
                            }else {
                                playerData.country = "";
                            }

                            int playerStat = -1;

                            // Anything not "local" in any case, coach entries included, lands in
                            // the foreign group.
                            if (dataObj.getString("type").equalsIgnoreCase("local")) {
                                ALocal.add(playerData);
                                playerStat = 0;
                                listDataChild.put(listDataHeader.get(playerStat), ALocal);
                            } else {
                                AForeign.add(playerData);
                                playerStat = 1;
                                listDataChild.put(listDataHeader.get(playerStat), AForeign);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Index 1 goes first so index 0 still means local; example: 0 local and 0
                    // foreign removes 1 then 0 and leaves no headers.
                    if (AForeign.size() == 0) {
                        listDataHeader.remove(1);
                    }
                    if (ALocal.size() == 0) {
                        listDataHeader.remove(0);
                    }
                    listAdapter = new ELPlayerAdapter(PlayerListActivity.this, listDataHeader, listDataChild);
                    WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(listAdapter);
                    expandableListView.setAdapter(wrapperAdapter);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } else {
                    expandableListView.setVisibility(View.GONE);
                    cv.setVisibility(View.VISIBLE);

                    progressDialog.dismiss();

                }

            }

            @Override
            public void failed() {
                // No answer shows as an empty one: "No data found" and the dialog closes.
                success("", null, new JSONArray());
            }
        });
    }

    /**
     * The popup is anchored to the given view, and the chosen item is told apart by its title text
     * rather than by its id.
     */
    public void showPopupOption(View view, final PlayerData playerData){
        PopupMenu popupMenu=new PopupMenu(this,view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_option_player, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Any item whose title is not exactly "Player Info" opens the stats popup.
                if (item.getTitle().equals("Player Info")){

                    // Both the stored flag under Utils.CB_PLAYER_DATA being "1" and the player's
                    // cb_data_available must hold; either one failing shows the toast instead.
                    if (localData.getString(Utils.CB_PLAYER_DATA,"").equals("1") && playerData.cb_data_available) {
                        changeActivity(playerData);
                    }else {
                        Toast.makeText(PlayerListActivity.this, playerData.name + " info not available.", Toast.LENGTH_LONG).show();
                    }

                }else {
                    showPlayerDetails(playerData);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Passes the player's name, link and cb fields to WebViewActivity under the keys it reads,
     * with "type" fixed to "player".
     */
    public void changeActivity(PlayerData playerData){
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", playerData.name);
        bundle.putString("url", playerData.player_link);
        bundle.putBoolean("cb_data", playerData.cb_data_available);
        bundle.putString("cb_id", playerData.cb_player_id);
        bundle.putString("type", "player");
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
    }

    /**
     * Builds a full-screen focusable PopupWindow from dialog_info_player; any exception while
     * inflating or filling it is caught and only printed.
     */
    private void showPlayerDetails(PlayerData playerData) {

        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.dialog_info_player, null);
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    true);

            // Shown before the fields are filled; later setText calls act on the same views, so
            // the popup updates in place.
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            TextView tvPlayerName = popupView.findViewById(R.id.tvPlayerName);
            TextView tvCountryName = popupView.findViewById(R.id.tvCountryName);

            TextView tvPMatch = popupView.findViewById(R.id.tvPMatch);
            TextView tvPlayerRuns = popupView.findViewById(R.id.tvPlayerRuns);
            TextView tvPlayerSR = popupView.findViewById(R.id.tvPlayerSR);
            TextView tvPlayerBest = popupView.findViewById(R.id.tvPlayerBest);

            TextView tvPBMatch = popupView.findViewById(R.id.tvPBMatch);
            TextView tvPlayerWicket = popupView.findViewById(R.id.tvPlayerWicket);
            TextView tvPlayerEco = popupView.findViewById(R.id.tvPlayerEco);
            TextView tvPlayer3w = popupView.findViewById(R.id.tvPlayer3w);

            LinearLayout llBatting = popupView.findViewById(R.id.llBatting);
            LinearLayout llBowling = popupView.findViewById(R.id.llBowling);

            // Both sections start hidden and each is shown by its own role test, so a player can
            // get one, the other, or both.
            llBatting.setVisibility(View.GONE);
            llBowling.setVisibility(View.GONE);

            tvPlayerName.setText(playerData.name);
            // An empty country, the value set when the JSON had none, shows the fixed text
            // "Pakistan".
            if (!playerData.country.equals("")){
                tvCountryName.setText(playerData.country);
            }else {
                tvCountryName.setText("Pakistan");
            }

            // Exact case-insensitive match: "Bowler" hides batting, while "Bowling allrounder"
            // still shows it.
            if (!playerData.role.equalsIgnoreCase("bowler")) {

                // Only match is tested; when it is empty all four batting fields show "0" even if
                // runs or sr had values.
                if (playerData.match.equals("")) {
                    tvPMatch.setText("0");
                    tvPlayerRuns.setText("0");
                    tvPlayerSR.setText("0");
                    tvPlayerBest.setText("0");
                }else {
                    tvPMatch.setText(playerData.match);
                    tvPlayerRuns.setText(playerData.runs);
                    tvPlayerSR.setText(playerData.sr);
                    tvPlayerBest.setText(playerData.best);
                }

                llBatting.setVisibility(View.VISIBLE);
            }
            // Substring test on the lowercased role: "Batsman" and "Wicketkeeper Batsman" hide
            // bowling, while "All-rounder" shows both sections.
            if (!playerData.role.toLowerCase().contains("batsman")) {
                if (playerData.b_match.equals("")) {
                    tvPBMatch.setText("0");
                    tvPlayerWicket.setText("0");
                    tvPlayerEco.setText("0");
                    tvPlayer3w.setText("0");
                }else {
                    tvPBMatch.setText(playerData.b_match);
                    tvPlayerWicket.setText(playerData.wk);
                    tvPlayerEco.setText(playerData.eco);
                    tvPlayer3w.setText(playerData.w3);
                }
                llBowling.setVisibility(View.VISIBLE);
            }

            ImageView ivClose = popupView.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The home arrow goes through showAd, which finishes the screen; the super call still runs
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            showAd();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onBackPressed is not called, so leaving relies entirely on showAd finishing the
     * screen.
     */
    @Override
    public void onBackPressed() {
        showAd();
    }

    /**
     * Each path either finishes at once or shows an interstitial whose close or dismiss callback
     * finishes. When this screen is the task root, LandingActivity is started first, so leaving
     * does not end the app.
     */
    private void showAd(){

        // nextInt(9) gives 0 to 8; the even results 0, 2, 4, 6 and 8 try an ad, so about 5 tries
        // in 9, and the other 4 leave straight away.
        if (new Random().nextInt(9)%2 == 0){

            // The stored country_name is lowercased before the lookup, so it must equal an entry
            // of Utils.FB_COUNTRY exactly in that form.
            final List<String> list = Arrays.asList(Utils.FB_COUNTRY);

            // Both the country match and Utils.FACEBOOK_AD_I being "facebook" are needed for the
            // Facebook-first path; otherwise only the Google ad is tried.
            if ( list.contains(localData.getString("country_name", "").toLowerCase()) && Utils.FACEBOOK_AD_I.equals("facebook")){

                Log.d("CPLAPP", "facebook, "+list +", "+localData.getString("country_name","").toLowerCase());

                // No finish here: the Facebook listener set in onCreate finishes the screen when
                // the ad is dismissed.
                if (fInterstitialAd.isAdLoaded()) {
                    fInterstitialAd.show();
                }else if (mInterstitialAd.isLoaded()) {
                    // The listener is set just before show() so that closing the ad is what ends
                    // the screen.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.i("Ads", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.i("Ads", "onAdFailedToLoad");
                        }

                        @Override
                        public void onAdOpened() {
                            Log.i("Ads", "onAdOpened");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i("Ads", "onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i("Ads", "onAdClosed");

                            // With nothing beneath this screen in the task, LandingActivity starts
                            // in a cleared task so the user lands there instead of leaving the
                            // app.
                            if (isTaskRoot()) {
                                Intent intent = new Intent(PlayerListActivity.this, LandingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                Bundle bundle = new Bundle();
                                bundle.putString("type", "");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            finish();
                            // The exit animation is set after finish so the screen slides out to
                            // the right.
                            overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
                        }
                    });
                    mInterstitialAd.show();
                } else {
                    // Neither ad has loaded, so the screen closes straight away.
                    if (isTaskRoot()) {
                        Intent intent = new Intent(this, LandingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        Bundle bundle = new Bundle();
                        bundle.putString("type", "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
                }

            }else if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.i("Ads", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.i("Ads", "onAdFailedToLoad");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.i("Ads", "onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.i("Ads", "onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("Ads", "onAdClosed");

                        if (isTaskRoot()) {
                            Intent intent = new Intent(PlayerListActivity.this, LandingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", "");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
                    }
                });
                mInterstitialAd.show();
            } else {

                // No ad is ready, so the screen leaves at once the same way a closed ad would.
                if (isTaskRoot()) {
                    Intent intent = new Intent(this, LandingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    Bundle bundle = new Bundle();
                    bundle.putString("type", "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_out_right);

            }



        }else {
            // Reached on the 4 in 9 odd results, before any ad's state is checked, despite the log
            // text.
            Log.d("TAG", "The interstitial wasn't loaded yet.");

            if (isTaskRoot()) {
                Intent intent = new Intent(this, LandingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Bundle bundle = new Bundle();
                bundle.putString("type", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Facebook interstitial created in onCreate.
        fInterstitialAd.destroy();
        // A newer instance may already have replaced the static reference, so only a reference to
        // this one is cleared.
        if (instance == this) {
            instance = null;
        }
    }
}

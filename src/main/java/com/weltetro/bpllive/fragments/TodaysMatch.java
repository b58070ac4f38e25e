/*
 * Shows today's live matches as a list, or a "Next match" message when there are none.
 * onCreateView either calls getTodaysMatch for Utils.date (when Utils.PSL_RUNNING) or shows the
 * info texts and, for PSL_CODE 3, loads a fixture list through getInitialMatches. getTodaysMatch
 * turns each returned entry into a FixtureData whose status text comes from the scores. When the
 * CB_LIVE_SCORE preference is "1", getMatchDataUsingCB fills the entry in from a second request
 * instead. An empty reply makes getNextMatches retry with the following day. showData picks which
 * views are visible, dismisses the shared progress dialog, binds a fresh adapter and schedules
 * mStatusChecker to refetch after mInterval while the fragment is resumed. The list, views and
 * dialog are static fields written by these async callbacks, so the list is cleared before every
 * refetch; otherwise entries would pile up.
 */
package com.weltetro.bpllive.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.LandingActivity;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.adapter.RVTodaysMatchAdapter;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.appinterface.RetService;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.model.FixtureData;
import com.weltetro.bpllive.model.RSSFeed;
import com.weltetro.bpllive.utils.APIUtils;
import com.weltetro.bpllive.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodaysMatch extends Fragment {

    View view;
    /**
     * Static, so every instance of this fragment shares one set of views; initialize assigns them
     * each time onCreateView runs.
     */
    public static RecyclerView rvMatch;
    public static TextView tvEmptyStatus, tvNextMatch;
    private RVTodaysMatchAdapter matchAdapter;
    private RetService mService;
    /**
     * Replaced by onCreateView, the refresh menu action and onResume; callbacks check isShowing
     * and LandingActivity.activity_running before they show or dismiss it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Created in initialize, appended to by the network callbacks and cleared before each refetch;
     * every load wraps it in a new RVTodaysMatchAdapter.
     */
    public static ArrayList<FixtureData> todaysMatchDataArrayList;
    Activity activity;
    private Handler mHandler;
    Runnable mStatusChecker;
    /**
     * Delay in milliseconds between automatic refreshes posted on mHandler.
     */
    private int mInterval = 60000; // 60 seconds


    /**
     * True while today's live matches are being shown. It becomes false when the live request
     * returns nothing, when an entry has status "5", or in getInitialMatches. While false,
     * mStatusChecker stops rescheduling itself and showData shows the next-match text.
     */
    private boolean todaysMatch = true;
    /**
     * Overwritten for every entry in getTodaysMatch, so after the loop it holds the value for the
     * last entry processed; when true, showData is left to the getMatchDataUsingCB callback.
     */
    private boolean cb_data = false;
    /**
     * Date of the last entry parsed by getInitialMatches; used in its "Next match" text.
     */
    String m_date = "";
    /**
     * Preference file read for CB_LIVE_SCORE and RUNNING_INDICATION when matches are built.
     */
    SharedPreferences localData;
    SharedPreferences.Editor editor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initialize looks up the list and text views in this view, so inflating must come first.
        view = inflater.inflate(R.layout.fragment_todays_match, container, false);
        // permitAll turns off all StrictMode detection for the calling (main) thread, so no policy
        // violation is reported or penalized from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        /**
         * Initialize shared pref file
         */
        localData = getActivity().getSharedPreferences("localData", Context.MODE_PRIVATE);
        editor = localData.edit();

        // Only logs the stored push id; nothing below depends on it.
        if (getActivity().getSharedPreferences("localData", Context.MODE_PRIVATE).contains("device_push_id")) {
            Log.d("device_push_id", getActivity().getSharedPreferences("localData", Context.MODE_PRIVATE).getString("device_push_id", "empty"));
        }

        // Requires LandingActivity's instance to exist already when this fragment's view is
        // created.
        LandingActivity.getInstance().setTitle("Live match");
        setHasOptionsMenu(true);
        mService = APIUtils.getRSSService();
        // Must exist before any fetch completes, because showData schedules the next refresh on
        // it.
        mHandler = new Handler();
        // Uses activity, which onAttach has already set, to load the divider drawable.
        initialize();
        activity = getActivity();
        // Must be created before getTodaysMatch, which calls progressDialog.isShowing() at its
        // start and would fail on a null dialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Refreshing...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Only when PSL_RUNNING is the live-match flow started; otherwise the info title and text
        // from Utils are shown and the list is hidden.
        if (Utils.PSL_RUNNING) {
            getTodaysMatch(Utils.date);
        } else {
            // For PSL_CODE 3 the fixture list is also loaded; its callback later makes the list
            // visible again next to the info texts.
            if (Utils.PSL_CODE == 3) {
                getInitialMatches();

            }
            tvEmptyStatus.setVisibility(View.VISIBLE);
            tvNextMatch.setVisibility(View.VISIBLE);
            rvMatch.setVisibility(View.GONE);
            tvEmptyStatus.setText(Utils.PSL_INFO_TITLE);
            tvNextMatch.setText(Utils.PSL_INFO);
        }

        // Refresh loop body. While todaysMatch is true it clears the list, refetches Utils.date
        // and posts itself again after mInterval. Once todaysMatch is false it does nothing and
        // does not repost, which ends the loop.
        mStatusChecker = new Runnable() {
            @Override
            public void run() {
                if (todaysMatch) {
                    try {
                        todaysMatch = true;
                        // getTodaysMatch appends to the list, so it is emptied first to keep each
                        // match from appearing twice.
                        todaysMatchDataArrayList.clear();
                        getTodaysMatch(Utils.date);
                    } finally {
                        // reschedule even if the update throws
                        mHandler.postDelayed(mStatusChecker, mInterval);
                    }
                }

            }
        };
        return view;
    }

    /**
     * Loads a fixture list with a fixed date parameter. It marks todaysMatch false first, so the
     * visibility step inside the loop always shows the "Next match" text, and no refresh loop is
     * started from here.
     */
    private void getInitialMatches() {
        todaysMatch = false;
        RequestParams params = Utils.basicParams(activity);
        // Sent as the date parameter in place of a real day.
        params.put("date", "01.01.1000");
        final RestClient apiClient = new RestClient(activity);
        apiClient.getFixture(params, new GetAPIResponse() {
            @Override
            public void success(String status, JSONObject jsonObjectResponse, JSONArray jObjectArray) {
                // Each entry is handled on its own: a JSONException or ParseException skips only
                // that entry, which is then not added to the list.
                for (int i = 0; i < jObjectArray.length(); i++) {
                    try {
                        JSONObject data_obj = jObjectArray.getJSONObject(i);
                        FixtureData fixtureData = new FixtureData();
                        fixtureData.id = data_obj.getString("id");
                        fixtureData.team1 = data_obj.getString("team_1");
                        fixtureData.team2 = data_obj.getString("team_2");
                        fixtureData.venue = data_obj.getString("venue");
                        fixtureData.team1_image = data_obj.getString("team1_logo");
                        fixtureData.team2_image = data_obj.getString("team2_logo");
                        // The display text has every "-" removed, while the numeric parse further
                        // down still reads the raw server string.
                        fixtureData.team1_score = data_obj.getString("team1_score").replace("-", "");
                        fixtureData.team2_score = data_obj.getString("team2_score").replace("-", "");
                        fixtureData.match_link = data_obj.getString("match_link");
                        fixtureData.match_info = data_obj.optString("match_info");
                        fixtureData.show_squad = data_obj.optString("show_squad");
                        fixtureData.cb_data_available = data_obj.optString("cb_data_available");
                        fixtureData.cb_match_id = data_obj.optString("cb_match_id");
                        // True only when cb_data_available is exactly the text "true"; a missing
                        // key gives "" and so false.
                        fixtureData.cb_data = data_obj.optString("cb_data_available", "").equals("true");

                        // Any time text that does not contain "time" and is not "live" is taken as
                        // a clock time. The date (with " GMT" removed) plus that time is parsed in
                        // UTC with a zone-offset field, then printed in the device zone as
                        // "dd-MM-yyyy; hh:mm a". The pattern needs the offset, so a time text
                        // without one throws ParseException and the entry is skipped.
                        if (!data_obj.getString("time").toLowerCase().contains("time") && !data_obj.getString("time").equalsIgnoreCase("live")) {
                            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a Z", Locale.US);
                            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            // No locale is given, so the AM/PM marker follows the device's default
                            // locale.
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy" + "; " + "hh:mm a");
                            outputFormat.setTimeZone(TimeZone.getDefault());

                            String outputText = outputFormat.format(inputFormat.parse(data_obj.getString("date").replace(" GMT", "") + " " + data_obj.getString("time")));
                            Log.d("outputTextLocal", "date " + outputText);
                            Log.d("outputTextLocal", "date2 " + TimeZone.getDefault());
                            Log.d("outputTextLocalString", "" + data_obj.getString("date") + " " + data_obj.getString("time"));

                            // Splitting on ";" gives the date and the time; the time keeps the
                            // leading space from the "; " separator.
                            fixtureData.date = outputText.split(";")[0];
                            fixtureData.time = outputText.split(";")[1];

                            // Entries with status "3" show both texts and the list and put this
                            // entry's local date into the next-match text.
                            if (data_obj.getString("status").equals("3")) {
                                tvEmptyStatus.setVisibility(View.VISIBLE);
                                tvNextMatch.setVisibility(View.VISIBLE);
                                rvMatch.setVisibility(View.VISIBLE);
                                tvNextMatch.setText("Next match: " + outputText.split(";")[0]);
                            }
                        } else {
                            // A time label such as "live" is kept as it is. The date is parsed and
                            // printed in UTC, so its day is not shifted, and splitting on ";"
                            // returns the whole string because there is no ";".
                            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy 'GMT'", Locale.US);
                            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            String outputText = outputFormat.format(inputFormat.parse(data_obj.getString("date")));

                            Log.d("outputTextLocal", "date " + outputText);
                            fixtureData.date = outputText.split(";")[0];
                            fixtureData.time = data_obj.getString("time");
                        }
                        // Overwritten for each entry, so the next-match text ends up with the date
                        // of the last entry that parsed.
                        m_date = fixtureData.date;

                        boolean firstBatting = false;
                        int team1score = 0;
                        int team2score = 0;

                        // firstBatting is true when team 1's score has no "*" marker.
                        if (!fixtureData.team1_score.contains("*")) {
                            firstBatting = true;
                        }

                        // Reads the run count before any "-" and "/", so "120/4" gives 120; an
                        // empty score stays 0.
                        if (!data_obj.getString("team1_score").equals("")) {
                            team1score = Integer.parseInt(data_obj.getString("team1_score").split("-")[0].split("/")[0]);
                        }
                        if (!data_obj.getString("team2_score").equals("")) {
                            team2score = Integer.parseInt(data_obj.getString("team2_score").split("-")[0].split("/")[0]);
                        }

                        // Without runs on either side the server's match_info is shown. Otherwise
                        // this match becomes Utils.current_match and sets Utils.current_m_title.
                        if (team1score == 0 && team2score == 0) {
                            fixtureData.match_status = fixtureData.match_info;

                        } else {
                            Utils.current_match = fixtureData.id;
                            Utils.current_m_title = fixtureData.team1 + " v " + fixtureData.team2;
                            // When only one side has runs, that side is shown as batting first.
                            if (team1score == 0) {
                                fixtureData.match_status = fixtureData.team2 + " batting first";
                            } else if (team2score == 0) {
                                fixtureData.match_status = fixtureData.team1 + " batting first";
                            } else {
                                // Team 1 ahead: if team 1 has no "*" and some score has one, a
                                // chase is under way. For example, 150 against 120* gives "team2
                                // need 31 runs" (150 - 120 + 1), unless match_info is non-empty.
                                // Otherwise team 1 is shown as the winner, again unless match_info
                                // is non-empty.
                                if (team1score > team2score) {
                                    if (firstBatting && (fixtureData.team1_score.contains("*") || fixtureData.team2_score.contains("*"))) {
                                        if (fixtureData.match_info != null && !fixtureData.match_info.equals("")) {
                                            fixtureData.match_status = fixtureData.match_info;
                                        } else {
                                            fixtureData.match_status = fixtureData.team2 + " need " + String.valueOf(team1score - team2score + 1) + " runs";
                                        }

                                    } else {
                                        if (fixtureData.match_info != null && !fixtureData.match_info.equals("")) {
                                            fixtureData.match_status = fixtureData.match_info;
                                        } else {
                                            fixtureData.match_status = fixtureData.team1 + " won";
                                        }
                                    }
                                } else if (team2score > team1score) {
                                    // Mirror case for team 2 ahead: the need-runs text uses
                                    // team2score - team1score + 1 and is used only when team 1
                                    // carries the "*".
                                    if (!firstBatting && (fixtureData.team1_score.contains("*") || fixtureData.team2_score.contains("*"))) {
                                        if (fixtureData.match_info != null && !fixtureData.match_info.equals("")) {
                                            fixtureData.match_status = fixtureData.match_info;
                                        } else {
                                            fixtureData.match_status = fixtureData.team1 + " need " + String.valueOf(team2score - team1score + 1) + " runs";
                                        }

                                    } else {
                                        Log.d("match_info_text", "null or " + fixtureData.match_info);
                                        if (fixtureData.match_info != null && !fixtureData.match_info.equals("")) {
                                            fixtureData.match_status = fixtureData.match_info;
                                        } else {
                                            fixtureData.match_status = fixtureData.team2 + " won";
                                        }
                                    }
                                } else if (team1score > 0 && team1score == team2score) {
                                    fixtureData.match_status = "Match tied";
                                } else {
                                    fixtureData.match_status = fixtureData.match_info;
                                }
                                Log.d("api_response", "BOTH TEAM BATTED");
                            }
                        }

                        // Reached only when every read and parse above succeeded.
                        todaysMatchDataArrayList.add(fixtureData);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Runs after every entry, not once after the loop. Because todaysMatch was set
                    // false at the start, the else branch is always taken and shows the latest
                    // m_date.
                    if (todaysMatch && todaysMatchDataArrayList.size() > 0) {
                        tvEmptyStatus.setVisibility(View.GONE);
                        tvNextMatch.setVisibility(View.GONE);
                        rvMatch.setVisibility(View.VISIBLE);
                    } else {
                        tvEmptyStatus.setVisibility(View.VISIBLE);
                        tvNextMatch.setVisibility(View.VISIBLE);
                        rvMatch.setVisibility(View.VISIBLE);
                        tvNextMatch.setText("Next match: " + m_date);
                    }
                }


                // Dismissed only while LandingActivity reports it is running.
                if (progressDialog.isShowing() && LandingActivity.activity_running)
                    progressDialog.dismiss();

                // A new adapter over the shared list replaces the previous one on every load.
                matchAdapter = new RVTodaysMatchAdapter(activity, todaysMatchDataArrayList);
                rvMatch.setAdapter(matchAdapter);

                // event_count is shared with showData; every eighth completed load (for example,
                // when the count goes from 7 to 8) shows the interstitial 300 ms later if it has
                // loaded.
                Utils.event_count++;
                if (Utils.event_count > 0 && Utils.event_count % 8 == 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (LandingActivity.getInstance().mInterstitialAd.isLoaded()) {
                                LandingActivity.getInstance().mInterstitialAd.show();
                            }
                        }
                    }, 300);
                }
            }

            // A failed request changes nothing, so the views keep the state onCreateView gave
            // them.
            @Override
            public void failed() {

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the sync action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.todays_match, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // With a live season, the sync action shows a new dialog and sets todaysMatch true so the
        // refresh loop can run again. It then clears the list and refetches Utils.date after one
        // second. Otherwise it only shows a toast.
        if (id == R.id.action_sync) {
            if (Utils.PSL_RUNNING) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Refreshing...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                todaysMatch = true;
                todaysMatchDataArrayList.clear();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getTodaysMatch(Utils.date);
                    }
                }, 1000);

            } else {
                Toast.makeText(activity, "Refreshed...", Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the static views from the inflated view and gives the list a vertical layout, an item
     * animator and a divider drawable.
     */
    private void initialize() {
        rvMatch = view.findViewById(R.id.rvTodaysMatch);
        tvEmptyStatus = view.findViewById(R.id.tvEmptyStatus);
        tvNextMatch = view.findViewById(R.id.tvNextMatch);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvMatch.setLayoutManager(mLayoutManager);
        rvMatch.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(rvMatch.getContext(), DividerItemDecoration.VERTICAL);
        // Reads the drawable through activity, so this needs onAttach to have run.
        itemDecoration.setDrawable(ContextCompat.getDrawable(activity.getBaseContext(), R.drawable.recycler_divider));
        rvMatch.addItemDecoration(itemDecoration);
        // A new empty list on every onCreateView; the adapters built later wrap this object.
        todaysMatchDataArrayList = new ArrayList<>();
    }

    /**
     * Requests live matches for date, keeping the dialog up until a result is shown.
     */
    private void getTodaysMatch(final String date) {
        if (!progressDialog.isShowing() && LandingActivity.activity_running)
            progressDialog.show();

        RequestParams params = Utils.basicParams(activity);
        params.put("date", date);
        final RestClient apiClient = new RestClient(activity);
        apiClient.getLiveMatch(params, new GetAPIResponse() {
            @Override
            public void success(String status, JSONObject jsonObjectResponse, JSONArray jObjectArray) {
                // An empty reply moves on to the next day. getNextMatches calls this method again
                // with date + 1, and this repeats day by day until some day returns entries; those
                // are then shown with that day in the next-match text. todaysMatch is false from
                // here on, so no refresh loop is scheduled.
                if (jObjectArray.length() < 1) {
                    todaysMatch = false;
                    getNextMatches(date);
                    if (!progressDialog.isShowing() && LandingActivity.activity_running)
                        progressDialog.show();
                    return;
                }
                // Same per-entry handling as getInitialMatches; a JSON or date parse failure skips
                // only that entry.
                for (int i = 0; i < jObjectArray.length(); i++) {
                    try {
                        JSONObject data_obj = jObjectArray.getJSONObject(i);
                        FixtureData fixtureData = new FixtureData();
                        fixtureData.id = data_obj.getString("id");
                        fixtureData.team1 = data_obj.getString("team_1");
                        fixtureData.team2 = data_obj.getString("team_2");
                        fixtureData.team1_id = data_obj.getString("team_1_id");
                        fixtureData.team2_id = data_obj.getString("team_2_id");
                        fixtureData.venue = data_obj.getString("venue");
                        fixtureData.team1_image = data_obj.getString("team1_logo");
                        fixtureData.team2_image = data_obj.getString("team2_logo");
                        fixtureData.team1_score = data_obj.getString("team1_score").replace("-", "");
                        fixtureData.team2_score = data_obj.getString("team2_score").replace("-", "");
                        fixtureData.match_link = data_obj.getString("match_link");
                        fixtureData.match_info = data_obj.optString("match_info");
                        fixtureData.status = data_obj.optString("status");
                        fixtureData.show_squad = data_obj.optString("show_squad");
                        fixtureData.cb_data_available = data_obj.optString("cb_data_available");
                        fixtureData.cb_match_id = data_obj.optString("cb_match_id");
                        fixtureData.cb_data = data_obj.optString("cb_data_available", "").equals("true");

                        // A status of "5" on any entry turns todaysMatch off, so showData shows
                        // the next-match text and stops the refresh loop.
                        if (data_obj.optString("status").equals("5")) {
                            todaysMatch = false;
                        }

                        // Here a time text counts as a clock time unless it contains "toss" or
                        // "win" or is "live", which differs from the check in getInitialMatches.
                        if (!data_obj.getString("time").toLowerCase().contains("toss") && !data_obj.getString("time").toLowerCase().contains("win") && !data_obj.getString("time").equalsIgnoreCase("live")) {
                            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a Z", Locale.US);
                            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy" + "; " + "hh:mm a");

                            outputFormat.setTimeZone(TimeZone.getDefault());

                            String outputText = outputFormat.format(inputFormat.parse(data_obj.getString("date").replace(" GMT", "") + " " + data_obj.getString("time")));
                            Log.d("outputTextLocal", "date " + outputText);
                            Log.d("outputTextLocal", "date2 " + TimeZone.getDefault());
                            Log.d("outputTextLocalString", "" + data_obj.getString("date") + " " + data_obj.getString("time"));

                            fixtureData.date = outputText.split(";")[0];
                            fixtureData.time = outputText.split(";")[1];

                            // As in getInitialMatches, status "3" shows both texts and the list
                            // and puts this entry's local date in the next-match text.
                            if (data_obj.getString("status").equals("3")) {
                                tvEmptyStatus.setVisibility(View.VISIBLE);
                                tvNextMatch.setVisibility(View.VISIBLE);
                                rvMatch.setVisibility(View.VISIBLE);
                                tvNextMatch.setText("Next match: " + outputText.split(";")[0]);
                            }
                        } else {
                            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy 'GMT'", Locale.US);
                            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            String outputText = outputFormat.format(inputFormat.parse(data_obj.getString("date")));

                            Log.d("outputTextLocal", "date " + outputText);
                            fixtureData.date = outputText.split(";")[0];
                            fixtureData.time = data_obj.getString("time");
                        }

                        // Unless CB_LIVE_SCORE is stored as "1", the status text is worked out
                        // here from the server scores and the entry is added at once. With "1",
                        // getMatchDataUsingCB adds it later from its own reply.
                        if (!localData.getString(Utils.CB_LIVE_SCORE, "").equals("1")) {
                            cb_data = false;
                            boolean firstBatting = false;
                            int team1score = 0;
                            int team2score = 0;

                            if (!fixtureData.team1_score.contains("*")) {
                                firstBatting = true;
                            }

                            // Same numeric read as in getInitialMatches: the digits before the
                            // first "-" and "/".
                            if (!data_obj.getString("team1_score").equals("")) {
                                team1score = Integer.parseInt(data_obj.getString("team1_score").split("-")[0].split("/")[0]);
                            }
                            if (!data_obj.getString("team2_score").equals("")) {
                                team2score = Integer.parseInt(data_obj.getString("team2_score").split("-")[0].split("/")[0]);
                            }

                            // Same status rules as getInitialMatches; a match with runs on either
                            // side also becomes Utils.current_match.
                            if (team1score == 0 && team2score == 0) {
                                fixtureData.match_status = fixtureData.match_info;

                            } else {
                                Utils.current_match = fixtureData.id;
                                Utils.current_m_title = fixtureData.team1 + " v " + fixtureData.team2;
                                if (team1score == 0) {
                                    fixtureData.match_status = fixtureData.team2 + " batting first";
                                } else if (team2score == 0) {
                                    fixtureData.match_status = fixtureData.team1 + " batting first";
                                } else {
                                    // For example, 150 against 120* with an empty match_info gives
                                    // "team2 need 31 runs".
                                    if (team1score > team2score) {
                                        if (firstBatting && (fixtureData.team1_score.contains("*") || fixtureData.team2_score.contains("*"))) {
                                            if (fixtureData.match_info != null && !fixtureData.match_info.equals("")) {
                                                fixtureData.match_status = fixtureData.match_info;
                                            } else {
                                                fixtureData.match_status = fixtureData.team2 + " need " + String.valueOf(team1score - team2score + 1) + " runs";
                                            }

                                        } else {
                                            if (fixtureData.match_info != null && !fixtureData.match_info.equals("")) {
                                                fixtureData.match_status = fixtureData.match_info;
                                            } else {
                                                fixtureData.match_status = fixtureData.team1 + " won";
                                            }
                                        }
                                    } else if (team2score > team1score) {
                                        if (!firstBatting && (fixtureData.team1_score.contains("*") || fixtureData.team2_score.contains("*"))) {
                                            if (fixtureData.match_info != null && !fixtureData.match_info.equals("")) {
                                                fixtureData.match_status = fixtureData.match_info;
                                            } else {
                                                fixtureData.match_status = fixtureData.team1 + " need " + String.valueOf(team2score - team1score + 1) + " runs";
                                            }

                                        } else {
                                            Log.d("match_info_text", "null or " + fixtureData.match_info);
                                            if (fixtureData.match_info != null && !fixtureData.match_info.equals("")) {
                                                fixtureData.match_status = fixtureData.match_info;
                                            } else {
                                                fixtureData.match_status = fixtureData.team2 + " won";
                                            }
                                        }
                                    } else if (team1score > 0 && team1score == team2score) {
                                        fixtureData.match_status = "Match tied";
                                    } else {
                                        fixtureData.match_status = fixtureData.match_info;
                                    }

                                    Log.d("api_response", "BOTH TEAM BATTED");
                                }

                            }
                            // Entries built from the server scores are added synchronously, in
                            // reply order.
                            todaysMatchDataArrayList.add(fixtureData);
                        } else {
                            // The entry is passed on to be completed asynchronously; cb_data tells
                            // the code after the loop not to call showData itself.
                            cb_data = true;
                            getMatchDataUsingCB(data_obj.getString("cb_match_id"), fixtureData, date);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // cb_data holds only the last entry's value. For example, a local entry followed
                // by a CB entry leaves it true, so the local entry is shown only when the CB reply
                // arrives.
                if (!cb_data)
                    showData(date);

            }

            @Override
            public void failed() {
                // On failure the dialog is closed and the list is left as it was.
                if (progressDialog.isShowing() && LandingActivity.activity_running)
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows the list alone when today's matches are being shown and the list has entries;
     * otherwise it shows both texts and the list, with date in the next-match text.
     */
    private void showData(String date) {
        if (todaysMatch && todaysMatchDataArrayList.size() > 0) {
            tvEmptyStatus.setVisibility(View.GONE);
            tvNextMatch.setVisibility(View.GONE);
            rvMatch.setVisibility(View.VISIBLE);
        } else {
            tvEmptyStatus.setVisibility(View.VISIBLE);
            tvNextMatch.setVisibility(View.VISIBLE);
            rvMatch.setVisibility(View.VISIBLE);
            tvNextMatch.setText("Next match: " + date);
        }


        // progressDialog is null-checked here because the CB callback can also call this method.
        if (progressDialog != null && progressDialog.isShowing() && LandingActivity.activity_running)
            progressDialog.dismiss();

        // A new adapter on every call, so each CB reply redraws the whole list.
        matchAdapter = new RVTodaysMatchAdapter(activity, todaysMatchDataArrayList);
        rvMatch.setAdapter(matchAdapter);

        // Today's matches are fetched again after mInterval while this screen is shown; onPause
        // stops it and onResume's fetch starts it again. A refresh already waiting is replaced,
        // so only one loop runs.
        if (todaysMatch && mHandler != null && isResumed()) {
            mHandler.removeCallbacks(mStatusChecker);
            mHandler.postDelayed(mStatusChecker, mInterval);
        }

        // Shares the every-eighth-load interstitial counter with getInitialMatches.
        Utils.event_count++;
        if (Utils.event_count > 0 && Utils.event_count % 8 == 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (LandingActivity.getInstance().mInterstitialAd.isLoaded()) {
                        LandingActivity.getInstance().mInterstitialAd.show();
                    }
                }
            }, 300);
        }
    }

    /**
     * Fetches one match by cb_match_id with empty params and overwrites fd's fields from the
     * reply's "data" object. It then adds the entry and calls showData, even when "data" is
     * absent. On failure the entry is never added and showData is not called.
     */
    private void getMatchDataUsingCB( String cb_match_id, FixtureData fd, final String date) {

        final FixtureData fixtureData = fd;
        RequestParams param = new RequestParams();
        final RestClient apiClient = new RestClient(activity);
        apiClient.getScoreUsingCB(param, cb_match_id, new GetAPIResponse() {
            @Override
            public void success(String status, JSONObject jsonObjectResponse, JSONArray jObjectArray) {

                JSONObject data = jsonObjectResponse.optJSONObject("data");
                if(data!=null) {
                    JSONObject venue = data.optJSONObject("venue");
                    Log.d("getScoreUsingCB", "data " + jsonObjectResponse);

                    // running is true when the reply's state equals the state stored under
                    // RUNNING_INDICATION; it decides whether the batting score gets a "*".
                    fixtureData.running = data.optString("state", "").equals(localData.getString(Utils.RUNNING_INDICATION, ""));

                    // optString returns "" for a missing key, so the status is replaced even when
                    // the reply has none.
                    if (data.optString("status") != null) fixtureData.match_status = data.optString("status");
                    // Venue text becomes "name, city" from the venue object.
                    if (venue != null) fixtureData.venue = venue.optString("name") + ", " + venue.optString("city");

                    JSONObject team1 = data.optJSONObject("team1");
                    if (team1 != null) {
                        fixtureData.team1 = team1.optString("name");
                        // The CB team ids are kept so the batting and bowling sides below can be
                        // matched to team 1 or team 2.
                        fixtureData.cb_team_1_id = team1.optString("id");
                    }

                    JSONObject team2 = data.optJSONObject("team2");
                    if (team2 != null) {
                        fixtureData.cb_team_2_id = team2.optString("id");
                        fixtureData.team2 = team2.optString("name");
                    }

                    JSONObject score = data.optJSONObject("score");

                    if (score != null) {
                        fixtureData.recent_ovs = score.optString("prevOvers");
                        Log.d("prevOvers", "data " + fixtureData.recent_ovs);
                        JSONObject batting = score.optJSONObject("batting");
                        if (batting != null) {
                            if (fixtureData.running) {
                                // The batting side is team 1 when its id equals team 1's CB id;
                                // any other id is treated as team 2.
                                if (batting.optString("id", "").equals(fixtureData.cb_team_1_id)) {
                                    fixtureData.team1_score = batting.optString("score", "") + "*";
                                } else {
                                    fixtureData.team2_score = batting.optString("score", "") + "*";
                                }
                            } else {
                                if (batting.optString("id", "").equals(fixtureData.cb_team_1_id)) {
                                    fixtureData.team1_score = batting.optString("score", "");
                                } else {
                                    fixtureData.team2_score = batting.optString("score", "");
                                }
                            }
                        }
                        JSONObject bowling = score.optJSONObject("bowling");
                        if (bowling != null) {

                            // The bowling side's score is written without a "*", using the same id
                            // test as the batting side.
                            if (bowling.optString("id", "").equals(fixtureData.cb_team_1_id)) {
                                fixtureData.team1_score = bowling.optString("score", "");
                            } else {
                                fixtureData.team2_score = bowling.optString("score", "");
                            }
                            Log.d("getScoreUsingCB", "score " + bowling.optString("score"));
                        }
                    }
                }
                // Added even when "data" was missing, in which case the entry keeps the values
                // getTodaysMatch put in it.
                todaysMatchDataArrayList.add(fixtureData);
                showData(date);


            }

            @Override
            public void failed() {

            }
        });
    }

    // Requests the matches of the day after the given date.
    private void getNextMatches(String date) {
        // Parses a "dd.MM.yyyy" date and adds one day; Calendar rolls day 31 over into the next
        // month. If parsing fails the calendar keeps the current time, so tomorrow's date is
        // requested.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd.MM.yyyy");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(inputFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DATE, 1);
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        String strDate = formatter.format(cal.getTime());
        // Calls getTodaysMatch again, which comes back here whenever that day also has no entries.
        getTodaysMatch(strDate);
    }

    /**
     * Reads an RSS feed through Retrofit and updates the status, link and scores of entries in the
     * current list whose cric team names both appear in a feed title.
     */
    private void getMatchScores() {
        if (!progressDialog.isShowing())
            progressDialog.show();
        Call<RSSFeed> call = mService.loadRSSFeed();
        call.enqueue(new Callback<RSSFeed>() {
            @Override
            public void onResponse(Call<RSSFeed> call, Response<RSSFeed> response) {
                Log.d("api_response", "" + response.body().getChannelTitle());
                // Only titles that split into exactly two parts on " v " are used; results[0] is
                // taken as team 1's side and results[1] as team 2's.
                for (int i = 0; i < response.body().getMatchRSSList().size(); i++) {
                    if (response.body().getMatchRSSList().get(i).getTitle().split(" v ").length == 2) {
                        Log.d("api_response", "" + response.body().getMatchRSSList().get(i).getTitle());
                        Log.d("api_response", "" + response.body().getMatchRSSList().get(i).getLink());
                        for (int j = 0; j < todaysMatchDataArrayList.size(); j++) {
                            FixtureData fixtureData = todaysMatchDataArrayList.get(j);
                            String[] results = response.body().getMatchRSSList().get(i).getTitle().split(" v ");
                            int team1score = 0;
                            int team2score = 0;
                            String team1scoreText = "";
                            String team2scoreText = "";
                            boolean firstBatting = false;

                            // Display scores keep everything except letters and spaces, so "A
                            // 150/4*" becomes "150/4*".
                            team1scoreText = results[0].replaceAll("[a-zA-Z]", "").replace(" ", "");
                            team2scoreText = results[1].replaceAll("[a-zA-Z]", "").replace(" ", "");
                            if (!results[0].contains("*")) {
                                firstBatting = true;
                            }


                            Log.d("api_response", "results " + results[0]);
                            // The match is case-insensitive on the whole title, so either name
                            // order matches.
                            if ((response.body().getMatchRSSList().get(i).getTitle().toLowerCase().contains(fixtureData.cric_team1_name.toLowerCase()))
                                    && (response.body().getMatchRSSList().get(i).getTitle().toLowerCase().contains(fixtureData.cric_team2_name.toLowerCase()))) {
                                Log.d("api_response", "team contains " + fixtureData.team1);
                                fixtureData.match_link = response.body().getMatchRSSList().get(i).getLink();
                                // Scores are read only when at least one side contains a digit;
                                // otherwise only the link is updated.
                                if (results[0].matches(".*\\d+.*") || results[1].matches(".*\\d+.*")) {
                                    Log.d("api_response", "team contains true");

                                    try {
                                        // Takes the runs before "/" after removing letters, "*",
                                        // spaces and brackets; "150/4*" gives 150. An empty result
                                        // or any parse error leaves 0.
                                        if (results[0].replaceAll("[a-zA-Z]", "").replace(" ", "").replace("(", "").replace(")", "").split("/")[0].equals("")
                                                || results[0].replaceAll("[a-zA-Z]", "").replaceAll("\\*", "").replace(" ", "").replace("(", "").replace(")", "").split("/")[0].equals("")) {
                                        } else
                                            team1score = Integer.parseInt(results[0].replaceAll("[a-zA-Z]", "").replaceAll("\\*", "").replace(" ", "").replace("(", "").replace(")", "").split("/")[0]);
                                    } catch (Exception e) {

                                    }
                                    // Same reading for team 2's side of the title.
                                    try {
                                        if (results[1].replaceAll("[a-zA-Z]", "").replace(" ", "").replace("(", "").replace(")", "").split("/")[0].equals("")
                                                || results[1].replaceAll("[a-zA-Z]", "").replaceAll("\\*", "").replace(" ", "").replace("(", "").replace(")", "").split("/")[0].equals("")) {
                                        } else
                                            team2score = Integer.parseInt(results[1].replaceAll("[a-zA-Z]", "").replaceAll("\\*", "").replace(" ", "").replace("(", "").replace(")", "").split("/")[0]);
                                    } catch (Exception e) {

                                    }
                                    fixtureData.team1_score = team1scoreText;
                                    fixtureData.team2_score = team2scoreText;

                                    // When team 1 is ahead, the status is "won" if team 1's side
                                    // carries "*"; otherwise it is match_info or the need-runs
                                    // text. The team 2 case mirrors this.
                                    if (team1score == 0 && team2score == 0) {
                                        fixtureData.match_status = fixtureData.match_info;
                                    } else if (team1score == 0) {
                                        fixtureData.match_status = fixtureData.team2 + " batting first";
                                    } else if (team2score == 0) {
                                        fixtureData.match_status = fixtureData.team1 + " batting first";
                                    } else {
                                        if (team1score > team2score) {
                                            if (!firstBatting) {
                                                fixtureData.match_status = fixtureData.team1 + " won";
                                            } else {
                                                if (fixtureData.match_info != null && !fixtureData.match_info.equals("")) {
                                                    fixtureData.match_status = fixtureData.match_info;
                                                } else {
                                                    fixtureData.match_status = fixtureData.team2 + " need " + String.valueOf(team1score - team2score + 1) + " runs";
                                                }
                                            }
                                        } else if (team2score > team1score) {
                                            if (firstBatting) {
                                                fixtureData.match_status = fixtureData.team2 + " won";
                                            } else {
                                                if (fixtureData.match_info != null && !fixtureData.match_info.equals("")) {
                                                    fixtureData.match_status = fixtureData.match_info;
                                                } else {
                                                    fixtureData.match_status = fixtureData.team1 + " need " + String.valueOf(team2score - team1score + 1) + " runs";
                                                }
                                            }
                                        } else if (team1score > 0 && team1score == team2score) {
                                            fixtureData.match_status = "Match tied";
                                        } else {
                                            // Equal counts of zero or below give an empty status.
                                            fixtureData.match_status = "";
                                        }

                                        Log.d("api_response", "BOTH TEAM BATTED");
                                    }


                                }
                            } else {
                                // A fixture that no feed title matches gets its match_info as its
                                // status.
                                fixtureData.match_status = fixtureData.match_info;
                            }


                        }
                    }

                    // This sits inside the feed loop, so the adapter is rebuilt for every feed
                    // item. While todaysMatch is true, each item also runs startRepeatingTask,
                    // which clears the list and refetches.
                    matchAdapter = new RVTodaysMatchAdapter(activity, todaysMatchDataArrayList);
                    rvMatch.setAdapter(matchAdapter);
                    if (todaysMatch && mHandler != null) {
                        startRepeatingTask();
                    }
                    try {
                        // Dismissal is wrapped in try so that a failure to dismiss does not stop
                        // this callback.
                        if (LandingActivity.activity_running)
                            progressDialog.dismiss();
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onFailure(Call<RSSFeed> call, Throwable t) {
                // On failure the list is still rebound and the dialog closed, but only while the
                // activity is running.
                Log.d("api_response", "failed " + t);
                if (LandingActivity.activity_running) {
                    matchAdapter = new RVTodaysMatchAdapter(activity, todaysMatchDataArrayList);
                    rvMatch.setAdapter(matchAdapter);
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets activity before onCreateView, where initialize and the progress dialog need it.
        activity = getActivity();
    }

    /**
     * Runs mStatusChecker at once rather than posting it. That refetches now and, while
     * todaysMatch is true, posts the next run after mInterval.
     */
    void startRepeatingTask() {
        mStatusChecker.run();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only when today's matches were on screen with entries and the app is not
        // exiting. The list is cleared first, and a new mHandler is created, which showData then
        // uses to schedule further refreshes.
        if (todaysMatch && todaysMatchDataArrayList.size() > 0 && !LandingActivity.exitState) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Refreshing...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            todaysMatch = true;
            todaysMatchDataArrayList.clear();
            mHandler = new Handler();
            // The one-second delay lets the new dialog appear before the request starts.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    getTodaysMatch(Utils.date);
                }
            }, 1000);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending refresh so the loop does not fetch while the fragment is not
        // visible; onResume starts a new fetch.
        mHandler.removeCallbacks(mStatusChecker);
        mHandler.removeCallbacks(null);
    }


    /**
     * Builds and shows a dialog with the app name as title, a fixed message, the launcher icon and
     * an Ok button.
     */
    private void showAboutPopup() {
        AlertDialog alertDialog = new AlertDialog.Builder(
                activity).create();
        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.app_name));

        // Setting Dialog Message
        alertDialog.setMessage("Sample Studio" + "\n" +
                "Email: info@studio.example");

        // Setting Icon to Dialog
        alertDialog.setIcon(R.mipmap.ic_launcher);

        // The only button just closes the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}

/*
 * Shows the match schedule as an expandable list grouped by calendar day, limited to one team when
 * a team id is passed. onCreateView reads the team id and name from the arguments and sets the
 * landing screen's title. It then either shows a static info panel or calls getFixtureData. That
 * request's success callback turns each JSON fixture into a FixtureData, converts its UTC date and
 * time to the device's zone, opens a new header whenever an unseen day appears, and records in pos
 * which group to scroll to. The finished headers and per-day lists are handed to ELFixtureAdapter
 * inside the floating-group list.
 */
package com.weltetro.bpllive.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.LandingActivity;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.adapter.ELFixtureAdapter;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.model.FixtureData;
import com.weltetro.bpllive.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing state lives in fields rather than locals, so the success callback's loop shares count,
 * pos and matches across iterations.
 */
public class Fixture extends Fragment {

    /**
     * Set in both onAttach and onCreateView. It is used as the context for the dialog, the request
     * parameters, the REST client and the adapter.
     */
    Activity activity;
    View view;

    /**
     * The list for the day group currently being filled. A new list replaces it each time a header
     * is added, and it is stored under listDataHeader.get(count).
     */
    List<FixtureData> matches = new ArrayList<>();
    FloatingGroupExpandableListView expandableListView;
    /**
     * Day headers in the order they first appear in the response, as dd-MM-yyyy. The contains()
     * check keeps each day once.
     */
    List<String> listDataHeader;
    ELFixtureAdapter listAdapter;
    /**
     * Maps each day header to its matches. ELFixtureAdapter reads it together with listDataHeader.
     */
    HashMap<String, List<FixtureData>> listDataChild;
    ProgressDialog progressDialog;
    /**
     * These are static, so they refer to the views of the most recently created Fixture view.
     */
    public static TextView tvEmptyStatus, tvNextMatch;
    /**
     * Container for the status texts, shown in place of the list when there is nothing to list.
     */
    LinearLayout cv;
    /**
     * Index of the header being filled. It starts at 0 and rises by one with each new header after
     * the first.
     */
    int count = 0;
    /**
     * Group index to select after loading. It stays -1, meaning no scroll, unless a header in the
     * same month as Utils.date sets it.
     */
    int pos = -1;
    /**
     * Zero means every fixture is listed, and a positive id keeps only that team's matches.
     */
    int team_id = 0;
    String team_name = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_fixture, container, false);
        activity = getActivity();
        // Reset for each new view, so a scroll target from an earlier load is not reused.
        pos = -1;
        // Arguments are optional. Without them, team_id and team_name keep the values they already
        // hold.
        if (getArguments() != null) {
            team_id = getArguments().getInt("team_id", 0);
            team_name = getArguments().getString("team_name", "");
        }
        // A non-empty team name makes the title that team's match list. Otherwise the generic
        // title is used.
        if (!team_name.equals("")) {
            LandingActivity.getInstance().setTitle(team_name + " Matches");
        } else {
            LandingActivity.getInstance().setTitle("Fixture");
        }

        // The views must be bound before the branches below, which toggle their visibility.
        initialize();

        // The dialog is built before getFixtureData, which shows it as soon as the request starts.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Getting fixture...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // When Utils.PSL_RUNNING is false and Utils.PSL_CODE is anything but 3, no request is
        // made. The texts from Utils.PSL_INFO_TITLE and Utils.PSL_INFO are shown in place of the
        // list.
        if (!Utils.PSL_RUNNING && Utils.PSL_CODE != 3) {

            cv.setVisibility(View.VISIBLE);
            tvEmptyStatus.setVisibility(View.VISIBLE);
            tvNextMatch.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            tvEmptyStatus.setText(Utils.PSL_INFO_TITLE);
            tvNextMatch.setText(Utils.PSL_INFO);

        } else {
            getFixtureData();
        }

        return view;
    }

    /**
     * Binds the list, the status container and its two texts from the inflated view. It must run
     * after view has been assigned.
     */
    private void initialize() {

        expandableListView = view.findViewById(R.id.expandableListView);
        cv = view.findViewById(R.id.cv);
        tvEmptyStatus = view.findViewById(R.id.tvEmptyStatus);
        tvNextMatch = view.findViewById(R.id.tvNextMatch);

    }

    /**
     * Shows the dialog, starts fresh header and child collections, and fetches the whole fixture
     * list. All grouping happens in the success callback, and the dialog is dismissed on both
     * success and failure.
     */
    private void getFixtureData() {

        progressDialog.show();
        // New collections for each request, so the adapter built at the end holds only this
        // response's groups.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        count = 0;
        RequestParams params = Utils.basicParams(activity);
        new RestClient(activity).getFixture(params, new GetAPIResponse() {
            @Override
            public void success(String result, JSONObject jsonObject, JSONArray jsonArray) {

                // An empty array shows the status container with the next-match text hidden, and
                // no adapter is set.
                if (jsonArray.length() == 0) {
                    cv.setVisibility(View.VISIBLE);
                    tvNextMatch.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.GONE);
                    progressDialog.dismiss();
                } else {
                    cv.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);

                    // Each entry joins the list of the most recently added header, so the groups
                    // follow the order in which days appear in the response.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // A JSON or date parse error drops only the current entry. It is printed
                        // and the loop moves on.
                        try {

                            JSONObject obj = jsonArray.getJSONObject(i);

                            // With a positive team_id, only entries where that id equals team_1_id
                            // or team_2_id are kept. The else branch builds the same record for
                            // every entry.
                            if (team_id > 0) {

                                if (team_id == obj.getInt("team_1_id") || team_id == obj.getInt("team_2_id")) {

                                    FixtureData fixtureData = new FixtureData();

                                    fixtureData.id = obj.getString("id");
                                    fixtureData.team1 = obj.getString("team_1");
                                    fixtureData.team2 = obj.getString("team_2");
                                    fixtureData.venue = obj.getString("venue");
                                    // replace strips every dash from the score text, so a score of
                                    // "-" becomes an empty string.
                                    fixtureData.team1_score = obj.getString("team1_score").replace("-", "");
                                    fixtureData.team2_score = obj.getString("team2_score").replace("-", "");
                                    fixtureData.team1_image = obj.getString("team1_logo");
                                    fixtureData.team2_image = obj.getString("team2_logo");
                                    // Fields read with optString become empty strings when absent.
                                    // A missing field read with getString throws and drops the
                                    // entry.
                                    fixtureData.match_info = obj.optString("match_info");
                                    fixtureData.match_link = obj.getString("match_link");
                                    fixtureData.cb_data_available = obj.optString("cb_data_available");
                                    fixtureData.cb_match_id = obj.optString("cb_match_id");
                                    // cb_data is true only when the field is exactly the text
                                    // true.
                                    fixtureData.cb_data = obj.optString("cb_data_available").equals("true");

                                    // A time containing toss, win or live, in any letter case, is
                                    // kept as text and only the date is parsed. Any other time is
                                    // joined to the date and converted.
                                    if (!obj.getString("time").toLowerCase().contains("toss") && !obj.getString("time").toLowerCase().contains("win") && !obj.getString("time").toLowerCase().contains("live")) {
                                        // The pattern reads the date, a 12-hour time with AM/PM
                                        // and a zone offset. For example, date "05-01-2020 GMT"
                                        // and time "07:30 PM +0600" become "05-01-2020 07:30 PM
                                        // +0600" after the GMT suffix is removed.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a Z", Locale.US);
                                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        // Output uses the device zone with a semicolon between
                                        // date and time, so one format call yields both parts.
                                        // Splitting at ";" gives the day header and a time that
                                        // keeps the leading space.
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy; hh:mm a");
                                        sdf.setTimeZone(TimeZone.getDefault());
                                        // Tracing the example: 19:30 at +0600 is 13:30 UTC, which
                                        // on a UTC+0530 device formats as "05-01-2020; 07:00 PM".
                                        Date newDate = dateFormat.parse(obj.getString("date").replace(" GMT", "") + " " + obj.getString("time"));
                                        String date = sdf.format(newDate);
                                        Log.d("outputTextLocal", "date " + date);
                                        Log.d("outputTextLocal", "date2 " + TimeZone.getDefault());
                                        Log.d("outputTextLocalString", obj.getString("date") + " " + obj.getString("time"));
                                        Log.d("outputTextLocal", "date " + date + ", "  + fixtureData.team1);
                                        // The grouping key is the local date, so a late match can
                                        // fall on a different day than the one in the response. A
                                        // header opens only for a day not yet listed.
                                        if (!listDataHeader.contains(date.split(";")[0])) {
                                            // The first header keeps count at 0 and never changes
                                            // pos.
                                            if (listDataHeader.size() > 0) {
                                                count++;
                                                // remember the group to scroll to, based on today's date
                                                if (Utils.date.split("-")[1].equals(date.split(";")[0].split("-")[1])) {
                                                    // With Utils.date "12-03-2020": a new header
                                                    // "10-03-2020" at index 1 sets pos to 2;
                                                    // "12-03-2020" at index 2 keeps pos at 2;
                                                    // "14-03-2020" at index 3 leaves it unchanged.
                                                    if (Integer.parseInt(Utils.date.split("-")[0]) > Integer.parseInt(date.split(";")[0].split("-")[0])) {
                                                        pos = count + 1;
                                                    }
                                                    if (((Integer.parseInt(Utils.date.split("-")[0]) == Integer.parseInt(date.split(";")[0].split("-")[0])))) {
                                                        pos = count;
                                                    }
                                                }
                                            }
                                            // Appended after count is raised, so
                                            // listDataHeader.get(count) now returns this header.
                                            listDataHeader.add(date.split(";")[0]);
                                            // Starts the new day's list. The previous list stays
                                            // referenced in listDataChild.
                                            matches = new ArrayList<FixtureData>();
                                        }
                                        // date holds the local day and time holds the local clock
                                        // text.
                                        fixtureData.date = date.split(";")[0];
                                        fixtureData.time = date.split(";")[1];
                                    } else {
                                        // The date field is expected as dd-MM-yyyy followed by a
                                        // literal GMT, and it is read as midnight UTC.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy 'GMT'", Locale.US);
                                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        // Formatted in UTC too, so the date stays the given day on
                                        // any device, e.g. "05-01-2020" on a UTC-5 device.
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date dateFormatted = dateFormat.parse(obj.getString("date"));
                                        // The result has no semicolon, so the split(";")[0] calls
                                        // below yield the whole date.
                                        String date = sdf.format(dateFormatted);
                                        Log.d("outputTextLocal", "date " + date);

                                        // Same header and pos steps as the timed branch, keyed by
                                        // the response's own date.
                                        if (!listDataHeader.contains(date.split(";")[0])) {
                                            if (listDataHeader.size() > 0) {
                                                count++;

                                                if (Utils.date.split("-")[1].equals(date.split(";")[0].split("-")[1])) {
                                                    if (Integer.parseInt(Utils.date.split("-")[0]) > Integer.parseInt(date.split(";")[0].split("-")[0]))
                                                        pos = count + 1;

                                                    if (((Integer.parseInt(Utils.date.split("-")[0]) == Integer.parseInt(date.split(";")[0].split("-")[0]))))
                                                        pos = count;
                                                }
                                            }
                                            listDataHeader.add(date.split(";")[0]);
                                            matches = new ArrayList<FixtureData>();
                                        }
                                        fixtureData.date = date.split(";")[0];
                                        // The raw time text, such as a toss or result note, is
                                        // shown as given.
                                        fixtureData.time = obj.getString("time");
                                    }

                                    // The put is needed the first time a day's list is filled.
                                    // After that it replaces the entry with the same list.
                                    matches.add(fixtureData);
                                    listDataChild.put(listDataHeader.get(count), matches);
                                }

                            } else {

                                // Every entry is mapped here with the same fields and date
                                // handling as the filtered branch.
                                FixtureData fixtureData = new FixtureData();

                                fixtureData.id = obj.getString("id");
                                fixtureData.team1 = obj.getString("team_1");
                                fixtureData.team2 = obj.getString("team_2");
                                fixtureData.venue = obj.getString("venue");
                                fixtureData.team1_score = obj.getString("team1_score").replace("-", "");
                                fixtureData.team2_score = obj.getString("team2_score").replace("-", "");
                                fixtureData.team1_image = obj.getString("team1_logo");
                                fixtureData.team2_image = obj.getString("team2_logo");
                                fixtureData.match_info = obj.optString("match_info");
                                fixtureData.match_link = obj.getString("match_link");
                                fixtureData.cb_data_available = obj.optString("cb_data_available");
                                fixtureData.cb_match_id = obj.optString("cb_match_id");
                                fixtureData.cb_data = obj.optString("cb_data_available").equals("true");

                                // As above, a time containing toss, win or live keeps its text and
                                // groups by the given date.
                                if (!obj.getString("time").toLowerCase().contains("toss") && !obj.getString("time").toLowerCase().contains("win") && !obj.getString("time").toLowerCase().contains("live")) {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a Z", Locale.US);
                                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy; hh:mm a");
                                    sdf.setTimeZone(TimeZone.getDefault());
                                    // The date and time must join into the "dd-MM-yyyy hh:mm a Z"
                                    // shape, or a ParseException skips the entry.
                                    Date newDate = dateFormat.parse(obj.getString("date").replace(" GMT", "") + " " + obj.getString("time"));
                                    String date = sdf.format(newDate);
                                    Log.d("outputTextLocal", "date " + date);
                                    Log.d("outputTextLocal", "date2 " + TimeZone.getDefault());
                                    Log.d("outputTextLocalString", obj.getString("date") + " " + obj.getString("time"));
                                    Log.d("outputTextLocal", "date " + date + ", "  + fixtureData.team1);
                                    // A day already listed adds its match to the current group
                                    // without raising count.
                                    if (!listDataHeader.contains(date.split(";")[0])) {
                                        if (listDataHeader.size() > 0) {
                                            count++;
                                            // pos ends at the group after the latest earlier day
                                            // of this month, or at today's group, as in the
                                            // filtered branch.
                                            if (Utils.date.split("-")[1].equals(date.split(";")[0].split("-")[1])) {
                                                if (Integer.parseInt(Utils.date.split("-")[0]) > Integer.parseInt(date.split(";")[0].split("-")[0])) {
                                                    pos = count + 1;
                                                }
                                                if (((Integer.parseInt(Utils.date.split("-")[0]) == Integer.parseInt(date.split(";")[0].split("-")[0])))) {
                                                    pos = count;
                                                }
                                            }
                                        }
                                        listDataHeader.add(date.split(";")[0]);
                                        matches = new ArrayList<FixtureData>();
                                    }
                                    // The time part keeps the space after the semicolon.
                                    fixtureData.date = date.split(";")[0];
                                    fixtureData.time = date.split(";")[1];
                                } else {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy 'GMT'", Locale.US);
                                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    Date dateFormatted = dateFormat.parse(obj.getString("date"));
                                    String date = sdf.format(dateFormatted);
                                    Log.d("outputTextLocal", "date " + date);

                                    if (!listDataHeader.contains(date.split(";")[0])) {
                                        if (listDataHeader.size() > 0) {
                                            count++;

                                            if (Utils.date.split("-")[1].equals(date.split(";")[0].split("-")[1])) {
                                                if (Integer.parseInt(Utils.date.split("-")[0]) > Integer.parseInt(date.split(";")[0].split("-")[0]))
                                                    pos = count + 1;

                                                if (((Integer.parseInt(Utils.date.split("-")[0]) == Integer.parseInt(date.split(";")[0].split("-")[0]))))
                                                    pos = count;
                                            }
                                        }
                                        listDataHeader.add(date.split(";")[0]);
                                        matches = new ArrayList<FixtureData>();
                                    }
                                    fixtureData.date = date.split(";")[0];
                                    // The unconverted time text is stored for display.
                                    fixtureData.time = obj.getString("time");
                                }

                                matches.add(fixtureData);
                                // listDataChild.get(header) and matches are the same list after
                                // this put.
                                listDataChild.put(listDataHeader.get(count), matches);
                            }

                        } catch (JSONException e) {
                            // A failure here is only logged.
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                    // Built once after the loop from the finished headers and map.
                    listAdapter = new ELFixtureAdapter(activity, listDataHeader, listDataChild);

                    // The floating-group list view takes its adapter wrapped in
                    // WrapperExpandableListAdapter.
                    WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(listAdapter);
                    expandableListView.setAdapter(wrapperAdapter);

                    progressDialog.dismiss();

                    // A pos of 0 or -1 leaves the list at its top. Only a positive index is
                    // selected.
                    if (pos > 0)
                        expandableListView.setSelectedGroup(pos);
                }
            }

            @Override
            public void failed() {
                // On failure only the dialog closes, and the views keep their current visibility.
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Stores the host activity when the fragment attaches, before onCreateView assigns it
        // again.
        activity = getActivity();
    }
}

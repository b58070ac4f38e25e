/*
 * Starts the app: onCreate registers for preference changes, stamps today's date into Utils,
 * begins loading an interstitial ad and asks the server for settings. When that answer arrives,
 * getInfo copies the settings into Utils and the local preferences. getMenuItems then fetches the
 * menu, rebuilds the options menu and opens the first screen from the launch intent's extras. A
 * menu tap either swaps a fragment into the container or starts another activity, by matching the
 * server's menu ids against constants in Utils. The static instance and the two flags expose this
 * activity's state to other classes.
 */
package com.weltetro.bpllive;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.fragments.CurrentStats;
import com.weltetro.bpllive.fragments.Fixture;
import com.weltetro.bpllive.fragments.Grounds;
import com.weltetro.bpllive.fragments.News;
import com.weltetro.bpllive.fragments.PointTable;
import com.weltetro.bpllive.fragments.Teams;
import com.weltetro.bpllive.fragments.TeamsPopularity;
import com.weltetro.bpllive.fragments.TodaysMatch;
import com.weltetro.bpllive.fragments.UpdateScore;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher. It loads the app settings and the menu from the server, then opens the first
 * screen; every menu screen is a fragment in its container.
 */
public class LandingActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set to each new activity in onCreate and never cleared here, so getInstance returns the most
     * recent one, or null before the first onCreate.
     */
    private static LandingActivity instance;
    /**
     * True while this activity is resumed.
     */
    public static boolean activity_running = false;
    /**
     * True once the user has left with Back.
     */
    public static boolean exitState = false;

    public InterstitialAd mInterstitialAd;
    Toolbar toolbar;
    /**
     * The private "localData" file, which WebViewActivity also reads; editor is a single editor
     * reused for every write in getInfo.
     */
    SharedPreferences localData;
    SharedPreferences.Editor editor;
    /**
     * The server's menu entries, id to title, in the order it lists them.
     */
    LinkedHashMap<Integer, String> menuItems = new LinkedHashMap<>();

    public static LandingActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        instance = this;
        // Reset because the flag is static and keeps the value a previous Back exit left in the
        // same process.
        exitState = false;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        localData = getSharedPreferences("localData", MODE_PRIVATE);
        editor = localData.edit();
        // The "access" flag adds Update score to the menu once it is granted.
        localData.registerOnSharedPreferenceChangeListener(this);

        // Today's date as two-digit day, two-digit month and four-digit year; Locale.US keeps the
        // digits ASCII whatever the device language.
        Utils.date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.landing_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Everything else, the menu included, waits on this request; until getMenuItems succeeds
        // the options menu stays empty.
        getInfo();
    }

    private void getInfo() {
        new RestClient(this).getInfo(Utils.basicParams(this), new GetAPIResponse() {
            @Override
            public void success(String flag, JSONObject info, JSONArray array) {
                // A missing psl_running counts as running, since its default "1" is the value
                // compared; any other value, such as "0", turns it off.
                Utils.PSL_RUNNING = info.optString("psl_running", "1").equals("1");
                Utils.PSL_CODE = info.optInt("psl_code", 1);
                Utils.PSL_INFO = info.optString("psl_info");
                Utils.PSL_INFO_TITLE = info.optString("psl_info_title");
                Utils.FACEBOOK_AD_L = info.optString("facebook_ad_l");
                Utils.FACEBOOK_AD_I = info.optString("facebook_ad_i");
                Utils.FACEBOOK_AD_B = info.optString("facebook_ad_b");

                // When fb_country is absent the array gets length 0, so the loop below never
                // touches the null countries.
                JSONArray countries = info.optJSONArray("fb_country");
                Utils.FB_COUNTRY = new String[countries == null ? 0 : countries.length()];
                for (int i = 0; i < Utils.FB_COUNTRY.length; i++) {
                    Utils.FB_COUNTRY[i] = countries.optString(i).toLowerCase();
                }

                // These seven settings go to the shared preferences rather than Utils;
                // WebViewActivity reads CB_DETAIL_SCORE, CB_PLAYER_DATA, SCORECARD_URL and
                // PLAYER_DETAILS_URL from there, and a missing key is stored as an empty string.
                String[] keys = {Utils.BASE_PATH_CB, Utils.CB_LIVE_SCORE, Utils.CB_DETAIL_SCORE,
                        Utils.CB_PLAYER_DATA, Utils.RUNNING_INDICATION, Utils.SCORECARD_URL,
                        Utils.PLAYER_DETAILS_URL};
                for (String key : keys) {
                    editor.putString(key, info.optString(key));
                }
                // commit writes synchronously, so the settings are saved before the menu request
                // below starts.
                editor.commit();

                getMenuItems();
            }

            @Override
            public void failed() {

            }
        });
    }

    private void getMenuItems() {
        new RestClient(this).getMenuItems(Utils.basicParams(this), new GetAPIResponse() {
            @Override
            public void success(String flag, JSONObject object, JSONArray array) {
                // Cleared first so a repeat call leaves no stale entries; in a LinkedHashMap a
                // repeated id overwrites its title but keeps its first position.
                menuItems.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    menuItems.put(item.optInt("id"), item.optString("title"));
                }
                // Makes onCreateOptionsMenu run again over the filled map.
                invalidateOptionsMenu();

                // Without extras, or with a type changeFragment does not know, the first screen is
                // today's matches; the team name passed from here is always empty.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    changeFragment(extras.getString("type", ""), extras.getString("team_id", ""), "");
                } else {
                    changeFragment("", "", "");
                }
            }

            @Override
            public void failed() {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids are the server's ids, which onOptionsItemSelected compares with the Utils
        // constants; an id matching none of them gives an item that does nothing here when tapped.
        for (Map.Entry<Integer, String> item : menuItems.entrySet()) {
            menu.add(Menu.NONE, item.getKey(), Menu.NONE, item.getValue());
        }
        // Update score comes after the server items only while "access" is "yes";
        // onSharedPreferenceChanged rebuilds the menu when that value changes.
        if (localData.getString("access", "").equals("yes")) {
            menu.add(Menu.NONE, Utils.update_id, Menu.NONE, "Update score");
        }
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys, such as the settings getInfo writes, leave the menu as it is.
        if ("access".equals(key)) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == Utils.todays_match_id) {
            showFragment(new TodaysMatch());
        } else if (id == Utils.fixture_id) {
            showFragment(new Fixture());
        } else if (id == Utils.teams_id) {
            showFragment(new Teams());
        } else if (id == Utils.news_id) {
            showFragment(new News());
        } else if (id == Utils.point_table_id) {
            showFragment(new PointTable());
        } else if (id == Utils.popularity_id) {
            showFragment(new TeamsPopularity());
        } else if (id == Utils.stats_id) {
            showFragment(new CurrentStats());
        } else if (id == Utils.grounds_id) {
            showFragment(new Grounds());
        } else if (id == Utils.update_id) {
            showFragment(new UpdateScore());
        } else if (id == Utils.players_id) {
            showPlayers("", "");
        } else if (id == Utils.player_draft) {
            showPlayers("draft", "");
        } else if (id == Utils.records_id) {
            startActivity(new Intent(this, BPLRecords.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
        }
        // Every branch falls through to super, so the return value is always the framework's
        // default.
        return super.onOptionsItemSelected(item);
    }

    /**
     * "fixture" opens one team's matches, "draft" and "retained" open that team's players, and
     * anything else opens the live matches.
     */
    public void changeFragment(String type, String team_id, String team_name) {
        // For "fixture", team_id must be a decimal integer for Integer.parseInt, e.g. "4" goes
        // into the arguments as the int 4.
        if (type.equals("fixture")) {
            Fixture fixture = new Fixture();
            Bundle bundle = new Bundle();
            bundle.putInt("team_id", Integer.parseInt(team_id));
            bundle.putString("team_name", team_name);
            fixture.setArguments(bundle);
            showFragment(fixture);
        } else if (type.equals("draft") || type.equals("retained")) {
            showPlayers(type, team_id);
        } else {
            showFragment(new TodaysMatch());
        }
    }

    private void showPlayers(String type, String team_id) {
        Intent intent = new Intent(this, PlayerListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("team_id", team_id);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
    }

    private void showFragment(Fragment fragment) {
        // replace drops the previous fragment and nothing goes on the back stack, so Back leaves
        // the activity; commitAllowingStateLoss lets network callbacks switch screens even after
        // the state has been saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Asks the server for one team's eleven in one match and shows the names in a dialog over this
     * activity.
     */
    public void showPlayingEleven(String team_id, String match_id) {
        RequestParams params = Utils.basicParams(this);
        params.put("team_id", team_id);
        params.put("match_id", match_id);
        new RestClient(this).getPlayingEleven(params, new GetAPIResponse() {
            @Override
            public void success(String flag, JSONObject object, JSONArray array) {
                // One dialog row per array entry, in server order, each taken from the entry's
                // name field.
                String[] players = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    players[i] = array.optJSONObject(i).optString("name");
                }
                new AlertDialog.Builder(LandingActivity.this)
                        .setTitle("Playing XI")
                        .setItems(players, null)
                        .setPositiveButton("Ok", null)
                        .show();
            }

            @Override
            public void failed() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared again in onPause, so it is true only between resume and pause.
        activity_running = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activity_running = false;
    }

    @Override
    public void onBackPressed() {
        // Set before super finishes the activity; the next onCreate clears it again.
        exitState = true;
        super.onBackPressed();
    }
}

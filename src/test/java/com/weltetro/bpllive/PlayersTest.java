/*
 * Checks the player list screen, reached from a landing menu entry or from a retained-players
 * call. It covers the expandable groups, rebinding of a row's photo and ad container, request
 * failures, draft prices and the per-player popup. The players helper launches the app, taps a
 * menu entry and waits for a known first name, so each test starts from a loaded list. groups
 * reads the adapter's group objects, while playerRow searches only the child views currently laid
 * out.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlayersTest extends AppTest {

    private PlayerListActivity players(String menu, String firstPlayer) {
        LandingActivity activity = launch();
        tapMenu(activity, menu);
        PlayerListActivity players = next(activity, PlayerListActivity.class);
        waitForText(players, firstPlayer);
        return players;
    }

    /**
     * The tests compare this list with lists of strings, so they pass only when each group object
     * equals its heading text.
     */
    private static List<Object> groups(PlayerListActivity players) {
        ExpandableListAdapter adapter = ((ExpandableListView) players.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        List<Object> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add(adapter.getGroup(i));
        }
        return groups;
    }

    /** The shown player row whose name is this. */
    private static View playerRow(PlayerListActivity players, String name) {
        // Only laid-out child views are searched, so a row scrolled out of view is not found.
        // Views without a tvPlayerName field are skipped by the null check, and a missing name
        // fails the test.
        ViewGroup list = players.findViewById(R.id.expandableListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvName = list.getChildAt(i).findViewById(R.id.tvPlayerName);
            if (tvName != null && tvName.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void playersAreGroupedAsCoachLocalAndForeign() {
        PlayerListActivity players = players("Players", "Khaled Masud");
        assertEquals("Dhaka Dynamites Players", players.getSupportActionBar().getTitle().toString());
        assertEquals(java.util.Arrays.asList("Coach", "Local Players", "Foreign Players"), groups(players));
        assertTrue(screen(players).contains("Tamim Hasan"));
        assertFalse(screen(players).contains("Price: 35 lakh"));
    }

    /**
     * The check compares the resource the drawable was created from. Any drawable not made from
     * R.drawable.placeholder, such as a loaded photo, counts as real.
     */
    private static boolean isPlaceholder(ImageView photo) {
        return shadowOf(photo.getDrawable()).getCreatedFromResId() == R.drawable.placeholder;
    }

    @Test
    public void aRowBoundAgainHoldsOneAdAndNoEarlierPhoto() {
        PlayerListActivity players = players("Players", "Khaled Masud");
        View row = playerRow(players, "Tamim Hasan");
        ImageView photo = row.findViewById(R.id.ivPlayerImage);
        // The loaded photo must replace the placeholder first, so that the later rebind has an
        // earlier photo to clear.
        waitFor("Tamim Hasan's photo", () -> photo.getDrawable() != null && !isPlaceholder(photo));
        // the coach has no photo
        players.listAdapter.getChildView(0, 0, true, row, players.findViewById(R.id.expandableListView));
        settle();
        assertEquals("Khaled Masud", ((TextView) row.findViewById(R.id.tvPlayerName)).getText().toString());
        assertTrue(isPlaceholder(photo));
        // One child in the reused container shows that rebinding the row as the coach added no
        // second ad.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.fb_banner_container)).getChildCount());
    }

    @Test
    public void failedRequestsShowNoDataAndCloseTheDialog() {
        // Two failures follow in turn, getPlayers first and then getTeams. Each time the new list
        // activity must show "No data found" with no dialog left open.
        server.fail("getPlayers");
        LandingActivity activity = launch();
        tapMenu(activity, "Players");
        waitForTextWithNoDialog(next(activity, PlayerListActivity.class), "No data found");
        server.fail("getTeams");
        tapMenu(activity, "Players");
        waitForTextWithNoDialog(next(activity, PlayerListActivity.class), "No data found");
    }

    @Test
    public void draftShowsPrices() {
        // This uses the same list as the plain Players entry, which the grouping test shows
        // without prices, but here each player carries a price line.
        PlayerListActivity players = players("Players draft", "Khaled Masud");
        assertTrue(screen(players).contains("Price: 35 lakh"));
    }

    @Test
    public void retainedPlayersOfTheTeamShowOnceInTheGroupsThatAreNotEmpty() {
        // changeFragment with "retained" and team id "2" opens the player list without going
        // through the menu. The title check below names the team.
        LandingActivity activity = launch();
        activity.changeFragment("retained", "2", "");
        PlayerListActivity players = next(activity, PlayerListActivity.class);
        waitForText(players, "Chris Walton");
        settle();
        assertEquals("Chittagong Kings Players", players.getSupportActionBar().getTitle().toString());
        // Only the two non-empty groups appear, with no Coach group. Anamul Karim must show
        // exactly once and Mizanur Rahman not at all.
        assertEquals(java.util.Arrays.asList("Local Players", "Foreign Players"), groups(players));
        assertEquals(1, java.util.Collections.frequency(screen(players), "Anamul Karim"));
        assertFalse(screen(players).contains("Mizanur Rahman"));
    }

    @Test
    public void playerPopupOpensInfoOrStatsAndBackLeaves() {
        PlayerListActivity players = players("Players", "Khaled Masud");
        // The info icon opens a popup menu. "Player Info" starts a WebViewActivity titled with the
        // player's name, whose loaded URL ends in 5002.
        playerRow(players, "Tamim Hasan").findViewById(R.id.ivInfo).performClick();
        clickPopupItem("Player Info");
        WebViewActivity page = next(players, WebViewActivity.class);
        assertEquals("Tamim Hasan", page.getSupportActionBar().getTitle().toString());
        assertEquals(server.base + "page/player/5002", shadowOf(page.webView).getLastLoadedUrl());

        // "Player Stats" opens a popup window instead of an activity. Its texts carry the player's
        // figures, and the bowling section is GONE.
        playerRow(players, "Tamim Hasan").findViewById(R.id.ivInfo).performClick();
        clickPopupItem("Player Stats");
        View stats = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(stats).containsAll(java.util.Arrays.asList("Tamim Hasan", "312", "138.6")));
        assertEquals(View.GONE, stats.findViewById(R.id.llBowling).getVisibility());

        // Back must finish the list activity.
        players.onBackPressed();
        assertTrue(players.isFinishing());
    }
}

package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.weltetro.bpllive.model.FixtureData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks the teams screen. A failed getTeams request shows "No data found", then one long flow
 * works through the second row. Tapping the row opens that team's players. The info popup has
 * three entries: team statistics in a popup window, a players entry that starts
 * PlayerListActivity, and a matches entry that switches the landing screen to a fixture list for
 * that team. The same list is reused after each step because these actions run on the landing
 * activity.
 */
public class TeamsTest extends AppTest {

    @Test
    public void aFailedRequestShowsNoDataAndClosesTheDialog() {
        server.fail("getTeams");
        LandingActivity activity = launch();
        tapMenu(activity, "Teams");
        waitForTextWithNoDialog(activity, "No data found");
    }

    @Test
    public void teamsListOpensPlayersAndThePopupOffersStatisticsPlayersAndMatches() {
        LandingActivity activity = launch();
        tapMenu(activity, "Teams");
        waitForText(activity, "Chittagong Kings");
        assertEquals("Teams", activity.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.rvTeams);

        // Row 1 is Chittagong Kings, as the player list title below confirms.
        row(list, 1).findViewById(R.id.rlTeamsLay).performClick();
        PlayerListActivity players = next(activity, PlayerListActivity.class);
        waitForText(players, "Anamul Karim");
        settle();
        assertEquals("Chittagong Kings Players", players.getSupportActionBar().getTitle().toString());
        // Each must appear exactly once, so neither the group heading nor the player is repeated
        // in the list.
        assertEquals(1, java.util.Collections.frequency(screen(players), "Local Players"));
        assertEquals(1, java.util.Collections.frequency(screen(players), "Anamul Karim"));

        row(list, 1).findViewById(R.id.ivInfo).performClick();
        clickPopupItem("Team Statistics");
        assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .containsAll(java.util.Arrays.asList("Chittagong Kings", "Runner-up 2016", "2", "1", "50%")));

        row(list, 1).findViewById(R.id.ivInfo).performClick();
        clickPopupItem("Team Players");
        // Only the started intent's target class is checked; no activity is built from it.
        assertEquals(PlayerListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(list, 1).findViewById(R.id.ivInfo).performClick();
        clickPopupItem("Team Matches");
        ExpandableListView fixture = activity.findViewById(R.id.expandableListView);
        waitFor("the team's matches", () -> fixture.getExpandableListAdapter() != null);
        assertEquals("Chittagong Kings Matches", activity.getTitle().toString());
        ExpandableListAdapter adapter = fixture.getExpandableListAdapter();
        // Every child in every group must have Chittagong Kings as team1 or team2, and all such
        // children together must number 5.
        int matches = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                FixtureData match = (FixtureData) adapter.getChild(g, c);
                assertTrue(match.team1.equals("Chittagong Kings") || match.team2.equals("Chittagong Kings"));
                matches++;
            }
        }
        assertEquals(5, matches);
    }
}

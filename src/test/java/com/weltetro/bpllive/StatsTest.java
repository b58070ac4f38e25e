/*
 * Checks the statistics screen. A failed getStats request shows "No data found" with no dialog.
 * Loaded stats appear as expandable groups by type, each holding that season's entries. Switching
 * the year spinner replaces the adapter, and the test waits for that change by identity before
 * reading the new season.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.weltetro.bpllive.model.StatsData;

import org.junit.Test;

public class StatsTest extends AppTest {

    @Test
    public void aFailedRequestShowsNoDataAndClosesTheDialog() {
        server.fail("getStats");
        LandingActivity activity = launch();
        tapMenu(activity, "Statistics");
        waitForTextWithNoDialog(activity, "No data found");
    }

    @Test
    public void statsOfTheSelectedSeasonAreGroupedByType() {
        LandingActivity activity = launch();
        tapMenu(activity, "Statistics");
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        waitFor("the first season", () -> list.getExpandableListAdapter() != null);
        assertEquals("Statistics", activity.getTitle().toString());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Most runs", adapter.getGroup(0));
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("Most wickets", adapter.getGroup(1));
        assertEquals(2, adapter.getChildrenCount(1));
        waitForText(activity, "Runs 485");

        ((Spinner) activity.findViewById(R.id.spYears)).setSelection(1);
        waitFor("the other season", () -> list.getExpandableListAdapter() != adapter);
        ExpandableListAdapter season = list.getExpandableListAdapter();
        assertEquals(1, season.getChildrenCount(0));
        // The other season has a single entry in group 0, whose stat_year is 2016. This shows that
        // the spinner's second entry selects that year.
        assertEquals("2016", ((StatsData) season.getChild(0, 0)).stat_year);
        waitForText(activity, "Runs 420");
    }
}

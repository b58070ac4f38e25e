/*
 * Checks the point table screen in three ways. A failing getPoints request ends in "No data found"
 * with no dialog. The first row lists a team's standings in column order. Row highlighting depends
 * on the leader's played count. background binds a fresh RVPointsAdapter view holder and reads its
 * row colour, so the highlight test can use hand-built PointData lists instead of served data.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;

import com.weltetro.bpllive.adapter.RVPointsAdapter;
import com.weltetro.bpllive.model.PointData;

import java.util.ArrayList;

import org.junit.Test;

public class PointTableTest extends AppTest {

    @Test
    public void aFailedRequestShowsNoDataAndClosesTheDialog() {
        server.fail("getPoints");
        LandingActivity activity = launch();
        tapMenu(activity, "Point Table");
        waitForTextWithNoDialog(activity, "No data found");
    }

    @Test
    public void pointTableShowsTheStandings() {
        LandingActivity activity = launch();
        tapMenu(activity, "Point Table");
        RecyclerView list = activity.findViewById(R.id.rvPoints);
        assertEquals(java.util.Arrays.asList("Sylhet Sixers", "2", "1", "0", "1", "3", "+0.092"), texts(row(list, 0)));
        assertEquals("Point Table", activity.getTitle().toString());
    }

    private static int background(RVPointsAdapter adapter, RecyclerView list, int position) {
        RVPointsAdapter.MyViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return ((ColorDrawable) holder.llDataRow.getBackground()).getColor();
    }

    @Test
    public void topFourAreHighlightedOnceTheLeaderHasPlayedMoreThanFour() {
        LandingActivity activity = launch();
        tapMenu(activity, "Point Table");
        RecyclerView list = activity.findViewById(R.id.rvPoints);
        // Fetching row 0 makes the test wait for the screen to load. The list then serves only as
        // the parent for the view holders made in background.
        row(list, 0);
        // With row 0 on 5 played, rows 0 to 3 take the highlight colour and row 4 stays white.
        // With row 0 on 4, all rows stay white. Only played is set on the hand-built rows, so it
        // alone decides the colour.
        for (String leaderPlayed : new String[]{"5", "4"}) {
            ArrayList<PointData> rows = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                PointData row = new PointData();
                row.played = i == 0 ? leaderPlayed : "4";
                rows.add(row);
            }
            RVPointsAdapter adapter = new RVPointsAdapter(activity, rows);
            int highlight = leaderPlayed.equals("5") ? Color.parseColor("#4cfc91a4") : Color.WHITE;
            assertEquals(highlight, background(adapter, list, 0));
            assertEquals(highlight, background(adapter, list, 3));
            assertEquals(Color.WHITE, background(adapter, list, 4));
        }
    }
}

/*
 * Checks the team popularity screen. If both its requests fail, the screen shows "No data found"
 * with no dialog. For a vote, the test taps a team's tick, confirms the dialog and waits for the
 * shares to reload. It then expects a thank-you toast naming the team, a new share for that team
 * and the tick left only on the voted row. The reload is detected by a new adapter object.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PopularityTest extends AppTest {

    private static String share(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvVote)).getText().toString();
    }

    @Test
    public void failedRequestsShowNoDataAndCloseTheDialog() {
        // Both requests fail, so the empty message must appear whichever of them the screen shows
        // data from.
        server.fail("getTeams");
        server.fail("getUserPopularity");
        LandingActivity activity = launch();
        tapMenu(activity, "Team's popularity");
        waitForTextWithNoDialog(activity, "No data found");
    }

    @Test
    public void aVoteIsSentThenTheSharesReloadWithTheOwnVote() {
        LandingActivity activity = launch();
        tapMenu(activity, "Team's popularity");
        RecyclerView list = activity.findViewById(R.id.rvTeams);
        waitFor("the shares", () -> list.getAdapter() != null);
        assertEquals("Team's popularity", activity.getTitle().toString());
        assertEquals("Vote % : 10.00", share(list, 0));
        assertEquals("Vote % : 40.00", share(list, 1));

        RecyclerView.Adapter<?> before = list.getAdapter();
        row(list, 1).findViewById(R.id.ivTick).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the reload", () -> list.getAdapter() != before);
        assertEquals("Thanks for your vote for Chittagong Kings", ShadowToast.getTextOfLatestToast());
        assertEquals("Vote % : 45.45", share(list, 1));
        // Only the voted row keeps a visible tick. The other row is INVISIBLE rather than GONE, so
        // it still keeps its layout space.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ivTick).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.ivTick).getVisibility());
    }
}

/*
 * Checks the Live match screen, the first screen the landing activity opens. It covers the status
 * lines, section headers, the refresh every minute and on Sync, the next match day when today has
 * none, the cb_live score source, and the match page and playing eleven opened from a row. Each
 * test sets server data or settings first and then waits for the expected text.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LiveMatchTest extends AppTest {

    @Test
    public void startShowsTodaysMatchesWithTheirStatus() {
        LandingActivity activity = launch();
        // 98 scored against a first innings of 145 leaves 146 - 98 = 48 to win.
        waitForText(activity, "Rajshahi Kings need 48 runs");
        assertEquals("Live match", activity.getTitle().toString());
        assertTrue(screen(activity).containsAll(java.util.Arrays.asList("98/3* (12.4)", "Upcoming", "Rangpur Riders")));
    }

    @Test
    public void aRowBoundAgainKeepsItsSectionHeader() {
        LandingActivity activity = launch();
        waitForText(activity, "Upcoming");
        RecyclerView list = activity.findViewById(R.id.rvTodaysMatch);
        row(list, 1);
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(1), 1);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvMatchInfoTop).getVisibility());
    }

    @Test
    public void aFailedRequestClosesTheDialog() {
        // launch waits only for the menu, so the screen still opens while the match request fails.
        server.fail("getLiveMatch");
        waitForTextWithNoDialog(launch(), "Live match");
    }

    @Test
    public void aDeviceInAnotherLanguageReadsTheMatchTimes() {
        Locale.setDefault(Locale.KOREA);
        waitForText(launch(), "Rangpur Riders");
        server.setSetting("psl_running", "0");
        server.setSetting("psl_code", "3");
        Calendar lastMatchDay = Calendar.getInstance();
        lastMatchDay.add(Calendar.DATE, 4);
        // With psl_running "0" and psl_code "3", the screen names a next match four days ahead, in
        // dd-MM-yyyy.
        waitForText(launch(), "Next match: " + new SimpleDateFormat("dd-MM-yyyy").format(lastMatchDay.getTime()));
    }

    @Test
    public void todaysScoresRefreshEveryMinute() {
        LandingActivity activity = launch();
        waitForText(activity, "Rajshahi Kings need 48 runs");
        server.setMatch(7, "145/6 (20.0)", "120/4* (16.0)", "");
        // Moving the looper clock 60 seconds triggers the refresh; 145 + 1 - 120 gives the new 26.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitForText(activity, "Rajshahi Kings need 26 runs");
    }

    @Test
    public void statusRulesFollowTheScoresAfterASync() {
        LandingActivity activity = launch();
        waitForText(activity, "Rajshahi Kings need 48 runs");
        // Each row holds the first and second team's score, a status text and the expected line;
        // e.g. 100 chasing 150 needs 51, while a non-empty status text is shown as it is.
        String[][] cases = {
                {"100/2* (10.0)", "150/8 (20.0)", "", "Chittagong Kings need 51 runs"},
                {"160/5 (20.0)", "150/8 (20.0)", "", "Chittagong Kings won"},
                {"150/8 (20.0)", "151/3 (18.0)", "", "Rajshahi Kings won"},
                {"150/8 (20.0)", "150/9 (20.0)", "", "Match tied"},
                {"", "45/1* (5.0)", "", "Rajshahi Kings batting first"},
                {"160/5 (20.0)", "150/8* (19.0)", "Rain stopped play", "Rain stopped play"},
        };
        for (String[] c : cases) {
            server.setMatch(7, c[0], c[1], c[2]);
            tapMenu(activity, "Sync");
            waitForText(activity, c[3]);
        }
    }

    @Test
    public void aDayWithoutMatchesMovesOnToTheNextMatchDay() {
        server.reset(-3);
        LandingActivity activity = launch();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The next match date here uses dots, unlike the dashes of the psl_code case.
        waitForText(activity, "Next match: " + new SimpleDateFormat("dd.MM.yyyy").format(tomorrow.getTime()));
        assertTrue(screen(activity).contains("Khulna Titans"));
    }

    @Test
    public void liveScoreApiGivesTheScoresWhenCbLiveIsOn() {
        server.setSetting("cb_live", "1");
        LandingActivity activity = launch();
        // With cb_live on, recent balls are shown and the star moves after the overs.
        waitForText(activity, "Recent: 1 4 0 W 2 6 | 1 1 0 4");
        assertTrue(screen(activity).containsAll(java.util.Arrays.asList("98/3 (12.4)*", "Rajshahi Kings need 48 runs")));
    }

    @Test
    public void rowOpensTheMatchPageAndTheIconsShowThePlayingEleven() {
        LandingActivity activity = launch();
        waitForText(activity, "Rajshahi Kings need 48 runs");
        RecyclerView list = activity.findViewById(R.id.rvTodaysMatch);
        row(list, 0).findViewById(R.id.rlMatchLay).performClick();
        WebViewActivity page = next(activity, WebViewActivity.class);
        assertEquals("Chittagong Kings V Rajshahi Kings", page.getSupportActionBar().getTitle().toString());
        // A row tap opens WebViewActivity on the scorecard page of match 9007.
        assertEquals(server.base + "page/scorecard/9007",
                org.robolectric.Shadows.shadowOf(page.webView).getLastLoadedUrl());

        // The team icon opens a dialog listing that team's four players.
        row(list, 0).findViewById(R.id.ivTeam1Playing).performClick();
        waitFor("the playing eleven", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        assertEquals("Anamul Karim", dialog.getListView().getAdapter().getItem(0));
    }
}

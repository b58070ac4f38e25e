/*
 * Checks the score update form on the landing activity. openForm waits for the live match, writes
 * access "yes" into the localData preferences and only then waits for the "Update score" menu
 * entry. The main test covers the prefilled fields, a submit refused for missing finish info, and
 * a valid submit answered with a server toast. It then checks that the live match shows the new
 * score. The second test checks that the reply toast still arrives after the user has left the
 * form.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpdateScoreTest extends AppTest {

    private static String text(LandingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private LandingActivity openForm() {
        LandingActivity activity = launch();
        waitForText(activity, "Rajshahi Kings need 48 runs");
        activity.getSharedPreferences("localData", 0).edit().putString("access", "yes").commit();
        waitFor("Update score in the menu", () -> menuItem(activity, "Update score") != null);
        tapMenu(activity, "Update score");
        waitForText(activity, "Chittagong Kings v Rajshahi Kings");
        return activity;
    }

    @Test
    public void formIsPrefilledChecksTheFinishInfoAndSubmitsTheScore() {
        LandingActivity activity = openForm();
        assertEquals("Update score", activity.getTitle().toString());
        assertEquals("145/6", text(activity, R.id.etTeam1Score));
        assertEquals("20.0", text(activity, R.id.etTeam1Over));
        assertEquals("98/3", text(activity, R.id.etTeam2Score));
        assertEquals("12.4", text(activity, R.id.etTeam2Over));
        // Team2's box starts checked for the prefilled match.
        assertTrue(((CheckBox) activity.findViewById(R.id.cbTeam2)).isChecked());

        activity.findViewById(R.id.tvMatchTitle).performClick();
        assertEquals("RangpurRiders", text(activity, R.id.tvTeam1Name));
        assertTrue(((CheckBox) activity.findViewById(R.id.cbInningsOver)).isChecked());
        activity.findViewById(R.id.tvMatchTitle).performClick();

        // After this toggle of innings over, with no finish info written, the submit is refused
        // with a toast and no request is sent.
        activity.findViewById(R.id.cbInningsOver).performClick();
        activity.findViewById(R.id.tvUpdate).performClick();
        assertEquals("Please write match finish info", ShadowToast.getTextOfLatestToast());

        // Unchecking team2 and clearing team1's overs still lets the submit through. The reply
        // carries team2's new score 120/5 and overs 16.2.
        activity.findViewById(R.id.cbTeam2).performClick();
        ((EditText) activity.findViewById(R.id.etTeam1Over)).setText("");
        ((EditText) activity.findViewById(R.id.etTeam2Score)).setText("120/5");
        ((EditText) activity.findViewById(R.id.etTeam2Over)).setText("16.2");
        activity.findViewById(R.id.tvUpdate).performClick();
        // String.valueOf turns a missing toast (null) into "null", so startsWith cannot throw
        // while the test waits.
        waitFor("the server's message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Score updated"));
        assertEquals("Score updated: Chittagong Kings 145/6 v Rajshahi Kings 120/5* ( 16.2 )", ShadowToast.getTextOfLatestToast());

        tapMenu(activity, "Live match");
        // The target drops from 48 to 26 runs, matching team2's score rising from 98 to 120: 48 -
        // (120 - 98) = 26.
        waitForText(activity, "Rajshahi Kings need 26 runs");
        assertTrue(screen(activity).contains("120/5* ( 16.2 )"));
    }

    @Test
    public void theAnswerShowsAfterTheUserHasLeftTheForm() {
        LandingActivity activity = openForm();
        // The form is submitted and the user leaves at once, yet the server's toast must still
        // appear.
        activity.findViewById(R.id.tvUpdate).performClick();
        tapMenu(activity, "Live match");
        waitFor("the server's message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Score updated"));
    }
}

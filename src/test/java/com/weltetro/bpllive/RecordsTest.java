/*
 * Opens the records screen from the menu and switches seasons with the spinner. Selecting its
 * second entry must swap the 2016 records for the 2017 ones. Before reading the screen, the test
 * waits each time for both the heading and a team name in parentheses.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;

public class RecordsTest extends AppTest {

    @Test
    public void seasonSpinnerSwitchesTheRecords() {
        LandingActivity activity = launch();
        tapMenu(activity, "Records");
        BPLRecords records = next(activity, BPLRecords.class);
        waitForText(records, "2016 Records");
        waitForText(records, "(Rangpur Riders)");
        assertTrue(screen(records).containsAll(java.util.Arrays.asList("Dhaka Dynamites", "Alex Hayes", "420", "212/4")));

        ((Spinner) records.findViewById(R.id.spYears)).setSelection(1);
        waitForText(records, "2017 Records");
        waitForText(records, "(Chittagong Kings)");
        assertTrue(screen(records).containsAll(java.util.Arrays.asList("Rangpur Riders", "Chris Walton", "485")));
    }
}

package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LiveMatchTest extends AppTest {

    @Test
    public void startShowsTodaysMatchesWithTheirStatus() {
        LandingActivity activity = launch();
        waitFor("today's matches", () -> screen(activity).contains("Rajshahi Kings need 48 runs"));
        assertEquals("Live match", activity.getTitle().toString());
        System.out.println(screen(activity));
        assertTrue(screen(activity).contains("Rangpur Riders"));
    }
}

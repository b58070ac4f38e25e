/*
 * Checks the Fixture screen against the replacement server: matches grouped by date, today's group
 * scrolled to the top, and grouping and times that follow the device's time zone and language. The
 * default zone is saved and restored around each test, because two of the tests change it.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.weltetro.bpllive.model.FixtureData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class FixtureTest extends AppTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * The date offset days from today on the device clock, in the dd-MM-yyyy form the groups use;
     * e.g. -3 is three days ago.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
    }

    private ExpandableListAdapter openFixture(LandingActivity activity) {
        tapMenu(activity, "Fixture");
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        waitFor("the fixture", () -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    @Test
    public void matchesAreGroupedByDateAndTodaysGroupIsSelected() {
        LandingActivity activity = launch();
        ExpandableListAdapter adapter = openFixture(activity);
        assertEquals("Fixture", activity.getTitle().toString());
        // Seven date groups start three days before today, so today's group sits at index 3 and
        // its second match is 8.
        assertEquals(7, adapter.getGroupCount());
        assertEquals(day(-3), adapter.getGroup(0));
        assertEquals(day(0), adapter.getGroup(3));
        assertEquals("8", ((FixtureData) adapter.getChild(3, 1)).id);
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        waitFor("today's group at the top", () -> list.getFirstVisiblePosition()
                == list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3)));
    }

    @Test
    public void aDeviceWestOfUtcInAnotherLanguageShowsEveryMatchOnItsDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        Locale.setDefault(Locale.KOREA);
        server.reset(0);
        ExpandableListAdapter adapter = openFixture(launch());
        assertEquals(7, adapter.getGroupCount());
        assertEquals(day(0), adapter.getGroup(3));
        // match 7 has "Live" in place of a clock time
        assertEquals("Live", ((FixtureData) adapter.getChild(3, 0)).time);
        assertEquals("8", ((FixtureData) adapter.getChild(3, 1)).id);
    }

    @Test
    public void aMatchIsGroupedUnderItsLocalDate() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"));
        server.reset(0);
        LandingActivity activity = launch();
        ExpandableListAdapter adapter = openFixture(activity);
        // match 8 starts at 01:00 PM GMT today, which is 01:00 AM tomorrow at GMT+12
        int tomorrow = 0;
        while (!adapter.getGroup(tomorrow).equals(day(1))) {
            tomorrow++;
        }
        FixtureData first = (FixtureData) adapter.getChild(tomorrow, 0);
        assertEquals("8", first.id);
        // The time text starts with a space before the twelve-hour clock.
        assertEquals(" 01:00 AM", first.time);
    }
}

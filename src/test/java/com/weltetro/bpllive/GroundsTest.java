/*
 * Opens Grounds from the landing menu and checks each ground's image slider. It then taps the
 * third ground's title ten times to grant access, after which an Update score item must appear in
 * the landing menu.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GroundsTest extends AppTest {

    @Test
    public void groundsShowTheirSlidesAndTenTapsOnTheThirdTitleGrantUpdateScore() {
        LandingActivity activity = launch();
        tapMenu(activity, "Grounds");
        RecyclerView list = activity.findViewById(R.id.rvGrounds);
        waitForText(activity, "Sher-e-Bangla National Stadium");
        assertEquals("Grounds", activity.getTitle().toString());
        ViewGroup slider = row(list, 0).findViewById(R.id.banner_slider1);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The first ground has three slides and the second two, while the fourth has none, so its
        // slider is hidden.
        assertEquals(3, slider.getChildCount());
        assertEquals(2, ((ViewGroup) row(list, 1).findViewById(R.id.banner_slider1)).getChildCount());
        list.scrollToPosition(3);
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.banner_slider1).getVisibility());

        list.scrollToPosition(2);
        View title = row(list, 2).findViewById(R.id.tvTitle);
        for (int i = 0; i < 10; i++) {
            title.performClick();
        }
        assertEquals("access granted", ShadowToast.getTextOfLatestToast());
        waitFor("Update score in the menu", () -> menuItem(activity, "Update score") != null);
    }
}

/*
 * Builds WebViewActivity from hand-made intents and reads the URL its web view loaded. loaded
 * passes a title, a page URL, the cb_data flag, cb_id 77 and a type, so each case shows which URL
 * wins. The first test stores base addresses and on/off settings in the localData preferences
 * beforehand. The second test checks that the home button finishes the activity with the slide-out
 * animation.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltetro.bpllive.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebViewTest extends AppTest {

    private static String loaded(String type, boolean cbData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "Page").putExtra("url", "http://127.0.0.1/page").putExtra("cb_data", cbData)
                .putExtra("cb_id", "77").putExtra("type", type);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void cbDataLoadsTheStoredScoreCardOrPlayerPageWhileItsSettingIsOn() {
        // The score card setting is on ("1") and the player setting is off ("0").
        RuntimeEnvironment.getApplication().getSharedPreferences("localData", 0).edit()
                .putString(Utils.SCORECARD_URL, "http://127.0.0.1/card/").putString(Utils.CB_DETAIL_SCORE, "1")
                .putString(Utils.PLAYER_DETAILS_URL, "http://127.0.0.1/player/").putString(Utils.CB_PLAYER_DATA, "0")
                .commit();
        // With cb_data true and type "match", the stored score card base plus cb_id 77 replaces
        // the intent's url. With cb_data false, or with type "player" while its setting is off,
        // the intent's url is loaded.
        assertEquals("http://127.0.0.1/card/77", loaded("match", true));
        assertEquals("http://127.0.0.1/page", loaded("match", false));
        assertEquals("http://127.0.0.1/page", loaded("player", true));
        RuntimeEnvironment.getApplication().getSharedPreferences("localData", 0).edit()
                .putString(Utils.CB_PLAYER_DATA, "1").commit();
        // Once CB_PLAYER_DATA is "1", the player base plus cb_id is loaded instead.
        assertEquals("http://127.0.0.1/player/77", loaded("player", true));
    }

    @Test
    public void upLeavesWithTheSlideOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://127.0.0.1/page");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}

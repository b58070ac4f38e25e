/*
 * Feeds push messages straight into the messaging service and inspects the notification it posts.
 * A news message must open the article page, and other messages must open the landing screen
 * carrying type and team_id. Each posted notification keeps its own tap intent. deliver checks the
 * notification's text and channel, then returns the intent saved in its content PendingIntent. The
 * last test has the token service store the current token under device_push_id in the localData
 * preferences.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.weltetro.bpllive.fcm.MyFirebaseInstanceIDService;
import com.weltetro.bpllive.fcm.MyFirebaseMessagingService;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    /** Delivers a message as the push service does and returns the tapped notification's intent. */
    private static Intent deliver(Map<String, String> data, String body) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Without cancelAll, get(0) could return a notification left over from an earlier delivery
        // in the same test.
        manager.cancelAll();
        // setupService runs the service's create lifecycle before the message is handed to it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", data, body));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(body, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("channel-01", notification.getChannelId());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void newsMessageOpensTheArticle() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "news");
        data.put("url", server.base + "page/news/7");
        Intent tap = deliver(data, "Squads announced");
        NewsDetailsActivity article = Robolectric.buildActivity(NewsDetailsActivity.class, tap).setup().get();
        assertEquals(server.base + "page/news/7", shadowOf(article.webView).getLastLoadedUrl());
    }

    @Test
    public void otherMessagesOpenTheLandingScreenWithTypeAndTeam() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "draft");
        data.put("team_id", "3");
        Intent tap = deliver(data, "Draft is open");
        assertEquals(LandingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("draft", tap.getStringExtra("type"));
        assertEquals("3", tap.getStringExtra("team_id"));
    }

    @Test
    public void eachMessageKeepsItsOwnTapAndADataOnlyMessageIsShownToo() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "draft");
        data.put("team_id", "3");
        Intent first = deliver(data, "Draft is open");
        // The main looper idles a second between the two deliveries, so any work posted by the
        // first has run before the second starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        data.put("type", "retained");
        data.put("team_id", "4");
        // A null body makes this a data-only message, which must still post a notification with
        // null text. The check on first afterwards shows that the second delivery left the first
        // tap intent's team 3 in place.
        Intent second = deliver(data, null);
        assertEquals("3", first.getStringExtra("team_id"));
        assertEquals("retained", second.getStringExtra("type"));
        assertEquals("4", second.getStringExtra("team_id"));
    }

    @Test
    public void aNewTokenIsStored() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // The stored value must equal the library's current token. The "" default is returned only
        // when nothing was saved under that key.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("localData", 0).getString("device_push_id", ""));
    }
}

/*
 * Calls the RSS service directly, without any screen, and checks that the live score feed parses.
 * It expects a channel title and two match items, the first with its score line and a link under
 * the test server's base address.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;

import com.weltetro.bpllive.model.RSSFeed;
import com.weltetro.bpllive.utils.APIUtils;

import org.junit.Test;

public class RssTest extends AppTest {

    @Test
    public void liveScoreFeedIsParsed() throws Exception {
        RSSFeed feed = APIUtils.getRSSService().loadRSSFeed().execute().body();
        assertEquals("Live scores", feed.getChannelTitle());
        assertEquals(2, feed.getMatchRSSList().size());
        assertEquals("Chittagong Kings 145/6 v Rajshahi Kings 98/3*", feed.getMatchRSSList().get(0).getTitle());
        assertEquals(server.base + "page/match/7", feed.getMatchRSSList().get(0).getLink());
    }
}

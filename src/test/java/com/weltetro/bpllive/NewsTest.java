/*
 * Pages through the news list and then opens an article, driving the real screens under
 * Robolectric. The test opens News from the landing menu and scrolls to the bottom to pull in more
 * pages. An empty page must swap in a new adapter and then stop any further loading. Each finished
 * load shows up as a new adapter object, so the waits compare adapter identity, not item counts.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class NewsTest extends AppTest {

    /** Scrolls the list to its bottom, as a user's fling does. */
    private static void scrollToBottom(RecyclerView list) {
        // The last position is read from whichever adapter is current at call time, so each call
        // reaches the bottom of the latest page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void newsPagesOnScrollingStopsOnAnEmptyPageAndOpensTheArticle() {
        LandingActivity activity = launch();
        tapMenu(activity, "News");
        RecyclerView list = activity.findViewById(R.id.rvNews);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals("News", activity.getTitle().toString());

        scrollToBottom(list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 8);
        RecyclerView.Adapter<?> second = list.getAdapter();
        scrollToBottom(list);
        // The third page adds no items, so the count cannot signal that it arrived; only a
        // replaced adapter can, and the count then stays at 8.
        waitFor("the empty third page", () -> list.getAdapter() != second);
        assertEquals(8, list.getAdapter().getItemCount());
        RecyclerView.Adapter<?> last = list.getAdapter();
        scrollToBottom(list);
        // The main looper idles 2 seconds in 100 ms steps, giving any further page request time to
        // land. The unchanged adapter afterwards shows that none did.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertSame(last, list.getAdapter());

        list.scrollToPosition(0);
        row(list, 0).findViewById(R.id.llNewsLay).performClick();
        NewsDetailsActivity article = next(activity, NewsDetailsActivity.class);
        assertEquals("News", article.getSupportActionBar().getTitle().toString());
        assertEquals(server.base + "page/news/1", shadowOf(article.webView).getLastLoadedUrl());
    }
}

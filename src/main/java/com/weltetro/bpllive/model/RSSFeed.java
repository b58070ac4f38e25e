/*
 * Maps an RSS document for the Simple XML framework: the root rss element, the channel's title,
 * and the channel's repeated item elements, read as TodaysMatchRSS objects. Retrofit's converter
 * fills the private fields, and callers read them through the getters.
 */
package com.weltetro.bpllive.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * strict = false lets parsing skip elements and attributes that have no matching field.
 */
@Root(name = "rss", strict = false)
public class RSSFeed{

    @Path("channel")
    @Element(name = "title")
    private String channelTitle;

    /**
     * inline = true reads item elements that sit directly inside channel, with no wrapping list
     * element.
     */
    @Path("channel")
    @ElementList(inline = true, name = "item")
    private List<TodaysMatchRSS> matchRSSList;

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public List<TodaysMatchRSS> getMatchRSSList() {
        return matchRSSList;
    }

    public void setMatchRSSList(List<TodaysMatchRSS> matchRSSList) {
        this.matchRSSList = matchRSSList;
    }
}

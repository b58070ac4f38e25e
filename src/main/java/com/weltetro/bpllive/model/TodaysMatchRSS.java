/*
 * Maps one feed item element to its title and link through Simple XML; strict = false lets the
 * item's other child elements be ignored.
 */
package com.weltetro.bpllive.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One item of the live-score feed.
 */
@Root(name = "item", strict = false)
public class TodaysMatchRSS {

    @Element(name = "title")
    private String title;

    @Element(name = "link")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}

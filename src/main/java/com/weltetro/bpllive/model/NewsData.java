/*
 * Plain holder for one news item's text fields; all are strings that start null.
 */
package com.weltetro.bpllive.model;

public class NewsData {

    public String id;
    public String title;
    public String text;
    public String url;
    public String date;
    public String source;
}

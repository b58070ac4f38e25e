/*
 * Plain holder for one match listing: id, both team images, title, time and venue, all strings.
 */
package com.weltetro.bpllive.model;

public class TodaysMatchData {

    public String id;
    public String team1Image;
    public String team2Image;
    public String title;
    public String time;
    public String venue;
}

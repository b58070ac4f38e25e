/*
 * Holds one set of records as strings: champion and runner-up with logos, the highest and lowest
 * team totals, the top scorer, and the top wicket-taker, each with a team and an image.
 */
package com.weltetro.bpllive.model;

public class RecordData {
    public String id;
    public String champion;
    public String runnerup;
    public String champion_logo;
    public String runnerup_logo;
    public String highest_team_name;
    public String highest_team_score;
    public String highest_team_logo;
    public String lowest_team_name;
    public String lowest_team_score;
    public String lowest_team_logo;
    public String top_scorer;
    public String top_scorer_team;
    public String top_scorer_image;
    public String top_score;
    public String top_wicket_name;
    public String top_wicket;
    public String top_wicket_team;
    public String top_wicket_image;
}

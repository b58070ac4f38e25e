/*
 * Holds one fixture's display data as strings that start empty, so they can be read without null
 * checks; cric_team1_name and cric_team2_name are the exceptions and start null. A second group of
 * cb_ fields sits beside the main fields, together with two boolean flags.
 */
package com.weltetro.bpllive.model;

public class FixtureData {

    public String id = "";
    public String team1 = "";
    public String team2 = "";
    public String team1_id = "";
    public String team2_id ="";
    public String date = "";
    public String time = "";
    public String venue = "";
    public String team1_image = "";
    public String team2_image = "";
    public String match_link = "";
    public String team1_score = "";
    public String team2_score ="";
    public String match_status = "";
    public String match_info = "";
    public String status = "";
    public String show_squad = "";


    /**
     * cb_data is a boolean, but cb_data_available is a separate string; each is set on its own.
     */
    public boolean cb_data = false;
    public String cb_data_available = "";
    public String cb_match_id = "";
    public String cb_team_1_id ="";
    public String cb_team_2_id ="";
    public String cric_team1_name;
    public String cric_team2_name;
    public String recent_ovs ="";
    public boolean running = false;


}

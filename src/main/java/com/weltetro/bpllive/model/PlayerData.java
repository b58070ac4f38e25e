/*
 * Plain holder for a player's profile and statistics, all kept as strings except the
 * cb_data_available boolean; every field starts null or false.
 */
package com.weltetro.bpllive.model;

public class PlayerData {

    public String id;
    public String name;
    public String country;
    public String type;

    public String match;
    public String runs;
    public String wk;
    public String w3;
    public String best;
    public String image;
    public String player_link;

    public String sr;
    public String eco;
    public String b_match;
    public String price;

    public String team_id;

    public boolean cb_data_available;
    public String cb_player_id;

    public String role;
}

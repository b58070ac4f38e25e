/*
 * Holds one statistic entry as strings, except id, which is an int starting at 0.
 */
package com.weltetro.bpllive.model;

public class StatsData {
    public String pre_text;
    public String top_name;
    public String top_count;
    public String stat_year;
    public String top_team_name;
    public String type;
    public String team_logo;
    public int id;
}

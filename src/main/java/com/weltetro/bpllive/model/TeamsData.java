/*
 * Holds a team's two name fields, its logo, its played, won and lost results and its popularity
 * figures, all as strings that start null.
 */
package com.weltetro.bpllive.model;

public class TeamsData {
    public String id;
    public String name_en;
    public String name_bn;
    public String logo;

    public String played;
    public String won;
    public String lost;
    public String popularity;
    public String percentage;
    public String top_result;
}

/*
 * Holds one points-table row, with every value, including the played, won and lost counts, kept as
 * a string.
 */
package com.weltetro.bpllive.model;

public class PointData {

    public String id;
    public String team_name;
    public String played;
    public String won;
    public String lost;
    public String tie;
    public String nrr;
    public String point;

}

/*
 * Plain holder for a ground's text details and a list of image strings; every field starts null.
 */
package com.weltetro.bpllive.model;

import java.util.ArrayList;

public class GroundData {
    public String title;
    public String location;
    public String establishment;
    public String capacity;
    public ArrayList<String> images;
}

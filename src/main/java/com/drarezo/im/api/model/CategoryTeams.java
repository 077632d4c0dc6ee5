package com.drarezo.im.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The teams the user sorted into their own group list.
 */
public class CategoryTeams {
    private List<TeamInfo> categoryTeams = new ArrayList<>();

    public List<TeamInfo> getCategoryTeams() {
        return categoryTeams;
    }
}

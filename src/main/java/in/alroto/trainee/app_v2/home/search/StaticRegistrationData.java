/*
 * Plain holder that carries the five lookup lists from StaticDataLoader to a SearchDataListener;
 * each setter stores the given list reference as is, and any list may be null when its source
 * failed to load.
 */
package in.alroto.trainee.app_v2.home.search;

import in.alroto.trainee.app_v1.core.ListItem;

import java.util.ArrayList;

public class StaticRegistrationData {
    private ArrayList<ListItem> functionalAreas;
    private ArrayList<ListItem> roles;
    private ArrayList<ListItem> courses;
    /**
     * Job titles and city names are plain strings, while the other three lists hold ListItem
     * entries.
     */
    private ArrayList<String> jobTitles;
    private ArrayList<String> cityNames;

    public ArrayList<String> getCityNames() {
        return cityNames;
    }

    public void setCityNames(ArrayList<String> cityNames) {
        this.cityNames = cityNames;
    }

    public ArrayList<String> getJobTitles() {
        return jobTitles;
    }

    public void setJobTitles(ArrayList<String> jobTitles) {
        this.jobTitles = jobTitles;
    }

    public ArrayList<ListItem> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<ListItem> courses) {
        this.courses = courses;
    }

    public ArrayList<ListItem> getFunctionalAreas() {
        return functionalAreas;
    }

    public void setFunctionalAreas(ArrayList<ListItem> functionalAreas) {
        this.functionalAreas = functionalAreas;
    }

    public ArrayList<ListItem> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<ListItem> roles) {
        this.roles = roles;
    }

}

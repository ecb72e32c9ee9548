package in.alroto.trainee.app_v2.home.search;

import in.alroto.trainee.app_v1.core.Item2;

import java.util.ArrayList;

/**
 * Holds the lookup lists handed to SearchDataListener. Any list may be null when its source failed
 * to load or parse. Setters keep the given list itself, so caller and this object share one
 * instance.
 */
public class StaticRegistrationData {
    private ArrayList<Item2> functionalAreas;
    private ArrayList<Item2> roles;
    private ArrayList<Item2> courses;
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

    public ArrayList<Item2> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<Item2> courses) {
        this.courses = courses;
    }

    public ArrayList<Item2> getFunctionalAreas() {
        return functionalAreas;
    }

    public void setFunctionalAreas(ArrayList<Item2> functionalAreas) {
        this.functionalAreas = functionalAreas;
    }

    public ArrayList<Item2> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<Item2> roles) {
        this.roles = roles;
    }

}

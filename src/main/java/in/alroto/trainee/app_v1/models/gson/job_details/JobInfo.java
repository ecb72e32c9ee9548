/*
 * Carries a job's body text and timeline: last and posting dates as Strings, lists of Location and
 * Course, skill names as Strings and hiring-process steps as Items. Accessors store and return the
 * given list references directly without copying, so a change through one reference shows in the
 * other.
 */
package in.alroto.trainee.app_v1.models.gson.job_details;

import in.alroto.trainee.app_v1.models.gson.common.Course;
import in.alroto.trainee.app_v1.models.gson.common.Item;
import in.alroto.trainee.app_v1.models.gson.common.Location;

import java.util.ArrayList;
import java.util.List;

public class JobInfo {

    /**
     * Dates are text, so ordering or comparing last_date with posting_date needs parsing; this
     * class does not check their order.
     */
    private String last_date;
    private List<Location> location;
    private List<Course> eligible_courses;
    private String posting_date;
    private List<String> skills;
    /**
     * Declared as ArrayList while the other lists are List, so setHiring_process accepts only an
     * ArrayList.
     */
    private ArrayList<Item> hiring_process;
    private String body;

    public String getBody() {
        return body;
    }

    public List<Course> getEligible_courses() {
        return eligible_courses;
    }

    public ArrayList<Item> getHiring_process() {
        return hiring_process;
    }

    public String getLast_date() {
        return last_date;
    }

    public List<Location> getLocation() {
        return location;
    }

    public String getPosting_date() {
        return posting_date;
    }

    public List<String> getSkills() {
        return skills;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEligible_courses(List<Course> eligible_courses) {
        this.eligible_courses = eligible_courses;
    }

    public void setHiring_process(ArrayList<Item> hiring_process) {
        this.hiring_process = hiring_process;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }

    public void setLocation(List<Location> location) {
        this.location = location;
    }

    public void setPosting_date(String posting_date) {
        this.posting_date = posting_date;
    }

    public void setSkills(List<String> skills) {
        this.skills = skills;
    }

    @Override
    public String toString() {
        // location and eligible_courses are dereferenced and must be non-null here. skills and
        // hiring_process are concatenated and print null when unset.
        return "JobInfo{" +
                "body='" + body + '\'' +
                ", last_date='" + last_date + '\'' +
                ", location=" + location.toString() +
                ", eligible_courses=" + eligible_courses.toString() +
                ", posting_date='" + posting_date + '\'' +
                ", skills=" + skills +
                ", hiring_process=" + hiring_process +
                '}';
    }
}

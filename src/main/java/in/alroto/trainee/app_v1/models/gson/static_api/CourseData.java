/*
 * Holds one course entry: seven int values, three Strings (name, type, url) and a list of
 * Branches, with fields declared in two blocks around the setters and every setter storing what it
 * is given without checks. Unset ints read 0, so a display_order or popular_rating of 0 may be a
 * real value or no value at all. qualification_type is an int here while HQ keeps a field of the
 * same name as a String, so moving a value between the two needs a conversion.
 */
package in.alroto.trainee.app_v1.models.gson.static_api;

import java.util.List;

public class CourseData {
    public int getBranch_map_flag() {
        return branch_map_flag;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object;
     * null until setBranches runs.
     */
    public List<Branches> getBranches() {
        return branches;
    }

    public int getCollar_type() {
        return collar_type;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public int getId() {
        return id;
    }

    public int getInstitute_map_flag() {
        return institute_map_flag;
    }

    public String getName() {
        return name;
    }

    public int getPopular_rating() {
        return popular_rating;
    }

    public int getQualification_type() {
        return qualification_type;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    private int branch_map_flag;
    private List<Branches> branches;
    private int collar_type;

    public void setBranch_map_flag(int branch_map_flag) {
        this.branch_map_flag = branch_map_flag;
    }

    public void setBranches(List<Branches> branches) {
        this.branches = branches;
    }

    public void setCollar_type(int collar_type) {
        this.collar_type = collar_type;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstitute_map_flag(int institute_map_flag) {
        this.institute_map_flag = institute_map_flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPopular_rating(int popular_rating) {
        this.popular_rating = popular_rating;
    }

    public void setQualification_type(int qualification_type) {
        this.qualification_type = qualification_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private int display_order;
    private int id;
    private int institute_map_flag;
    private String name;
    private int popular_rating;
    private int qualification_type;
    private String type;
    private String url;

    /**
     * Prints all eleven fields; branches appears through the list's own toString, or as null when
     * unset.
     */
    @Override
    public String toString() {
        return "CourseData{" +
                "popular_rating=" + popular_rating +
                ", branches=" + branches +
                ", name='" + name + '\'' +
                ", qualification_type=" + qualification_type +
                ", url='" + url + '\'' +
                ", institute_map_flag=" + institute_map_flag +
                ", display_order=" + display_order +
                ", branch_map_flag=" + branch_map_flag +
                ", type='" + type + '\'' +
                ", id=" + id +
                ", collar_type=" + collar_type +
                '}';
    }
}

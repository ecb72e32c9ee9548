/*
 * Holds one academic qualification record as plain mutable state: eighteen private fields, each
 * with its own getter and setter and none validated, so nulls, negatives or any text pass through
 * unchanged. Identifiers are split between types: id, university_id, institute_id and state_id are
 * Strings while course_id, qualification_id and branch_id are ints, and the passout date is a
 * String month beside an int year. Until a setter runs, String fields stay null and numeric fields
 * stay 0, so an unset course_id cannot be told apart from a real 0.
 */
package in.alroto.trainee.app_v1.models.gson.login;

public class HQ {
    private String     university_name;
    private String state_name;
    /**
     * These identifiers are Strings, so they start as null rather than 0, and comparing them with
     * equals goes by text, so "07" and "7" differ.
     */
    private String id,
            university_id,
            mark_type,
            course_name,
            institute_id,
            institute_name,
            branch_name,
            qualification_type,
            passout_month,
            branch_short_name,
            state_id;
    /**
     * Primitive ints, never null; each reads 0 until set.
     */
    private int course_id,
            qualification_id,
            branch_id;
    private int passout_year;

    /**
     * Stored as a double, so 72.5 keeps its fraction and a whole 80 prints as 80.0 in toString.
     */
    private double aggregate_marks;
    public double getAggregate_marks() {
        return aggregate_marks;
    }
    public int getBranch_id() {
        return branch_id;
    }
    public String getBranch_name() {
        return branch_name;
    }
    public String getBranch_short_name() {
        return branch_short_name;
    }
    public int getCourse_id() {
        return course_id;
    }
    public String getCourse_name() {
        return course_name;
    }
    public String getId() {
        return id;
    }
    public String getInstitute_id() {
        return institute_id;
    }
    public String getInstitute_name() {
        return institute_name;
    }
    public String getMark_type() {
        return mark_type;
    }
    public String getPassout_month() {
        return passout_month;
    }
    /**
     * Returns 0 when no year was set.
     */
    public int getPassout_year() {
        return passout_year;
    }
    public int getQualification_id() {
        return qualification_id;
    }

    public String getQualification_type() {
        return qualification_type;
    }
    public String getState_id() {
        return state_id;
    }
    public String getState_name() {
        return state_name;
    }
    public String getUniversity_id() {
        return university_id;
    }

    public String getUniversity_name() {
        return university_name;
    }


    /**
     * Accepts any double, negative values and NaN included; no range is checked.
     */
    public void setAggregate_marks(double aggregate_marks) {
        this.aggregate_marks = aggregate_marks;
    }
    public void setBranch_id(int branch_id) {
        this.branch_id = branch_id;
    }
    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }
    public void setBranch_short_name(String branch_short_name) {
        this.branch_short_name = branch_short_name;
    }
    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }
    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setInstitute_id(String institute_id) {
        this.institute_id = institute_id;
    }
    public void setInstitute_name(String institute_name) {
        this.institute_name = institute_name;
    }
    public void setMark_type(String mark_type) {
        this.mark_type = mark_type;
    }
    /**
     * The month is free text and the year an int, and nothing checks one against the other.
     */
    public void setPassout_month(String passout_month) {
        this.passout_month = passout_month;
    }
    public void setPassout_year(int passout_year) {
        this.passout_year = passout_year;
    }
    public void setQualification_id(int qualification_id) {
        this.qualification_id = qualification_id;
    }
    public void setQualification_type(String qualification_type) {
        this.qualification_type = qualification_type;
    }
    public void setState_id(String state_id) {
        this.state_id = state_id;
    }
    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public void setUniversity_id(String university_id) {
        this.university_id = university_id;
    }

    public void setUniversity_name(String university_name) {
        this.university_name = university_name;
    }


    /**
     * Lists all eighteen fields in an order of its own, not declaration order; Strings are wrapped
     * in single quotes, so a null one prints as 'null', while numbers print bare, so an unset
     * branch shows branch_id=0.
     */
    @Override
    public String toString() {
        return "HQ{" +
                "university_name='" + university_name + '\'' +
                ", state_name='" + state_name + '\'' +
                ", university_id='" + university_id + '\'' +
                ", mark_type='" + mark_type + '\'' +
                ", course_id=" + course_id +
                ", id='" + id + '\'' +
                ", branch_id=" + branch_id +
                ", course_name='" + course_name + '\'' +
                ", institute_id='" + institute_id + '\'' +
                ", institute_name='" + institute_name + '\'' +
                ", branch_name='" + branch_name + '\'' +
                ", qualification_type='" + qualification_type + '\'' +
                ", qualification_id=" + qualification_id +
                ", aggregate_marks=" + aggregate_marks +
                ", passout_month='" + passout_month + '\'' +
                ", branch_short_name='" + branch_short_name + '\'' +
                ", state_id='" + state_id + '\'' +
                ", passout_year=" + passout_year +
                '}';
    }
}

/*
 * Holds one assessment entry: ids for the client, schedule and test course, descriptive text, logo
 * and url strings, start and end values, a duration, paid and status integers, whether the test
 * was taken, and a ViewType tag. It has no logic of its own. Each field has a plain getter and
 * setter, and toString prints every field for debug output. Lists of these entries are held by
 * ModelList.
 */
package in.alroto.trainee.app_v1.assessment.model;

public class ModelAssessment {

    /**
     * client_id, schedule_id and test_course_id are longs, while the course domain, function and
     * learning-mode ids below are strings, so the former compare with == and the latter need
     * equals.
     */
    private long client_id;
    private String course_domain_id;
    private String course_function_id;
    private String description;
    /**
     * Reached through isTestTaken() and setTestTaken() rather than the underscore-style accessors
     * the other fields use.
     */
    private boolean isTestTaken;
    /**
     * Paid state is an int rather than a boolean, so any integer can be stored, not only 0 or 1.
     */
    private int is_paid;
    private String logo;
    private String mode_learning_id;
    private long schedule_id;
    private int status;
    private long test_course_id;
    private String test_course_name;
    /**
     * test_starts and test_ends are raw longs; nothing here checks that the start comes before the
     * end.
     */
    private long test_ends;
    private long test_starts;
    /**
     * Stored separately from test_starts and test_ends; changing the times does not recompute it.
     */
    private int total_duration;
    private String url;
    /**
     * Starts null until a ViewType is assigned.
     */
    private ViewType viewType;

    public long getClient_id() {
        return client_id;
    }

    public String getCourse_domain_id() {
        return course_domain_id;
    }

    public String getCourse_function_id() {
        return course_function_id;
    }

    public String getDescription() {
        return description;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public String getLogo() {
        return logo;
    }

    public String getMode_learning_id() {
        return mode_learning_id;
    }

    public long getSchedule_id() {
        return schedule_id;
    }

    public int getStatus() {
        return status;
    }

    public long getTest_course_id() {
        return test_course_id;
    }

    public String getTest_course_name() {
        return test_course_name;
    }

    public long getTest_ends() {
        return test_ends;
    }

    public long getTest_starts() {
        return test_starts;
    }

    public int getTotal_duration() {
        return total_duration;
    }

    public String getUrl() {
        return url;
    }

    public ViewType getViewType() {
        return viewType;
    }

    /**
     * With the is/set boolean accessor pair, bean-style tools see this property as testTaken.
     */
    public boolean isTestTaken() {
        return isTestTaken;
    }

    public void setClient_id(long client_id) {
        this.client_id = client_id;
    }

    public void setCourse_domain_id(String course_domain_id) {
        this.course_domain_id = course_domain_id;
    }

    public void setCourse_function_id(String course_function_id) {
        this.course_function_id = course_function_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMode_learning_id(String mode_learning_id) {
        this.mode_learning_id = mode_learning_id;
    }

    public void setSchedule_id(long schedule_id) {
        this.schedule_id = schedule_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTestTaken(boolean isTestTaken) {
        this.isTestTaken = isTestTaken;
    }

    public void setTest_course_id(long test_course_id) {
        this.test_course_id = test_course_id;
    }

    public void setTest_course_name(String test_course_name) {
        this.test_course_name = test_course_name;
    }

    public void setTest_ends(long test_ends) {
        this.test_ends = test_ends;
    }

    public void setTest_starts(long test_starts) {
        this.test_starts = test_starts;
    }

    public void setTotal_duration(int total_duration) {
        this.total_duration = total_duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Strings are wrapped in single quotes and null values print as null, so an unset field is
     * visible in logs.
     */
    @Override
    public String toString() {
        return "ModelAssessment{" +
                "status=" + status +
                ", description='" + description + '\'' +
                ", test_course_name='" + test_course_name + '\'' +
                ", url='" + url + '\'' +
                ", test_ends=" + test_ends +
                ", test_course_id=" + test_course_id +
                ", schedule_id=" + schedule_id +
                ", logo='" + logo + '\'' +
                ", test_starts=" + test_starts +
                ", viewType=" + viewType +
                ", isTestTaken=" + isTestTaken +
                ", is_paid=" + is_paid +
                ", course_domain_id='" + course_domain_id + '\'' +
                ", course_function_id='" + course_function_id + '\'' +
                ", mode_learning_id='" + mode_learning_id + '\'' +
                ", total_duration=" + total_duration +
                ", client_id=" + client_id +
                '}';
    }
}

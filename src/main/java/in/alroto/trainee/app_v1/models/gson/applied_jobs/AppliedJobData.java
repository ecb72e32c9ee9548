/*
 * Describes one applied-job entry: the job id, position, company name, course text and applied
 * time. It also holds a ListItemKind value, read back through getViewType. Accessors are plain
 * get/set pairs, except that the course_name field is reached through getCourses and setCourses.
 */
package in.alroto.trainee.app_v1.models.gson.applied_jobs;

import in.alroto.trainee.app_v1.core.ListItemKind;

public class AppliedJobData {
    private long applied_time;
    private String company_name;
    private String course_name;
    private long job_id;
    private String job_position;
    private ListItemKind viewType;

    public long getApplied_time() {
        return applied_time;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCourses() {
        return course_name;
    }

    public long getJob_id() {
        return job_id;
    }

    public String getJob_position() {
        return job_position;
    }

    public ListItemKind getViewType() {
        return viewType;
    }

    public void setApplied_time(long applied_time) {
        this.applied_time = applied_time;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCourses(String course_name) {
        this.course_name = course_name;
    }

    /**
     * Takes an int and widens it into the long field. Ids above 2,147,483,647 cannot be passed
     * through this setter, even though getJob_id returns a long.
     */
    public void setJob_id(int job_id) {
        this.job_id = job_id;
    }

    public void setJob_position(String job_position) {
        this.job_position = job_position;
    }

    public void setViewType(ListItemKind viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // Labels the course text as courses, matching the accessor names rather than the field
        // name.
        return "AppliedJobData{" +
                "job_id=" + job_id +
                ", job_position='" + job_position + '\'' +
                ", applied_time=" + applied_time +
                ", courses='" + course_name + '\'' +
                ", company_name='" + company_name + '\'' +
                ", viewType=" + viewType +
                '}';
    }
}

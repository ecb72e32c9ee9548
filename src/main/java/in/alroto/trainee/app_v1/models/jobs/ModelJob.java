/*
 * Holds one job entry's position, id, course and skill text, link, dates, company, location and
 * applied flag, plus a ListItemKind returned by getViewType. Field names are camelCase, but
 * toString labels them in snake_case, such as job_position and job_id. applied is set through
 * setApplied and printed by toString as isApplied.
 */
package in.alroto.trainee.app_v1.models.jobs;

import in.alroto.trainee.app_v1.core.ListItemKind;

/**
 * A single job recommendation item
 */
@SuppressWarnings("unused")
public class ModelJob {
    private int status;
    private String jobPosition;
    /**
     * A long set through setJobId(int), so the int argument is widened. Values above 2,147,483,647
     * cannot be set this way, although getJobId returns a long.
     */
    private long jobId;
    private String courses;
    private String jobUrl;
    private String seoTitle;
    /**
     * Skills and courses are single Strings here, whereas JobInfo keeps skills as a List of
     * Strings.
     */
    private String skills;
    /**
     * Dates are kept as text exactly as given; nothing in this class parses or compares them.
     */
    private String lastDate;
    private String state;
    private String companyName;
    private String postingDate;
    private String location;
    /**
     * A primitive boolean, so it is false until setApplied(true) is called.
     */
    private boolean applied;
    private ListItemKind viewType;

    public ListItemKind getViewType() {
        return viewType;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public void setViewType(ListItemKind viewType) {
        this.viewType = viewType;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setCourses(String courses) {
        this.courses = courses;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobUrl(String jobUrl) {
        this.jobUrl = jobUrl;
    }

    public String getCourses() {
        return courses;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getJobUrl() {
        return jobUrl;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getSkills() {
        return skills;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setPostingDate(String postingDate) {
        this.postingDate = postingDate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPostingDate() {
        return postingDate;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public String toString() {
        // Labels use snake_case names and isApplied for the applied flag, so log lines read
        // job_id=... rather than jobId=.... Every field is concatenated, so nulls print as null
        // without throwing.
        return "ModelJob{" +
                "status=" + status +
                ", job_position='" + jobPosition + '\'' +
                ", job_id=" + jobId +
                ", courses='" + courses + '\'' +
                ", job_url='" + jobUrl + '\'' +
                ", seo_title='" + seoTitle + '\'' +
                ", skills='" + skills + '\'' +
                ", last_date='" + lastDate + '\'' +
                ", state='" + state + '\'' +
                ", company_name='" + companyName + '\'' +
                ", posting_date='" + postingDate + '\'' +
                ", location='" + location + '\'' +
                ", isApplied=" + applied +
                ", viewType=" + viewType +
                '}';
    }
}

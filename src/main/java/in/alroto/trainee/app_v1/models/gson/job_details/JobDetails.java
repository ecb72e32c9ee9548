/*
 * Gathers the data for one job: its id, position, link, logo image address and questionnaire
 * status. It also holds the Company, a JobInfo with dates, locations, courses and hiring steps,
 * the GrayCollarDetails ranges, and a list of skill Items. This object is what
 * JobDetailsApiResponse holds in data. Nested objects are returned by reference, so a caller that
 * changes a returned Company or JobInfo changes this object's state.
 */
package in.alroto.trainee.app_v1.models.gson.job_details;

import in.alroto.trainee.app_v1.models.gson.common.GrayCollarDetails;
import in.alroto.trainee.app_v1.models.gson.common.Item;

import java.util.ArrayList;

// "data" object of the job details response
@SuppressWarnings("unused")
public class JobDetails {
    private String job_url;
    private int id;
    private Company company;
    /**
     * Named job_details but holds a JobInfo; its accessors keep that name, getJob_details and
     * setJob_details.
     */
    private JobInfo job_details;
    private GrayCollarDetails grey_collar_details;
    private String logo_image_url;
    private String questionnaire_status;
    private String job_position;
    /**
     * Declared as ArrayList rather than List, so setSkill accepts only an ArrayList.
     */
    private ArrayList<Item> skill;

    public Company getCompany() {
        return company;
    }

    public GrayCollarDetails getGrey_collar_details() {
        return grey_collar_details;
    }

    public int getId() {
        return id;
    }

    public JobInfo getJob_details() {
        return job_details;
    }

    public String getJob_position() {
        return job_position;
    }

    public String getJob_url() {
        return job_url;
    }

    public String getLogo_image_url() {
        return logo_image_url;
    }

    public String getQuestionnaire_status() {
        return questionnaire_status;
    }

    public ArrayList<Item> getSkill() {
        return skill;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setGrey_collar_details(GrayCollarDetails grey_collar_details) {
        this.grey_collar_details = grey_collar_details;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJob_details(JobInfo job_details) {
        this.job_details = job_details;
    }

    public void setJob_position(String job_position) {
        this.job_position = job_position;
    }

    public void setJob_url(String job_url) {
        this.job_url = job_url;
    }

    public void setLogo_image_url(String logo_image_url) {
        this.logo_image_url = logo_image_url;
    }

    public void setQuestionnaire_status(String questionnaire_status) {
        this.questionnaire_status = questionnaire_status;
    }

    public void setSkill(ArrayList<Item> skill) {
        this.skill = skill;
    }

    @Override
    public String toString() {
        // Nested objects are concatenated, so a null company or job_details prints as null. skill,
        // however, is dereferenced with toString(), so it must be non-null before logging.
        // JobInfo.toString adds its own non-null requirements when job_details is set.
        return "JobDetails{" +
                "job_url='" + job_url + '\'' +
                ", id=" + id +
                ", company=" + company +
                ", job_details=" + job_details +
                ", grey_collar_details=" + grey_collar_details +
                ", logo_image_url='" + logo_image_url + '\'' +
                ", questionnaire_status='" + questionnaire_status + '\'' +
                ", job_position='" + job_position + '\'' +
                ", skill=" + skill.toString() +
                '}';
    }
}

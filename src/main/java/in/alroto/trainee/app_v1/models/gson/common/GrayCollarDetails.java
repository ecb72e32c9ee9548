/*
 * Holds a job's eligibility and pay ranges as from/to pairs: salary, CGPA marks, percentage marks,
 * year of passing and experience. It also holds a salary type, a skills string and a job role
 * number. Each pair is two independent fields, and no setter compares from against to, so a
 * reversed or half-filled range is stored as given. Only the experience bounds and job_role are
 * ints; the other ranges are Strings.
 */
package in.alroto.trainee.app_v1.models.gson.common;

// Used in the job details response
public class GrayCollarDetails {
    /**
     * Salary bounds are Strings, so comparing them directly is lexical. For example, "9000" sorts
     * after "12000" because '9' is greater than '1'. Parse them to numbers before ordering or
     * range checks.
     */
    private String salary_range_from;
    private String salary_range_to;
    /**
     * Marks and year bounds are also text, so any range test on them needs parsing first. A
     * missing bound stays null rather than defaulting to zero.
     */
    private String hq_marks_cgpa_from;
    private String hq_marks_cgpa_to;
    private String year_of_passing_from;
    private String year_of_passing_to;
    /**
     * Experience bounds are ints and start at 0, so an unset bound cannot be told apart from an
     * explicit zero.
     */
    private int experience_from;
    private int experience_to;
    private String hq_marks_percentage_from;
    private String hq_marks_percentage_to;
    private String salary_type;
    private String skills_direct;
    /**
     * An int here, whereas Role keeps job_role as a String, so values passed between the two need
     * conversion.
     */
    private int job_role;

    public int getExperience_from() {
        return experience_from;
    }

    public int getExperience_to() {
        return experience_to;
    }

    public String getHq_marks_cgpa_from() {
        return hq_marks_cgpa_from;
    }

    public String getHq_marks_cgpa_to() {
        return hq_marks_cgpa_to;
    }

    public String getHq_marks_percentage_from() {
        return hq_marks_percentage_from;
    }

    public String getHq_marks_percentage_to() {
        return hq_marks_percentage_to;
    }

    public int getJob_role() {
        return job_role;
    }

    public String getSalary_range_from() {
        return salary_range_from;
    }

    public String getSalary_range_to() {
        return salary_range_to;
    }

    public String getSalary_type() {
        return salary_type;
    }

    public String getSkills_direct() {
        return skills_direct;
    }

    public String getYear_of_passing_from() {
        return year_of_passing_from;
    }

    public String getYear_of_passing_to() {
        return year_of_passing_to;
    }

    public void setExperience_from(int experience_from) {
        this.experience_from = experience_from;
    }

    public void setExperience_to(int experience_to) {
        this.experience_to = experience_to;
    }

    public void setHq_marks_cgpa_from(String hq_marks_cgpa_from) {
        this.hq_marks_cgpa_from = hq_marks_cgpa_from;
    }

    public void setHq_marks_cgpa_to(String hq_marks_cgpa_to) {
        this.hq_marks_cgpa_to = hq_marks_cgpa_to;
    }

    public void setHq_marks_percentage_from(String hq_marks_percentage_from) {
        this.hq_marks_percentage_from = hq_marks_percentage_from;
    }

    public void setHq_marks_percentage_to(String hq_marks_percentage_to) {
        this.hq_marks_percentage_to = hq_marks_percentage_to;
    }

    public void setJob_role(int job_role) {
        this.job_role = job_role;
    }

    public void setSalary_range_from(String salary_range_from) {
        this.salary_range_from = salary_range_from;
    }

    public void setSalary_range_to(String salary_range_to) {
        this.salary_range_to = salary_range_to;
    }

    public void setSalary_type(String salary_type) {
        this.salary_type = salary_type;
    }

    public void setSkills_direct(String skills_direct) {
        this.skills_direct = skills_direct;
    }

    public void setYear_of_passing_from(String year_of_passing_from) {
        this.year_of_passing_from = year_of_passing_from;
    }

    public void setYear_of_passing_to(String year_of_passing_to) {
        this.year_of_passing_to = year_of_passing_to;
    }

    @Override
    public String toString() {
        // Quotes the String fields and leaves the int fields bare, so an unset instance prints
        // salary_range_from='null' alongside experience_from=0.
        return "GrayCollarDetails{" +
                "salary_range_from='" + salary_range_from + '\'' +
                ", salary_range_to='" + salary_range_to + '\'' +
                ", hq_marks_cgpa_from='" + hq_marks_cgpa_from + '\'' +
                ", hq_marks_cgpa_to='" + hq_marks_cgpa_to + '\'' +
                ", year_of_passing_from='" + year_of_passing_from + '\'' +
                ", year_of_passing_to='" + year_of_passing_to + '\'' +
                ", experience_from=" + experience_from +
                ", experience_to=" + experience_to +
                ", hq_marks_percentage_from='" + hq_marks_percentage_from + '\'' +
                ", hq_marks_percentage_to='" + hq_marks_percentage_to + '\'' +
                ", salary_type='" + salary_type + '\'' +
                ", skills_direct='" + skills_direct + '\'' +
                ", job_role=" + job_role +
                '}';
    }
}

/*
 * Holds one user profile as plain mutable fields: identity and contact data, confirmation and
 * status codes, current location, tenth and twelfth schooling records, preferred job roles, two
 * lists of qualification entries, a work-experience list and one career-preferences object. An
 * instance starts with 0 in every numeric field and null in every String, List and Role field
 * until its setters, or a mapper writing the private fields by reflection, fill them in. Each
 * getter or setter touches exactly one field, with no checks, conversion or copying. toString
 * prints every field in its own order, not in declaration order.
 */
package in.alroto.trainee.app_v1.models.gson.user;

import in.alroto.trainee.app_v1.models.gson.common.Role;
import in.alroto.trainee.app_v1.models.gson.login.HQ;
import in.alroto.trainee.app_v1.models.gson.login.WorkExp;

import java.util.List;

/**
 * No constructor is declared, so only the implicit no-argument one exists, which a reflective
 * mapper such as Gson can use. No field carries a naming annotation, so under default naming a
 * JSON key binds only when it equals the field name exactly, underscores included.
 */
public class User {

    /**
     * Like the other int flags and codes here, a missing value reads as 0, so an absent key cannot
     * be told apart from an explicit 0.
     */
    private int aadhaar_verified;
    /**
     * Holds the same element type as hq_qualification_details, so the two lists differ only by
     * which field they are stored in. It stays null, not empty, when nothing sets it.
     */
    private List<HQ> additional_qualification_details;
    private int candidate_status;
    private int city_id;
    /**
     * The current address is text, while current_city_id is an int and current_sublocation_id is a
     * String, so a caller comparing ids must treat them with different types.
     */
    private String current_address;
    private int current_city_id;
    private String current_city_name;
    private String current_state_name;
    private String current_sublocation_id;
    private String current_sublocation_name;
    private String disability_status;
    /**
     * Kept as text with no parsing, so any date format is accepted as is, and a bad date only
     * fails later in whatever code parses it.
     */
    private String dob;
    private String email;
    private int email_confirmed;
    private String english_commu_rating_by_user;
    private String father_name;
    /**
     * The preferred-role slots are separate, unrelated Strings, and nothing keeps them distinct or
     * filled in order, so the fourth slot can be set while the second stays null.
     */
    private String fifth_prefered_job_role;
    private String fourth_prefered_job_role;
    private int gender;
    private List<HQ> hq_qualification_details;
    private String language_known;
    private String mobile;
    private int mobile_confirmed;
    private String mother_name;
    private String name;
    private String pancard_number;
    /**
     * A long, so leading zeros from any source are lost and the value prints as a bare number; 0
     * means unset or zero.
     */
    private long pincode;
    /**
     * A double, so toString prints it with a decimal point, for example 80.0 rather than 80.
     */
    private double profile_percentage;
    private String profile_pic;
    /**
     * A bare long with no unit conversion here. It is printed and returned exactly as stored.
     */
    private long resume_created_time;
    private String resume_path;
    private int resume_status;
    private String skills;
    private String snd_prefered_job_role;
    private int state_id;
    private int status;
    /**
     * A standalone count that nothing here derives from or checks against user_work_experience, so
     * the two can disagree.
     */
    private int total_work_experience;
    private String trd_prefered_job_role;
    /**
     * A long identifier, wider than the int ids used for city and state.
     */
    private long uid;
    private int user_category;
    private List<WorkExp> user_work_experience;
    /**
     * A single nested object rather than a list, unlike the qualification and work-experience
     * fields.
     */
    private Role users_career_preferences_details;
    /**
     * The twelfth-standard fields, marks included, are all Strings, so a numeric comparison needs
     * parsing first and must handle null and non-numeric text.
     */
    private String xiith_board_name;
    private String xiith_mark_type;
    private String xiith_marks;
    private String xiith_passout_month;
    private String xiith_passout_year;
    private String xiith_school_name;
    /**
     * Held as a String, not a boolean, so callers must compare its text rather than test it as
     * true or false.
     */
    private String xiith_skip_flag;
    /**
     * The tenth-standard fields mirror the twelfth-standard ones, all stored as Strings, but have
     * no skip flag.
     */
    private String xth_board_name;
    private String xth_mark_type;
    private String xth_marks;
    private String xth_passout_month;
    private String xth_passout_year;
    private String xth_school_name;

    public int getAadhaar_verified() {
        return aadhaar_verified;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object. It may be null.
     */
    public List<HQ> getAdditional_qualification_details() {
        return additional_qualification_details;
    }

    public int getCandidate_status() {
        return candidate_status;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCurrent_address() {
        return current_address;
    }

    public int getCurrent_city_id() {
        return current_city_id;
    }

    public String getCurrent_city_name() {
        return current_city_name;
    }

    public String getCurrent_state_name() {
        return current_state_name;
    }

    public String getCurrent_sublocation_id() {
        return current_sublocation_id;
    }

    public String getCurrent_sublocation_name() {
        return current_sublocation_name;
    }

    public String getDisability_status() {
        return disability_status;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public int getEmail_confirmed() {
        return email_confirmed;
    }

    public String getEnglish_commu_rating_by_user() {
        return english_commu_rating_by_user;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getFifth_prefered_job_role() {
        return fifth_prefered_job_role;
    }

    public String getFourth_prefered_job_role() {
        return fourth_prefered_job_role;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Same sharing as the other list getters: the caller gets the live list or null.
     */
    public List<HQ> getHq_qualification_details() {
        return hq_qualification_details;
    }

    public String getLanguage_known() {
        return language_known;
    }

    public String getMobile() {
        return mobile;
    }

    public int getMobile_confirmed() {
        return mobile_confirmed;
    }

    public String getMother_name() {
        return mother_name;
    }

    public String getName() {
        return name;
    }

    public String getPancard_number() {
        return pancard_number;
    }

    public long getPincode() {
        return pincode;
    }

    public double getProfile_percentage() {
        return profile_percentage;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public long getResume_created_time() {
        return resume_created_time;
    }

    public String getResume_path() {
        return resume_path;
    }

    public int getResume_status() {
        return resume_status;
    }

    public String getSkills() {
        return skills;
    }

    public String getSnd_prefered_job_role() {
        return snd_prefered_job_role;
    }

    public int getState_id() {
        return state_id;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal_work_experience() {
        return total_work_experience;
    }

    public String getTrd_prefered_job_role() {
        return trd_prefered_job_role;
    }

    public long getUid() {
        return uid;
    }

    public int getUser_category() {
        return user_category;
    }

    /**
     * Returns the live list or null. Its length is not tied to total_work_experience.
     */
    public List<WorkExp> getUser_work_experience() {
        return user_work_experience;
    }

    /**
     * Returns the nested object itself, so changing it changes this profile.
     */
    public Role getUsers_career_preferences_details() {
        return users_career_preferences_details;
    }

    public String getXiith_board_name() {
        return xiith_board_name;
    }

    public String getXiith_mark_type() {
        return xiith_mark_type;
    }

    public String getXiith_marks() {
        return xiith_marks;
    }

    public String getXiith_passout_month() {
        return xiith_passout_month;
    }

    public String getXiith_passout_year() {
        return xiith_passout_year;
    }

    public String getXiith_school_name() {
        return xiith_school_name;
    }

    public String getXiith_skip_flag() {
        return xiith_skip_flag;
    }

    public String getXth_board_name() {
        return xth_board_name;
    }

    public String getXth_mark_type() {
        return xth_mark_type;
    }

    public String getXth_marks() {
        return xth_marks;
    }

    public String getXth_passout_month() {
        return xth_passout_month;
    }

    public String getXth_passout_year() {
        return xth_passout_year;
    }

    public String getXth_school_name() {
        return xth_school_name;
    }

    /**
     * Setters accept any value without range checks, so a flag such as this can hold values other
     * than 0 or 1.
     */
    public void setAadhaar_verified(int aadhaar_verified) {
        this.aadhaar_verified = aadhaar_verified;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list appear
     * here too. Passing null clears it.
     */
    public void setAdditional_qualification_details(List<HQ> additional_qualification_details) {
        this.additional_qualification_details = additional_qualification_details;
    }

    public void setCandidate_status(int candidate_status) {
        this.candidate_status = candidate_status;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCurrent_address(String current_address) {
        this.current_address = current_address;
    }

    public void setCurrent_city_id(int current_city_id) {
        this.current_city_id = current_city_id;
    }

    public void setCurrent_city_name(String current_city_name) {
        this.current_city_name = current_city_name;
    }

    public void setCurrent_state_name(String current_state_name) {
        this.current_state_name = current_state_name;
    }

    public void setCurrent_sublocation_id(String current_sublocation_id) {
        this.current_sublocation_id = current_sublocation_id;
    }

    public void setCurrent_sublocation_name(String current_sublocation_name) {
        this.current_sublocation_name = current_sublocation_name;
    }

    public void setDisability_status(String disability_status) {
        this.disability_status = disability_status;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_confirmed(int email_confirmed) {
        this.email_confirmed = email_confirmed;
    }

    public void setEnglish_commu_rating_by_user(String english_commu_rating_by_user) {
        this.english_commu_rating_by_user = english_commu_rating_by_user;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public void setFifth_prefered_job_role(String fifth_prefered_job_role) {
        this.fifth_prefered_job_role = fifth_prefered_job_role;
    }

    public void setFourth_prefered_job_role(String fourth_prefered_job_role) {
        this.fourth_prefered_job_role = fourth_prefered_job_role;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Keeps the reference without copying, like the other list setter.
     */
    public void setHq_qualification_details(List<HQ> hq_qualification_details) {
        this.hq_qualification_details = hq_qualification_details;
    }

    public void setLanguage_known(String language_known) {
        this.language_known = language_known;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobile_confirmed(int mobile_confirmed) {
        this.mobile_confirmed = mobile_confirmed;
    }

    public void setMother_name(String mother_name) {
        this.mother_name = mother_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPancard_number(String pancard_number) {
        this.pancard_number = pancard_number;
    }

    /**
     * Any long is accepted; nothing checks the number of digits.
     */
    public void setPincode(long pincode) {
        this.pincode = pincode;
    }

    public void setProfile_percentage(double profile_percentage) {
        this.profile_percentage = profile_percentage;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setResume_created_time(long resume_created_time) {
        this.resume_created_time = resume_created_time;
    }

    public void setResume_path(String resume_path) {
        this.resume_path = resume_path;
    }

    public void setResume_status(int resume_status) {
        this.resume_status = resume_status;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public void setSnd_prefered_job_role(String snd_prefered_job_role) {
        this.snd_prefered_job_role = snd_prefered_job_role;
    }

    public void setState_id(int state_id) {
        this.state_id = state_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal_work_experience(int total_work_experience) {
        this.total_work_experience = total_work_experience;
    }

    public void setTrd_prefered_job_role(String trd_prefered_job_role) {
        this.trd_prefered_job_role = trd_prefered_job_role;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUser_category(int user_category) {
        this.user_category = user_category;
    }

    /**
     * Stores the given list as is, and leaves total_work_experience untouched.
     */
    public void setUser_work_experience(List<WorkExp> user_work_experience) {
        this.user_work_experience = user_work_experience;
    }

    /**
     * Replaces the whole preferences object by reference, with no merging of old and new values.
     */
    public void setUsers_career_preferences_details(Role users_career_preferences_details) {
        this.users_career_preferences_details = users_career_preferences_details;
    }

    public void setXiith_board_name(String xiith_board_name) {
        this.xiith_board_name = xiith_board_name;
    }

    public void setXiith_mark_type(String xiith_mark_type) {
        this.xiith_mark_type = xiith_mark_type;
    }

    public void setXiith_marks(String xiith_marks) {
        this.xiith_marks = xiith_marks;
    }

    public void setXiith_passout_month(String xiith_passout_month) {
        this.xiith_passout_month = xiith_passout_month;
    }

    public void setXiith_passout_year(String xiith_passout_year) {
        this.xiith_passout_year = xiith_passout_year;
    }

    public void setXiith_school_name(String xiith_school_name) {
        this.xiith_school_name = xiith_school_name;
    }

    /**
     * Stores the flag text unchanged, with no check that it is one of a known set of values.
     */
    public void setXiith_skip_flag(String xiith_skip_flag) {
        this.xiith_skip_flag = xiith_skip_flag;
    }

    public void setXth_board_name(String xth_board_name) {
        this.xth_board_name = xth_board_name;
    }

    public void setXth_mark_type(String xth_mark_type) {
        this.xth_mark_type = xth_mark_type;
    }

    public void setXth_marks(String xth_marks) {
        this.xth_marks = xth_marks;
    }

    public void setXth_passout_month(String xth_passout_month) {
        this.xth_passout_month = xth_passout_month;
    }

    public void setXth_passout_year(String xth_passout_year) {
        this.xth_passout_year = xth_passout_year;
    }

    public void setXth_school_name(String xth_school_name) {
        this.xth_school_name = xth_school_name;
    }

    /**
     * Lists every field exactly once, in its own order, so log output does not follow the
     * declaration order.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null String prints as 'null' inside
        // them. For example, an unset name gives name='null', which looks the same as the literal
        // text null. Nested lists use the list's own toString, so an empty list prints [] and an
        // unset one prints null. disability_status is printed without quotes.
        return "User{" +
                "city_id=" + city_id +
                ", pincode=" + pincode +
                ", resume_path='" + resume_path + '\'' +
                ", fourth_prefered_job_role='" + fourth_prefered_job_role + '\'' +
                ", hq_qualification_details=" + hq_qualification_details +
                ", snd_prefered_job_role='" + snd_prefered_job_role + '\'' +
                ", xiith_school_name='" + xiith_school_name + '\'' +
                ", english_commu_rating_by_user='" + english_commu_rating_by_user + '\'' +
                ", name='" + name + '\'' +
                ", skills='" + skills + '\'' +
                ", gender=" + gender +
                ", xiith_passout_month='" + xiith_passout_month + '\'' +
                ", language_known='" + language_known + '\'' +
                ", xth_board_name='" + xth_board_name + '\'' +
                ", profile_percentage=" + profile_percentage +
                ", xth_mark_type='" + xth_mark_type + '\'' +
                ", additional_qualification_details=" + additional_qualification_details +
                ", email='" + email + '\'' +
                ", user_work_experience=" + user_work_experience +
                ", xiith_board_name='" + xiith_board_name + '\'' +
                ", current_sublocation_name='" + current_sublocation_name + '\'' +
                ", xth_school_name='" + xth_school_name + '\'' +
                ", current_sublocation_id='" + current_sublocation_id + '\'' +
                ", xiith_passout_year='" + xiith_passout_year + '\'' +
                ", xth_passout_month='" + xth_passout_month + '\'' +
                ", current_city_id=" + current_city_id +
                ", xth_passout_year='" + xth_passout_year + '\'' +
                ", xiith_marks='" + xiith_marks + '\'' +
                ", fifth_prefered_job_role='" + fifth_prefered_job_role + '\'' +
                ", total_work_experience=" + total_work_experience +
                ", current_city_name='" + current_city_name + '\'' +
                ", xiith_skip_flag='" + xiith_skip_flag + '\'' +
                ", trd_prefered_job_role='" + trd_prefered_job_role + '\'' +
                ", mobile='" + mobile + '\'' +
                ", state_id=" + state_id +
                ", profile_pic='" + profile_pic + '\'' +
                ", uid=" + uid +
                ", xiith_mark_type='" + xiith_mark_type + '\'' +
                ", aadhaar_verified=" + aadhaar_verified +
                ", status=" + status +
                ", xth_marks='" + xth_marks + '\'' +
                ", current_state_name='" + current_state_name + '\'' +
                ", dob='" + dob + '\'' +
                ", email_confirmed=" + email_confirmed +
                ", mobile_confirmed=" + mobile_confirmed +
                ", pancard_number='" + pancard_number + '\'' +
                ", current_address='" + current_address + '\'' +
                ", resume_created_time=" + resume_created_time +
                ", users_career_preferences_details=" + users_career_preferences_details +
                ", candidate_status=" + candidate_status +
                ", resume_status=" + resume_status +
                ", disability_status=" + disability_status +
                ", father_name='" + father_name + '\'' +
                ", mother_name='" + mother_name + '\'' +
                ", user_category=" + user_category +
                '}';
    }
}

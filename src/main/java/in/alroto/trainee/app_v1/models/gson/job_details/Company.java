/*
 * Holds a company's numeric id, name, website address and profile text, with a get/set pair for
 * each field and a toString that quotes each text field.
 */
package in.alroto.trainee.app_v1.models.gson.job_details;

public class Company {
    /**
     * An int that stays 0 until setId is called, so 0 is also what an unset Company reports as its
     * id.
     */
    private int id;
    private String website_url;
    private String name;
    private String company_profile;

    public String getCompany_profile() {
        return company_profile;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public void setCompany_profile(String company_profile) {
        this.company_profile = company_profile;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }

    @Override
    public String toString() {
        return "Company{" +
                "id=" + id +
                ", website_url='" + website_url + '\'' +
                ", name='" + name + '\'' +
                ", company_profile='" + company_profile + '\'' +
                '}';
    }
}

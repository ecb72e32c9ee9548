/*
 * Holds one work experience entry: an int id, a company name, a designation and an int total_exp,
 * set and read through plain accessors with no checks, unset ints reading 0 and unset Strings
 * null.
 */
package in.alroto.trainee.app_v1.models.gson.login;

public class  WorkExp {
    private String designation;
    private int total_exp,work_exp_id;
    private String worked_company_name;

    public String getDesignation() {
        return designation;
    }

    public int getTotal_exp() {
        return total_exp;
    }

    public int getWork_exp_id() {
        return work_exp_id;
    }

    public String getWorked_company_name() {
        return worked_company_name;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setTotal_exp(int total_exp) {
        this.total_exp = total_exp;
    }

    public void setWork_exp_id(int work_exp_id) {
        this.work_exp_id = work_exp_id;
    }

    public void setWorked_company_name(String worked_company_name) {
        this.worked_company_name = worked_company_name;
    }

    /**
     * Prints all four fields, quoting the two Strings, so a null company shows as
     * worked_company_name='null'.
     */
    @Override
    public String toString() {
        return "WorkExp{" +
                "work_exp_id=" + work_exp_id +
                ", worked_company_name='" + worked_company_name + '\'' +
                ", designation='" + designation + '\'' +
                ", total_exp=" + total_exp +
                '}';
    }
}

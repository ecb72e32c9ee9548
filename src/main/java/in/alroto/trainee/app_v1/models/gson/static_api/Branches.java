/*
 * Holds one branch, with field names that match the JSON keys branch_id and branch_name.
 */
package in.alroto.trainee.app_v1.models.gson.static_api;

// A branch of a course in Static_Data.txt
public class Branches {
    private int branch_id;
    private String branch_name;

    public int getBranch_id() {
        return branch_id;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_id(int branch_id) {
        this.branch_id = branch_id;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    /**
     * Example: id 3 and name "Civil" give Branches{branch_id=3, branch_name='Civil'}.
     */
    @Override
    public String toString() {
        return "Branches{" +
                "branch_id=" + branch_id +
                ", branch_name='" + branch_name + '\'' +
                '}';
    }
}

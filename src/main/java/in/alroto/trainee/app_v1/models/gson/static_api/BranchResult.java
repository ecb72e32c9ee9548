/*
 * Holds branches nested two levels deep: a BranchResult carries a list of BranchWrapper, and each
 * wrapper carries its own list of Branch, so collecting every branch means looping over getData()
 * and then over each getBranches().
 */
package in.alroto.trainee.app_v1.models.gson.static_api;

import java.util.ArrayList;

public class BranchResult {
    private ArrayList<BranchWrapper> data;

    public ArrayList<BranchWrapper> getData() {
        return data;
    }

    public void setData(ArrayList<BranchWrapper> data) {
        this.data = data;
    }

    /**
     * Calls data.toString() directly, so it needs data set; a null list ends in a
     * NullPointerException, unlike the wrapper, which prints a null list as null.
     */
    @Override
    public String toString() {
        return "BranchResult{" +
                "data=" + data.toString() +
                '}';
    }

    /**
     * An inner class, not static, so each instance belongs to an enclosing BranchResult; its
     * private constructor limits direct creation to code inside BranchResult.
     */
    public class BranchWrapper{
        private ArrayList<Branch> branches;

        private BranchWrapper() {}

        public ArrayList<Branch> getBranches() {
            return branches;
        }

        public void setBranches(ArrayList<Branch> branches) {
            this.branches = branches;
        }

        @Override
        public String toString() {
            return "BranchWrapper{" +
                    "branches=" + branches +
                    '}';
        }
    }

    public class Branch{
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

        @Override
        public String toString() {
            return "Branch{" +
                    "branch_id=" + branch_id +
                    ", branch_name='" + branch_name + '\'' +
                    '}';
        }
    }
}

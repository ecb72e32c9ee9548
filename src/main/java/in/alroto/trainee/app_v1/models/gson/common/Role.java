/*
 * Pairs a job role name, held as text, with an int named fst_prefered_job_role; both fields have
 * get/set accessors and appear in toString.
 */
package in.alroto.trainee.app_v1.models.gson.common;

public class Role {
    private String job_role;
    private int fst_prefered_job_role;

    public int getFst_prefered_job_role() {
        return fst_prefered_job_role;
    }

    public String getJob_role() {
        return job_role;
    }

    public void setFst_prefered_job_role(int fst_prefered_job_role) {
        this.fst_prefered_job_role = fst_prefered_job_role;
    }

    public void setJob_role(String job_role) {
        this.job_role = job_role;
    }

    @Override
    public String toString() {
        // An unset instance prints job_role='null', fst_prefered_job_role=0.
        return "Role{" +
                "job_role='" + job_role + '\'' +
                ", fst_prefered_job_role=" + fst_prefered_job_role +
                '}';
    }
}

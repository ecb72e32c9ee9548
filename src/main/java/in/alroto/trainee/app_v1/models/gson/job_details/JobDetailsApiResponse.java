/*
 * Top-level job details reply: an int status, an int named applied, and the JobDetails payload in
 * data.
 */
package in.alroto.trainee.app_v1.models.gson.job_details;

public class JobDetailsApiResponse {
    private int status;
    private int applied;
    private JobDetails data;

    public int getApplied() {
        return applied;
    }

    public JobDetails getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setApplied(int applied) {
        this.applied = applied;
    }

    public void setData(JobDetails data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The label reads JobDetailsObj, not the class name. data.toString() needs data to be
        // non-null, and it runs JobDetails.toString, which has its own requirements.
        return "JobDetailsObj{" +
                "status=" + status +
                ", applied=" + applied +
                ", data=" + data.toString() +
                '}';
    }
}

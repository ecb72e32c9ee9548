/*
 * Wraps a list of AppliedJobData entries in a single data field.
 */
package in.alroto.trainee.app_v1.models.gson.applied_jobs;

import java.util.ArrayList;

public class ModelAppliedJobs {
    private ArrayList<AppliedJobData> data;

    public ArrayList<AppliedJobData> getData() {
        return data;
    }

    public void setData(ArrayList<AppliedJobData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Calls data.toString() directly, so data must be set before this object is logged.
        return "ModelAppliedJobs{" +
                "data=" + data.toString() +
                '}';
    }
}

/*
 * Pairs a page of ModelJob entries with a MetaData that holds total_result. No method assigns
 * either field, so a JobListing created with new returns null from both getters.
 */
package in.alroto.trainee.app_v1.models.jobs;

import java.util.ArrayList;

public class JobListing {
    private ArrayList<ModelJob> data;
    private MetaData metadata;

    public ArrayList<ModelJob> getData() {
        return data;
    }

    public MetaData getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        // Concatenation prints null for an unset data or metadata without throwing.
        return "JobListing{" +
                "data=" + data +
                ", metadata=" + metadata +
                '}';
    }

    // inner class
    public class MetaData{
        private int total_result;

        public int getTotal_result() {
            return total_result;
        }

        @Override
        public String toString() {
            return "MetaData{" +
                    "total_result=" + total_result +
                    '}';
        }
    }
}

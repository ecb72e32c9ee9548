/*
 * Holds two separate lists of ModelAssessment entries, data and additional_tests, each with a
 * plain getter and setter; either list is null until it is set.
 */
package in.alroto.trainee.app_v1.assessment.model;

import java.util.ArrayList;

public class ModelList {

    /**
     * Neither getter creates an empty list on demand, so callers must handle null.
     */
    private ArrayList<ModelAssessment> additional_tests;
    private ArrayList<ModelAssessment> data;

    public ArrayList<ModelAssessment> getAdditional_tests() {
        return additional_tests;
    }

    public ArrayList<ModelAssessment> getData() {
        return data;
    }

    public void setAdditional_tests(ArrayList<ModelAssessment> additional_tests) {
        this.additional_tests = additional_tests;
    }

    public void setData(ArrayList<ModelAssessment> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ModelList{" +
                "data=" + data +
                ", additional_tests=" + additional_tests +
                '}';
    }
}

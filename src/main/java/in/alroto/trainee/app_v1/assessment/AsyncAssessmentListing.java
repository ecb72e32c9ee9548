/*
 * Runs in the background to load the assessments for the stored user, then the ids of tests that
 * user has taken, and returns one list for AdapterAssessment. The first response holds recommended
 * and additional tests; the second marks which of them are taken; header items are then inserted
 * so the list reads recommended tests followed by taken or tried tests. onPostExecute hands the
 * wrapper, or null on any failure, to the ResultListener.
 */
package in.alroto.trainee.app_v1.assessment;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import in.alroto.trainee.app_v1.assessment.model.ModelAssessment;
import in.alroto.trainee.app_v1.assessment.model.ModelList;
import in.alroto.trainee.app_v1.assessment.model.ViewType;
import in.alroto.trainee.app_v1.core.ApiClient;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.AssessmentUrlBuilder;
import in.alroto.trainee.app_v1.core.DataStatusWrapper;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.user.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncAssessmentListing extends AsyncTask<Void, Void, DataStatusWrapper> {
    private ResultListener resultListener;
    private User user;

    AsyncAssessmentListing(Context context, ResultListener resultListener) {
        this.resultListener = resultListener;
        // The user is read once, when the task is created; doInBackground uses this object for
        // both request URLs.
        user = AppDataManager.getUser(context);
    }


    // Marks each assessment whose id is among the tests already taken.
    private ArrayList<ModelAssessment> markTakenTests(ArrayList<ModelAssessment> items, ArrayList<Long> takenTests) {
        // Sets the flag on each item in place, so a flag set earlier is overwritten when the id is
        // absent; the list returned is the one passed in.
        if (Validator.isNotEmpty(items)) {
            for (ModelAssessment item : items) {
                item.setTestTaken(takenTests.contains(item.getTest_course_id()));
            }
        }

        return items;
    }

    @Override
    protected DataStatusWrapper doInBackground(Void... voids) {
        try {
            DataStatusWrapper dataStatusWrapper = new DataStatusWrapper();
            String url = AssessmentUrlBuilder.buildAssessmentUrl(user);
            String urlTestTaken = "https://api.portal.example/v0/assessment-results/?partner_site_id=2&candidate_uid=" + user.getUid();
            ApiResult response = ApiClient.request(url, "", "GET", ResponseType.Response);
            Gson gson = new Gson();
            if (Validator.isNotEmpty(response)) {
                ModelList data = gson.fromJson(response.getMessage(), ModelList.class);
                // A body that parses to nothing ends the task with null, not with a status.
                if (data == null) {
                    return null;
                }
                ArrayList<ModelAssessment> items = data.getData();
                ArrayList<ModelAssessment> doneItems = data.getAdditional_tests();

                // Status 1 means at least one of the two lists has entries; when both are empty
                // the task returns status 0 with no data and skips the second request.
                if (Validator.isNotEmpty(items) || Validator.isNotEmpty(doneItems)) {
                    dataStatusWrapper.setStatus(1);
                } else {
                    dataStatusWrapper.setStatus(0);
                    return dataStatusWrapper;
                }

                // The results request runs only after the listing succeeded; if it returns
                // nothing, none of the steps below run and the task returns null even though
                // status was set to 1.
                response = ApiClient.request(urlTestTaken, "", "GET", ResponseType.Response);
                ArrayList<Long> takenTestIds = new ArrayList<>();
                if (Validator.isNotEmpty(response)) {
                    JSONObject object = new JSONObject(response.getMessage());
                    if (Validator.isNotEmpty(object)) {
                        JSONArray array = object.optJSONArray("data");
                        if (Validator.isNotEmpty(array)) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject eachItem = array.optJSONObject(i);
                                if (Validator.isNotEmpty(eachItem)) {
                                    // optLong yields 0 when test_id is missing, and the positive
                                    // check drops such entries.
                                    long testId = eachItem.optLong("test_id");
                                    if (Validator.isPositive(testId)) {
                                        takenTestIds.add(testId);
                                    }
                                }

                            }

                            if (Validator.isNotEmpty(takenTestIds)) {
                                if (Validator.isNotEmpty(items) || Validator.isNotEmpty(doneItems)) {
                                    if (Validator.isNotEmpty(items)) {
                                        items = markTakenTests(items, takenTestIds);
                                    }

                                    if (Validator.isNotEmpty(doneItems)) {
                                        doneItems = markTakenTests(doneItems, takenTestIds);
                                    }
                                }
                            }
                        }
                    }

                    // Section headers: recommended tests first, then the tests already taken.
                    ModelAssessment newHeader = new ModelAssessment();
                    newHeader.setViewType(ViewType.Header);
                    newHeader.setTest_course_name("Recommended Test");
                    // The first header goes to position 0 only when there are recommended tests,
                    // so an empty section gets no heading.
                    if (Validator.isNotEmpty(items)) {
                        items.add(0, newHeader);
                    }

                    if (Validator.isNotEmpty(doneItems)) {
                        // With no recommended list a new one is made so the taken tests still
                        // appear. For 2 recommended and 1 taken test the final list has 5 items:
                        // header, 2 tests, header, 1 test.
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        ModelAssessment secondHeader = new ModelAssessment();
                        secondHeader.setTest_course_name("Test Taken/ Tried");
                        secondHeader.setViewType(ViewType.Header);
                        items.add(secondHeader);
                        items.addAll(doneItems);
                    }

                    dataStatusWrapper.setData(items);
                    return dataStatusWrapper;
                }
            }
        } catch (Exception e) {
            // Network or JSON errors are logged and end the task with null.
            Logger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(DataStatusWrapper dataStatusWrapper) {
        // Runs on the main thread, so the listener may update views; it must handle a null
        // wrapper.
        resultListener.onResult(dataStatusWrapper);
    }
}

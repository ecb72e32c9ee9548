/*
 * Turns server responses into app models. Gson maps whole payloads to the assessment, job-listing
 * and applied-job classes, while org.json walks the search-hit and app_status structures by hand.
 * filterCourses and addCourse build ListItems from course data by qualification level, and
 * LookupLists uses them for its qualification picker. Public methods catch every exception and log
 * it through Logger. They then return null, -1 or, for filterCourses, the items gathered so far.
 */
package in.alroto.trainee.app_v1.util;

import com.google.gson.Gson;

import in.alroto.trainee.app_v1.assessment.model.ModelAssessment;
import in.alroto.trainee.app_v1.assessment.model.ModelList;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.ListItemKind;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.QualificationLevel;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.models.jobs.JobListing;
import in.alroto.trainee.app_v1.models.jobs.ModelJob;
import in.alroto.trainee.app_v1.models.gson.applied_jobs.AppliedJobData;
import in.alroto.trainee.app_v1.models.gson.applied_jobs.ModelAppliedJobs;
import in.alroto.trainee.app_v1.models.gson.static_api.CourseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {


    /**
     * Serialises the JSONObject back to text so Gson can map it onto ModelAssessment. A null or
     * empty object gives null.
     */
    public static ModelAssessment parseAssessment(JSONObject json) {

        try {
            if (Validator.isNotEmpty(json)) {
                return new Gson().fromJson(json.toString(), ModelAssessment.class);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    /**
     * Maps the raw response with no emptiness check. Gson yields null for empty input, and
     * malformed JSON is logged and also gives null.
     */
    public static JobListing parseSearchResult(String response) {

        try {
            return new Gson().fromJson(response, JobListing.class);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    /**
     * Adds a course only when its name is non-empty and its id is positive, using the course type
     * as the subtitle. The same list is returned, so the caller reassigning it changes nothing.
     */
    private static ArrayList<ListItem> addCourse(CourseData course, ArrayList<ListItem> items) {

        ListItem itemCourse = new ListItem();
        int id = course.getId();
        String name = course.getName();
        String subtitle = course.getType();

        if (Validator.isNotEmpty(name) && Validator.isPositive(id)) {
            try {
                itemCourse.setId(id);
                itemCourse.setName(name);
                itemCourse.setSubtitle(subtitle);
                items.add(itemCourse);

            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return items;
    }

    /**
     * Each level selects courses by their type string: "graduation", "pg" or "others_category".
     * POPULAR instead selects courses whose popular_rating is exactly 1. A null list or level
     * throws inside the try, which is logged, and the result is then an empty list. The result is
     * never null.
     */
    public static ArrayList<ListItem> filterCourses(List<CourseData> list, QualificationLevel level) {

        ArrayList<ListItem> items = new ArrayList<>();

        CourseData course;
        String type;

        try {
            for (int i = 0; i < list.size(); i++) {

                course = list.get(i);

                switch (level) {

                    case GRADUATION:
                        type = course.getType();
                        if (Validator.isNotEmpty(type) && type.equals("graduation")) {
                            items = addCourse(course, items);
                        }
                        break;
                    case POST_GRADUATION:
                        type = course.getType();
                        if (Validator.isNotEmpty(type) && type.equals("pg")) {
                            items = addCourse(course, items);
                        }
                        break;
                    case OTHERS:
                        type = course.getType();
                        if (Validator.isNotEmpty(type) && type.equals("others_category")) {
                            items = addCourse(course, items);
                        }
                        break;
                    case POPULAR:
                        int rating = course.getPopular_rating();
                        if (rating == 1) {
                            items = addCourse(course, items);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return items;
    }

    /**
     * Reads "status" from the first object of the "app_status" array. A missing or empty array
     * throws inside the try, which is logged and gives null.
     */
    public static String getAppStatus(String response) {

        try {
            if (Validator.isNotEmpty(response)) {

                JSONObject json = new JSONObject(response);
                return AppUtils.optStringSafe(json.optJSONArray("app_status").getJSONObject(0), "status");
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    /**
     * Reads "err_msg" from the same first app_status entry. getJSONArray throws JSONException when
     * the key is missing, which ends in the catch and returns null.
     */
    public static String getAppError(String response) {

        try {
            if (Validator.isNotEmpty(response)) {

                JSONObject json = new JSONObject(response);

                if (json != JSONObject.NULL){

                    JSONArray array = json.getJSONArray("app_status");

                    if (array != null && array.length() >0){
                        return AppUtils.optStringSafe(array.getJSONObject(0), "err_msg");
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    /**
     * Walks data → hits → hits[] → _source and builds one ModelJob per hit. The list is returned
     * only when the inner hits array is non-empty. A missing level or an empty array gives null
     * rather than an empty list. Array entries that are not objects are skipped.
     */
    public static ArrayList<ModelJob> parseSearchJobs(String response) {

        try {
            ArrayList<ModelJob> list = new ArrayList<>();

            JSONObject json = null;
            if (Validator.isNotEmpty(response)){
                json = new JSONObject(response);

                if (Validator.isNotEmpty(json)){
                    JSONObject data = json.optJSONObject("data");

                    if (Validator.isNotEmpty(data)){

                        JSONObject jobs = data.optJSONObject("hits");

                        if (Validator.isNotEmpty(jobs)){

                            JSONArray array = jobs.optJSONArray("hits");

                            if (Validator.isNotEmpty(array)){

                                for (int i = 0; i < array.length(); i++){

                                    JSONObject hit = array.optJSONObject(i);

                                    if (Validator.isNotEmpty(hit)){
                                        // A hit without a "_source" object leaves source null. The
                                        // calls below then throw no later than optInt, which
                                        // discards the whole list and returns null.
                                        JSONObject source = hit.optJSONObject("_source");

                                        String eligibility = AppUtils.parseJsonNames(source, "eligibility_output", "id", "name");
                                        String location = AppUtils.parseJsonNames(source, "location_output", "id", "name");
                                        String skill = AppUtils.parseJsonNames(source, "skill_output", "id", "name");

                                        int jobId = source.optInt("job_id");
                                        long postingDate = source.optLong("date_of_posting");
                                        long lastDate = source.optLong("last_date");
                                        String companyName = source.optString("company_name");
                                        String jobTitle = source.optString("title");
                                        String jobUrl = source.optString("job_url");

                                        ModelJob item = new ModelJob();
                                        item.setJobId(jobId);
                                        item.setSkills(skill);
                                        item.setCompanyName(companyName);
                                        item.setJobPosition(jobTitle);
                                        item.setJobUrl(jobUrl);

                                        // The timestamps are in seconds and formatDate is given
                                        // milliseconds, so 1600000000 becomes 1600000000000.
                                        // Because the fields are long, the multiplication cannot
                                        // overflow. A missing field is read as 0.
                                        item.setLastDate(AppUtils.formatDate(lastDate * 1000));
                                        item.setPostingDate(AppUtils.formatDate(postingDate * 1000));
                                        item.setLocation(location);
                                        item.setCourses(eligibility);

                                        list.add(item);
                                    }
                                }
                                return list;
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            Logger.logException(e);
        }

        return null;
    }

    /**
     * Returns data.hits.total only when it is positive. Zero hits, a missing field or a parse
     * failure all return -1.
     */
    public static int parseTotalHits(String response){

        try {
            JSONObject json = null;
            if (Validator.isNotEmpty(response)){
                json = new JSONObject(response);

                if (Validator.isNotEmpty(json)){
                    JSONObject data = json.optJSONObject("data");

                    if (Validator.isNotEmpty(data)){

                        JSONObject jobs = data.optJSONObject("hits");

                        if (Validator.isNotEmpty(jobs)){

                            int total = jobs.optInt("total");

                            if (Validator.isPositive(total))
                                return total;
                        }
                    }
                }
            }
        } catch (Exception e){
            Logger.logException(e);
        }

        return -1;
    }

    /**
     * Maps course type strings to 1 for "pg", 2 for "graduation" and 3 for "others_category"; any
     * other string gives -1. A null name makes the string switch throw NullPointerException, which
     * is caught, so it also gives -1.
     */
    public static int categoryId(String categoryName){
        try {
            switch (categoryName){
                case "pg":
                    return 1;
                case "graduation":
                    return 2;
                case "others_category":
                    return 3;
            }
        } catch (Exception e){
            Logger.logException(e);
        }
        return -1;
    }


    /**
     * Gson maps the payload, then every item is marked NormalItem so list adapters draw it as an
     * ordinary row. A missing or empty data list gives null.
     */
    public static ArrayList<AppliedJobData> parseAppliedJobs(String response) {

        try {
            if (Validator.isNotEmpty(response)) {

                ModelAppliedJobs jobs = new Gson().fromJson(response, ModelAppliedJobs.class);

                if (jobs != null) {
                    ArrayList<AppliedJobData> items = jobs.getData();

                    if (Validator.isNotEmpty(items)) {

                        for (AppliedJobData item : items){
                            item.setViewType(ListItemKind.NormalItem);
                        }

                        return items;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * The response is parsed twice. org.json first checks that "data" is a non-empty array, and
     * only then does Gson map the full text into ModelList. An empty or missing array gives null.
     */
    public static ArrayList<ModelAssessment> parseAssessments(String response) {

        try {
            if (Validator.isNotEmpty(response)) {

                JSONObject json = new JSONObject(response);

                JSONArray array = json.optJSONArray("data");
                if (Validator.isNotEmpty(array)){

                    ModelList listObject = new Gson().fromJson(response, ModelList.class);

                    return listObject.getData();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }
}

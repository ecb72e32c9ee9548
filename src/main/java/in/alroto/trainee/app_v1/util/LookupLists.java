/*
 * Builds ListItem lists for the pickers: cities from a "data" array, sub-locations filtered by
 * city id, and a qualification list split into "Others" and "Graduation" sections. Parse failures
 * in the two JSON methods are logged and return null.
 */
package in.alroto.trainee.app_v1.util;

import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.QualificationLevel;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.models.gson.static_api.CourseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookupLists {
    /**
     * Hands the "data" array to AppUtils.parseItems, reading "id" and "name". Malformed JSON or a
     * null string gives null.
     */
    public static ArrayList<ListItem> parseLocations(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            return AppUtils.parseItems(jsonArray, "id", "name");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Keeps only entries whose cityId equals the argument. Their ids arrive as strings and go
     * through Integer.parseInt, so one non-numeric subCityId discards the whole result and returns
     * null. An empty or missing data array gives an empty list rather than null.
     */
    public static ArrayList<ListItem> parseSubLocations(String json, int cityId) {
        ArrayList<ListItem> list = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = AppUtils.getJsonArray(jsonObject, "data");

            if (Validator.isNotEmpty(jsonArray)) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    jsonObject = jsonArray.getJSONObject(i);

                    int city_id = jsonObject.optInt("cityId");

                    if (city_id == cityId) {
                        String sub_city_id = AppUtils.optStringSafe(jsonObject, "subCityId");
                        String sub_city_name = AppUtils.optStringSafe(jsonObject, "subCityName");

                        if (Validator.areNotEmpty(sub_city_id, sub_city_name)) {
                            ListItem item = new ListItem();
                            item.setId(Integer.parseInt(sub_city_id));
                            item.setName(sub_city_name);
                            list.add(item);
                        }
                    }
                }
            }
            return list;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * The section headers use id -1, which addCourse never produces because it requires a positive
     * id. The order is the Others header, the others_category courses, the Graduation header, then
     * the graduation courses. Courses of type pg are not included.
     */
    public static ArrayList<ListItem> buildQualifications(List<CourseData> courses) {

        ArrayList<ListItem> list = new ArrayList<>();
        ListItem header = new ListItem();
        header.setId(-1);
        header.setName("Others");
        list.add(header);
        list.addAll(JsonParser.filterCourses(courses, QualificationLevel.OTHERS));

        header = new ListItem();
        header.setId(-1);
        header.setName("Graduation");
        list.add(header);
        list.addAll(JsonParser.filterCourses(courses, QualificationLevel.GRADUATION));

        return list;
    }
}

/*
 * Builds the lookup lists used for search and registration and hands them to a SearchDataListener
 * in one StaticRegistrationData. loadStaticData starts an asynchronous read of the bundled static
 * file, and the loader calls back onDataLoaded. That content is parsed with Gson into city names
 * and qualifications, and a fixed job title list is added. Roles and functional areas are then
 * read from two more asset files during the same parse, and the listener is called once with all
 * five lists.
 */
package in.alroto.trainee.app_v2.home.search;

import android.content.Context;

import com.google.gson.Gson;

import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.LookupLists;
import in.alroto.trainee.app_v1.core.AsyncTextFileLoader;
import in.alroto.trainee.app_v1.core.DataLoadListener;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.models.gson.common.Item;
import in.alroto.trainee.app_v1.models.gson.static_api.CityData;
import in.alroto.trainee.app_v1.models.gson.static_api.CourseData;
import in.alroto.trainee.app_v1.models.gson.static_api.StaticDataForReg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaticDataLoader implements DataLoadListener {
    private Context context;
    private SearchDataListener listener;

    public StaticDataLoader(Context context, SearchDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Content that fails Validator.isNotEmpty returns early and the listener is never called; any
     * exception is logged instead of rethrown.
     */
    @SuppressWarnings("ConstantConditions")
    private void parseStaticData(String fileData) {
        try {
            if (!Validator.isNotEmpty(fileData)) {
                return;
            }
            Gson gson = new Gson();
            StaticDataForReg staticData = gson.fromJson(fileData, StaticDataForReg.class);
            ArrayList<String> cityNames = null;
            ArrayList<ListItem> qualifications = null;
            ArrayList<String> jobTitles = null;
            // If Gson yields null, cities, courses and job titles stay null rather than empty, yet
            // roles and functional areas are still loaded and delivered.
            if (staticData != null) {
                cityNames = new ArrayList<>();
                List<CityData> cities = AppUtils.getStaticList(staticData, CityData.class);
                List<CourseData> qualificationsFromFile = AppUtils.getStaticList(staticData, CourseData.class);
                qualifications = LookupLists.buildQualifications(qualificationsFromFile);
                jobTitles = new ArrayList<>();
                if (Validator.isNotEmpty(cities)) {
                    for (CityData city : cities) {
                        String cityName = city.getName();
                        int cityId = city.getId();
                        // A city is kept only with a positive id and a non-empty name, so id 0
                        // drops it; kept names stay in source order, duplicates included.
                        if (Validator.isPositive(cityId) && Validator.isNotEmpty(cityName)) {
                            Item item = new Item();
                            item.setId(cityId);
                            item.setName(cityName);
                            cityNames.add(cityName);
                        }
                    }
                }

                // Job titles come from a fixed list
                jobTitles.add("Trainee");
                jobTitles.add("NEEM Trainee");
                jobTitles.add("Apprenticeship Trainee");
                jobTitles.add("Fitter");
                jobTitles.add("Electrician");
                jobTitles.add("Chef");
                jobTitles.add("NETAP Trainee");
                jobTitles.add("Winder");
                jobTitles.add("Plumber");
                jobTitles.add("Call center assistant");
                jobTitles.add("Mechanic");
                jobTitles.add("Welding");
                jobTitles.add("cooking");
                jobTitles.add("plumbing");
                // Entries are case-sensitive and not deduplicated, so "fitter" and "Fitter" both
                // appear.
                jobTitles.add("fitter");
                jobTitles.add("carpeting");
                jobTitles.add("finance");
                jobTitles.add("ITI Electronic");
                jobTitles.add("ITI Fitter");
                jobTitles.add("Helper");
                jobTitles.add("Binding");
                jobTitles.add("Warehouse Executive");

            }

            // Either of these may be null after its own failure, so consumers must check each
            // list.
            ArrayList<ListItem> roles = loadRoles();
            ArrayList<ListItem> functionalAreas = loadFunctionalAreas();
            StaticRegistrationData searchData = new StaticRegistrationData();
            searchData.setCityNames(cityNames);
            searchData.setCourses(qualifications);
            searchData.setJobTitles(jobTitles);
            searchData.setRoles(roles);
            searchData.setFunctionalAreas(functionalAreas);
            // Because this call is inside the try, an exception thrown by the listener is also
            // caught and logged here.
            listener.onSearchDataLoaded(searchData);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // Read roles from a text file saved locally
    private ArrayList<ListItem> loadRoles() {
        ArrayList<ListItem> roles = null;
        try {
            // On any failure the catch resets to null, so callers never get the empty list created
            // here.
            roles = new ArrayList<>();
            String fileData = AppUtils.readAssetFile("Roles.txt", context);
            JSONArray rolesArray = new JSONArray(fileData);
            roles = AppUtils.parseItemsWithCategory(rolesArray, "role_id", "role_name", "functional_area_id");
        } catch (Exception e) {
            Logger.logException(e);
            roles = null;
        }
        return roles;
    }

    // Read functional areas from a text file saved locally
    private ArrayList<ListItem> loadFunctionalAreas() {
        ArrayList<ListItem> functionalAreas = null;
        try {
            String fileData = AppUtils.readAssetFile("FunctionalAreas.txt", context);
            JSONObject rootJsonObject = new JSONObject(fileData);
            // optJSONArray gives null instead of throwing when "data" is missing or not an array,
            // so that case does not land in the catch.
            JSONArray fAreasArray = rootJsonObject.optJSONArray("data");
            functionalAreas = AppUtils.parseItems(fAreasArray, "function_id", "function_area_name");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return functionalAreas;
    }

    public void loadStaticData() {
        HashMap<Integer, String> paramMap = new HashMap<>();
        // 1298 is the key under which the loaded file content is returned
        paramMap.put(1298, "Static_Data.txt");
        // Results arrive only later, through onDataLoaded on this instance.
        AsyncTextFileLoader textFileLoader = new AsyncTextFileLoader(context, this, paramMap);
        textFileLoader.execute();
    }

    @Override
    public void onDataLoaded(HashMap<Integer, String> fileNameVsDataMap) {
        if (Validator.isNotEmpty(fileNameVsDataMap)) {
            // Reads the entry stored under the same key used in loadStaticData; a missing entry
            // gives null, which parseStaticData checks first.
            String staticData = fileNameVsDataMap.get(1298);
            parseStaticData(staticData);
        }
    }
}

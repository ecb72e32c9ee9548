package in.alroto.trainee.app_v1.home;

import org.json.JSONObject;

/**
 * Receives a search query as a JSON object, plus the selected tab's tag.
 */
public interface SearchListener {
    void onSearch(JSONObject queryStringObject, String selectedTabTag);
}

package in.alroto.trainee.app_v1.home;

import org.json.JSONObject;

/**
 * Receives a search query as a JSON object, plus the title of the listing it opens.
 */
public interface SearchListener {
    void onSearch(JSONObject queryStringObject, String title);
}

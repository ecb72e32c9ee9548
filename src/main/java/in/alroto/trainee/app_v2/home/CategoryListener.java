package in.alroto.trainee.app_v2.home;

import org.json.JSONObject;

/**
 * Implemented by the home host: shows the job listing for the given search params, with title as
 * the listing title.
 */
public interface CategoryListener {
    void makeApiCallByCategory(JSONObject params, String title);
}

/*
 * Callback that receives the assembled search and registration lookup lists once loading finishes.
 */
package in.alroto.trainee.app_v2.home.search;

public interface SearchDataListener {
    void onSearchDataLoaded(StaticRegistrationData searchData);
}

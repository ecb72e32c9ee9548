/*
 * Callback that receives loaded dropdown data as a map from int key to string.
 */
package in.alroto.trainee.app_v1.core;

import java.util.HashMap;

public interface DataLoadListener {
    void onDataLoaded(HashMap<Integer, String> dropdownData);
}

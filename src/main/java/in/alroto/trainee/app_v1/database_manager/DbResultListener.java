/*
 * Callback that receives one cursor per queried table, keyed by table name.
 */
package in.alroto.trainee.app_v1.database_manager;

import android.database.Cursor;

import java.util.HashMap;

public interface DbResultListener {
    void onResult(HashMap<String, Cursor> cursorHashMap);
}

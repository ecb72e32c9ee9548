/*
 * Reads whole tables off the main thread and hands the cursors, keyed by table name, to the
 * Context that created the task. The context must implement DbResultListener, because the
 * constructor casts it. doInBackground queries each named table in turn, and onPostExecute
 * delivers the map on the main thread.
 */
package in.alroto.trainee.app_v1.database_manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import in.alroto.trainee.app_v1.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class DBQueryAsync extends AsyncTask<Void, Void, HashMap<String, Cursor>> {

    private final String Tag = DBQueryAsync.class.getSimpleName();
    private ArrayList<String> tableNames;
    private Context context;
    private DbResultListener dbResultInterface;

    public DBQueryAsync(Context context, ArrayList<String> tableNames) {
        this.context = context;
        this.tableNames = tableNames;
        // Throws ClassCastException at construction if the context is not a DbResultListener.
        dbResultInterface = (DbResultListener) this.context;
    }

    private Cursor query(Context context, String table) {
        Cursor cursor;
        try {
            AppDatabaseHelper helper = new AppDatabaseHelper(context, 1);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Selects every row and column with no ordering, and the cursor is returned open for
            // the listener to read. If the query throws, the table maps to null, so the map may
            // hold null values.
            cursor = database.query(table, null, null, null, null, null, null);
        } catch (Exception e) {
            Logger.logException(e);
            cursor = null;
        }
        return cursor;
    }

    @Override
    protected HashMap<String, Cursor> doInBackground(Void... voids) {
        try {
            HashMap<String, Cursor> hashMap = new HashMap<>();
            for (String tableName : tableNames) {
                Cursor cursor = query(context, tableName);
                hashMap.put(tableName, cursor);
            }
            return hashMap;
        } catch (Exception e) {
            Logger.logMessage(Tag, "" + e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(final HashMap<String, Cursor> cursorHashMap) {
        // cursorHashMap is null when the loop itself throws, so the listener must accept null.
        dbResultInterface.onResult(cursorHashMap);
    }
}

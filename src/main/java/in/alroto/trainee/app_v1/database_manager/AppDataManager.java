/*
 * Static entry point that forwards user and file storage to StorageHelper and can empty the local
 * SQLite tables. clearSavedData opens the database at version 1 and deletes every row from the
 * three tables. It logs any failure instead of throwing.
 */
package in.alroto.trainee.app_v1.database_manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.models.gson.user.User;

public class AppDataManager {

    private static final String TAG = "AppDataManager";

    public static User getUser(Context context) {
        return StorageHelper.loadUser(context);
    }

    public static String readFile(String fileName, Context context) {
        return StorageHelper.readFile(fileName, context);
    }

    public static void saveUser(User user, Context context) {
        StorageHelper.saveUser(user, context);
    }

    public static boolean writeFile(String fileName, String message, Context context) {
        return StorageHelper.writeFile(fileName, message, context);
    }

    public static void clearSavedData(Context context) {
        try {
            // Version 1 must match what the other callers pass. A higher number makes
            // SQLiteOpenHelper run onUpgrade, which drops and recreates every table.
            AppDatabaseHelper helper = new AppDatabaseHelper(context, 1);
            SQLiteDatabase database = helper.getWritableDatabase();
            database.delete("saved_jobs", null, null);
            database.delete("applied_jobs", null, null);
            database.delete("saved_results", null, null);
            helper.close();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}

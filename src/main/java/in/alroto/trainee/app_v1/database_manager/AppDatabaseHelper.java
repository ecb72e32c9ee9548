/*
 * Opens the app's SQLite file and defines three tables, each with an auto-increment key and a
 * unique text id column. Any version increase wipes the stored data, because onUpgrade drops all
 * three tables and rebuilds them through onCreate.
 */
package in.alroto.trainee.app_v1.database_manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    public AppDatabaseHelper(Context context, int version) {
        super(context, "ALROTO_APP.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The UNIQUE constraint makes a second insert of the same job id fail instead of storing a
        // duplicate row.
        String CREATE_TABLE = "CREATE TABLE applied_jobs (_id Integer PRIMARY KEY AUTOINCREMENT,job_id VARCHAR(30) UNIQUE)";
        String CREATE_SAVED_TABLE = "CREATE TABLE saved_jobs (_id Integer PRIMARY KEY AUTOINCREMENT,job_id VARCHAR(30) UNIQUE )";
        String CREATE_RESULTS_TABLE = "CREATE TABLE saved_results (_id Integer PRIMARY KEY AUTOINCREMENT,result_id VARCHAR(30) UNIQUE )";
        sqLiteDatabase.execSQL(CREATE_TABLE);
        sqLiteDatabase.execSQL(CREATE_SAVED_TABLE);
        sqLiteDatabase.execSQL(CREATE_RESULTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS saved_jobs");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS applied_jobs");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS saved_results");
        onCreate(sqLiteDatabase);
    }
}

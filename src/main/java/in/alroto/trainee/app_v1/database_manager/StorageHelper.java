/*
 * Persists the signed-in User as JSON in shared preferences, and reads and writes plain text files
 * in the app's private files directory. saveUser and loadUser go through PrefsHelper under the key
 * user, using Gson in both directions. readFile and writeFile add a .txt suffix to the name, while
 * fileExists takes the full name. Failures are logged and turned into null or false rather than
 * thrown, except in saveUser.
 */
package in.alroto.trainee.app_v1.database_manager;

import android.content.Context;

import com.google.gson.Gson;

import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.models.gson.user.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StorageHelper {

    private static final String TAG = "StorageHelper";

    public static User loadUser(Context context) {
        try {
            PrefsHelper helper = PrefsHelper.open(context, "in.alroto.trainee.Shared_Preferences_Key");
            String userString = helper.getString("user", null);
            Gson gson = new Gson();
            // When nothing is saved, userString is null and Gson returns null for it. Malformed
            // JSON throws and is caught below.
            return gson.fromJson(userString, User.class);
        } catch (Exception e) {
            Logger.logMessage(TAG, "" + e.getMessage());
            return null;
        }
    }

    public static String readFile(String fileName, Context context) {
        try {
            // The suffix is added before the existence check, so readFile("notes") looks for
            // notes.txt.
            fileName = fileName + ".txt";
            if (!fileExists(fileName, context)) {
                return null;
            }
            InputStream inputStream = context.openFileInput(fileName);
            if (inputStream == null) {
                return null;
            }
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String receiveString;
            while ((receiveString = reader.readLine()) != null) {
                // Lines are joined with no separator, so a file holding a and b on two lines reads
                // back as ab.
                builder.append(receiveString);
            }
            inputStream.close();
            String result = builder.toString();
            // An empty file, or one holding only the text null, gives null.
            if (Validator.isNotEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
            Logger.logMessage(TAG, "" + e.toString());
            return null;
        }
        return null;
    }

    public static void saveUser(User user, Context context) {
        Gson gson = new Gson();
        String userString = gson.toJson(user);
        PrefsHelper helper = PrefsHelper.open(context, "in.alroto.trainee.Shared_Preferences_Key");
        helper.putString("user", userString);
    }

    public static boolean writeFile(String filename, String message, Context context) {
        try {
            // MODE_PRIVATE replaces any existing content of the file rather than appending to it.
            OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(filename + ".txt", Context.MODE_PRIVATE));
            writer.write(message);
            writer.close();
            return true;
        } catch (Exception e) {
            Logger.logMessage(TAG, " " + e.toString());
            return false;
        }
    }

    public static boolean fileExists(String filename, Context context) {
        try {
            // Null, empty or the text null return false before the files directory is consulted.
            if (!Validator.isNotEmpty(filename)) {
                return false;
            }
            String dir = context.getFilesDir().getAbsolutePath();
            File file = new File(dir + "/" + filename);
            return file.exists();
        } catch (Exception e) {
            Logger.logMessage(TAG, "" + e.toString());
            return false;
        }
    }
}

/*
 * Reads a set of asset text files off the main thread and returns their contents keyed by the
 * caller's integers. The caller supplies a map from key to asset path. doInBackground reads each
 * file through AppUtils, and onPostExecute passes the result to a DataLoadListener on the main
 * thread.
 */
package in.alroto.trainee.app_v1.core;

import android.content.Context;
import android.os.AsyncTask;

import in.alroto.trainee.app_v1.util.AppUtils;

import java.util.HashMap;

public class AsyncTextFileLoader extends AsyncTask<Void, Void, HashMap<Integer, String>> {

    private final String Tag = AsyncTextFileLoader.class.getSimpleName();

    private DataLoadListener localDataInterface;
    private Context context;
    private HashMap<Integer, String> mapFile;

    public AsyncTextFileLoader(Context context,
                               DataLoadListener localDataInterface,
                               HashMap<Integer, String> mapFile) {
        this.context = context;
        this.mapFile = mapFile;
        this.localDataInterface = localDataInterface;
    }

    /**
     * Uses the context itself as the listener, so the context must implement DataLoadListener or
     * this cast throws ClassCastException.
     */
    public AsyncTextFileLoader(Context context,
                               HashMap<Integer, String> mapFile) {
        this.context = context;
        this.mapFile = mapFile;
        this.localDataInterface = (DataLoadListener) context;
    }

    @Override
    protected HashMap<Integer, String> doInBackground(Void... data) {

        try {

            HashMap<Integer, String> map = new HashMap<>();

            for (int key: mapFile.keySet()) {

                Logger.logDebug(Tag, "Loading file: "+mapFile.get(key));

                String fileData = AppUtils.readAssetFile(mapFile.get(key), context);

                // Files that read as empty are left out rather than stored. For {1: "a.txt", 2:
                // "b.txt"} with b.txt empty, the listener receives only key 1.
                if (Validator.isNotEmpty(fileData))
                    map.put(key, fileData);

            }

            return map;
        } catch (Exception e) {
            // Any exception discards the files already read and returns null, so the listener must
            // accept a null map.
            Logger.logException(e);
        }

        return null;

    }

    @Override
    protected void onPostExecute(HashMap<Integer, String> map) {
        localDataInterface.onDataLoaded(map);
    }

}

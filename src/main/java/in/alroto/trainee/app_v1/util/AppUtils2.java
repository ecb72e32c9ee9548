/*
 * Small static helpers with no shared state. They take a lower-cased file extension from a name,
 * queue a URL with the platform download service into the public Downloads folder, check a user's
 * date of birth, read a profile percentage from a JSON response, and convert dates between the
 * "yyyy-MM-dd" and "d MMM yyyy" patterns. Failures show up as a null result or as nothing
 * happening, and caught exceptions are sent to Logger.
 */
package in.alroto.trainee.app_v1.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.models.gson.user.User;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AppUtils2 {
    /**
     * Returns the text after the last dot, lower-cased, so "Report.PDF" gives "pdf". A name with
     * no dot, a name whose only dot is at index 0 (such as ".bashrc"), or an empty name gives
     * null.
     */
    public static String getFileExtension(String file){

        if (!Validator.isNotEmpty(file))
            return null;

        String extension = null;

        int i = file.lastIndexOf('.');
        if (i > 0) {
            extension = file.substring(i + 1).toLowerCase();
        }
        return extension;
    }

    /**
     * An empty URL does nothing, and an offline device gets a network-error toast. The saved file
     * name is the text after the last slash, so a URL ending in "/a/b.pdf" is saved as b.pdf in
     * Downloads. If the URL has no slash, DownloadManager picks the destination. If the service is
     * null, nothing is queued and no message is shown.
     */
    public static void downloadFile(Context ctx, String url) {

        if (Validator.isNotEmpty(url)) {

            if (NetworkUtils.isNetworkAvailable(ctx)) {
                DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);

                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                int idx = url.lastIndexOf("/");

                if (idx != -1 ){
                    String filename = url.substring(idx+1);
                    request.setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS, filename);
                }

                if (downloadManager != null) {
                    downloadManager.enqueue(request);
                }
            } else {
                MessageUtils.showToastText(ctx, ctx.getString(R.string.msg_network_error));
            }

        }
    }

    /**
     * A null user, an empty date, or a date equal to the hard-coded string below all count as
     * having no date of birth.
     */
    public static boolean hasDateOfBirth(User user) {

        if (user == null) return false;

        String date = user.getDob();

        if (Validator.isNotEmpty(date) && !date.equals("1970-01-01") && Validator.isNotEmpty(date))
            return true;

        return false;
    }

    /**
     * Parses the response as a JSON object and returns its "profile_percentage" value as a string.
     * An empty response, text that is not a JSON object, or an empty value gives null.
     */
    public static String getProfilePercentage(String response) {

        if (!Validator.isNotEmpty(response))
            return null;

        try {
            JSONObject object = new JSONObject(response);

            if (Validator.isNotEmpty(object)) {

                String percentage = AppUtils.optStringSafe(object, "profile_percentage");

                if (Validator.isNotEmpty(percentage))
                    return percentage;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Parses a four-digit-year, two-digit-month, two-digit-day string and re-emits it as an
     * unpadded day, the short month name and the year. Month names follow the default locale. Null
     * or unparsable input is logged and yields null.
     */
    public static String reformatDateToDisplay(String date) {

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date parsed = sdf.parse(date);

            sdf = new SimpleDateFormat("d MMM yyyy");
            return sdf.format(parsed);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }


    /**
     * Reverses reformatDateToDisplay: an unpadded day, short month name and year become the
     * zero-padded year-month-day form. A parse failure is logged and yields null.
     */
    public static String reformatDateToIso(String date) {

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
            Date parsed = sdf.parse(date);

            sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(parsed);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }
}

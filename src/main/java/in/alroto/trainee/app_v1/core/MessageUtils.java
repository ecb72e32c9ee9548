/*
 * Shows short messages to the user: centred long toasts from a string resource or plain text, and
 * a long snackbar with an OK action. Toast failures are logged, not thrown; the snackbar call is
 * not wrapped.
 */
package in.alroto.trainee.app_v1.core;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class MessageUtils {
    private static final String logTag = "MessageUtils";

    public static void showToast(Context context, int id) {
        try {
            Toast toast = Toast.makeText(context, "" + context.getString(id), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Logger.logMessage(logTag, "" + e.toString());
        }
    }

    public static void showToastText(Context context, String text) {
        try {
            // Concatenating with an empty string turns a null text into the word "null" rather
            // than passing null.
            Toast toast = Toast.makeText(context, "" + text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Logger.logMessage(logTag, "" + e.toString());
        }
    }

    public static void showSnackbar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.rgb(255, 153, 51));

        // The handler is empty; setting any action adds the OK button, and tapping it dismisses
        // the snackbar.
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        snackbar.show();
    }
}

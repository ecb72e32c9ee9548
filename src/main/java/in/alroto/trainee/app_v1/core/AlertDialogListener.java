/*
 * Callback for the positive and negative buttons of an AlertDialog, passing the dialog and an int
 * id.
 */
package in.alroto.trainee.app_v1.core;

import android.support.v7.app.AlertDialog;

public interface AlertDialogListener {
    void onAlertDialogPositiveClick(AlertDialog dialog, int id);

    void onAlertDialogNegativeClick(AlertDialog dialog, int id);
}

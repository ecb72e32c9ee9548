/*
 * Logs the user out in three steps: a progress dialog opens, the background step sets the
 * logged_out flag through PrefsHelper and clears user data, and the final step closes the dialog,
 * starts ActivityLogin and finishes the calling screen. The context must be an Activity, since it
 * backs the dialog and is cast to finish it.
 */
package in.alroto.trainee.app_v2.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.PrefsHelper;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.util.AppUtils;

import java.lang.ref.WeakReference;

public class AsyncLogout extends AsyncTask<Void, Void, Void> {

    private WeakReference<Context> contextWeakReference ;
    private ProgressDialog progressDialog ;


    public AsyncLogout(Context context) {

        contextWeakReference = new WeakReference<Context>(context);
        // The dialog is built here, so the task has to be constructed with a live Activity.
        progressDialog = new ProgressDialog(contextWeakReference.get());
    }

    @Override
    protected Void doInBackground(Void... params) {

        PrefsHelper helper = PrefsHelper.open(contextWeakReference.get(), "in.alroto.trainee.Shared_Preferences_Key");
        helper.putBoolean("logged_out", true);
        AppUtils.clearUserData(contextWeakReference.get());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        boolean showing = Validator.isDialogShowing(progressDialog);
        if ( showing ) progressDialog.cancel();

        // If the context has been collected, get() returns null and starting the login screen
        // throws.
        Intent nextIntent = new Intent(contextWeakReference.get(), ActivityLogin.class);
        contextWeakReference.get().startActivity(nextIntent);
        ((Activity)contextWeakReference.get()).finish();
    }

    @Override
    protected void onPreExecute() {

        progressDialog.setMessage("Logging out...");
        progressDialog.show();
    }
}

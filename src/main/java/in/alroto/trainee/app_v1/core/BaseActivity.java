/*
 * Common base for activities that use a toolbar with id toolbarOthers and a progress dialog. A
 * subclass calls setViews after setContentView. setViews finds the toolbar, makes it the support
 * action bar with a back arrow and white title, and creates a non-cancelable dialog. The other
 * toolbar and dialog helpers depend on that setup. Both the back key and the toolbar home item
 * finish the activity.
 */
package in.alroto.trainee.app_v1.core;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import in.alroto.trainee.app_v1.R;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener{

    private Toolbar toolbar;
    private ProgressDialog progressDialog;

    public void cancelProgressDialog() {
        // Cancels only when Validator.isDialogShowing approves, so it can be called whether or not
        // a dialog was ever shown.
        if (Validator.isDialogShowing(progressDialog))
            progressDialog.cancel();
    }

    public void hideToolbar() {
        if (toolbar != null)
            toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // android.R.id.home is the up arrow enabled in setViews; it closes this screen rather
            // than opening a parent screen.
            case android.R.id.home:

                finish();

                break;

        }

        return false;
    }

    public void setProgressDialogCancel(boolean state) {
        if (Validator.isDialogShowing(progressDialog))
            progressDialog.setCancelable(state);
    }

    public void setToolbarBackButton(int icon) {
        if (toolbar != null)
            toolbar.setNavigationIcon(icon);
    }

    public void setToolbarColor(int color) {
        if (toolbar != null)
            toolbar.setBackgroundResource(color);
    }

    /**
     * Uses toolbar without a null check, so setViews must have run first. An empty title keeps the
     * current one, and the toolbar is set as the support action bar again either way.
     */
    public void setToolbarTitle(String title) {
        if (Validator.isNotEmpty(title))
            toolbar.setTitle(title);

        setSupportActionBar(toolbar);
    }

    public void setToolbarTitleColor(int color) {
        if (toolbar != null)
            toolbar.setTitleTextColor(color);
    }

    public void setViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbarOthers);

        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

    }

    public void showProgressDialog(int msg) {
        showProgressDialog(getString(msg));
    }

    public void showProgressDialog(String msg) {

        // Before setViews there is no dialog, so this returns without showing anything.
        if (progressDialog == null)
            return;

        // Null or empty messages fall back to "Loading...".
        if (!Validator.isNotEmpty(msg))
            msg = "Loading...";

        progressDialog.setMessage(msg);
        progressDialog.show();
    }

}

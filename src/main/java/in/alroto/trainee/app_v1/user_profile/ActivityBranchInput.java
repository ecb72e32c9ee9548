/*
 * Lets the user pick a branch for a course. onCreate reads the course id from the launching intent
 * and fetches the branch list over the network. onResult fills a list view with the parsed items,
 * and tapping a row returns that item's id and name to the caller with RESULT_OK. The list view,
 * text field and adapter are shared between onCreate and the listeners that onResult attaches, so
 * typing filters nothing until a successful response has built the adapter. The progress dialog is
 * shown before the request, and closing it is the first step of onResult.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;

public class ActivityBranchInput extends BaseActivity implements ResultListener {

    private ListView listView;
    private AutoCompleteTextView branchInput;
    private ArrayAdapter<ListItem> branchAdapter;

    /**
     * Shows the progress dialog, then starts a GET with the course id in the query. The 1232 in
     * the last argument is the value onResult's switch matches against result.getStatus(). A
     * missing course id reaches here as -1 and is sent unchanged.
     */
    private void makeStaticBranches(int courseId) {
        showProgressDialog(null);
        String url = "https://api.jobs-portal.example/v0/static/branches?course=" + courseId;
        ApiRequest request = new ApiRequest(this, url, "", "GET", false, ResponseType.Response, 1232);
        request.execute();
    }

    /**
     * Returns the chosen branch under the extras branchId and branchName, then closes the screen.
     * If anything throws, the exception is only logged and the activity stays open.
     */
    private void setResult(ListItem selectedItem) {
        try {
            Intent intent = new Intent();
            intent.putExtra("branchId", selectedItem.getId());
            intent.putExtra("branchName", selectedItem.getName());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_input);
        setViews();

        setToolbarTitle("Select Branch");

        Intent i = getIntent();
        // -1 when the caller did not supply course_id.
        int courseId = i.getIntExtra("course_id", -1);

        listView = (ListView) findViewById(R.id.listView);
        branchInput = (AutoCompleteTextView) findViewById(R.id.college);

        // Both views are looked up before the request starts, because onResult writes to listView
        // and branchInput.
        makeStaticBranches(courseId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(ApiResult result) {
        cancelProgressDialog();
        // A failed or empty response only closes the dialog and leaves the list as it was.
        if (Validator.isSuccessResponse(result) && Validator.isNotEmpty(result.getMessage())) {
            int requestCode = result.getStatus();
            switch (requestCode) {
                case 1232:
                    try {
                        ArrayList<ListItem> branchArrayList = AppUtils.parseBranches(result.getMessage());
                        // An empty parse result returns before the list is shown or any listener
                        // is attached.
                        if (!Validator.isNotEmpty(branchArrayList))
                            return;

                        listView.setVisibility(View.VISIBLE);
                        branchAdapter = new ArrayAdapter<ListItem>(this, android.R.layout.simple_list_item_1, branchArrayList);

                        listView.setAdapter(branchAdapter);

                        // The watcher is added only after branchAdapter has been assigned, so
                        // filtering on each keystroke always has an adapter to work on.
                        branchInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                branchAdapter.getFilter().filter(s);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    // position indexes the adapter's current items, which are the
                                    // filtered ones, so the returned item is the row that was
                                    // tapped.
                                    ListItem selectedItem = branchAdapter.getItem(position);
                                    setResult(selectedItem);
                                } catch (Exception e) {
                                    Logger.logException(e);
                                }
                            }
                        });

                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
            }
        }
    }
}

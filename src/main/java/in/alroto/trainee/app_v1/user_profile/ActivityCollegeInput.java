/*
 * Lets the user pick an institute for a state, or type a new one. onCreate reads state_id from the
 * launching intent, requests the institute list and attaches a text watcher that filters it.
 * onResult parses the data array of the JSON response into items and binds them to the list view.
 * Tapping a row returns that row's id and name. The save menu item instead returns the typed name
 * with id -1. Both paths end in setResult, which sets RESULT_OK and finishes.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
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
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCollegeInput extends BaseActivity implements ResultListener {

    private static final String TAG = "ActivityCollegeInput";
    private AutoCompleteTextView collegeInput;
    private ListView collegeList;
    private ArrayAdapter<ListItem> collegeAdapter;
    /**
     * Kept as a field so checkCollegeList can reuse it; it is -1 when the intent has no state_id.
     */
    private int stateId;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_input);
        setViews();
        setToolbarTitle("Select Institute");

        collegeList = (ListView) findViewById(R.id.listView);
        collegeInput = (AutoCompleteTextView) findViewById(R.id.college);

        Intent i = getIntent();
        stateId = i.getIntExtra("state_id", -1);

        makeStaticInstitutes(stateId);

        checkCollegeList();

        collegeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // The list arrives asynchronously, so the adapter may not exist yet
                if (collegeAdapter != null) {
                    collegeAdapter.getFilter().filter(s);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

    }

    /**
     * Requests only when NetworkUtils reports a connection. Otherwise it shows a toast, and the
     * list gets no data from this call.
     */
    private void checkCollegeList() {
        if (NetworkUtils.isConnected(ActivityCollegeInput.this)) {
            makeStaticInstitutes(stateId);
        } else {

            MessageUtils.showToast(getBaseContext(), R.string.no_internet_available);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The return value of super is ignored; the result comes from the switch below.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.save:
                // The text is trimmed, so a field holding only spaces counts as empty and gets the
                // toast instead of a result.
                String instituteName = AppUtils.getTrimmedText(collegeInput);
                if (!Validator.isNotEmpty(instituteName)) {
                    MessageUtils.showToastText(ActivityCollegeInput.this, "Please enter Institute Name");
                    // Returning false after the toast keeps the screen open so the user can type a
                    // name.
                    return false;
                } else {
                    // The typed name carries id -1 in place of a listed id and goes out under the
                    // same collegeId and collegeName extras that a row tap uses.
                    ListItem newInstitute = new ListItem(-1, instituteName);
                    setResult(newInstitute);
                }
        }
        return true;
    }

    private void makeStaticInstitutes(int stateId) {
        showProgressDialog(null);
        // The state id goes into the query unchanged, -1 included.
        String url = "https://api.jobs-portal.example/v0/static/institutes?state=" + stateId;
        ApiRequest request = new ApiRequest(this, url, "", "GET", false, ResponseType.Response, 1232);
        request.execute();
    }

    /**
     * Puts the collegeId and collegeName extras, then finishes. A thrown exception is only logged.
     */
    private void setResult(ListItem selectedItem) {
        try {
            Intent intent = new Intent();
            intent.putExtra("collegeId", selectedItem.getId());
            intent.putExtra("collegeName", selectedItem.getName());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onResult(ApiResult result) {
        cancelProgressDialog();
        if (Validator.isSuccessResponse(result) && Validator.isNotEmpty(result.getMessage())) {
            try {
                // Expects a JSON object whose data array holds entries read with the keys id and
                // name. Each step below returns early on an empty value, so a missing object,
                // array or list leaves the list view unchanged.
                JSONObject object = new JSONObject(result.getMessage());
                if (!Validator.isNotEmpty(object))
                    return;
                JSONArray jsonArray = object.optJSONArray("data");
                if (!Validator.isNotEmpty(jsonArray))
                    return;
                ArrayList<ListItem> instituteList = AppUtils.parseItems(jsonArray, "id", "name");
                if (!Validator.isNotEmpty(instituteList))
                    return;
                // Assigning the field here is what lets the watcher from onCreate start filtering,
                // since that watcher skips filtering while collegeAdapter is null.
                collegeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, instituteList);
                collegeList.setAdapter(collegeAdapter);
                collegeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // position refers to the adapter's filtered items, so it matches the
                            // row the user sees.
                            ListItem selectedItem = collegeAdapter.getItem(position);
                            setResult(selectedItem);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        cancelProgressDialog();

    }
}

/*
 * Lets the user pick a designation from a list read from a bundled asset, or type one. onCreate
 * parses the asset as a JSON array of strings into an adapter, and a text watcher filters that
 * adapter as the user types. Tapping a row or pressing save returns a string under the designation
 * extra with RESULT_OK and finishes. No network request is made, so the list is built within
 * onCreate.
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
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActivityDesignationInput extends BaseActivity {

    private AutoCompleteTextView designationInput;
    private ArrayAdapter<String> designationAdapter;

    private static final String TAG = "ActivityDesignationInput";

    /**
     * Both the row tap and the save item end the screen through here.
     */
    private void setResult(String designation) {
        Intent intent = new Intent();
        intent.putExtra("designation", designation);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designation_input);
        setViews();

        setToolbarTitle("Select Designation");

        ListView listView = (ListView) findViewById(R.id.designation_list);
        designationInput = (AutoCompleteTextView) findViewById(R.id.designation);

        designationInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String strFilter = s.toString();
                // Empty text is passed to the filter too, so clearing the field shows the whole
                // list again.
                designationAdapter.getFilter().filter(strFilter);
            }
        });

        // Starts empty and is replaced by the parsed list. If the asset is missing, unreadable or
        // not a JSON array, the exception is logged and the list view gets no adapter.
        ArrayList<String> designationList = new ArrayList<>();
        try {
            String designationsJson = AppUtils.readAssetFile("Designations.txt", this);
            if (Validator.isNotEmpty(designationsJson)) {
                JSONArray jArr = new JSONArray(designationsJson);
                if (Validator.isNotEmpty(jArr)) {
                    designationList = AppUtils.jsonArrayToStrings(jArr);

                    // An array that yields no strings returns before any adapter or click listener
                    // is set.
                    if (!Validator.isNotEmpty(designationList))
                        return;

                    designationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, designationList);
                    listView.setAdapter(designationAdapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes the filtered items, so the returned string is the
                            // one shown in the tapped row.
                            String selectedItem = designationAdapter.getItem(position);
                            setResult(selectedItem);
                        }
                    });

                }
            }
        } catch (Exception e) {
            Logger.logException(e);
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
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.save:
                // Any typed text is accepted, even text not in the list, and it is not trimmed.
                String designation = designationInput.getText().toString();
                if (Validator.isNotEmpty(designation)) {
                    setResult(designation);
                } else {
                    MessageUtils.showToastText(this, "Please Select Designation");
                    // Returning false after the toast keeps the screen open.
                    return false;
                }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
    }
}

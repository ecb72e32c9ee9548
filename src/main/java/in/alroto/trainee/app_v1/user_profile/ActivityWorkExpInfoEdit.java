/*
 * Lets a user edit up to two work experience entries and a total experience, held in a User loaded
 * from AppDataManager. onCreate wires six year/month spinners and four text fields, then
 * setUpUserViews fills them from the stored user. Spinner callbacks keep the selected labels in
 * string fields, which saving and removal read back. Saving validates the form and sends a PUT
 * with the entries; on success a GET follows, and its reply reloads the stored user before the
 * screen closes. Removal sends a PUT with delete flags, and onResult routes each reply by its
 * request code to update the layouts, the stored user and the held entry ids.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.DialogHelper;
import in.alroto.trainee.app_v1.core.AlertDialogListener;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.login.WorkExp;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.registration.BackgroundWatcher;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, spinner selections, the delete dialog and API results, so
 * every callback tells its source apart by view id or request code.
 */
public class ActivityWorkExpInfoEdit extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemSelectedListener, AlertDialogListener, ResultListener{

    private EditText designationEdit;
    private EditText companyNameEdit;
    private EditText secondCompanyNameEdit;
    private EditText secondDesignationEdit;

    private Spinner totalMonthsSpinner;
    private Spinner totalYearsSpinner;
    private Spinner expOneMonthsSpinner;
    private Spinner expOneYearsSpinner;
    private Spinner expTwoMonthsSpinner;
    private Spinner expTwoYearsSpinner;

    private int userType = 1;

    /**
     * Selected spinner labels for each entry, or null while the spinner sits at position 0;
     * onItemSelected keeps them current and validateAndSync reads them.
     */
    private String expOneYears = null;
    private String expOneMonths = null;
    private String expTwoYears = null;
    private String expTwoMonths = null;
    /**
     * Server ids of the first and second entries as read in setUpUserViews. A value of -1 means no
     * entry is known, so saving sends that entry without expid and removal leaves it out.
     */
    private int expOneId = -1;
    private int expTwoId = -1;
    /**
     * Selected total labels, or null at position 0; their combined value decides whether the first
     * block shows and whether a save becomes a removal.
     */
    private String totalYears = null;
    private String totalMonths = null;

    /**
     * The visibility of expTwoLayout decides whether the second entry is validated and sent on
     * save.
     */
    private LinearLayout expOneLayout;
    private LinearLayout expTwoLayout;
    /**
     * Its text, "Add More" or "Remove", is read back in onClick to choose between toggling the
     * second block and deleting it.
     */
    private TextView addRemoveText;

    private User user;

    private static final String TAG = ActivityWorkExpInfoEdit.class.getSimpleName();

    // request codes for server calls
    private final int saveRequestCode = 1111;
    /**
     * saveRequestCode also serves as the delete dialog's request code. fetchRequestCode tags the
     * GET sent after a successful save so that onResult can reload the user.
     */
    private final int fetchRequestCode = 1112;
    private final int removeFirstRequestCode = 1244; // remove first work experience as well as total experience

    /**
     * Adapters are attached before listeners, and setUpUserViews runs last because it needs every
     * spinner, text field and layout looked up and the user loaded from AppDataManager. Selections
     * it makes reach onItemSelected, which fills the label fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_exp_edit);
        totalMonthsSpinner = (Spinner) findViewById(R.id.exp_spinner_total_months);
        totalYearsSpinner = (Spinner) findViewById(R.id.exp_spinner_total_years);
        expOneMonthsSpinner = (Spinner) findViewById(R.id.exp_spinner_one_months);
        expOneYearsSpinner = (Spinner) findViewById(R.id.exp_spinner_one_years);
        expTwoMonthsSpinner = (Spinner) findViewById(R.id.exp_spinner_two_months);
        expTwoYearsSpinner = (Spinner) findViewById(R.id.exp_spinner_two_years);

        // Create adapters from the month and year string arrays
        ArrayAdapter<CharSequence> totalMonthsAdapter = AppUtils.createSpinnerAdapter(this, R.array.month_array);
        ArrayAdapter<CharSequence> totalYearsAdapter = AppUtils.createSpinnerAdapter(this, R.array.year_array);
        ArrayAdapter<CharSequence> expOneMonthsAdapter = AppUtils.createSpinnerAdapter(this, R.array.month_array);
        ArrayAdapter<CharSequence> expOneYearsAdapter = AppUtils.createSpinnerAdapter(this, R.array.year_array);
        ArrayAdapter<CharSequence> expTwoMonthsAdapter = AppUtils.createSpinnerAdapter(this, R.array.month_array);
        ArrayAdapter<CharSequence> expTwoYearsAdapter = AppUtils.createSpinnerAdapter(this, R.array.year_array);

        // Apply the adapter to the spinner

        totalYearsSpinner.setAdapter(totalYearsAdapter);
        totalMonthsSpinner.setAdapter(totalMonthsAdapter);
        expOneYearsSpinner.setAdapter(expOneYearsAdapter);
        expOneMonthsSpinner.setAdapter(expOneMonthsAdapter);

        expTwoYearsSpinner.setAdapter(expTwoYearsAdapter);
        expTwoMonthsSpinner.setAdapter(expTwoMonthsAdapter);

        // One listener serves all six spinners; onItemSelected tells them apart by view id.
        totalMonthsSpinner.setOnItemSelectedListener(this);
        totalYearsSpinner.setOnItemSelectedListener(this);
        expOneMonthsSpinner.setOnItemSelectedListener(this);
        expOneYearsSpinner.setOnItemSelectedListener(this);
        expTwoMonthsSpinner.setOnItemSelectedListener(this);
        expTwoYearsSpinner.setOnItemSelectedListener(this);

        setViews();

        user = AppDataManager.getUser(this);

        setToolbarTitle("Work Experience");
        setToolbarColor(R.color.colorWhite);
        setToolbarTitleColor(R.color.colorBlack);
        setToolbarBackButton(R.drawable.ic_arrow_back);

        designationEdit = findViewById(R.id.designation_edit);
        companyNameEdit = findViewById(R.id.work_exp_company_name_edit);
        secondDesignationEdit = findViewById(R.id.second_designation_edit);
        secondCompanyNameEdit = findViewById(R.id.second_work_exp_company_name_edit);

        // Each BackgroundWatcher is given the normal background, which validateAndSync swaps for
        // the error background when a field is missing.
        designationEdit.addTextChangedListener(new BackgroundWatcher(designationEdit, R.drawable.fields_background_normal));
        companyNameEdit.addTextChangedListener(new BackgroundWatcher(companyNameEdit, R.drawable.fields_background_normal));
        secondDesignationEdit.addTextChangedListener(new BackgroundWatcher(secondDesignationEdit, R.drawable.fields_background_normal));
        secondCompanyNameEdit.addTextChangedListener(new BackgroundWatcher(secondCompanyNameEdit, R.drawable.fields_background_normal));

        // The designation fields open ActivityDesignationInput on click; the picked text comes
        // back through onActivityResult.
        designationEdit.setOnClickListener(this);
        secondDesignationEdit.setOnClickListener(this);
        secondDesignationEdit.addTextChangedListener(new BackgroundWatcher(secondDesignationEdit, R.drawable.fields_background_normal));

        expOneLayout = (LinearLayout) findViewById(R.id.work_exp_one_container);
        expTwoLayout = (LinearLayout) findViewById(R.id.work_exp_two_container);
        addRemoveText = (TextView) findViewById(R.id.text_add_exp);
        addRemoveText.setOnClickListener(this);
        setUpUserViews(user);
    }


    /**
     * Returns the months part of a month count. For 30 it returns 6; a negative count keeps its
     * sign, so -5 gives -5.
     */
    private int getMonths(int totalExperience){
        try {
            return totalExperience % 12;
        }catch (Exception e) {
            Logger.logException(e);
        }
        return -1;
    }

    /**
     * Returns whole years of a month count by integer division. For 30 it gives 2, and any count
     * under 12, including negatives above -12, gives 0.
     */
    private int getYears(int totalExperience){
        try{
            return totalExperience / 12;
        }catch (Exception e){
            Logger.logException(e);
        }
        return -1;
    }

    /**
     * Sends one PUT that marks entries deleted with d_flag 1: the second entry whenever expTwoId
     * is positive, and the first as well when requestCode is removeFirstRequestCode. The request
     * code passes through to ApiRequest so onResult knows which removal answered, and the progress
     * dialog shown here is cancelled there.
     */
    private void removeExp(int requestCode) {
        try {
            showProgressDialog(null);

            JSONArray workExpArray = new JSONArray();
            JSONObject secondWorkExpObj = new JSONObject();
            if (Validator.isPositive(expTwoId)) {
                secondWorkExpObj.put("expid", expTwoId);
                secondWorkExpObj.put("d_flag", 1);
            }

            // The second-entry object is checked with Validator.isNotEmpty before being added, so
            // with no second id the array may hold only the first entry or nothing.
            if (Validator.isNotEmpty(secondWorkExpObj))
                workExpArray.put(secondWorkExpObj);

            // Example: with expOneId 7, expTwoId 9 and the remove-first code, the array becomes
            // [{expid 9, d_flag 1}, {expid 7, d_flag 1}].
            if (requestCode == removeFirstRequestCode) {
                if (Validator.isPositive(expOneId)) {
                    JSONObject firstWorkExpObj = new JSONObject();
                    firstWorkExpObj.put("expid", expOneId);
                    firstWorkExpObj.put("d_flag", 1);
                    workExpArray.put(firstWorkExpObj);
                }
            }

            // User details are reset to user_type 1 and a zero total only when the selected total
            // is not positive; otherwise an empty object is sent.
            JSONObject umObj = new JSONObject();
            int totalWorkExp = AppUtils.totalMonths(totalMonths, totalYears);
            if (!Validator.isPositive(totalWorkExp)) {
                umObj.put("user_type", 1);
                umObj.put("total_work_experience", 0);
            }

            JSONObject finalObj = new JSONObject();
            finalObj.put("experience_details", workExpArray);
            finalObj.put("users_additional_details", umObj);
            String url = "https://api.apprenticeportal.example/v2/candidates/" + user.getUid() + "/?partner_site_id=2";
            String requestBody = finalObj.toString();
            new ApiRequest(this, url, requestBody, "PUT", false, ResponseType.Response, requestCode).execute();
        } catch (Exception e){
            Logger.logException(e);
        }
    }

    /**
     * Mirrors a confirmed removal in the locally stored user and saves it through AppDataManager.
     * It runs only after the server reply reports status 1.
     */
    private void removeWorkExp(int requestCode) {
        try {
            if (user == null) return;
            // Removing the first entry drops the whole list and zeroes the total, matching the PUT
            // that deleted both entries.
            if (requestCode == removeFirstRequestCode) {
                user.setUser_work_experience(null);
                user.setTotal_work_experience(0);
                AppDataManager.saveUser(user, this);
                return;
            }
            List<WorkExp> workExpList = user.getUser_work_experience();
            if (!Validator.isNotEmpty(workExpList)) return;

            // falls back to the last entry when no id matches
            int index = -1;
            // index is overwritten before each comparison, so the loop stops on the entry whose id
            // equals expTwoId or ends on the last index. Example: ids [5, 9] with expTwoId 9 give
            // index 1, and expTwoId -1 also gives 1.
            for (int i = 0; i < workExpList.size(); i++) {
                WorkExp workExp = workExpList.get(i);
                int id = workExp.getWork_exp_id();
                index = i;
                if (id == expTwoId) {
                    break;
                }
            }
            workExpList.remove(index);
            AppDataManager.saveUser(user, this);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Copies the designation returned by ActivityDesignationInput into the field that launched it:
     * 1234 targets the first designation and 1235 the second. Any other request code leaves
     * editText null, and nothing changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String designation = data.getStringExtra("designation");
            EditText editText = null;
            switch (requestCode) {
                case 1234:
                    editText = designationEdit;
                    break;
                case 1235:
                    editText = secondDesignationEdit;
                    break;
            }
            if (editText != null)
                editText.setText(designation);
        }
        else {
            Logger.logMessage(TAG, "onActivityResult(): cancelled");
        }
    }

    /**
     * Selects the first adapter item whose text equals value exactly, such as "2 Years". An empty
     * value or no match leaves the selection as it was. Items are cast to String, and any
     * exception is logged rather than thrown.
     */
    public static void selectSpinnerItemByValue(Spinner spinner, String value) {

        try {

            if (!Validator.isNotEmpty(value)) {
                return;
            }
            SpinnerAdapter adapter = spinner.getAdapter();
            for (int position = 0; position < adapter.getCount(); position++) {
                if (((String) adapter.getItem(position)).equals(value)) {
                    spinner.setSelection(position);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Fills the form from the stored user, with totals shown as labels built from the month count.
     * A total of 30 selects "2 Years" and "6 Months". A non-positive total hides both entry blocks
     * but still tries to select "0 Years" and "0 Months".
     */
    private void setUpUserViews(User user){
        if (user == null) return;
        try {
            int totalWorkExp = user.getTotal_work_experience();
            if (!Validator.isPositive(totalWorkExp)) {
                expOneLayout.setVisibility(View.GONE);
                expTwoLayout.setVisibility(View.GONE);
            }
            int months = getMonths(totalWorkExp);
            int years = getYears(totalWorkExp);
            selectSpinnerItemByValue(totalMonthsSpinner, months + " Months");
            selectSpinnerItemByValue(totalYearsSpinner, years + " Years");

            List<WorkExp> workExpList = user.getUser_work_experience();
            if (!Validator.isNotEmpty(workExpList)) return;

            // The first list item feeds the first block and records expOneId, which later saves
            // send as expid.
            WorkExp workExp = workExpList.get(0);
            if (workExp != null) {
                int exp = workExp.getTotal_exp();
                if (Validator.isPositive(exp)) {
                    int expYears = getYears(exp);
                    int expMonths = getMonths(exp);
                    selectSpinnerItemByValue(expOneYearsSpinner, expYears + " Years");
                    selectSpinnerItemByValue(expOneMonthsSpinner, expMonths + " Months");
                }
                String companyName = workExp.getWorked_company_name();
                String designation = workExp.getDesignation();
                expOneId = workExp.getWork_exp_id();
                if (Validator.isNotEmpty(companyName)) {
                    companyNameEdit.setText(companyName);
                    // The cursor is placed at the trimmed length of the company name.
                    companyNameEdit.setSelection(companyName.trim().length());
                }
                if (Validator.isNotEmpty(designation)) {
                    designationEdit.setText(designation);
                }
            }

            // With one entry the add/remove text offers Add More. With two it offers Remove, and
            // the second block is filled and expTwoId recorded for later updates or deletion.
            if (workExpList.size() < 2) {
                addRemoveText.setText("Add More");
                expTwoLayout.setVisibility(View.GONE);
            }
            else {
                addRemoveText.setText("Remove");
                expTwoLayout.setVisibility(View.VISIBLE);
                WorkExp secondWorkExp = workExpList.get(1);
                if (secondWorkExp != null) {
                    int exp = secondWorkExp.getTotal_exp();
                    if (Validator.isPositive(exp)) {
                        int expYears = getYears(exp);
                        int expMonths = getMonths(exp);
                        selectSpinnerItemByValue(expTwoYearsSpinner, expYears + " Years");
                        selectSpinnerItemByValue(expTwoMonthsSpinner, expMonths + " Months");
                    }
                    String companyName = secondWorkExp.getWorked_company_name();
                    String designation = secondWorkExp.getDesignation();
                    expTwoId = secondWorkExp.getWork_exp_id();
                    if (Validator.isNotEmpty(companyName)) {
                        secondCompanyNameEdit.setText(companyName);
                    }
                    if (Validator.isNotEmpty(designation)) {
                        secondDesignationEdit.setText(designation);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Shows the first entry block and the add/remove text only while the selected total is
     * positive, so a total that sums to zero hides them.
     */
    private void showHideWorkExpOne() {
        int totalExp = AppUtils.totalMonths(totalMonths, totalYears);
        if (Validator.isPositive(totalExp)) {
            expOneLayout.setVisibility(View.VISIBLE);
            addRemoveText.setVisibility(View.VISIBLE);
        }
        else {
            expOneLayout.setVisibility(View.GONE);
            addRemoveText.setVisibility(View.GONE);
        }
    }

    /**
     * Position 0 stores null; any other position stores the item's text. Only the total spinners
     * also refresh the first block's visibility, since that block depends on a positive total.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Spinner spinner = (Spinner) parent;

        switch (spinner.getId()) {
            case R.id.exp_spinner_total_months:
                if (pos > 0) {
                    totalMonths = parent.getItemAtPosition(pos).toString();
                }
                else {
                    totalMonths = null;
                }
                showHideWorkExpOne();
                break;
            case R.id.exp_spinner_total_years:
                if (pos > 0) {
                    totalYears = parent.getItemAtPosition(pos).toString();
                }
                else {
                    totalYears = null;
                }
                showHideWorkExpOne();
                break;
            case R.id.exp_spinner_one_months:
                if (pos > 0) {
                    expOneMonths = parent.getItemAtPosition(pos).toString();
                }
                else {
                    expOneMonths = null;
                }
                break;
            case R.id.exp_spinner_one_years:
                if (pos > 0) {
                    expOneYears = parent.getItemAtPosition(pos).toString();
                }
                else {
                    expOneYears = null;
                }
                break;
            case R.id.exp_spinner_two_months:
                if (pos > 0) {
                    expTwoMonths = parent.getItemAtPosition(pos).toString();
                }
                else {
                    expTwoMonths = null;
                }
                break;
            case R.id.exp_spinner_two_years:
                if (pos > 0) {
                    expTwoYears = parent.getItemAtPosition(pos).toString();
                }
                else {
                    expTwoYears = null;
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.work_exp_edit, menu);
        return true;
    }

    /**
     * The save item starts validateAndSync. False is returned for every item, after the base class
     * has seen it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.menu_save_candidate) {
            validateAndSync();
        }

        return false;
    }

    /**
     * The add/remove text either asks to delete a saved second entry or just toggles the second
     * block; the designation fields start the designation picker with their own request codes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_add_exp:

                String remove = addRemoveText.getText().toString();

                // A confirmation dialog appears only when the text reads Remove and the second
                // entry has a server id. A second block that was never saved is hidden without any
                // request.
                if (Validator.isNotEmpty(remove)
                        && remove.equals("Remove") && Validator.isPositive(expTwoId)) {
                    String title = "Delete Experience";
                    String message = "This will delete the experience permanently do you want to delete it?";
                    String positiveButtonText = "Delete";
                    String negativeButtonText = "Cancel";
                    DialogHelper.showAlertDialog(title, message, this, positiveButtonText,negativeButtonText, saveRequestCode);
                    return;
                }

                // Toggling changes only visibility and the text. Hidden fields keep their content,
                // but validateAndSync skips them.
                if (expTwoLayout.getVisibility() == View.VISIBLE) {
                    expTwoLayout.setVisibility(View.GONE);
                    addRemoveText.setText("Add More");
                }
                else {
                    expTwoLayout.setVisibility(View.VISIBLE);
                    addRemoveText.setText("Remove");
                }
                break;

            case R.id.designation_edit:
                Intent intent = new Intent(this, ActivityDesignationInput.class);
                startActivityForResult(intent,1234);
                break;

            case R.id.second_designation_edit:
                Intent secondIntent = new Intent(this, ActivityDesignationInput.class);
                startActivityForResult(secondIntent,1235);
                break;
        }
    }

    /**
     * Cancelling closes the dialog without touching any entry.
     */
    @Override
    public void onAlertDialogNegativeClick(AlertDialog dialog, int requestCode) {
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    /**
     * The dialog's request code is not consulted. Confirming always removes the second entry
     * through removeExp with 1243, the code onResult handles for that case.
     */
    @Override
    public void onAlertDialogPositiveClick(AlertDialog dialog, int requestCode) {
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
        removeExp(1243); // remove second work experience
    }

    /**
     * Checks connectivity and the form, then saves with one PUT whose reply onResult handles under
     * saveRequestCode. A non-positive total does not save at all; it goes to removeExp with
     * removeFirstRequestCode so the stored entries are deleted. Checks stop at the first failure,
     * marking the field with the error background and showing a toast.
     */
    private void validateAndSync() {
        try {

            if (!NetworkUtils.isConnected(this)) {
                MessageUtils.showToast(this, R.string.txt_error_no_internet);
                return;
            }

            String designation = AppUtils.getTrimmedText(designationEdit);
            String companyName = AppUtils.getTrimmedText(companyNameEdit);
            String secondDesignation = AppUtils.getTrimmedText(secondDesignationEdit);
            String secondCompanyName = AppUtils.getTrimmedText(secondCompanyNameEdit);

            int totalWorkExp = AppUtils.totalMonths(totalMonths, totalYears);
            if (!Validator.isPositive(totalWorkExp)) {
                removeExp(removeFirstRequestCode);
                return;
            }

            if (!Validator.isNotEmpty(companyName)) {
                companyNameEdit.setBackgroundResource(R.drawable.fields_background_error);
                MessageUtils.showToastText(this, "Enter Company Name");
                return;
            }

            if (!Validator.isNotEmpty(designation)) {
                designationEdit.setBackgroundResource(R.drawable.fields_background_error);
                MessageUtils.showToastText(this, "Enter Designation");
                return;
            }

            // The first entry needs a positive duration from its own spinners, combined through
            // AppUtils.totalMonths in the same way as the total.
            int expOne = AppUtils.totalMonths(expOneMonths, expOneYears);
            if (!Validator.isPositive(expOne)) {
                MessageUtils.showToastText(this, "Please Select Experience");
                return;
            }

            int expTwo = -1;

            // The second entry is checked only while its block is visible; otherwise expTwo stays
            // -1 and is not sent.
            if (expTwoLayout.getVisibility() == View.VISIBLE) {

                if (!Validator.isNotEmpty(secondCompanyName)) {
                    secondCompanyNameEdit.setBackgroundResource(R.drawable.fields_background_error);
                    MessageUtils.showToastText(this, "Enter Company Name");
                    return;
                }

                if (!Validator.isNotEmpty(secondDesignation)) {
                    secondDesignationEdit.setBackgroundResource(R.drawable.fields_background_error);
                    MessageUtils.showToastText(this, "Enter Designation");
                    return;
                }

                expTwo = AppUtils.totalMonths(expTwoMonths, expTwoYears);
                if (!Validator.isPositive(expTwo)) {
                    MessageUtils.showToastText(this, "Please Select Experience");
                    return;
                }
            }

            try {

                JSONArray workExpArray = new JSONArray();

                JSONObject workExpObj = new JSONObject();

                workExpObj.put("worked_company_name", companyName);
                workExpObj.put("designation", designation);
                workExpObj.put("total_exp", expOne);

                // Including expid updates an existing entry; without it the entry is sent as new.
                if (Validator.isPositive(expOneId)) {
                    workExpObj.put("expid", expOneId);
                }

                if (expTwoLayout.getVisibility() == View.VISIBLE) {

                    JSONObject workExpObjTwo = new JSONObject();
                    workExpObjTwo.put("worked_company_name", secondCompanyName);
                    workExpObjTwo.put("designation", secondDesignation);
                    workExpObjTwo.put("total_exp", expTwo);

                    if (Validator.isPositive(expTwoId)) {
                        workExpObjTwo.put("expid", expTwoId);
                    }

                    // The second entry is put into the array before the first, so the request
                    // lists them in that order.
                    workExpArray.put(workExpObjTwo);
                }

                workExpArray.put(workExpObj);

                // Build an object to hold user additional details
                JSONObject umDetails = new JSONObject();

                // A saved experience sets user_type 2, while removeExp with a zero total sets 1.
                int experienceType = 2;

                umDetails.put("user_type", experienceType);
                umDetails.put("total_work_experience", totalWorkExp);

                // Build request object to store user details from above json objects
                JSONObject userInfo = new JSONObject();
                userInfo.put("experience_details", workExpArray);
                userInfo.put("users_additional_details", umDetails);

                String requestBody = userInfo.toString();
                showProgressDialog("Saving...");
                String url = "https://api.apprenticeportal.example/v2/candidates/" + user.getUid() + "/?partner_site_id=2";

                new ApiRequest(this, url, requestBody, "PUT", false, ResponseType.Response, saveRequestCode).execute();
            } catch (Exception e) {
                Logger.logException(e);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Each reply first closes the progress dialog. The switch matches getStatus() against the
     * request codes passed to ApiRequest, and a failed response only shows a connection error
     * toast.
     */
    @Override
    public void onResult(ApiResult apiResult) {
        cancelProgressDialog();
        if (Validator.isSuccessResponse(apiResult)) {
            String removedMessage = "Successfully removed";
            switch (apiResult.getStatus()) {
                case saveRequestCode:
                    // A successful save triggers a GET of the candidate, tagged fetchRequestCode,
                    // to refresh the stored copy.
                    showProgressDialog("Additional Call...");
                    String url = "https://api.apprenticeportal.example/v1/candidates/"+ user.getUid() +"/";
                    new ApiRequest(this, url, "", "GET", false, ResponseType.Response, fetchRequestCode).execute();
                    // Returns so the progress dialog just shown stays up until the fetch answers.
                    return;
                case fetchRequestCode:
                    // An empty body skips reloading, so the screen stays open.
                    if (Validator.isNotEmpty(apiResult.getMessage())) {
                        try {
                            AppUtils.loadUserFromJson(apiResult.getMessage(), this);
                            AppUtils.showUpdateSuccess(this);
                            this.finish();
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                    break;
                case removeFirstRequestCode:
                    Logger.logDebug("tag", apiResult.getMessage());
                    // Only a status of 1 in the JSON body counts as removed; anything else shows
                    // the generic error.
                    if (AppUtils.optIntFromJson(apiResult.getMessage(),"status") == 1) {
                        MessageUtils.showToastText(this, removedMessage);
                        expTwoLayout.setVisibility(View.GONE);
                        addRemoveText.setText("Add More");
                        removeWorkExp(removeFirstRequestCode);
                        // Both entries are gone, so a later save adds new ones.
                        expOneId = -1;
                        expTwoId = -1;
                    }
                    else {
                        AppUtils.showGenericError(this);
                    }
                    break;
                case 1243:
                    Logger.logDebug("tag", apiResult.getMessage());
                    // After the second entry is removed, expOneId stays set so the first entry is
                    // still updated on the next save.
                    if (AppUtils.optIntFromJson(apiResult.getMessage(), "status") == 1) {
                        MessageUtils.showToastText(this, removedMessage);
                        expTwoLayout.setVisibility(View.GONE);
                        addRemoveText.setText("Add More");
                        removeWorkExp(1243);
                        expTwoId = -1;
                    }
                    else {
                        AppUtils.showGenericError(this);
                    }
                    break;
            }
        }
        else {
            Toast.makeText(this.getBaseContext(), this.getString(R.string.txt_error_connection), Toast.LENGTH_SHORT).show();
        }
        // Reached on every path except the save case, which returns early to keep its dialog
        // showing.
        cancelProgressDialog();
    }
}

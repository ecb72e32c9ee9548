/*
 * Contact form that loads a list of subjects from the server, checks the user's input and posts it
 * as a JSON feedback message. onCreate binds the fields, reads the saved User and starts the
 * subject request. Both requests come back through onResult, which tells them apart by the codes
 * 1234 for the subject list and 1235 for the submission. The subjects list is shared: onResult
 * fills it with a placeholder at index 0, and validateAndSave indexes it by spinner position. A
 * submission counts as done only when the reply holds status 1, and the screen then closes.
 */
package in.alroto.trainee.app_v1.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.registration.BackgroundWatcher;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityContactUs extends BaseActivity implements AdapterView.OnItemSelectedListener, ResultListener {

    private static final String TAG = ActivityContactUs.class.getSimpleName();
    /**
     * Filled only by a successful subject response. Index 0 is the Select Subject placeholder, so
     * list positions match spinner positions.
     */
    private ArrayList<ListItem> subjects;
    private Spinner subjectSpinner;
    private EditText nameField;
    private EditText emailField;
    private EditText mobileField;
    private EditText detailsField;
    /**
     * The saved user, or null if none is stored. When present, its uid is added to the submission.
     */
    private User user;

    /**
     * Opens the progress dialog that onResult closes, then starts the GET with request code 1234.
     */
    private void callSubjectListApi() {
        showProgressDialog(null);
        ApiRequest apiRequest = new ApiRequest(this, "https://api.portal.example/v0/contactus-subjects/2/", "", "GET", false, ResponseType.Response, 1234);
        apiRequest.execute();
    }

    /**
     * Expects a JSON object whose data array holds items with id and subject fields, mapped
     * through AppUtils.parseItems. A missing or empty value at any step, or a parse error, gives
     * null, which onResult reports as an error.
     */
    private ArrayList<ListItem> parseSubjectData(String subjects) {
        try {
            if (!Validator.isNotEmpty(subjects)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(subjects);
            JSONArray items = AppUtils.getJsonArray(jsonObject, "data");
            if (!Validator.isNotEmpty(items)) {
                return null;
            }
            ArrayList<ListItem> subjectList = AppUtils.parseItems(items, "id", "subject");
            if (Validator.isNotEmpty(subjectList)) {
                return subjectList;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    private void showError() {
        AppUtils.showGenericError(this);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one error shows
     * at a time. The order is subject, name, email present, email format, mobile present, mobile
     * format and details. Only when all pass does it build the JSON body and post it with request
     * code 1235.
     */
    private void validateAndSave() {
        String name, email, phone, details;
        int subjectId;
        name = AppUtils.getTrimmedText(this.nameField);
        email = AppUtils.getTrimmedText(this.emailField);
        phone = AppUtils.getTrimmedText(this.mobileField);
        details = AppUtils.getTrimmedText(this.detailsField);
        int subjectPosition = this.subjectSpinner.getSelectedItemPosition();
        // position -1 means the subject list never loaded
        if (subjectPosition <= 0) {
            MessageUtils.showToastText(this, "Select Subject");
            subjectSpinner.setBackgroundResource(R.drawable.layout_border);
            return;

        } else {
            // The placeholder at index 0 keeps the list aligned with the adapter, so position 2
            // picks the second subject the server sent.
            ListItem subject = subjects.get(subjectPosition);
            subjectId = subject.getId();
            subjectSpinner.setBackgroundResource(R.drawable.rectangle_outline);
        }
        if (!Validator.isNotEmpty(name)) {
            AppUtils.showFieldError(this.nameField, "Please Enter Name", null, this, false);
            return;
        }

        if (!Validator.isNotEmpty(email)) {
            AppUtils.showFieldError(this.emailField, "Please enter Email", null, this, false);
            return;
        }
        // The emptiness check above gives its own message, even though isValidEmail would also
        // reject an empty value.
        if (!Validator.isValidEmail(email)) {
            AppUtils.showFieldError(this.emailField, "Please enter a valid Email", null, this, false);
            return;
        }
        if (!Validator.isNotEmpty(phone)) {
            AppUtils.showFieldError(this.mobileField, "Please enter Mobile Number", null, this, false);
            return;
        }
        // For example, 9876543210 passes, while a number with a country prefix or one starting
        // with 5 fails.
        if (!Validator.isValidMobile(phone)) {
            AppUtils.showFieldError(this.mobileField, "Please enter Valid Mobile Number", null, this, false);
            return;
        }
        if (!Validator.isNotEmpty(details)) {
            AppUtils.showFieldError(this.detailsField, "Please enter Details", null, this, false);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("email", email);
            jsonObject.put("mobile", phone);
            jsonObject.put("details", details);
            jsonObject.put("subject", subjectId);
            // status, mode, partner_site_id and app_version are fixed values sent with every
            // submission.
            jsonObject.put("status", 0);
            jsonObject.put("mode", 2);
            jsonObject.put("partner_site_id", 2);
            jsonObject.put("app_version", "1.2");
            // When no user is saved, uid is left out entirely rather than sent as null.
            if (user != null) {
                jsonObject.put("uid", user.getUid());
            }
            // This dialog is closed by onResult once the 1235 reply arrives.
            showProgressDialog("Saving feedback...");
            String url = "https://api.portal.example/v1/contact-us/";
            String message = jsonObject.toString();
            ApiRequest apiRequest = new ApiRequest(this, url, message, "POST", false, ResponseType.Response, 1235);
            apiRequest.execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled, and other view ids fall through.
        switch (v.getId()) {
            case R.id.contact_us_submit:
                validateAndSave();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setViews();
        setToolbarTitle("Contact Us");
        subjectSpinner = (Spinner) findViewById(R.id.contact_us_spinner);
        nameField = (EditText) findViewById(R.id.contact_us_name);
        emailField = (EditText) findViewById(R.id.contact_us_email);
        mobileField = (EditText) findViewById(R.id.contact_us_mobile);
        TextView contactUsNameLabel = (TextView) findViewById(R.id.contact_us_name_heading);
        TextView contactUsEmailLabel = (TextView) findViewById(R.id.contact_us_email_heading);
        TextView contactUsMobileLabel = (TextView) findViewById(R.id.contact_us_mobile_heading);
        TextView detailsLabel = (TextView) findViewById(R.id.contact_us_details_heading);
        TextView subjectLabel = (TextView) findViewById(R.id.contact_us_subject_heading);
        // Read once at creation, so a user saved later is not seen by this screen.
        user = AppDataManager.getUser(this);
        detailsField = (EditText) findViewById(R.id.contact_us_details);
        Button submitButton = (Button) findViewById(R.id.contact_us_submit);
        nameField.addTextChangedListener(new BackgroundWatcher(nameField, R.drawable.rectangle_outline));
        emailField.addTextChangedListener(new BackgroundWatcher(emailField, R.drawable.rectangle_outline));
        mobileField.addTextChangedListener(new BackgroundWatcher(mobileField, R.drawable.rectangle_outline));
        detailsField.addTextChangedListener(new BackgroundWatcher(detailsField, R.drawable.rectangle_outline));
        AppUtils.setRequiredText(contactUsNameLabel, "Name", true);
        AppUtils.setRequiredText(contactUsEmailLabel, "Email", true);
        AppUtils.setRequiredText(contactUsMobileLabel, "Mobile", true);
        AppUtils.setRequiredText(detailsLabel, "Details", true);
        AppUtils.setRequiredText(subjectLabel, "Subject", true);
        submitButton.setOnClickListener(this);
        // The subject request starts last, after every view and listener is bound, because its
        // result fills the spinner.
        callSubjectListApi();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder, so selecting it leaves any error border in place.
        if (position != 0) {
            subjectSpinner.setBackgroundResource(R.drawable.rectangle_outline);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResult(ApiResult result) {
        // Closed first because both requests open the dialog before starting. Every result,
        // success or not, therefore dismisses it.
        cancelProgressDialog();
        try {
            // A null result or a non-2xx code shows the generic error for either request, and the
            // user can submit again.
            if (!Validator.isSuccessResponse(result)) {
                showError();
                return;
            }
            // The cases match the codes 1234 and 1235 given to the two ApiRequest calls.
            switch (result.getStatus()) {
                case 1234:
                    subjects = parseSubjectData(result.getMessage());
                    if (Validator.isNotEmpty(subjects)) {
                        // The placeholder gets id -1 and goes first, so the spinner opens on
                        // Select Subject and validateAndSave rejects position 0.
                        ListItem item = new ListItem();
                        item.setName("Select Subject");
                        item.setId(-1);
                        subjects.add(0, item);
                        subjectSpinner.setOnItemSelectedListener(null);
                        ArrayAdapter<ListItem> adapter = new ArrayAdapter<>(this, R.layout.my_item_selected, subjects);
                        subjectSpinner.setAdapter(adapter);
                        subjectSpinner.setOnItemSelectedListener(this);
                    } else {
                        showError();
                    }
                    break;
                case 1235:
                    // Reads the status field from the reply JSON. Only 1 counts as accepted, so a
                    // 2xx reply with status 0 still shows the generic error.
                    int status = AppUtils.optIntFromJson(result.getMessage(), "status");
                    if (status == 1) {
                        MessageUtils.showToastText(ActivityContactUs.this, "feedback Successfully submitted.");
                        finish();
                    } else {
                        AppUtils.showGenericError(this);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.logException(e);
            showError();
        }
    }
}

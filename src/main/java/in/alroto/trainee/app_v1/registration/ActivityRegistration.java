/*
 * Runs a candidate sign-up screen. It wires the form widgets and loads city and course lookups
 * from a text file through AsyncTextFileLoader. Skills, job role, resume and pass-out year are
 * gathered through pickers, dialogs and a child activity. validateAndRegister checks the fields in
 * screen order and posts one nested JSON body. Network replies come back through onResult, which
 * switches on result.getStatus(); that value matches the request code each ApiRequest was started
 * with. A successful registration stores the returned uid in user, opens an OTP dialog and sends
 * an OTP. That dialog can change the number (this needs the uid), resend or verify the code, and a
 * verified code moves on to login.
 */
package in.alroto.trainee.app_v1.registration;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.AppUtils2;
import in.alroto.trainee.app_v1.util.DialogHelper;
import in.alroto.trainee.app_v1.util.JsonParser;
import in.alroto.trainee.app_v1.util.LookupLists;
import in.alroto.trainee.app_v1.core.AbstractRuntimePermissionActivity;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.core.AlertDialogListener;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.AsyncTextFileLoader;
import in.alroto.trainee.app_v1.core.AttachmentType;
import in.alroto.trainee.app_v1.core.DataLoadListener;
import in.alroto.trainee.app_v1.core.FileUtils;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ProfileField;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.UserSelectListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.models.gson.login.HQ;
import in.alroto.trainee.app_v1.models.gson.static_api.CityData;
import in.alroto.trainee.app_v1.models.gson.static_api.CourseData;
import in.alroto.trainee.app_v1.models.gson.static_api.StaticDataForReg;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.user_profile.ActivitySkillEdit;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own spinners, checkbox, alert dialogs, API results, file loads and
 * selection dialogs. Most of the behaviour therefore sits in the callback methods further down
 * rather than in onCreate.
 */
public class ActivityRegistration extends AbstractRuntimePermissionActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, AlertDialogListener, ResultListener, DataLoadListener, UserSelectListener {
    private final String TAG = ActivityRegistration.class.getSimpleName();
    /**
     * Set to this activity in onCreate. AsyncUploadResume uses it for toasts and for the upload
     * ApiRequest, so it must be assigned before any resume upload can start.
     */
    private Context appContext;
    /**
     * Static so that the static DatePickerFragment can write them. They hold the last picked day,
     * 1-based month and year, with -1 meaning nothing has been picked yet. The form reads the date
     * back from dobInput's text, not from these.
     */
    private static int dobDay = -1, dobMonth = -1, dobYear = -1;
    private TextView qualificationLabel, experienceLabel, dobLabel;
    private TextView nameLabel, emailLabel, mobileLabel, passwordLabel, locationLabel;
    private EditText skillsInput, cityInput, qualificationInput, passOutYearInput;
    private Button resumeButton, registerButton;
    private AlertDialog yearsDialog;
    private TextView skillSetsLabel, jobRoleLabel;
    private EditText jobRoleInput;
    private ScrollView scrollView;
    private EditText nameInput, emailInput, mobileInput, passwordInput;
    /**
     * Static because the static DatePickerFragment has no reference to the activity instance and
     * writes the chosen date here. initViews reassigns it each time the activity builds its views.
     */
    private static EditText dobInput;
    private RelativeLayout passwordLayout;
    private CheckBox showPasswordBox;
    /**
     * Holds the password field's input type from just before plain-text display was turned on, so
     * unchecking can restore it. It is set to -1 after a restore.
     */
    private int savedInputType;
    private LinearLayout workExperienceLayout;
    private EditText companyInput, designationInput;
    private Spinner monthsSpinner, yearsSpinner;
    private Dialog mobileDialog;
    private EditText newMobileInput;
    private TextView currentMobileLabel;
    private LinearLayout currentMobileLayout;
    private ProgressBar progressBar;
    /**
     * cityName, courseName and jobRoleName come from the selection dialogs. resumePath comes from
     * the upload reply's comment value, and skillsText from the skill editor's result.
     */
    private String cityName, courseName, resumePath, jobRoleName, skillsText;
    /**
     * mobileNumber is shared by the OTP dialog handlers. It starts as the form's number and is
     * replaced by a typed new number when that number is submitted. It is restored from the label
     * if the server reports that the number already exists. stateId is the subtitle of the chosen
     * city item.
     */
    private String mobileNumber, stateId;
    private ListView yearsListView;
    private LinearLayout newMobileLayout, otpLayout;
    private TextView otpMessageLabel;
    private User user;
    /**
     * These stay -1 until the matching selection dialog sets them. The city and course text fields
     * are not focusable and are filled only by those dialogs, so a non-empty field means its id
     * has been set.
     */
    private int courseId = -1, qualificationType = -1, cityId = -1;
    /**
     * Hold the latest numeric spinner values. Each spinner callback updates its own value, then
     * re-evaluates the work experience block using both values.
     */
    int selectedMonths = 0, selectedYears = 0;
    /**
     * Request codes handed to ApiRequest come back as result.getStatus() in onResult, which uses
     * them to pick the handler for each reply.
     */
    private final int mobileUpdateRequestCode = 1199;
    private int jobRoleId = -1;
    private final int jobRolesRequestCode = 1120;
    /**
     * These and mobileExistAltLoginCode go to DialogHelper.showAlertDialog through callLogin.
     * onAlertDialogPositiveClick then uses them to choose which field prefills the login screen.
     */
    private final int emailExistRequestCode = 1121, mobileExistLoginCode = 1122;
    private final int mobileExistAltLoginCode = 1123;
    private ImageView editMobileButton;
    private List<CityData> cities;
    private List<CourseData> courses;
    /**
     * skillsRequestCode goes to startActivityForResult, and the registration POST uses the same
     * value 1111 as its ApiRequest code. The two don't collide because one returns through
     * onActivityResult and the other through onResult. resumeRequestCode likewise serves both the
     * file picker and the upload request.
     */
    private final int skillsRequestCode = 1111, resumeRequestCode = 99;
    /**
     * Experience in months, computed when the form is submitted. A value above zero marks the
     * candidate as experienced and lets the work experience entry be sent.
     */
    int totalWorkExp = 0;
    /**
     * This method is for showing existing email/Login.
     * In this method pass requestCode for 1121 for email,
     * 1122 for mobile login,
     * 1123 for alt mobile exist and title is for title of alert dialog and message for dialog message
     * <p>
     * ###   This method will take user to login activity with email id pre populated in it
     */
    private void callLogin(int requestCode, String title, String message) {
        DialogHelper.showAlertDialog(title, message, this, "Login", "Cancel", requestCode);
    }
    private void callUpdateMobileApi(String mobileNumber, User user) {
        try {
            // The uid is set by onResult only after registration succeeds. The OTP dialog that
            // calls this method is opened at that same point, so the uid is filled in by then.
            String url = "https://api.career-portal.example/v2/user-update-profile/" + user.getUid() + "/";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobileNumber);
            jsonObject.put("partner_site_id", 2);
            String postData = jsonObject.toString();
            // The progress dialog is closed at the top of onResult when the reply for
            // mobileUpdateRequestCode arrives.
            showProgressDialog(null);
            new ApiRequest(this, url, postData, "PUT", false, ResponseType.Response,
                    mobileUpdateRequestCode).execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    /**
     * Handles replies to both the first OTP send and any resend. JSONObject.optInt gives 0 when
     * status is missing, so a body without status is reported as a failed send. A negative status,
     * or any value other than 0 or 1, gets the generic error instead.
     */
    private void checkOTPRequest(ApiResult apiResult) {
        String message;
        try {
            JSONObject jsonObject = new JSONObject(apiResult.getMessage());
            if (!Validator.isNotEmpty(jsonObject)) {
                AppUtils.showGenericError(this);
                return;
            }
            int status = jsonObject.optInt("status");
            if (status < 0) {
                AppUtils.showGenericError(this);
                return;
            }
            switch (status) {
                case 0:
                    message = "OTP sending failed. Please try again.";
                    break;
                case 1:
                    message = "OTP sent successfully.";
                    break;
                default:
                    AppUtils.showGenericError(this);
                    return;
            }
            MessageUtils.showToastText(this, message);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    /**
     * Builds selection items from the reply's data array, passing role_id and role_name to
     * parseItems as the key names. Returns null on an empty body or a parse error, and onResult
     * then shows no dialog.
     */
    private ArrayList<ListItem> getJobRole(String response) {
        try {
            if (!Validator.isNotEmpty(response)) return null;
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            return AppUtils.parseItems(jsonArray, "role_id", "role_name");
        } catch (Exception exception) {
            Logger.logException(exception);
            return null;
        }
    }
    /**
     * Reads data.uid from the registration reply. Returns -1 for an empty body or any parse error.
     * A missing data object leaves dataObject null, so the call on it throws inside the try and
     * also ends at -1. A data object without uid gives 0 from optLong.
     */
    private long getUid(ApiResult result) {
        try {
            String message = result.getMessage();
            if (!Validator.isNotEmpty(message)) return -1;
            JSONObject jsonObject = new JSONObject(message);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            return dataObject.optLong("uid");
        } catch (Exception exception) {
            Logger.logException(exception);
        }
        return -1;
    }
    /**
     * Binds the form widgets, sets their hints and labels, and attaches listeners. City, course,
     * pass-out year, date of birth and skills are made non-focusable, so their text arrives only
     * through the picker paths.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        nameLabel = (TextView) findViewById(R.id.name_label);
        nameInput = (EditText) findViewById(R.id.name_edit_text);
        emailLabel = (TextView) findViewById(R.id.email_lbl);
        emailInput = (EditText) findViewById(R.id.email_edit_text);
        nameInput.addTextChangedListener(new BackgroundWatcher(nameInput, R.drawable.edittext_skyline));
        emailInput.setHint("Email Address");
        emailInput.addTextChangedListener(new BackgroundWatcher(emailInput, R.drawable.edittext_skyline));
        mobileLabel = (TextView) findViewById(R.id.mobile_label);
        mobileInput = (EditText) findViewById(R.id.mobile_edittext);
        mobileInput.addTextChangedListener(new BackgroundWatcher(mobileInput, R.drawable.edittext_skyline));
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits typed input to 10 characters; the number input type set above restricts it to
        // digits.
        InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(10)};
        mobileInput.setFilters(filter);
        passwordLabel = (TextView) findViewById(R.id.password_label);
        passwordInput = (EditText) findViewById(R.id.old_password);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);
        // The watcher targets passwordLayout rather than the field itself, because
        // validateAndRegister puts the error background on that wrapping layout.
        passwordInput.addTextChangedListener(new BackgroundWatcher(passwordLayout, R.drawable.edittext_skyline));
        showPasswordBox = (CheckBox) findViewById(R.id.show_password_checkbox);
        showPasswordBox.setOnCheckedChangeListener(this);
        passwordInput.setHint("Password - min 6 characters");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        showPasswordBox.setVisibility(View.VISIBLE);
        showPasswordBox.setText("Show");
        locationLabel = (TextView) findViewById(R.id.location_label);
        cityInput = (EditText) findViewById(R.id.city_edit_text);
        cityInput.addTextChangedListener(new BackgroundWatcher(cityInput, R.drawable.edittext_skyline));
        cityInput.setFocusable(false);
        cityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is built before makeApiStaticData runs. This click opens the dialog
                // only if cities already held entries; a later click uses whatever the reload
                // stored.
                ArrayList<ListItem> cityList = AppUtils.groupCities(cities);
                if (!Validator.isNotEmpty(cityList)) {
                    makeApiStaticData();
                }
                if (Validator.isNotEmpty(cityList)) {
                    DialogHelper.showSelectionDialog(ActivityRegistration.this, ProfileField.Location, cityList, false);
                }
            }
        });
        cityInput.setHint("Select City");

        qualificationLabel = (TextView) findViewById(R.id.qualification_label);
        qualificationInput = (EditText) findViewById(R.id.qualification_edittext);
        qualificationInput.addTextChangedListener(new BackgroundWatcher(qualificationInput, R.drawable.edittext_skyline));
        qualificationInput.setFocusable(false);
        passOutYearInput = (EditText) findViewById(R.id.passout_year_edit_text);
        passOutYearInput.setHint("Choose Year of PassOut");
        passOutYearInput.setFocusable(false);
        // passOutYearInput and jobRoleInput go to the activity's shared onClick, which opens the
        // year list and fetches job roles respectively.
        passOutYearInput.setOnClickListener(this);
        qualificationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Courses come from the static file. If the file has not loaded, or parsed to
                // nothing, the click does nothing.
                ArrayList<ListItem> courseList = LookupLists.buildQualifications(courses);
                if (Validator.isNotEmpty(courseList)) {
                    DialogHelper.showSelectionDialog(ActivityRegistration.this, ProfileField.Qualifications, courseList, false);
                }
            }
        });
        qualificationInput.setHint("Select Your Course");
        dobLabel = (TextView) findViewById(R.id.dob_label);
        dobInput = (EditText) findViewById(R.id.date_of_birth_edit_text);
        dobInput.addTextChangedListener(new BackgroundWatcher(dobInput, R.drawable.edittext_skyline));
        dobInput.setFocusable(false);
        dobInput.setHint("Enter Date of Birth");
        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePickerFragment writes its result through the static dobInput, not through a
                // callback to this activity.
                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(ActivityRegistration.this.getSupportFragmentManager(), "datePicker");
            }
        });

        experienceLabel = (TextView) findViewById(R.id.experience_label);
        experienceLabel.setText("Total Work Experience");
        yearsSpinner = (Spinner) findViewById(R.id.years_spinner);
        monthsSpinner = (Spinner) findViewById(R.id.months_spinner);
        // Spinner entries come from string-array resources. onItemSelected treats position 0 as
        // zero, so every other entry must hold a number that AppUtils.extractNumber can read.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.months_array_format, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthsSpinner.setAdapter(adapter);
        ArrayAdapter<CharSequence> yearsAdapter = ArrayAdapter.createFromResource(this, R.array.years_array_format, android.R.layout.simple_spinner_item);
        yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearsSpinner.setAdapter(yearsAdapter);
        // Spinners report their starting selection to this listener once laid out. onItemSelected
        // therefore runs with position 0 for both before the user touches them.
        monthsSpinner.setOnItemSelectedListener(this);
        yearsSpinner.setOnItemSelectedListener(this);
        skillSetsLabel = (TextView) findViewById(R.id.skill_label);
        jobRoleLabel = (TextView) findViewById(R.id.job_role_label);
        skillsInput = (EditText) findViewById(R.id.skill_edit_text);
        jobRoleInput = (EditText) findViewById(R.id.job_role_edit_text);
        jobRoleInput.setOnClickListener(this);
        jobRoleInput.addTextChangedListener(AppUtils.createTextValidator(jobRoleInput));
        skillsInput.addTextChangedListener(new BackgroundWatcher(skillsInput, R.drawable.edittext_skyline));
        skillsInput.setFocusable(false);
        skillsInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The skill text is normalised before it is passed on. For example, "Java, SQL, "
                // loses its trailing ", " and becomes "Java, SQL", then gets a comma appended to
                // give "Java, SQL,". An empty field is passed as it is.
                String skills = AppUtils.getTrimmedText(skillsInput);
                if (Validator.isNotEmpty(skills)) {
                    skills = skills.replaceAll(", $", "");
                    skills = skills + ",";
                }
                Intent intent = new Intent(getBaseContext(), ActivitySkillEdit.class);
                // The reply from ActivitySkillEdit comes back in onActivityResult under
                // skillsRequestCode.
                intent.putExtra("registration", true);
                intent.putExtra("skills", skills);
                startActivityForResult(intent, skillsRequestCode);
            }
        });
        skillsInput.setHint("Enter Your Skills");
        jobRoleInput.setHint("Select Job Role / Trade");
        resumeButton = (Button) findViewById(R.id.resume_button);
        registerButton = (Button) findViewById(R.id.register_button);
        resumeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        nameInput.setHint("Enter Name");
        nameLabel.setText("Name");
        emailLabel.setText("Email");
        mobileLabel.setText("Mobile");
        passwordLabel.setText("Password");
        locationLabel.setText("Current Location");
        qualificationLabel.setText("Highest Qualification");
        dobLabel.setText("DOB");
        skillSetsLabel.setText("Skill Sets");
        jobRoleLabel.setText("Job Role/Trade");

        // The third argument marks a field as required. Email and skills are passed false, and
        // validateAndRegister checks neither of them.
        AppUtils.setRequiredText(nameLabel, "Name", true);
        AppUtils.setRequiredText(emailLabel, "Email", false);
        AppUtils.setRequiredText(mobileLabel, "Mobile", true);
        AppUtils.setRequiredText(passwordLabel, "Password", true);
        AppUtils.setRequiredText(locationLabel, "Current Location", true);
        AppUtils.setRequiredText(qualificationLabel, "Highest Qualification", true);
        AppUtils.setRequiredText(dobLabel, "DOB", true);
        AppUtils.setRequiredText(skillSetsLabel, "Skills", false);
        AppUtils.setRequiredText(jobRoleLabel, "Job Role/Trade", true);

        yearsSpinner = (Spinner) findViewById(R.id.years_spinner);
        workExperienceLayout = (LinearLayout) findViewById(R.id.work_experience_layout);
        // setExpInfo makes this block visible again when the spinners give a positive total.
        workExperienceLayout.setVisibility(View.GONE);//Making it invisible initially
        companyInput = (EditText) findViewById(R.id.company_name_edit_text);
        designationInput = (EditText) findViewById(R.id.designation_edit_text);
        companyInput.addTextChangedListener(new BackgroundWatcher(companyInput, R.drawable.edittext_skyline));
        designationInput.addTextChangedListener(new BackgroundWatcher(designationInput, R.drawable.edittext_skyline));
        TextView termsCondButton = (TextView) findViewById(R.id.terms_conditions_clickable);
        termsCondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent termsIntent = new Intent(getBaseContext(), ActivityWeb.class);
                termsIntent.putExtra("url", "https://www.career-site.example/terms-conditions?app=1");
                termsIntent.putExtra("title", "Terms and Conditions");
                startActivity(termsIntent);
            }
        });

        TextView loginTextView = (TextView) findViewById(R.id.login_clickable);
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ActivityLogin.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Fills the pass-out year list from the years array. Tapping a row copies its text into
     * passOutYearInput, clears any error background and closes yearsDialog. setYears assigns
     * yearsDialog only after this method returns, which works because the listener reads it on a
     * later tap.
     */
    private void loadYears() {
        try {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getBaseContext(), R.array.years, android.R.layout.simple_list_item_1);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            yearsListView.setAdapter(adapter);
            yearsListView.setSelection(0);
            yearsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    yearsListView.getSelectedItem();
                    String selectedString = yearsListView.getItemAtPosition(position).toString();
                    passOutYearInput.setBackgroundResource(R.drawable.edittext_skyline);
                    passOutYearInput.setText(selectedString);
                    yearsDialog.dismiss();
                }
            });
        } catch (Exception exception) {
            Logger.logException(exception);
        }
    }
    /**
     * Loads the named file under key 1298. onDataLoaded reads the same key, so the two must stay
     * in step.
     */
    private void makeApiStaticData() {
        HashMap<Integer, String> configList = new HashMap<>();
        configList.put(1298, "Static_Data.txt");
        new AsyncTextFileLoader(this, configList).execute();
    }
    /**
     * Sends a registration OTP to the given number without showing a progress dialog. Callers pass
     * 12344 for the first send and 3494 for a resend, and onResult routes both to checkOTPRequest.
     */
    private void makeOTPApi(int requestCode, String mobileNumber) {
        try {
            JSONObject postBody = new JSONObject();
            postBody.put("mobile", mobileNumber);
            postBody.put("otp_type", "registration");
            postBody.put("partner_site_id", 2);
            new ApiRequest(this, "https://api.career-portal.example/v1/send-otp/", postBody.toString(), "POST",
                    false, ResponseType.Response, requestCode).execute();
        } catch (Exception exception) {
            Logger.logException(exception);
        }
    }
    /**
     * Deserialises the static file into StaticDataForReg and takes the city and course lists from
     * it. On empty input, a null result or a parse error, the previous lists stay as they were.
     */
    private void parseData(String json) {
        try {
            if (Validator.isNotEmpty(json)) {
                Gson gson = new Gson();
                StaticDataForReg staticData = gson.fromJson(json, StaticDataForReg.class);
                if (staticData != null) {
                    cities = AppUtils.getStaticList(staticData, CityData.class);
                    courses = AppUtils.getStaticList(staticData, CourseData.class);
                }
            }
        } catch (Exception exception) {
            Logger.logException(exception);
        }
    }
    /**
     * The two counts are turned into strings because AppUtils.totalMonths takes strings. A
     * positive result shows the company and designation block; anything else hides it.
     */
    private void setExpInfo(int totalMonths, int totalYears) {
        workExperienceLayout.setVisibility(AppUtils.totalMonths(totalMonths + "", totalYears + "") > 0 ? View.VISIBLE : View.GONE);
    }
    /**
     * Builds a new dialog on every tap. yearsListView must be bound before loadYears runs, because
     * loadYears sets its adapter.
     */
    private void setYears() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View content =
                getLayoutInflater().inflate(R.layout.layout_years, null);
        yearsListView = (ListView) content.findViewById(R.id.years_list_view);
        builder.setCancelable(true);
        builder.setView(content);
        loadYears();
        yearsDialog = builder.create();
        yearsDialog.show();
    }
    /**
     * Builds the OTP dialog shown after registration succeeds. It opens in confirm mode, showing
     * the form's number with the new-number section hidden. The edit icon switches it to
     * new-number mode and the close icon switches it back. The OK and resend buttons read the
     * shared mobileNumber at click time.
     */
    private void showMobileNumberDialog(Context context) {
        mobileDialog = new Dialog(context);
        mobileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable by back or outside touch. Among the shown handlers, only verifyOTP's
        // success path closes it.
        mobileDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_confirm_mobile_number, null, false);
        final ImageView closeButton = (ImageView) dialogView.findViewById(R.id.close_dialog_button);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMobileLayout.setVisibility(View.VISIBLE);
                currentMobileLabel.setVisibility(View.VISIBLE);
                editMobileButton.setVisibility(View.VISIBLE);
                newMobileLayout.setVisibility(View.GONE);
                otpMessageLabel.setText("OTP will be sent to your Registered Number");
                closeButton.setVisibility(View.GONE);
            }
        });
        newMobileInput = (EditText) dialogView.findViewById(R.id.new_mobile_number_edittext);
        currentMobileLabel = (TextView) dialogView.findViewById(R.id.current_mobile_number_label);
        // Read once, when the dialog opens; later edits to mobileInput don't reach the dialog.
        mobileNumber = AppUtils.getTrimmedText(mobileInput);
        if (Validator.isNotEmpty(mobileNumber)) {
            currentMobileLabel.setText(mobileNumber);
        }
        newMobileLayout = (LinearLayout) dialogView.findViewById(R.id.new_mobile_number_layout);
        newMobileLayout.setVisibility(View.GONE);
        currentMobileLayout = (LinearLayout) dialogView.findViewById(R.id.current_mobile_number_layout);
        Button dialogOkButton = (Button) dialogView.findViewById(R.id.dialog_ok_button);
        final EditText otpEditText = (EditText) dialogView.findViewById(R.id.dialog_enter_otp_edittext);
        Button resendOTPButton = (Button) dialogView.findViewById(R.id.resend_otp_button);
        resendOTPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeOTPApi(3494, mobileNumber);
            }
        });
        otpLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_enter_otp_layout);
        otpMessageLabel = (TextView) dialogView.findViewById(R.id.dialog_otp_message_label);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.otp_progressBar);
        progressBar.setVisibility(View.GONE);
        Button submitNewNumber = (Button) dialogView.findViewById(R.id.submit_new_number_button);
        submitNewNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new number gets the same checks as the form, first non-empty and then
                // Validator.isValidMobile, before it reaches callUpdateMobileApi.
                mobileNumber = AppUtils.getTrimmedText(newMobileInput);
                if (!Validator.isNotEmpty(mobileNumber)) {
                    AppUtils.showFieldError(newMobileInput, "Please enter mobile Number", null, getBaseContext(), false);
                    return;
                }
                if (!Validator.isValidMobile(mobileNumber)) {
                    AppUtils.showFieldError(newMobileInput, "Please enter valid mobile Number", null, getBaseContext(), false);
                    return;
                }
                callUpdateMobileApi(mobileNumber, user);
            }
        });
        editMobileButton = (ImageView) dialogView.findViewById(R.id.edit_mobile_number_button);
        editMobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMobileLayout.setVisibility(View.GONE);
                currentMobileLabel.setVisibility(View.GONE);
                editMobileButton.setVisibility(View.GONE);
                newMobileLayout.setVisibility(View.VISIBLE);
                otpMessageLabel.setText("Enter New Mobile number");
                closeButton.setVisibility(View.VISIBLE);
            }
        });
        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the value the shared mobileNumber field holds at the moment of the click.
                onSubmit(otpEditText, mobileDialog, mobileNumber);
            }
        });
        LinearLayout termsAndConditionsLayout = (LinearLayout) dialogView.findViewById(R.id.terms_and_conditions_layout);
        termsAndConditionsLayout.setVisibility(View.INVISIBLE);
        mobileDialog.setContentView(dialogView);
        mobileDialog.show();
    }
    /**
     * Opens a picker for any file type. On KitKat and above it uses ACTION_OPEN_DOCUMENT with
     * CATEGORY_OPENABLE, and ACTION_GET_CONTENT before that. setAction replaces the ACTION_VIEW
     * passed to the constructor, and setType clears its data URI. The picker opens only while the
     * network is available, because onActivityResult uploads the chosen file at once.
     */
    private void uploadResume() {
        Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("*/*");
        if (NetworkUtils.isNetworkAvailable(this)) {
            startActivityForResult(intent, resumeRequestCode);
        } else {
            MessageUtils.showToastText(getBaseContext(), getString(R.string.network_error));
        }
    }
    /**
     * Checks the fields top to bottom and stops at the first failure, marking that field and
     * scrolling to it. Once all pass, it builds users_details, users_additional_details,
     * users_qualification, users_resume_details and users_career_preferences, and adds
     * users_work_experience when it applies. The reply comes back to onResult under 1111.
     */
    private void validateAndRegister() {
        String candidateName = AppUtils.getTrimmedText(nameInput);
        String emailAddress = AppUtils.getTrimmedText(emailInput);
        String mobileNumber = AppUtils.getTrimmedText(mobileInput);
        String password = AppUtils.getTrimmedText(passwordInput);
        String city = AppUtils.getTrimmedText(cityInput);
        String qualification = AppUtils.getTrimmedText(qualificationInput);
        String dobOfBirth = AppUtils.getTrimmedText(dobInput);
        String totalWorkExpYears = yearsSpinner.getSelectedItem().toString();
        String totalWorkExpMonth = monthsSpinner.getSelectedItem().toString();
        String mySkills = AppUtils.getTrimmedText(skillsInput);
        String companyName = AppUtils.getTrimmedText(companyInput);
        String profileDesignation = AppUtils.getTrimmedText(designationInput);
        String passOutYear = passOutYearInput.getText().toString();
        String jobRole = AppUtils.getTrimmedText(jobRoleInput);
        JSONObject userRegistrationObj = new JSONObject();


        if (!Validator.isNotEmpty(candidateName)) {
            AppUtils.showFieldError(nameInput, "Please enter Name", scrollView, this, true);
            return;
        }

        if (!Validator.isNotEmpty(mobileNumber)) {
            AppUtils.showFieldError(mobileInput, "Please Enter Mobile Number", scrollView, this, true);
            return;
        }
        if (!Validator.isValidMobile(mobileNumber)) {
            AppUtils.showFieldError(mobileInput, "Please enter valid mobile number", scrollView, this, true);
            return;
        }
        // Password errors are shown with a toast and a background on passwordLayout instead of
        // showFieldError, because the visible border belongs to the layout that wraps the field
        // and the show box.
        if (!Validator.isNotEmpty(password)) {
            passwordInput.requestFocus();
            passwordLayout.setBackgroundResource(R.drawable.edittext_skyline_error);
            AppUtils.scrollToView(passwordInput, scrollView);
            MessageUtils.showToastText(this, "Please enter password");
            return;
        }
        // The six-character minimum applies to the value getTrimmedText returned.
        if (password.length() < 6) {
            passwordInput.requestFocus();
            passwordLayout.setBackgroundResource(R.drawable.edittext_skyline_error);
            AppUtils.scrollToView(passwordInput, scrollView);
            MessageUtils.showToastText(this, "Password minimum 6 character length");
            return;
        }
        if (!Validator.isNotEmpty(city)) {
            AppUtils.showFieldError(cityInput, "Please enter Current City", scrollView, this, true);
            return;
        }
        if (!Validator.isNotEmpty(dobOfBirth)) {
            AppUtils.showFieldError(dobInput, "Please enter Date of Birth", scrollView, this, true);
            return;
        }
        if (!Validator.isNotEmpty(qualification)) {
            AppUtils.showFieldError(qualificationInput, "Please enter Highest Qualification", scrollView, this, true);
            return;
        }
        // The pass-out year is required only while its field is visible, and onUserSelect sets
        // that from the chosen course.
        if (passOutYearInput.getVisibility() == View.VISIBLE && !Validator.isNotEmpty(passOutYear)) {
            AppUtils.showFieldError(passOutYearInput, "Please select Year of PassOut", scrollView, this, true);
            return;
        }
        // Company and designation are required only while this block is visible, that is, while
        // the spinners give a positive total.
        if (workExperienceLayout.getVisibility() == View.VISIBLE) {
            if (!Validator.isNotEmpty(companyName)) {
                AppUtils.showFieldError(companyInput, "Please enter Company Name", scrollView, this, false);
                return;
            }
            if (!Validator.isNotEmpty(profileDesignation)) {
                AppUtils.showFieldError(designationInput, "Please enter Designation", scrollView, this, false);
                return;
            }
        }
        if (!Validator.isNotEmpty(jobRole)) {
            AppUtils.showFieldError(jobRoleInput, "Please Select Role", scrollView, this, false);
            return;
        }
        try {
            /**
             * User details
             */
            JSONObject user_details = new JSONObject();
            // The name is sent in lower case. The email key is left out when the field is blank,
            // rather than sent empty.
            user_details.put("name", candidateName.toLowerCase());
            if (Validator.isNotEmpty(emailAddress)) {
                user_details.put("email", emailAddress);
            }
            user_details.put("mobile", mobileNumber);
            user_details.put("plain_password", password);
            user_details.put("password", AppUtils.md5(password));

            /**
             * addtional details
             */
            JSONObject additional_details = new JSONObject();
            // Converts the displayed date back to yyyy-MM-dd, the reverse of the patterns
            // DatePickerFragment used to fill the field.
            String dob = AppUtils.convertDateBetween(dobOfBirth, "d MMM yyyy", "yyyy-MM-dd");
            additional_details.put("city_id", cityId);
            additional_details.put("dob", dob);
            additional_details.put("country_code", "+91");
            additional_details.put("app_version", "1.2");
            additional_details.put("state_id", stateId);
            // Recomputed here from the spinner texts; the selectedYears and selectedMonths fields
            // are not used.
            totalWorkExp = validateTotalWorkExp(totalWorkExpYears, totalWorkExpMonth);
            additional_details.put("total_work_experience", totalWorkExp);
            additional_details.put("skill_csv", mySkills);
            if (totalWorkExp > 0) {
                additional_details.put("user_type", 2);//2 for experienced 1 for fresher
                userRegistrationObj.put("candidate_type", 2);
            } else {
                additional_details.put("user_type", 1);
                userRegistrationObj.put("candidate_type", 1);
            }


            /**
             * qualification details
             */
            JSONObject qualification_details = new JSONObject();
            qualification_details.put("hq_qualification_flag", 1);
            qualification_details.put("course_id", courseId);
            qualification_details.put("qualification_type", qualificationType);
            // When the year field is hidden, this is whatever text the field still holds, possibly
            // empty.
            qualification_details.put("passout_year", passOutYear);

            /**
             * resume details
             */
            JSONObject resume_Details = new JSONObject();
            // resumePath is set only after an upload reply arrives. Without one, an empty
            // users_resume_details object is sent.
            if (Validator.isNotEmpty(resumePath)) {
                resume_Details.put("resume_path", resumePath);
            }
            JSONArray jsonArray = new JSONArray();
            // The single work experience entry is built only for positive experience. It is
            // attached further down only if the block is also visible.
            if (totalWorkExp > 0) {
                JSONObject WorkExp = new JSONObject();
                if (Validator.isNotEmpty(companyName)) {
                    WorkExp.put("worked_company_name", companyName);
                }
                if (Validator.isNotEmpty(profileDesignation)) {
                    WorkExp.put("designation", profileDesignation);
                }
                jsonArray.put(WorkExp);
            }

            userRegistrationObj.put("users_details", user_details);
            userRegistrationObj.put("users_additional_details", additional_details);
            userRegistrationObj.put("users_qualification", qualification_details);
            userRegistrationObj.put("users_resume_details", resume_Details);

            Validator.isNotEmpty(getIntent().getStringExtra("src"));
            userRegistrationObj.put("mode", 2);
            userRegistrationObj.put("src", "app");
            userRegistrationObj.put("partner_site_id", 2);
            userRegistrationObj.put("profile_step_no", 1);

            if(Validator.isNotEmpty(jsonArray) && workExperienceLayout.getVisibility()==View.VISIBLE) {
                userRegistrationObj.put("users_work_experience",jsonArray);
            }
            JSONObject careerPreferences=new JSONObject();
            // The id and name come from the most recent roles dialog selection, and stay at -1 and
            // null if none was made.
            careerPreferences.put("fst_prefered_job_role", jobRoleId);
            careerPreferences.put("job_role",jobRoleName);
            userRegistrationObj.put("users_career_preferences", careerPreferences);
            // Closed by onResult when the registration reply arrives.
            showProgressDialog("Loading...");
            new ApiRequest(this, "https://api.career-portal.example/v1/candidate-registration/", userRegistrationObj.toString(), "POST",
                    false, ResponseType.Response, 1111).execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    /**
     * Reads a number from each spinner text and returns the total in months. For example, 2 years
     * and 3 months give 2*12+3 = 27. A part that is not positive adds nothing, and any exception
     * returns 0.
     */
    private int validateTotalWorkExp(String totalWorkExpYears, String totalWorkExpMonth) {
        try {
            int years = AppUtils.extractNumber(totalWorkExpYears);
            int months = AppUtils.extractNumber(totalWorkExpMonth);
            int totalExpInMonths = 0;
            if (Validator.isPositive(years)) {
                totalExpInMonths = years * 12;
            }
            if (Validator.isPositive(months)) {
                totalExpInMonths = totalExpInMonths + months;
            }
            return totalExpInMonths;
        } catch (Exception exception) {
            Logger.logException(exception);
            return 0;
        }
    }
    /**
     * Status 1 closes the OTP dialog if it is still showing, opens login and finishes this
     * activity, so the back stack no longer holds the form. Status 0 only shows a toast, and any
     * other value is ignored.
     */
    private void verifyOTP(ApiResult result) {
        String message = result.getMessage();
        int status = AppUtils.optIntFromJson(message, "status");
        switch (status) {
            case 1:
                MessageUtils.showToastText(this, "OTP verified. Registration successful Please login.");
                if (mobileDialog != null && mobileDialog.isShowing()) {
                    mobileDialog.cancel();
                }
                startActivity(new Intent(this, ActivityLogin.class));
                finish();
                break;
            case 0:
                MessageUtils.showToastText(this, "OTP verification failed");
                break;
            default:
                break;
        }
    }
    /**
     * Reads the chosen file and Base64-encodes it off the main thread, then posts it to the upload
     * endpoint. path is kept in a field because onPostExecute still needs it for the extension and
     * MIME type after doInBackground has returned.
     */
    private class AsyncUploadResume extends AsyncTask<File, Void, String> {
        private String path = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closed either in onPostExecute when encoding fails, or in onResult when the upload
            // reply arrives.
            showProgressDialog(null);
        }

        @Override
        protected String doInBackground(File... params) {
            try {
                File file = params[0];
                path = file.getPath();
                String encodedImage = FileUtils.encodeFileToBase64(file);
                if (Validator.isNotEmpty(encodedImage)) {
                    return encodedImage;
                }
            } catch (Exception exception) {
                Logger.logException(exception);
            }
            // null covers both an encoding error and an empty result, and onPostExecute treats
            // either one as an invalid file.
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            if (!Validator.isNotEmpty(string)) {
                cancelProgressDialog();
                MessageUtils.showToastText(appContext, "Please choose valid file");
                return;
            }
            try {
                JSONObject param = new JSONObject();
                param.put("file_blob", string);
                // The name uses whole seconds since the epoch; for example, 1700000000123 ms gives
                // "resume_1700000000".
                param.put("file_name", "resume_" + (System.currentTimeMillis() / 1000));
                // uid is sent as 0 because the real uid exists only after registration succeeds.
                param.put("uid", 0);
                param.put("type", AppUtils2.getFileExtension(path));
                param.put("content_type", FileUtils.getMimeType(path));
                param.put("is_resume", 1);
                param.put("partner_site_id", 2);
                param.put("save_data", 0);
                new ApiRequest(appContext, "https://api.career-portal.example/v1/upload-file/", param.toString(), "POST", false, ResponseType.Response, resumeRequestCode).execute();
            } catch (Exception exception) {
                Logger.logException(exception);
            }
        }
    }
    /**
     * A null file ends with a toast. Otherwise a new AsyncUploadResume encodes and uploads the
     * file.
     */
    public void beginUpload(File file) {
        if (file == null) {
            MessageUtils.showToastText(this, "Could not find the filepath of the selected file");
            return;
        }
        new AsyncUploadResume().execute(file);
    }
    /**
     * When checkBuild is false, the picker opens with no permission step. Otherwise it opens if
     * WRITE_EXTERNAL_STORAGE is already held, or the permission is requested under code 12 and
     * onPermissionResult opens the picker once it is granted.
     */
    public void initResumeUpload() {
        if (!super.checkBuild()) {
            uploadResume();
            return;
        }
        if (super.checkState(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            uploadResume();
        } else {
            super.requestPermission(12, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
    /**
     * Results other than RESULT_OK are ignored entirely, so a cancelled skill edit keeps the old
     * skills text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case resumeRequestCode:
                    try {
                        Uri uri = resultIntent.getData();
                        // A URI that resolves to no path is dropped without any message.
                        String path = FileUtils.getPathFromUri(uri, AttachmentType.Resume, this);
                        if (Validator.isNotEmpty(path)) {
                            File resumeFile = new File(path);
                            float fileSize = FileUtils.fileSizeInMb(resumeFile);
                            // Sizes up to and including 2 MB pass; a 2.4 MB file is rejected.
                            if (fileSize > 2) {
                                MessageUtils.showToastText(getBaseContext(), "File size must be less than 2 MB.");
                                return;
                            }
                            String fileExtension = AppUtils2.getFileExtension(path);
                            if (!Validator.isNotEmpty(fileExtension)) {
                                MessageUtils.showToastText(getBaseContext(), "Please choose valid file");
                                return;
                            }
                            // Only pdf, doc and docx are accepted, compared with equals against
                            // the value getFileExtension returned.
                            if (!(fileExtension.equals("pdf") || fileExtension.equals("doc") || fileExtension.equals("docx"))) {
                                MessageUtils.showToastText(getBaseContext(), "Please choose valid file");
                                return;
                            }
                            beginUpload(resumeFile);
                        }
                    } catch (Exception exception) {
                        Logger.logException(exception);
                        MessageUtils.showToastText(getBaseContext(), "Please choose valid file");
                        return;
                    }
                    break;
                case skillsRequestCode:
                    // A trailing ", " is stripped, so "Java, SQL, " shows as "Java, SQL". An empty
                    // or missing reply clears the field. A reply of only ", " becomes empty after
                    // stripping and leaves the field unchanged.
                    skillsText = resultIntent.getStringExtra("skills");
                    if (Validator.isNotEmpty(skillsText)) {
                        skillsText = skillsText.replaceAll(", $", "");
                        if (!Validator.isNotEmpty(skillsText)) {
                            return;
                        }
                        skillsInput.setText(skillsText);
                        break;
                    } else {
                        skillsInput.setText("");
                    }

                default:
                    break;

            }
        }
    }
    /**
     * Any request code simply closes the dialog and stays on this screen.
     */
    @Override
    public void onAlertDialogNegativeClick(android.support.v7.app.AlertDialog dialog, int requestCode) {
        dialog.cancel();
    }
    /**
     * Closes the dialog and opens login with userName prefilled: the email for
     * emailExistRequestCode, and the mobile number for both mobile codes. Any other code passes
     * null.
     */
    @Override
    public void onAlertDialogPositiveClick(android.support.v7.app.AlertDialog dialog, int requestCode) {
        dialog.cancel();
        String userName = null;
        switch (requestCode) {
            case emailExistRequestCode:
                userName = AppUtils.getTrimmedText(emailInput);
                break;
            case mobileExistAltLoginCode:
            case mobileExistLoginCode:
                userName = AppUtils.getTrimmedText(mobileInput);
                break;
        }
        Intent intent = new Intent(getBaseContext(), ActivityLogin.class);
        intent.putExtra("userName", userName);
        startActivity(intent);
    }
    /**
     * setInputTypeKeepSelection switches between the visible-password type and the saved type
     * while keeping the cursor position. The box label flips between HIDE and SHOW to match.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            showPasswordBox.setText("HIDE");
            savedInputType = passwordInput.getInputType();
            AppUtils.setInputTypeKeepSelection(passwordInput, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, true);
        } else {
            showPasswordBox.setText("SHOW");
            AppUtils.setInputTypeKeepSelection(passwordInput, savedInputType, true);
            savedInputType = -1;
        }
    }
    /**
     * Handles the views registered with setOnClickListener(this): the resume button, register
     * button, job role field and pass-out year field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resume_button:
                initResumeUpload();
                break;
            case R.id.register_button:
                validateAndRegister();
                break;
            case R.id.job_role_edit_text:
                // Job roles are fetched again on every tap. onResult closes the progress dialog
                // and, under jobRolesRequestCode, opens the roles list.
                showProgressDialog(null);
                new ApiRequest(this, "https://api.career-portal.example/v0/static/job-roles/?partner_site_id=2", "", "GET", false, ResponseType.Response, jobRolesRequestCode).execute();
                break;
            case R.id.passout_year_edit_text:
                setYears();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews finds every widget in it.
        setContentView(R.layout.activity_registration2);
        setViews();
        setToolbarTitle("Candidate Registration");
        initViews();
        appContext = this;
        makeApiStaticData();
        // A blank User that onResult fills, uid included, once registration succeeds.
        user = new User();
    }
    @Override
    public void onDataLoaded(HashMap<Integer, String> data) {
        // Only key 1298 is read. A missing key gives null, and parseData ignores null.
        if (Validator.isNotEmpty(data)) {
            String staticFile = data.get(1298);
            parseData(staticFile);
        }
    }
    /**
     * Position 0 counts as zero; any other position has its number read from the item text. Both
     * branches then recompute the work experience block from both stored values.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.years_spinner:
                if (position > 0) {
                    Object selectedObject = parent.getItemAtPosition(position);
                    this.selectedYears = AppUtils.extractNumber(selectedObject.toString());
                } else {
                    this.selectedYears = 0;
                }
                setExpInfo(selectedMonths, selectedYears);
                break;
            case R.id.months_spinner:
                if (position > 0) {
                    Object selectedObject = parent.getItemAtPosition(position);
                    this.selectedMonths = AppUtils.extractNumber(selectedObject.toString());
                } else {
                    this.selectedMonths = 0;
                }
                setExpInfo(selectedMonths, selectedYears);
                break;
            default:
                break;
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    /**
     * Code 12 matches the request made by initResumeUpload. A denial or an empty result array only
     * shows a toast.
     */
    @Override
    public void onPermissionResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadResume();
                } else {
                    MessageUtils.showToastText(this, "Rejected");
                }
        }
    }
    /**
     * Closes the progress dialog and, if it is spinning, the OTP progress bar, then rejects failed
     * responses with a generic error. After that it switches on result.getStatus(), which carries
     * the request code given to ApiRequest. An unknown code also gets the generic error.
     */
    @Override
    public void onResult(ApiResult result) {
        cancelProgressDialog();
        if (progressBar != null && progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
        if (!Validator.isSuccessResponse(result)) {
            AppUtils.showGenericError(this);
            return;
        }
        String response = null;
        int status = result.getStatus();
        switch (status) {
            case 1111:
                response = result.getMessage();
                // Switches on the registration status. Status 1 continues to OTP, 0 and 17 to 19
                // show toasts, 2, 3, 4 and 11 offer login, and any other value shows the generic
                // error.
                int registrationStatus = AppUtils.optIntFromJson(response, "status");
                switch (registrationStatus) {
                    case 1:
                        // On success, the form values are copied into user with a single
                        // highest-qualification entry, and the uid is read from the reply. The OTP
                        // dialog then opens before the first OTP is sent to the form's number.
                        String name = AppUtils.getTrimmedText(nameInput);
                        String emailId = AppUtils.getTrimmedText(emailInput);
                        String mobileNumber = AppUtils.getTrimmedText(mobileInput);
                        String city = AppUtils.getTrimmedText(cityInput);
                        String qualification = AppUtils.getTrimmedText(qualificationInput);
                        String dobOfBirth = AppUtils.getTrimmedText(dobInput);
                        String mySkills = AppUtils.getTrimmedText(skillsInput);
                        user.setName(name);
                        user.setEmail(emailId);
                        user.setMobile(mobileNumber);
                        user.setCity_id(cityId);
                        user.setCurrent_city_name(city);
                        user.setCurrent_city_id(cityId);
                        HQ hq_qualification_details = new HQ();
                        hq_qualification_details.setAggregate_marks(0.0);
                        hq_qualification_details.setBranch_name(null);
                        hq_qualification_details.setBranch_id(0);
                        hq_qualification_details.setBranch_short_name(null);
                        hq_qualification_details.setCourse_id(courseId);
                        hq_qualification_details.setCourse_name(qualification);
                        List<HQ> hqlist = new ArrayList<>();
                        hqlist.add(hq_qualification_details);
                        user.setHq_qualification_details(hqlist);
                        user.setDob(dobOfBirth);
                        user.setSkills(mySkills);
                        long uid = getUid(result);
                        user.setUid(uid);
                        showMobileNumberDialog(this);
                        makeOTPApi(12344, mobileNumber);
                        break;
                    case 0:
                        MessageUtils.showToastText(this, "Registration filed please try again.");
                        break;
                    case 3:
                        callLogin(mobileExistLoginCode, "Mobile Number Exist", "Account already created with this mobile number. Click to Login");
                        break;
                    case 4:
                        callLogin(mobileExistAltLoginCode, "Mobile Number Exist", "Account already created with this mobile number. Click to Login");
                        break;
                    // Statuses 2 and 11 both lead to the email-exists login prompt. Statuses 3 and
                    // 4 show the same mobile message under different codes, and
                    // onAlertDialogPositiveClick handles those two codes the same way.
                    case 2:
                    case 11:
                        callLogin(emailExistRequestCode, "Email Exist", "Account already created with this Email Id. Click to Login");
                        break;
                    case 17:
                        MessageUtils.showToastText(this, "Wrong mobile format please correct it.");
                        break;
                    case 18:
                        MessageUtils.showToastText(this, "Wrong Email format please correct it.");
                        break;
                    case 19:
                        MessageUtils.showToastText(this, "Wrong password format please correct it.");
                        break;
                    default:
                        AppUtils.showGenericError(this);
                        break;
                }
                break;
            case resumeRequestCode:
                response = result.getMessage();
                Logger.logDebug("file path", response);
                JSONObject data = null;
                try {
                    data = new JSONObject(response);
                    if (Validator.isNotEmpty(data)) {
                        // The reply's comment value becomes resumePath, which validateAndRegister
                        // later sends as resume_path.
                        resumePath = AppUtils.optStringSafe(data, "comment");
                        MessageUtils.showToastText(this, "Resume Uploaded Successfully");
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                break;
            case jobRolesRequestCode:
                response = result.getMessage();
                ArrayList<ListItem> items = getJobRole(response);
                if (Validator.isNotEmpty(items)) {
                    DialogHelper.showSelectionDialog(this, ProfileField.Roles, items, true);
                }
                break;
            // On status 1 the dialog returns to confirm mode showing the new number, shows the OTP
            // entry and sends an OTP to that number. On status 3 the shared mobileNumber is
            // restored from the label, so OK and resend go on targeting the confirmed number.
            case mobileUpdateRequestCode:
                response = result.getMessage();
                status = AppUtils.optIntFromJson(response, "status");
                switch (status) {
                    case 1:
                        otpMessageLabel.setText("OTP will be sent to your Registered Number");
                        currentMobileLabel.setText(AppUtils.getTrimmedText(newMobileInput));
                        currentMobileLayout.setVisibility(View.VISIBLE);
                        newMobileLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        String newMobileNumber = AppUtils.getTrimmedText(newMobileInput);
                        if (Validator.isNotEmpty(newMobileNumber)) {
                            currentMobileLabel.setVisibility(View.VISIBLE);
                            currentMobileLabel.setText(newMobileNumber);
                            editMobileButton.setVisibility(View.VISIBLE);
                            makeOTPApi(12344, newMobileNumber);
                        }
                        break;
                    case 3:
                        mobileNumber = currentMobileLabel.getText().toString();
                        MessageUtils.showToastText(this, "Mobile already exist");
                        break;
                    default:
                        Logger.logMessage(TAG, "pending status in updating mobile number");
                }
                break;
            // The first send and a resend are handled the same way.
            case 3494:
            case 12344:
                checkOTPRequest(result);
                break;
            case 4349:
                verifyOTP(result);
                break;
            default:
                AppUtils.showGenericError(this);
        }
    }
    /**
     * Posts the typed OTP together with the given number; an empty entry stops with a toast. The
     * reply comes to onResult under 4349 and goes on to verifyOTP.
     */
    public void onSubmit(final EditText otpEditText, final Dialog mobileDialog, String mobileNumber) {
        String otpString = otpEditText.getText().toString();
        if (!Validator.isNotEmpty(otpString)) {
            MessageUtils.showToastText(this, "Please enter OTP.");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", mobileNumber);
            object.put("otp", otpString);
            object.put("otp_type", "registration");
            object.put("partner_site_id", 2);
            showProgressDialog(null);
            new ApiRequest(this, "https://api.career-portal.example/v1/verify-otp/", object.toString(), "POST",
                    false, ResponseType.Response, 4349).execute();
        } catch (Exception exception) {
            Logger.logException(exception);
        }
    }
    /**
     * Static so that the fragment manager can recreate it without an activity instance, which is
     * why it writes its result through the static dobInput.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = AppUtils.getDefaultBirthDate();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            DatePicker datePicker = dialog.getDatePicker();
            // The maximum date is the current time, so a future birth date can't be picked.
            datePicker.setMaxDate(System.currentTimeMillis());
            return dialog;
        }
        /**
         * DatePicker months are 0-based. Picking 5 March 1998 gives month 2, so dobMonth is 3 and
         * the built string is "1998-3-5", without zero padding. That string is then re-rendered in
         * the d MMM yyyy display pattern, and nothing is set if the conversion returns empty.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            dobDay = day;
            dobMonth = month + 1;
            dobYear = year;
            String date = dobYear + "-" + dobMonth + "-" + dobDay;
            String dateInFormat = AppUtils.convertDateBetween(date, "yyyy-MM-dd", "d MMM yyyy");
            if (Validator.isNotEmpty(dateInFormat)) {
                dobInput.setText(dateInFormat);
            }
        }
    }
    /**
     * Closes the selection dialog if it is still showing, then stores the chosen id and name on
     * the field that opened it.
     */
    @Override
    public void onUserSelect(Dialog dialog, ListItem item, ProfileField field) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        switch (field) {
            case Qualifications:
                this.courseId = item.getId();
                this.courseName = item.getName();
                String categoryId = item.getSubtitle();
                // The item's subtitle carries the course category, which JsonParser.categoryId
                // turns into qualificationType.
                qualificationType = JsonParser.categoryId(categoryId);
                if (Validator.isNotEmpty(this.courseName)) {
                    qualificationInput.setText(this.courseName);
                }
                // The pass-out year field is shown only for courses that AppUtils.isRegularCode
                // accepts, and validateAndRegister requires the year only then.
                passOutYearInput.setVisibility(AppUtils.isRegularCode(courseId) ? View.VISIBLE : View.GONE);
                break;
            case Location:
                this.cityId = item.getId();
                this.cityName = item.getName();
                // For cities the subtitle holds the state id, which is sent as state_id at
                // registration.
                stateId = item.getSubtitle();
                Logger.logDebug("location", "id: " + cityId + " name: " + item.getName() + " state_id:" + stateId);
                if (Validator.isNotEmpty(this.cityName)) {
                    this.cityInput.setText(this.cityName);
                }
                break;
            case Roles:
                jobRoleId = item.getId();
                jobRoleName = item.getName();
                if (Validator.isNotEmpty(jobRoleName)) {
                    jobRoleInput.setText(jobRoleName);
                }
            default:
                break;
        }

    }

}

/*
 * Lets the user review and edit the personal details of the stored user, then saves them with a
 * PUT to the candidates endpoint. onCreate binds the form, fills it from the stored user, starts a
 * background load of the bundled city list and asks the server whether the Aadhaar section should
 * show. Each server call is an ApiRequest tagged with a numeric id. The reply comes back to
 * onResult, which switches on that id to pick a handler. Side flows verify or change the email,
 * verify or change the mobile through an OTP dialog, and check Aadhaar details in a popup. Their
 * handlers update the in-memory user and persist it through AppDataManager.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.AppUtils2;
import in.alroto.trainee.app_v1.util.DialogHelper;
import in.alroto.trainee.app_v1.core.AadhaarValidator;
import in.alroto.trainee.app_v1.core.AlertDialogListener;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.AsyncTextFileLoader;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v1.core.DataLoadListener;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ProfileField;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.UserSelectListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.static_api.CityData;
import in.alroto.trainee.app_v1.models.gson.static_api.StaticDataForReg;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, alert, API-result, asset-load and list-selection listener, so every
 * callback lands on this instance and shares its fields. The user field is the working copy. The
 * form views, the current dialogs' views and the selection fields (cityId, stateId, userCategory,
 * disabilityStatus) hold what a save sends.
 */
public class ActivityPersonalInfoEdit extends BaseActivity implements View.OnClickListener, AlertDialogListener, ResultListener, DataLoadListener, UserSelectListener {

    private static final String LOG_TAG = ActivityPersonalInfoEdit.class.getSimpleName();
    /**
     * OTP dialog views are null until showMobileNumberDialog first runs, and it reassigns them
     * each time it opens a dialog. onResult and checkOTPRequest null-check progressBar,
     * otpSendLayout and otpMessageView for that reason.
     */
    private LinearLayout otpLayout, otpSendLayout;
    private Button sendOtpButton;
    private ProgressBar progressBar;
    private TextView mobileVerifyView, emailVerifyView, changeEmailButton, otpMessageView;
    private EditText otpMobileEdit, updateEmailInput;
    /**
     * false selects the registration OTP flow against the number in mobileEdit. true selects the
     * edit_candidate_mobile flow against the new number typed into otpMobileEdit.
     */
    private boolean isEditingMobile = false;
    private Dialog updateEmailDialog;
    /**
     * Both pickers are built once in onCreate. dateOfBirthPicker writes into dobEdit, and
     * aadhaarDatePicker writes into the Aadhaar popup's date field.
     */
    private DatePickerDialog dateOfBirthPicker, aadhaarDatePicker;
    /**
     * Default birth date from AppUtils.getDefaultBirthDate; both pickers open on it, so it must be
     * set before they are built.
     */
    private Calendar calendar;
    private EditText currentCityEdit, dobEdit, nameEdit, emailEdit, mobileEdit, aadhaarEdit, panEdit, pincodeEdit, addressEdit, fatherNameEdit, motherNameEdit, casteEdit;
    private RadioGroup disabilityGroup;
    private Spinner genderSpinner;
    /**
     * Gender labels shared by the main spinner and the Aadhaar popup spinner. A position in this
     * list is also the gender integer stored on the user and sent on save, and position 0 counts
     * as no choice.
     */
    private ArrayList<String> genderOptions;
    private AlertDialog aadhaarDialog;
    private EditText aadhaarDobEdit;

    /**
     * Current city and category selections. They come from the stored user or from onUserSelect,
     * are sent by validateAndSync and are copied onto the user after a successful save.
     */
    private int cityId, userCategory = 0;
    private String cityName;
    //Location
    private List<CityData> cities;
    /**
     * Working copy of the stored user, loaded in onCreate. Handlers change it and persist it with
     * AppDataManager.saveUser, and checkEmailStatus replaces it with the server's copy.
     */
    private User user;
    private ScrollView scrollView;
    private LinearLayout aadhaarLayout;
    /**
     * Holds "0" or "1" once the radio group or the stored user sets it. While it is null or empty,
     * validateAndSync leaves disability_status out of the request.
     */
    private String disabilityStatus = null;
    /**
     * stateId is kept as text because location items carry it in their subtitle. The save handler
     * turns it back into a number with AppUtils.parseNumber.
     */
    private String stateId, stateName;
    private FrameLayout aadhaarVerifyLayout;
    private TextView aadhaarVerifiedView;

    /**
     * Handles the candidate fetch (id 1265) that follows the "Already Verified" answer. The parsed
     * JSON replaces the user field entirely. When email_confirmed is 1, the email field is locked
     * and the change button hidden, matching what setUserData does for a verified email.
     */
    private void checkEmailStatus(String response) {
        try {
            user = AppUtils.loadUserFromJson(response, this);

            if (user != null) {
                if (user.getEmail_confirmed() == 1) {
                    MessageUtils.showToastText(this, "Email Successfully Verified.");
                    //Make it none editable
                    emailEdit.setEnabled(false);
                    emailVerifyView.setText("Verified");
                    emailVerifyView.setTextColor(ActivityCompat.getColor(this, R.color.primary));
                    changeEmailButton.setVisibility(View.GONE);

                } else {
                    MessageUtils.showToastText(this, "Email not verified.");
                }
            } else {
                MessageUtils.showToast(this, R.string.msg_unknown_error);
            }

        } catch (Exception ex) {
            Logger.logException(ex);
            MessageUtils.showToast(this, R.string.msg_unknown_error);
        }

    }

    /**
     * Reads status from the send-OTP reply. Status 1 reports success and rewrites the dialog text
     * with the number the code went to, taken from the field that matches isEditingMobile. Status
     * 3 reports a number already in use. A body that fails to parse is only logged, with no
     * message to the user.
     */
    private void checkOTPRequest(ApiResult result) {
        try {
            final JSONObject jsonObject = new JSONObject(result.getMessage());
            if (Validator.isNotEmpty(jsonObject)) {
                int status = jsonObject.optInt("status");
                if (Validator.isPositive(status)) {
                    switch (status) {
                        case 1: {
                            MessageUtils.showToastText(this, "OTP sent successfully.");
                            if (otpMessageView != null) {
                                String mobile;
                                if (isEditingMobile) {
                                    mobile = AppUtils.getTrimmedText(otpMobileEdit);
                                } else {
                                    mobile = AppUtils.getTrimmedText(mobileEdit);
                                }
                                // For example, a ten-digit number typed into otpMobileEdit during
                                // a mobile change appears on the second line as +91 followed by
                                // those ten digits.
                                String newMessage = "OTP Sent to your Registered Number \n" + "+91" + mobile;
                                otpMessageView.setText(newMessage);
                            }
                            return;
                        }
                        case 0: {
                            MessageUtils.showToastText(this, "OTP sending failed. Please try again.");
                            return;
                        }
                        case 3: {
                            MessageUtils.showToastText(this, "Number already exist.");
                            return;
                        }
                    }
                }
            }
            // Reached when the reply has no usable status, or a status without its own case, so
            // the user still sees a message.
            AppUtils.showGenericError(this);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Locks the three fields that Aadhaar verification confirms, so they can no longer be edited
     * here. It is called after a fresh successful check and when the stored user is already marked
     * verified.
     */
    private void disableAfterAadhaarVerified() {
        nameEdit.setEnabled(false);
        dobEdit.setEnabled(false);
        genderSpinner.setEnabled(false);
    }

    /**
     * Parses the reply body again for its message text. A body that is not JSON yields null, which
     * validateAadhaarResponse treats as empty and replaces with the generic error text.
     */
    private String getMessage(ApiResult result) {
        try {
            JSONObject jsonObject = new JSONObject(result.getMessage());
            return AppUtils.optStringSafe(jsonObject, "message");
        } catch (Exception ex) {
            Logger.logException(ex);
            return null;
        }
    }

    /**
     * Returns the reply's data field as text. validateAadhaarResponse compares it with "true" and
     * "false", and a null here counts as "false".
     */
    private String getStatus(ApiResult result) {
        try {
            JSONObject jsonObject = new JSONObject(result.getMessage());
            return AppUtils.optStringSafe(jsonObject, "data");
        } catch (Exception ex) {
            Logger.logException(ex);
            return null;
        }
    }

    /**
     * Opens the city list built from cities, which parseData fills from the bundled asset. The
     * choice returns through onUserSelect as ProfileField.Location. Without a connection only a
     * toast appears, and errors are logged under LOG_TAG.
     */
    private void goLocation() {
        try {
            if (NetworkUtils.isConnected(getBaseContext())) {
                ArrayList<ListItem> items = AppUtils.groupCities(cities);
                DialogHelper.showSelectionDialog(this, ProfileField.Location, items, true);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.connection_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Logger.logMessage(LOG_TAG, "" + ex.toString());
        }
    }

    /**
     * Requests the miscellaneous-updates entry for update_type=1. The reply (id 1266) goes to
     * validateAadhaarView, which decides whether the Aadhaar section appears. It runs at the end
     * of onCreate, after user is loaded, because that handler reads user.
     */
    private void makeAadhaarApi() {
        //Check if verified at all
        final String url = "https://api.jobs-portal.example/v4/miscellaneous-updates/?update_type=1";
        showProgressDialog(null);
        ApiRequest apiRequest = new ApiRequest(this, url, "", "GET", false, ResponseType.Response, 1266);
        apiRequest.execute();
    }

    /**
     * The id decides how onResult handles the reply: 12344 for a first send and 3494 for a resend.
     * otp_type follows isEditingMobile, and onSubmit sends the same otp_type to verify-otp, so the
     * two calls stay in step only while the same dialog is open.
     */
    private void makeOTPApi(int id, String mobile) {
        final String url = "https://api.jobs-portal.example/v1/send-otp/";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("otp_type", isEditingMobile ? "edit_candidate_mobile" : "registration");
            jsonObject.put("partner_site_id", 2);

            String data = jsonObject.toString();
            ApiRequest apiRequest = new ApiRequest(this, url, data, "POST", false, ResponseType.Response, id);
            apiRequest.execute();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Fills cities from the bundled static data text, parsed with Gson into StaticDataForReg. An
     * empty string, a null parse result or a parse error leaves cities as it was.
     */
    private void parseData(String jsonResult) {
        try {
            if (Validator.isNotEmpty(jsonResult)) {
                StaticDataForReg staticData = new Gson().fromJson(jsonResult, StaticDataForReg.class);
                if (staticData != null) {
                    cities = AppUtils.getStaticList(staticData, CityData.class);
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Posts the address currently in emailEdit for a new verification mail. The reply carries id
     * 6789 and goes to validateEmailStatus. This is reached from the positive button of the "Email
     * not verified" alert.
     */
    private void sendVerifyEmail() {

        try {
            showProgressDialog(null);
            String email = emailEdit.getText().toString().trim();

            JSONObject object = new JSONObject();
            object.put("email", email);
            object.put("user_type", "candidate");
            object.put("partner_site_id", 2);

            String data = object.toString();
            ApiRequest request = new ApiRequest(this, "https://api.jobs-portal.example/v1/resend-email-verification/", data, "POST", false, ResponseType.Response, 6789);
            request.execute();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Builds the main form's date picker, opening on the date held in calendar. An accepted date
     * is written to dobEdit in AppUtils' display format, which validateAndSync later converts back
     * with reformatDateToIso.
     */
    private void setDateTimeField() {

        try {
            dateOfBirthPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDateTime = Calendar.getInstance();
                    newDateTime.set(year, monthOfYear, dayOfMonth);
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    // Only years are compared. With current year Y, a birth year of Y-15 or later
                    // is refused, and the field is cleared and given the error background. Y-16 is
                    // accepted whatever the month and day.
                    if (year >= currentYear - 15) {
                        MessageUtils.showToastText(getApplicationContext(), "To work you need to be 15 years and above");
                        dobEdit.setText("");
                        dobEdit.setBackgroundResource(R.drawable.custom_error);
                    } else {
                        dobEdit.setBackgroundResource(R.drawable.custom_input);
                        String dateToDisplay = AppUtils.formatDate(newDateTime.getTimeInMillis());
                        dobEdit.setText(dateToDisplay);
                    }

                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        } catch (Exception ex) {
            Logger.logException(ex);
        }


    }

    /**
     * Applies the same age rule as the main picker, but writes into aadhaarDobEdit, which points
     * at the date field of whichever Aadhaar popup was opened last.
     */
    private void setDateTimeFieldForAadhaar() {

        try {
            aadhaarDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDateTime = Calendar.getInstance();
                    newDateTime.set(year, monthOfYear, dayOfMonth);
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                    if (year >= currentYear - 15) {
                        Toast.makeText(getApplicationContext(), "To work you need to be 15 years and above", Toast.LENGTH_LONG).show();
                        aadhaarDobEdit.setText("");
                        aadhaarDobEdit.setBackgroundResource(R.drawable.custom_error);
                    } else {

                        aadhaarDobEdit.setBackgroundResource(R.drawable.custom_input);
                        String dateToDisplay = AppUtils.formatDate(newDateTime.getTimeInMillis());
                        aadhaarDobEdit.setText(dateToDisplay);
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Copies the stored user into the form. Optional fields are filled only when they have a
     * value, so a blank stored value leaves the layout's text. It also seeds userCategory and
     * disabilityStatus, which validateAndSync sends even if those controls are never touched.
     */
    private void setUserData(User user) {
        try {
            if (user == null)
                return;

            String email, fatherName, motherName;
            email = user.getEmail();
            fatherName = user.getFather_name();
            motherName = user.getMother_name();
            long pinCode = user.getPincode();
            // A pincode that does not pass isPositive, such as the 0 that validateAndSync sends
            // for an empty field, is left out of the form.
            if (Validator.isPositive(pinCode)) {
                pincodeEdit.setText(String.valueOf(pinCode));
            }

            userCategory = user.getUser_category();
            disabilityStatus = user.getDisability_status();

            if (Validator.isNotEmpty(fatherName)) {
                fatherNameEdit.setText(fatherName);
            }
            if (Validator.isNotEmpty(motherName)) {
                motherNameEdit.setText(motherName);
            }
            ArrayList<ListItem> categoryOptions = AppUtils.getCategoryOptions();
            // The category name is looked up by the stored id among the category options, and it
            // is shown only when the lookup returns a non-empty name.
            String currentUserCategory = AppUtils.findNameById(categoryOptions, userCategory);
            if (Validator.isNotEmpty(currentUserCategory)) {
                casteEdit.setText(currentUserCategory);
            }
            // Checking a button fires the group listener set in onCreate, which writes the same
            // "0" or "1" back into disabilityStatus. Any other stored value checks neither button.
            if (Validator.isNotEmpty(disabilityStatus)) {
                if (disabilityStatus.equals("0")) {
                    disabilityGroup.check(R.id.dis_no);
                } else if (disabilityStatus.equals("1")) {
                    disabilityGroup.check(R.id.dis_yes);
                }
            }


            // The verify link is hidden when the user has no email, so there is nothing to tap for
            // verification.
            if (!Validator.isNotEmpty(email)) {
                emailVerifyView.setVisibility(View.GONE);
            } else {
                emailVerifyView.setVisibility(View.VISIBLE);
            }

            nameEdit.setText(user.getName());
            mobileEdit.setText(user.getMobile());
            emailEdit.setText(user.getEmail());

            int emailStatus = user.getEmail_confirmed();
            int mobileStatus = user.getMobile_confirmed();
            // A confirmed email locks the field, removes the verify click and hides the change
            // button. Otherwise the view reads Verify and routes taps to onClick. The mobile
            // status below follows the same pattern but leaves the mobile field editable.
            if (emailStatus == 1) {
                emailVerifyView.setTextColor(ActivityCompat.getColor(this, R.color.primary));
                emailVerifyView.setText("Verified");
                emailEdit.setEnabled(false);
                emailVerifyView.setOnClickListener(null);
                changeEmailButton.setVisibility(View.GONE);
            } else {
                emailVerifyView.setText("Verify");
                emailVerifyView.setOnClickListener(this);
            }

            if (mobileStatus == 1) {
                mobileVerifyView.setTextColor(ActivityCompat.getColor(this, R.color.primary));
                mobileVerifyView.setText("Verified");
                mobileVerifyView.setOnClickListener(null);
            } else {
                mobileVerifyView.setText("Verify");
                mobileVerifyView.setOnClickListener(this);
            }

            if (Validator.isNotEmpty(user.getCurrent_city_name())) {
                currentCityEdit.setText(user.getCurrent_city_name());
            }

            // When there is no birth date, or it cannot be reformatted for display, only a hint is
            // shown. The field then stays empty, and validateAndSync refuses to save until a date
            // is picked.
            if (!AppUtils2.hasDateOfBirth(user)) {
                dobEdit.setHint("Enter DOB");
            } else {
                String dob = AppUtils2.reformatDateToDisplay(user.getDob());
                if (Validator.isNotEmpty(dob)) {
                    dobEdit.setText(dob);
                } else {
                    dobEdit.setHint("Enter DOB");
                }
            }



            // The stored gender is used directly as a spinner position, relying on genderOptions
            // positions matching stored gender values. A value that fails isPositive leaves the
            // spinner at position 0.
            if (Validator.isPositive(user.getGender())) {
                genderSpinner.setSelection(user.getGender());
            }

            String permanentAddress, pan;
            permanentAddress = user.getCurrent_address();
            pan = user.getPancard_number();

            if (Validator.isNotEmpty(permanentAddress)) {
                addressEdit.setText(permanentAddress);
            }
            if (Validator.isNotEmpty(pan)) {
                panEdit.setText(pan);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Builds the OTP dialog, either to verify the current number (editMobile false) or to enter
     * and verify a new one (editMobile true). Back presses and outside touches do not close it;
     * the cancel button and a non-empty OTP submit do. Its views go into fields so that onResult,
     * checkOTPRequest and onSubmit can update them.
     */
    private void showMobileNumberDialog(final Context context, final boolean editMobile) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);
        final View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_mobile_number, null, false);
        otpMobileEdit = itemView.findViewById(R.id.otp_mobile_editText);
        // The flag follows the dialog opened last. It is read later by the result handlers and by
        // onSubmit.
        this.isEditingMobile = editMobile;
        if (editMobile) {
            otpMobileEdit.setVisibility(View.VISIBLE);
        }
        otpLayout = itemView.findViewById(R.id.otp_layout);
        sendOtpButton = itemView.findViewById(R.id.sendOTP);
        Button submitButton = itemView.findViewById(R.id.submit_button);

        EditText otpInputEdit = itemView.findViewById(R.id.otp_input2_editText);
        // Resends the OTP
        View resendOtpView = itemView.findViewById(R.id.mobile_dialog_close);
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the new number must be non-empty and pass isValidMobile before a
                // resend goes out. In verify mode the number already in the main form is used as
                // it stands.
                String mobile = "";
                if (editMobile) {
                    mobile = otpMobileEdit.getText().toString();
                    if (!Validator.isNotEmpty(mobile)) {
                        MessageUtils.showToastText(getBaseContext(), "Enter Mobile Number");
                        return;
                    } else if (!Validator.isValidMobile(mobile)) {
                        MessageUtils.showToastText(getBaseContext(), "Enter valid mobile number");
                        return;
                    }
                } else {
                    mobile = mobileEdit.getText().toString();
                }
                // A resend uses id 3494, so onResult hides the resend area again before applying
                // the shared send handling.
                makeOTPApi(3494, mobile);
                otpSendLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);

            }
        });
        // Starts hidden. The send button reveals it together with the OTP entry once a first code
        // has been requested, so a resend is offered only after a send.
        otpSendLayout = itemView.findViewById(R.id.otp_send_layout);
        otpSendLayout.setVisibility(View.GONE);
        otpMessageView = itemView.findViewById(R.id.otp_message);
        String message;
        if (editMobile) {
            message = "Enter mobile number and verify it.";
        } else {
            message = "Mobile number is not verified. Click on send OTP to verify.";
        }
        otpMessageView.setText(message);

        itemView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }

        });
        progressBar = itemView.findViewById(R.id.photo_progress_bar);
        progressBar.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        // Runs the same number checks as the resend view. It then shows the OTP entry and the
        // spinner, hides the send button against a second press, and requests the code with id
        // 12344. onResult stops the spinner when any reply arrives.
        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = "";
                if (editMobile) {
                    mobile = otpMobileEdit.getText().toString();
                    if (!Validator.isNotEmpty(mobile)) {
                        MessageUtils.showToastText(getBaseContext(), "Enter Mobile Number");
                        return;
                    } else if (!Validator.isValidMobile(mobile)) {
                        MessageUtils.showToastText(getBaseContext(), "Enter valid mobile number");
                        return;
                    }
                } else {
                    mobile = mobileEdit.getText().toString();
                }

                otpLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                sendOtpButton.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                otpSendLayout.setVisibility(View.VISIBLE);
                makeOTPApi(12344, mobile);

            }
        });

        // Hands the OTP field and this dialog to onSubmit, which closes the dialog only when an
        // OTP has been entered.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit(otpInputEdit, dialog);
            }
        });
        dialog.setContentView(itemView);
        dialog.show();
    }

    /**
     * Builds the change-email dialog. Submit rejects an empty address, an invalid one and the one
     * already on the user, then PUTs the new address as personal_details.email with id 1200.
     * validateUpdateEmailResponse closes the dialog only on success, so errors stay visible on the
     * input.
     */
    private void showUpdateEmailPopUp(final Context context) {

        updateEmailDialog = new Dialog(this);
        updateEmailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateEmailDialog.setCancelable(false);
        View itemView = LayoutInflater.from(this).inflate(R.layout.dialog_update_email, null, false);

        updateEmailInput = itemView.findViewById(R.id.new_email_edit);

        itemView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateEmailDialog.cancel();
            }
        });
        itemView.findViewById(R.id.submit_email_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks stop at the first failure and put the error on the input itself; the
                // dialog stays open for a correction.
                String email = AppUtils.getTrimmedText(updateEmailInput);
                if (!Validator.isNotEmpty(email)) {
                    updateEmailInput.setError("Please enter Email");
                    return;
                } else if (!Validator.isValidEmail(email)) {
                    updateEmailInput.setError("Please enter a valid Email");
                    return;
                } else if (Validator.isNotEmpty(user.getEmail()) && (user.getEmail().equals(email))) {
                    //User is not trying to update email
                    updateEmailInput.setError("Entered Email Id exist with this account.");
                    return;
                }
                // Make API Request

                try {
                    JSONObject personalDetails = new JSONObject();
                    personalDetails.put("email", email);

                    JSONObject data = new JSONObject();
                    data.put("personal_details", personalDetails);

                    // The same candidate URL as the full profile save, but the body carries only
                    // the email.
                    String url = "https://api.jobs-portal.example/v2/candidates/" + user.getUid() + "/?partner_site_id=2";
                    String apiDataString = data.toString();
                    showProgressDialog(null);
                    ApiRequest apiRequest = new ApiRequest(context, url, apiDataString, "PUT", false, ResponseType.Response, 1200);
                    apiRequest.execute();
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }
        });

        updateEmailDialog.setContentView(itemView);
        updateEmailDialog.show();


    }

    /**
     * Handles the Aadhaar check reply (id 3365). A missing or empty data value counts as "false",
     * and the value is lower-cased first, so "TRUE" takes the success case. Any other text leads
     * to no action at all.
     */
    private void validateAadhaarResponse(ApiResult result) {
        if (Validator.isNotEmpty(result.getMessage())) {
            int status = AppUtils.optIntFromJson(result.getMessage(), "status");
            if (Validator.isPositive(status)) {
                String aadhaarStatus = getStatus(result);
                if (!Validator.isNotEmpty(aadhaarStatus)) {
                    aadhaarStatus = "false";
                }
                aadhaarStatus = aadhaarStatus.toLowerCase();
                switch (aadhaarStatus) {
                    case "true": {
                        //Success

                        MessageUtils.showToastText(this, "Aadhaar Card Successfully verified.");
                        //Cancel Dialog
                        if (aadhaarDialog != null) {
                            if (aadhaarDialog.isShowing()) {
                                aadhaarDialog.cancel();
                            }
                        }
                        // On success the popup closes and the confirmed fields are locked. The
                        // user is marked verified, and the name, date and gender that the popup
                        // copied onto user are shown in the main form and saved.
                        disableAfterAadhaarVerified();
                        aadhaarVerifyLayout.setVisibility(View.GONE);
                        aadhaarVerifiedView.setVisibility(View.VISIBLE);
                        user.setAadhaar_verified(1);
                        nameEdit.setText(user.getName());
                        String dob = AppUtils2.reformatDateToDisplay(user.getDob());
                        if (Validator.isNotEmpty(dob)) {
                            dobEdit.setText(dob);
                        }
                        int gender = user.getGender();
                        genderSpinner.setSelection(gender);
                        AppDataManager.saveUser(user, this);
                        break;
                    }
                    // Shows the server's message when present, otherwise the generic error text.
                    // The alert's code 1268 gets no handling in the dialog callbacks beyond
                    // closing.
                    case "false": {
                        String messageInvalid = getMessage(result);
                        if (!Validator.isNotEmpty(messageInvalid)) {
                            messageInvalid = getString(R.string.generic_error);
                        }
                        //Show An Alert
                        DialogHelper.showAlertDialog("Aadhaar Details not matched", messageInvalid, this, "Okay", null, 1268);
                        break;
                    }
                }
            } else AppUtils.showGenericError(this);
        } else AppUtils.showGenericError(this);

    }

    /**
     * Handles the update-settings reply (id 1266). The Aadhaar section stays as the layout set it
     * unless the first data element has status 1. The verified state is applied only when the data
     * array is non-empty.
     */
    private void validateAadhaarView(ApiResult result) {
        try {
            JSONObject jsonObject = new JSONObject(result.getMessage());
            if (Validator.isNotEmpty(jsonObject)) {
                JSONArray dataArray = AppUtils.getJsonArray(jsonObject, "data");
                if (Validator.isNotEmpty(dataArray)) {
                    // Only the first element of the data array is read. The verified check below
                    // runs whatever status that element holds.
                    JSONObject data = dataArray.optJSONObject(0);
                    int status = AppUtils.optIntSafe(data, "status");
                    if (status == 1) {
                        aadhaarLayout.setVisibility(View.VISIBLE);
                    }
                    int aadhaar_verified = user.getAadhaar_verified();
                    if (aadhaar_verified == 1) {
                        aadhaarVerifyLayout.setVisibility(View.GONE);
                        aadhaarVerifiedView.setVisibility(View.VISIBLE);
                        disableAfterAadhaarVerified();
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Validates the main form and, if it passes, PUTs the profile with id 1230. The reply is
     * handled in onResult, which copies the form into the stored user and closes the screen.
     */
    private void validateAndSync() {

        String aadhaar, name, mobile, email, currentCity, dob, pan, permanentAddress, fatherName, motherName, pincode;

        aadhaar = AppUtils.getTrimmedText(aadhaarEdit);
        name = AppUtils.getTrimmedText(nameEdit);
        mobile = AppUtils.getTrimmedText(mobileEdit);
        email = AppUtils.getTrimmedText(emailEdit);
        currentCity = AppUtils.getTrimmedText(currentCityEdit);
        dob = AppUtils.getTrimmedText(dobEdit);
        pan = AppUtils.getTrimmedText(panEdit);
        permanentAddress = AppUtils.getTrimmedText(addressEdit);
        fatherName = AppUtils.getTrimmedText(fatherNameEdit);
        motherName = AppUtils.getTrimmedText(motherNameEdit);
        pincode = AppUtils.getTrimmedText(pincodeEdit);


        // Checks run in this order and stop at the first failure, so one error shows at a time.
        // Aadhaar, email and PAN are optional and are checked only when non-empty. For example, an
        // 11-character Aadhaar fails the length check before AadhaarValidator runs.
        if (Validator.isNotEmpty(aadhaar) && aadhaar.length() != 12) {
            AppUtils.showFieldError(aadhaarEdit, "Entered Aadhaar number should be 12 digit long", scrollView, this, true);
        } else if (Validator.isNotEmpty(aadhaar) && !AadhaarValidator.isValid(aadhaar)) {
            AppUtils.showFieldError(aadhaarEdit, "Please Enter Aadhaar number", scrollView, this, true);
        } else if (!Validator.isNotEmpty(name)) {
            AppUtils.showFieldError(nameEdit, "Please Name", scrollView, this, true);
        } else if (!Validator.isNotEmpty(mobile)) {
            AppUtils.showFieldError(mobileEdit, "Please Mobile", scrollView, this, true);
        } else if (!Validator.isValidMobile(mobile)) {
            AppUtils.showFieldError(mobileEdit, "Please enter valid Mobile ", scrollView, this, true);
        } else if (Validator.isNotEmpty(email) && !Validator.isValidEmail(email)) {
            AppUtils.showFieldError(emailEdit, "Please Enter valid Email", scrollView, this, true);
        } else if (!Validator.isNotEmpty(currentCity)) {
            AppUtils.showFieldError(currentCityEdit, "Please Enter City", scrollView, this, true);
        } else if (!Validator.isNotEmpty(dob)) {
            AppUtils.showFieldError(dobEdit, "Please DOB", scrollView, this, true);
        } else if (String.valueOf(genderSpinner.getSelectedItemPosition()).equals("0")) {
            genderSpinner.setBackgroundResource(R.drawable.custom_error);
            MessageUtils.showToastText(this, "Choose Your Gender");
        } else if (Validator.isNotEmpty(pan) && pan.length() != 10) {
            AppUtils.showFieldError(panEdit, "Pan Card must have 10 Digits", scrollView, this, true);
        }

        else {
            try {
                // Converts the displayed date back to the API's form. The body groups fields into
                // personal_details, users_additional_details and users_personal_details objects.
                String apiCompatibleDate = AppUtils2.reformatDateToIso(dob);
                JSONObject topLevel = new JSONObject();
                JSONObject personalDetailsJsonObject = new JSONObject();
                JSONObject additionalDetailsJsonObject = new JSONObject();

                if (Validator.isNotEmpty(aadhaar)) {
                    personalDetailsJsonObject.put("aadhaar_number", aadhaar);
                }
                personalDetailsJsonObject.put("name", name);
                // cityId is the stored user's city or the one from a location picked in this
                // session. The city text field itself is not put in the request.
                additionalDetailsJsonObject.put("city_id", cityId);
                // stateId is the stored user's state, or that of a location picked in this session.
                additionalDetailsJsonObject.put("state_id", stateId);

                additionalDetailsJsonObject.put("dob", apiCompatibleDate);
                additionalDetailsJsonObject.put("gender", genderSpinner.getSelectedItemPosition());
                // An empty pincode is sent as the number 0 instead of being left out.
                if (Validator.isNotEmpty(pincode)) {
                    additionalDetailsJsonObject.put("pincode", pincode);
                } else {
                    additionalDetailsJsonObject.put("pincode", 0);
                }
                additionalDetailsJsonObject.put("pancard_number", pan);
                additionalDetailsJsonObject.put("current_address", permanentAddress);

                JSONObject usersPersonalDetails = new JSONObject();
                usersPersonalDetails.put("father_name", fatherName);
                usersPersonalDetails.put("mother_name", motherName);
                usersPersonalDetails.put("user_category", userCategory);
                // disability_status goes only when a value is set, either from the stored user or
                // from the radio group.
                if (Validator.isNotEmpty(disabilityStatus))
                    usersPersonalDetails.put("disability_status", disabilityStatus);


                if (Validator.isNotEmpty(usersPersonalDetails)) {
                    topLevel.put("users_personal_details", usersPersonalDetails);
                }
                topLevel.put("users_additional_details", additionalDetailsJsonObject);
                topLevel.put("personal_details", personalDetailsJsonObject);
                // The progress dialog stays up until onResult cancels it for the 1230 reply or any
                // other reply.
                showProgressDialog("Saving...");
                final String url = "https://api.jobs-portal.example/v2/candidates/" + user.getUid() + "/?partner_site_id=2";
                final String data = topLevel.toString();
                ApiRequest apiRequest = new ApiRequest(this, url, data, "PUT", false, ResponseType.Response, 1230);
                apiRequest.execute();
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
    }

    /**
     * Handles the resend-verification reply (id 6789). Status 15 is treated like a confirmed
     * address, and the email UI is locked as in setUserData. Status 1 confirms a mail was sent,
     * and 222 reports an unknown user. Anything else, or a body without a usable status, shows the
     * generic error.
     */
    private void validateEmailStatus(ApiResult result) {

        try {
            JSONObject jsonObject = new JSONObject(result.getMessage());
            if (Validator.isNotEmpty(jsonObject)) {
                int status = jsonObject.optInt("status");
                if (Validator.isPositive(status)) {
                    switch (status) {
                        case 15: {
                            emailVerifyView.setText("Verified");
                            emailVerifyView.setTextColor(ActivityCompat.getColor(this, R.color.primary));
                            changeEmailButton.setVisibility(View.GONE);
                            emailEdit.setEnabled(false);
                            break;
                        }
                        case 1: {
                            DialogHelper.showAlertDialog("Please go to your email and verify it click on verify", "Email sent successfully", this, "Okay", null, 0);
                            break;
                        }
                        case 222: {
                            MessageUtils.showToastText(this, "User not found.");
                            break;
                        }
                        default: {
                            AppUtils.showGenericError(this);
                            break;
                        }
                    }
                } else
                    AppUtils.showGenericError(this);
            } else
                AppUtils.showGenericError(this);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Handles the change-email reply (id 1200). The new address is read again from
     * updateEmailInput, which still holds it because the dialog stays open until this point.
     * Status 1 stores it on the user and saves; 2 marks the input; other values toast and leave
     * the dialog open.
     */
    private void validateUpdateEmailResponse(ApiResult result) {
        try {
            int status = AppUtils.optIntFromJson(result.getMessage(), "status");

            switch (status) {
                case 1: {
                    // The new address goes into the form and the saved user, but the email stays
                    // unconfirmed until the user follows the mailed link.
                    emailEdit.setText(AppUtils.getTrimmedText(updateEmailInput));
                    user.setEmail(AppUtils.getTrimmedText(updateEmailInput));
                    AppDataManager.saveUser(user, this);
                    DialogHelper.showAlertDialog("Please go to your email and verify it.", "Email sent successfully", this, "Okay", null, 0);
                    updateEmailDialog.cancel();
                    break;
                }
                case 2: {
                    updateEmailInput.setError("User already exist with this email.");
                    break;
                }
                default: {
                    MessageUtils.showToastText(this, "Email sending failed Please verify again");
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

    }

    /**
     * Builds the Aadhaar check popup for the number typed in the main form, prefilled from the
     * user. Its verify button posts name, date and gender with id 3365. aadhaarDialog is a field
     * so that validateAadhaarResponse and the close view can cancel it.
     */
    private void verifyAadhaarPopUp(final String aadhaarNumber) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View itemView = LayoutInflater.from(this).inflate(R.layout.dialog_verify_aadhaar, null);

            final EditText nameInput;
            TextView nameLabel, dobLabel, genderLabel;
            View close;
            final Spinner spinner;
            Button validateAadhaarDetails;

            nameLabel = itemView.findViewById(R.id.label_name);
            dobLabel = itemView.findViewById(R.id.label_dob);
            genderLabel = itemView.findViewById(R.id.label_gender);

            close = itemView.findViewById(R.id.aadhaar_close_dialog);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aadhaarDialog.cancel();
                }
            });
            AppUtils.setRequiredText(nameLabel, "Name", true);
            AppUtils.setRequiredText(dobLabel, "DOB", true);
            AppUtils.setRequiredText(genderLabel, "Gender", true);

            nameInput = itemView.findViewById(R.id.edit_nameP);
            // Reassigning the field on each popup lets the picker built in onCreate write into the
            // date field of the popup now showing.
            aadhaarDobEdit = itemView.findViewById(R.id.dob_edit);

            if (user != null) {
                String name, dob;
                name = user.getName();
                dob = AppUtils2.reformatDateToDisplay(user.getDob());
                if (Validator.isNotEmpty(name)) {
                    nameInput.setText(name);
                }
                if (Validator.isNotEmpty(dob)) {
                    aadhaarDobEdit.setText(dob);
                }
            }

            spinner = itemView.findViewById(R.id.genderSpinner);

            // Uses the same genderOptions list as the main spinner, so positions match the main
            // spinner and the user's gender integer.
            String genderOptions[] = this.genderOptions.toArray(new String[this.genderOptions.size()]);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, genderOptions);
            spinner.setAdapter(dataAdapter);

            int gender = user.getGender();

            // Only positions 1 to 3 are preselected. Any other stored gender leaves the spinner at
            // position 0, which the verify button refuses.
            if (gender > 0 && gender <= 3) {
                spinner.setSelection(user.getGender());
            }

            this.aadhaarDobEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aadhaarDatePicker.show();
                }
            });

            nameInput.addTextChangedListener(AppUtils.createTextValidator(nameInput));
            aadhaarDobEdit.addTextChangedListener(AppUtils.createTextValidator(aadhaarDobEdit));

            validateAadhaarDetails = itemView.findViewById(R.id.verify_aadhaar_button);

            validateAadhaarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies name, converted date and gender onto the in-memory user straight
                    // away. validateAadhaarResponse reads them back from user to refill the main
                    // form when the reply is "true".
                    String name = AppUtils.getTrimmedText(nameInput);
                    String dob = AppUtils.getTrimmedText(aadhaarDobEdit);
                    String apiDob = AppUtils2.reformatDateToIso(dob);
                    if(Validator.isNotEmpty(apiDob))
                    {
                        user.setDob(apiDob);
                    }
                    user.setName(name);
                    user.setGender(spinner.getSelectedItemPosition());

                    // This request uses its own compact date. A value in the d MMM yyyy display
                    // pattern becomes an eight-digit yyyyMMdd string, and an empty result, such as
                    // from an empty field, stops the request.
                    String apiCompatibleDate = AppUtils.convertDateBetween(dob, "d MMM yyyy", "yyyyMMdd");
                    int selectedGender = spinner.getSelectedItemPosition();
                    if (!Validator.isNotEmpty(name)) {
                        AppUtils.showFieldError(nameInput, "Please enter Name", null, getBaseContext(), false);
                        return;
                    } else if (!Validator.isNotEmpty(apiCompatibleDate)) {
                        AppUtils.showFieldError(aadhaarDobEdit, "Please Enter DOB", null, getBaseContext(), false);
                        return;
                    } else if (selectedGender == 0) {

                        MessageUtils.showToastText(getBaseContext(), "Please select Gender");
                        return;
                    }
                    try {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("aadhaar_number", aadhaarNumber);
                        jsonObject.put("name", name);
                        jsonObject.put("dob", apiCompatibleDate);
                        // Gender goes as the lower-cased option text, not as the position number
                        // the profile save sends.
                        jsonObject.put("gender", ActivityPersonalInfoEdit.this.genderOptions.get(spinner.getSelectedItemPosition()).toLowerCase());
                        jsonObject.put("uid", user.getUid());
                        final String url = "https://api.jobs-portal.example/v1/aadhaar-status/";
                        final String data = jsonObject.toString();
                        showProgressDialog("Verifying Aadhaar..");
                        ApiRequest apiRequest = new ApiRequest(ActivityPersonalInfoEdit.this, url, data, "POST", false, ResponseType.Response, 3365);
                        apiRequest.execute();
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }
                }
            });
            builder.setView(itemView);
            aadhaarDialog = builder.create();
            aadhaarDialog.show();
        } catch (Exception ex) {
            Logger.logException(ex);
        }

    }

    /**
     * Handles the verify-OTP reply (id 4349). On status 1 the mobile is marked confirmed and the
     * user saved. Status 0 only shows a toast, and other statuses do nothing.
     */
    private void verifyOTP(ApiResult result) {
        int status = AppUtils.optIntFromJson(result.getMessage(), "status");
        switch (status) {
            case 1: {
                MessageUtils.showToastText(this, "OTP verified and Mobile No Updated.");
                mobileVerifyView.setText("Verified");
                mobileVerifyView.setOnClickListener(null);
                mobileVerifyView.setTextColor(ActivityCompat.getColor(this, R.color.primary));
                user.setMobile_confirmed(1);
                // In edit mode the number from the dialog replaces the user's mobile and the form
                // field. The field is read now, so the dialog's otpMobileEdit must still be the
                // one the OTP was sent for.
                if (this.isEditingMobile) {
                    String mobileNumber = AppUtils.getTrimmedText(otpMobileEdit);
                    // Update User
                    if (Validator.isNotEmpty(mobileNumber)) {
                        user.setMobile(mobileNumber);
                        mobileEdit.setText(mobileNumber);
                    }
                }
                AppDataManager.saveUser(user, this);
                break;
            }
            case 0: {
                MessageUtils.showToastText(this, "OTP verification failed");
                break;
            }
        }
    }

    /**
     * The negative button of the "Email not verified" alert (code 6789) means the user reports the
     * email as already verified. The candidate is fetched again with id 1265, and checkEmailStatus
     * reads the confirmation flag from it. Other codes just close the alert.
     */
    @Override
    public void onAlertDialogNegativeClick(AlertDialog alertDialog, final int requestCode) {
        if (alertDialog != null) {
            if (alertDialog.isShowing())
                alertDialog.cancel();
        }

        if (requestCode == 6789) {
            MessageUtils.showToastText(this, "syncing user data and changing flag");

            showProgressDialog("Verifying...");
            final String url = "https://api.jobs-portal.example/v1/candidates/" + user.getUid() + "/";
            ApiRequest apiRequest = new ApiRequest(this, url, "", "GET", false, ResponseType.Response, 1265);
            apiRequest.execute();
        }
    }

    /**
     * The positive button of the same alert sends a fresh verification mail. Alerts opened with
     * other codes, such as 0 or 1268, are only closed.
     */
    @Override
    public void onAlertDialogPositiveClick(AlertDialog alertDialog, final int requestCode) {
        alertDialog.cancel();
        if (requestCode == 6789) {
            //Verify email
            sendVerifyEmail();
        }


    }

    /**
     * Routes taps on views whose click listener is this activity. The Aadhaar button opens the
     * check popup only when a number is typed, and its format is not checked at this point.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.current_city_edit: {
                goLocation();
                break;
            }
            case R.id.dob_edit: {
                dateOfBirthPicker.show();
                break;
            }
            case R.id.change_email_button: {
                //Show popup and change email if all goes ok
                showUpdateEmailPopUp(this);
                break;
            }
            case R.id.change_phone_button: {
                showMobileNumberDialog(this, true);
                break;
            }
            case R.id.get_aadhaar_info_button: {
                String aadhaar = AppUtils.getTrimmedText(aadhaarEdit);
                if (!Validator.isNotEmpty(aadhaar)) {
                    AppUtils.showFieldError(aadhaarEdit, "Please enter Aadhaar Number", null, this, false);
                } else {
                    verifyAadhaarPopUp(aadhaar);
                }
                break;
            }
            case R.id.verify_button_email: {
                // The message shows the address the verification link will go to.
                String email = emailEdit.getText().toString().trim();
                String message = "Email will go to the " + email + "\n" + "Please verify it using verification link.";
                // Code 6789 ties this alert's buttons to onAlertDialogPositiveClick and
                // onAlertDialogNegativeClick.
                DialogHelper.showAlertDialog("Email not verified", message, this, "Send Email", "Already Verified", 6789);
                break;
            }
            case R.id.verify_button_mobile: {
                showMobileNumberDialog(this, false);
                break;
            }
        }
    }

    /**
     * Binds the form, then loads the user. calendar is set before the two pickers read it, and the
     * gender spinner gets its adapter before setUserData selects a position. The asset load starts
     * next, and the Aadhaar setting is requested last. setUserData and makeAadhaarApi both need
     * user set first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_edit);
        scrollView = findViewById(R.id.scroll_parent);
        aadhaarLayout = findViewById(R.id.aadhaar_layout);
        aadhaarEdit = findViewById(R.id.edit_aadhaarNumber);
        nameEdit = findViewById(R.id.edit_nameP);
        mobileEdit = findViewById(R.id.edit_mobileNumber);
        emailEdit = findViewById(R.id.edit_email);
        currentCityEdit = findViewById(R.id.current_city_edit);
        dobEdit = findViewById(R.id.dob_edit);
        panEdit = findViewById(R.id.edit_PAN);
        addressEdit = findViewById(R.id.edit_address);
        fatherNameEdit = findViewById(R.id.edit_fathername);
        motherNameEdit = findViewById(R.id.edit_mothername);
        casteEdit = findViewById(R.id.edit_caste);
        pincodeEdit = findViewById(R.id.edit_Pincode);
        casteEdit.setOnClickListener(this);

        disabilityGroup = findViewById(R.id.radiogroup_dis);


        // Keeps disabilityStatus in step with the radio group as "1" or "0". It also fires when
        // setUserData checks a button.
        disabilityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.dis_yes: {
                        disabilityStatus = "1";
                        break;
                    }
                    case R.id.dis_no: {

                        disabilityStatus = "0";
                        break;
                    }
                }
            }
        });

        aadhaarVerifyLayout = findViewById(R.id.aadhaar_verify_layout);
        aadhaarVerifiedView = findViewById(R.id.aadhaar_verified_text);
        changeEmailButton = findViewById(R.id.change_email_button);
        changeEmailButton.setOnClickListener(this);
        mobileVerifyView = findViewById(R.id.verify_button_mobile);
        TextView changePhone = findViewById(R.id.change_phone_button);
        emailVerifyView = findViewById(R.id.verify_button_email);
        mobileVerifyView.setOnClickListener(this);
        changePhone.setOnClickListener(this);
        emailVerifyView.setOnClickListener(this);

        currentCityEdit.setOnClickListener(this);
        dobEdit.setOnClickListener(this);

        aadhaarEdit.addTextChangedListener(AppUtils.createTextValidator(aadhaarEdit));
        nameEdit.addTextChangedListener(AppUtils.createTextValidator(nameEdit));
        mobileEdit.addTextChangedListener(AppUtils.createTextValidator(mobileEdit));

        currentCityEdit.addTextChangedListener(AppUtils.createTextValidator(currentCityEdit));
        dobEdit.addTextChangedListener(AppUtils.createTextValidator(dobEdit));

        panEdit.addTextChangedListener(AppUtils.createTextValidator(panEdit));
        addressEdit.addTextChangedListener(AppUtils.createTextValidator(addressEdit));

        fatherNameEdit.addTextChangedListener(AppUtils.createTextValidator((fatherNameEdit)));
        motherNameEdit.addTextChangedListener(AppUtils.createTextValidator(motherNameEdit));
        casteEdit.addTextChangedListener(AppUtils.createTextValidator(casteEdit));
        pincodeEdit.addTextChangedListener(AppUtils.createTextValidator(pincodeEdit));

        // Replaces the activity listener set on casteEdit above, so taps open the category list.
        // The choice returns through onUserSelect as ProfileField.Caste.
        casteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ListItem> categories = AppUtils.getCategoryOptions();

                DialogHelper.showSelectionDialog(ActivityPersonalInfoEdit.this, ProfileField.Caste, categories, false);
            }
        });
        this.setViews();
        setToolbarTitle("Personal Details");
        setToolbarColor(R.color.white);
        setToolbarTitleColor(R.color.toolbar_icon);
        setToolbarBackButton(R.drawable.ic_arrow_back);

        TextView labelAadhaar, labelName, labelMobile, labelEmail, labelCity, labelDob, labelGender, labelPan, labelPermanentAddress, labelFatherName,
                labelMotherName, labelCategory, labelDisability, labelPincode;

        labelAadhaar = findViewById(R.id.label_aadhaar);
        labelName = findViewById(R.id.label_name);
        labelMobile = findViewById(R.id.label_mobile);
        labelEmail = findViewById(R.id.label_email);
        labelCity = findViewById(R.id.label_city);
        labelDob = findViewById(R.id.label_dob);
        labelGender = findViewById(R.id.label_gender);
        labelPan = findViewById(R.id.label_pan);
        labelPermanentAddress = findViewById(R.id.label_address);
        labelFatherName = findViewById(R.id.label_fathers_name);
        labelMotherName = findViewById(R.id.label_mothers_name);
        labelCategory = findViewById(R.id.label_caste);
        labelDisability = findViewById(R.id.label_disability);
        labelPincode = findViewById(R.id.label_pincode);
        TextView updateAadhaarVerification = findViewById(R.id.get_aadhaar_info_button);
        updateAadhaarVerification.setOnClickListener(this);

        // The last argument marks the label as required. The required labels match the fields
        // validateAndSync refuses to leave empty: name, mobile, city, DOB and gender.
        AppUtils.setRequiredText(labelAadhaar, "Aadhaar Number", false);
        AppUtils.setRequiredText(labelName, "Name", true);
        AppUtils.setRequiredText(labelMobile, "Mobile", true);
        AppUtils.setRequiredText(labelEmail, "Email", false);
        AppUtils.setRequiredText(labelCity, "Current City", true);
        AppUtils.setRequiredText(labelDob, "DOB", true);
        AppUtils.setRequiredText(labelGender, "Gender", true);
        AppUtils.setRequiredText(labelPan, "PANCARD", false);
        AppUtils.setRequiredText(labelPermanentAddress, "Current Address", false);
        AppUtils.setRequiredText(labelFatherName, "Father/Guardian Name", false);
        AppUtils.setRequiredText(labelMotherName, "Mother Name", false);
        AppUtils.setRequiredText(labelCategory, "Category", false);
        AppUtils.setRequiredText(labelDisability, "Is Person with Disability (PwD)", false);
        AppUtils.setRequiredText(labelPincode, "Pincode", false);

        // Seeds the selection fields from the stored user, so a save without a new location pick
        // resends the current city and state ids.
        user = AppDataManager.getUser(this);

        if (user != null) {
            cityId = user.getCity_id();
            cityName = user.getCurrent_city_name();
            stateId = String.valueOf(user.getState_id());
            stateName = user.getCurrent_state_name();
        }
        genderOptions = AppUtils.getGenderOptions();
        genderSpinner = findViewById(R.id.genderSpinner);
        calendar = AppUtils.getDefaultBirthDate();
        setDateTimeField();
        setDateTimeFieldForAadhaar();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getBaseContext(),
                R.layout.simple_spinner_item, genderOptions);
        // Clears the error background set by validateAndSync once a position above 0 is picked.
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id) {
                if (position != 0)
                    genderSpinner.setBackgroundResource(R.drawable.custom_input);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        genderSpinner.setAdapter(dataAdapter);

        HashMap<Integer, String> assetFiles = new HashMap<>();
        // The key 2323 is how onDataLoaded finds this file's text in the result map.
        assetFiles.put(2323, "Static_Data.txt");


        // Runs in the background. cities stays unset until onDataLoaded passes the text to
        // parseData.
        new AsyncTextFileLoader(this, assetFiles).execute();

        setUserData(user);
        makeAadhaarApi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_personal_info_edit, menu);
        return true;
    }

    /**
     * Receives the asset text under the key registered in onCreate and parses the city list from
     * it.
     */
    @Override
    public void onDataLoaded(HashMap<Integer, String> resultSet) {

        parseData(resultSet.get(2323)); //Static_Data

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The base class sees every item first. Only the update action triggers validateAndSync.
        super.onOptionsItemSelected(item);
        if (id == R.id.action_update) {
            validateAndSync();
        }
        return false;
    }

    /**
     * Single entry point for every ApiRequest started here. The request id comes back as
     * result.getStatus() and selects the handler.
     */
    @Override
    public void onResult(ApiResult result) {
        // Stops the shared progress dialog and a still-spinning OTP progress bar for every reply,
        // so whichever request answers stops the indicator a request started.
        cancelProgressDialog();
        if (progressBar != null) {
            if (progressBar.isIndeterminate()) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
            }
        }


        try {
            // When the reply does not pass isSuccessResponse, the same unknown-error toast appears
            // whatever the request was.
            if (Validator.isSuccessResponse(result)) {
                int status = result.getStatus();
                switch (status) {
                    case 1266: {
                        validateAadhaarView(result);
                        break;
                    }
                    case 3365: //Validate Aadhaar
                    {
                        validateAadhaarResponse(result);
                        break;
                    }

                    // No break here. After the resend area is hidden, a resend reply falls into
                    // the 12344 case and gets the same handling as a first send.
                    case 3494: //Resend OTP
                    {
                        if (otpSendLayout != null) {
                            otpSendLayout.setVisibility(View.GONE);
                        }

                    }
                    case 12344: {
                        checkOTPRequest(result);
                        break;
                    }
                    case 4349: //Verify otp
                    {
                        verifyOTP(result);
                        break;
                    }
                    case 6789: {
                        validateEmailStatus(result);
                        break;
                    }
                    case 1200: {
                        validateUpdateEmailResponse(result);
                        break;
                    }
                    case 1265: //Get User by user id
                    {
                        checkEmailStatus(result.getMessage());
                        break;
                    }
                    // After a successful save, the user is rebuilt from the form's current values
                    // and the selection fields rather than from the reply. It is then saved, a
                    // success message is shown and the screen closes.
                    case 1230: {

                        String name, mobile, email, currentCity, dob, pan, permanentAddress, fatherName, motherName, pincode;
                        name = AppUtils.getTrimmedText(nameEdit);
                        mobile = AppUtils.getTrimmedText(mobileEdit);
                        email = AppUtils.getTrimmedText(emailEdit);
                        currentCity = AppUtils.getTrimmedText(currentCityEdit);
                        dob = AppUtils.getTrimmedText(dobEdit);
                        pan = AppUtils.getTrimmedText(panEdit);
                        permanentAddress = AppUtils.getTrimmedText(addressEdit);
                        motherName = AppUtils.getTrimmedText(motherNameEdit);
                        fatherName = AppUtils.getTrimmedText(fatherNameEdit);
                        pincode = AppUtils.getTrimmedText(pincodeEdit);
                        // A pincode that fails to parse as a long is logged and the previous
                        // stored value kept. An empty field also leaves it unchanged.
                        if (Validator.isNotEmpty(pincode)) {
                            try {
                                user.setPincode(Long.parseLong(pincode));
                            } catch (Exception ex) {
                                //Parse Error Occured
                                Logger.logException(ex);
                            }
                        }

                        user.setName(name);
                        user.setMobile(mobile);
                        user.setEmail(email);
                        user.setUser_category(userCategory);
                        user.setMother_name(motherName);
                        user.setFather_name(fatherName);
                        user.setDisability_status(disabilityStatus);
                        //Converting the date
                        String apiCompatableDate = AppUtils2.reformatDateToIso(dob);
                        // If the displayed date cannot be converted, the stored dob stays as it
                        // was.
                        if (Validator.isNotEmpty(apiCompatableDate)) {
                            user.setDob(apiCompatableDate);
                        }
                        user.setGender(genderSpinner.getSelectedItemPosition());
                        user.setCurrent_city_name(currentCity);
                        user.setCurrent_city_id(cityId);
                        user.setCity_id(cityId);
                        user.setState_id(AppUtils.parseNumber(stateId));
                        user.setCurrent_state_name(stateName);
                        // The profile percentage is the one value taken from the reply. If none
                        // can be read, the stored percentage stays.
                        String profilePercentage = AppUtils2.getProfilePercentage(result.getMessage());
                        if (Validator.isNotEmpty(profilePercentage)) {
                            user.setProfile_percentage(AppUtils.parseNumber(profilePercentage));
                        }
                        user.setPancard_number(pan);
                        user.setCurrent_address(permanentAddress);
                        AppDataManager.saveUser(user, getBaseContext());
                        AppUtils.showUpdateSuccess(getBaseContext());

                        // The return skips the rest of onResult once the screen is finishing.
                        finish();
                        return;
                    }
                    default:
                        break;
                }
            } else {
                MessageUtils.showToastText(getBaseContext(), getString(R.string.msg_unknown_error));
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Posts the entered OTP to verify-otp with id 4349. In edit mode the new number and the user
     * id go with it, and otp_type matches the one makeOTPApi used for the same isEditingMobile
     * value.
     */
    public void onSubmit(EditText otpInputEdit, Dialog dialog) {


        String otp = otpInputEdit.getText().toString();

        if (Validator.isNotEmpty(otp)) {
            // The dialog closes before the request goes out, so a failed verification needs the
            // dialog opened again from the verify or change button. With an empty OTP it stays
            // open.
            dialog.cancel();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("otp", otp);

                String mobile;
                if (isEditingMobile) {
                    mobile = AppUtils.getTrimmedText(otpMobileEdit);
                    jsonObject.put("otp_type", "edit_candidate_mobile");
                    jsonObject.put("userid", user.getUid());

                } else {
                    mobile = AppUtils.getTrimmedText(mobileEdit);
                    jsonObject.put("otp_type", "registration");
                }
                jsonObject.put("mobile", mobile);
                jsonObject.put("partner_site_id", 2);
                showProgressDialog(null);
                ApiRequest apiRequest = new ApiRequest(this, "https://api.jobs-portal.example/v1/verify-otp/", jsonObject.toString(), "POST", false, ResponseType.Response, 4349);
                apiRequest.execute();
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        } else {
            MessageUtils.showToastText(this, "Please enter OTP.");
        }
    }

    /**
     * Receives picks from the selection dialogs opened by goLocation and by the category field.
     * The dialog is closed first, and the values go into the fields that validateAndSync sends and
     * the save handler stores.
     */
    @Override
    public void onUserSelect(Dialog dialog, ListItem item, ProfileField field) {
        dialog.cancel();
        if (field == ProfileField.Location) {
            cityName = item.getName();

            cityId = item.getId();

            currentCityEdit.setText(cityName);
            // For a location item, the subtitle carries the state id and the description carries
            // the state name. They feed state_id in validateAndSync and the stored user after a
            // save.
            stateId = item.getSubtitle();
            stateName = item.getDescription();


        } else if (field == ProfileField.Caste) {
            userCategory = item.getId();
            String userCategoryName = item.getName();
            casteEdit.setText(userCategoryName);

        }
    }
}

/*
 * Runs the sign-in screen. It checks the identifier and password, posts a login request, and on
 * success stores the user and opens the next screen chosen by the launching intent. Every network
 * call is an ApiRequest tagged with a request code and answered through onResult, which stops any
 * dialog spinner, sends the reply to a handler by that code, and finally cancels the progress
 * dialog. Two dialogs, one for verifying an unverified mobile number and one for resetting a
 * forgotten password, reuse the same view fields (otpSection, sendOtpSection, otpMessageText), so
 * whichever dialog was built last is the one that later replies update. otpValue and
 * isUserVerifiedMobile carry values from earlier replies into later requests, so the reset request
 * depends on a prior send-OTP reply and a verified OTP submission.
 */
package in.alroto.trainee.app_v1.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.DialogHelper;
import in.alroto.trainee.app_v1.assessment.ActivityAssessmentDetails;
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
import in.alroto.trainee.app_v1.database_manager.PrefsHelper;
import in.alroto.trainee.app_v1.job_listing_details.ActivityJobDetails;
import in.alroto.trainee.app_v1.models.gson.user.UserWraper;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.notification.IntentServiceStoreGCM;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v2.home.ActivityHome;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import org.json.JSONObject;

/**
 * Acts as its own check listener for the show-password box, as alert-dialog listener for the
 * request codes handled in onAlertDialogPositiveClick, and as result listener for every ApiRequest
 * it starts.
 */
public class ActivityLogin extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        AlertDialogListener, ResultListener {

    private static final String TAG = "ActivityLogin";
    /**
     * Check box for show/hide password
     */
    private CheckBox showPasswordCheckBox;

    /**
     * Input type of edit text
     */
    private int previousInputType;

    /**
     * Progress Bar for mobile verify
     */
    private ProgressBar mobileProgress;

    /**
     * Progress Bar for forgot password dialog
     */
    private ProgressBar forgotProgress;

    /**
     * Dialogs for mobile verification and forgot password
     */
    private Dialog mobileVerifyDialog, forgotPasswordDialog;

    /**
     * Edit text views
     */
    private EditText identifierField, passwordField, forgotMobileField, otpField, newPasswordField, reenterPasswordField;

    /**
     * Layouts
     */
    private LinearLayout otpSection, sendOtpSection, newPinSection;

    /**
     * Buttons
     */
    private Button sendOtpButton, resetPasswordButton, sendForgotOtpButton;

    /**
     * Text view
     */
    private TextView otpMessageText, titleText;

    /**
     * Entered otp value
     */
    private String otpValue;

    /**
     * Flag for manage mobile number verify or not
     */
    private int isUserVerifiedMobile = -1;

    /**
     * A negative answer only cancels the dialog, whatever its request code.
     */
    @Override
    public void onAlertDialogNegativeClick(AlertDialog dialog, int requestCode) {
        dialog.cancel();

    }

    @Override
    public void onAlertDialogPositiveClick(AlertDialog dialog, int requestCode) {
        dialog.cancel();
        // Request code 3490 comes from the unverified-email alert in validateLoginStatus and
        // resends the verification mail; 3333 reruns validateAndMakeApiCall with the current
        // fields. Any other code, such as the 0 passed with the email-sent notice, only closes the
        // dialog.
        switch (requestCode) {
            case 3490: {
                verifyEmail();
                break;
            }
            case 3333: {
                validateAndMakeApiCall();
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The current input type is read before it is replaced, so unchecking can restore it;
        // reading it after the switch would bring back the visible-password type. After restoring,
        // previousInputType is reset to -1.
        if (isChecked) {
            showPasswordCheckBox.setText("HIDE");
            previousInputType = passwordField.getInputType();
            AppUtils.setInputTypeKeepSelection(passwordField, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, true);
        } else {
            showPasswordCheckBox.setText("SHOW");
            AppUtils.setInputTypeKeepSelection(passwordField, previousInputType, true);
            previousInputType = -1;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Records in shared preferences that the storyboard is completed, every time this screen
        // is created.
        PrefsHelper.open(this, "in.alroto.trainee.SHARED_PREFERENCES_KEY")
                .putBoolean("story_board_completed", true);
        setViews();
        setToolbarTitle("Login");
        showPasswordCheckBox = (CheckBox) findViewById(R.id.checkbox_show_password);
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        identifierField = (EditText) findViewById(R.id.edit_email);
        passwordField = (EditText) findViewById(R.id.edit_password);

        // A userName extra pre-fills the trimmed identifier, puts the cursor after its last
        // character and moves focus to the password field, so the user only has to type the
        // password. Any exception here is logged and the screen carries on with an empty field.
        String name = getIntent().getStringExtra("userName");
        if (Validator.isNotEmpty(name)) {
            try {
                name = name.trim();
                identifierField.setText(name);
                identifierField.setSelection(name.length());
                passwordField.requestFocus();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        Button login = (Button) findViewById(R.id.button_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndMakeApiCall();
            }
        });
        TextView createAccount = (TextView) findViewById(R.id.text_create_account);
        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityLogin.this, ActivityRegistration.class);
                // The registration screen receives src with the value app_login.
                intent.putExtra("src", "app_login");
                startActivity(intent);
            }
        });
        TextView forgotPasswordLink = (TextView) findViewById(R.id.text_forgot_password);
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordPopUp();

            }
        });

        // Runs after all views and listeners are set up; when a user is already stored it opens
        // the home screen and finishes this one.
        validateUser();
    }


    /**
     * Single callback for every ApiRequest started here; the switch matches apiResult.getStatus()
     * against the request codes that were passed to each ApiRequest, not a status from the server
     * body.
     */
    @Override
    public void onResult(ApiResult apiResult) {
        // Spinners are stopped and hidden before any parsing, so they are cleared even when the
        // reply is empty or parsing throws.
        if (mobileProgress != null && mobileProgress.isIndeterminate()) {
            mobileProgress.setIndeterminate(false);
            mobileProgress.setVisibility(View.GONE);
        }
        if (forgotProgress != null && forgotProgress.isIndeterminate()) {
            forgotProgress.setIndeterminate(false);
            forgotProgress.setVisibility(View.GONE);
        }
        try {
            // An empty result or empty message, or any exception while handling, shows the generic
            // error. cancelProgressDialog after the try/catch runs on each of these paths.
            if (Validator.isNotEmpty(apiResult) && Validator.isNotEmpty(apiResult.getMessage())) {
                switch (apiResult.getStatus()) {
                    case 3333:
                        // Login reply: the status field in its JSON body selects the outcome in
                        // validateLoginStatus; optInt yields 0 when the field is missing.
                        JSONObject jsonObject = new JSONObject(apiResult.getMessage());
                        int status = jsonObject.optInt("status");
                        validateLoginStatus(status, apiResult);
                        break;
                    case 4349:
                        verifyOTP(apiResult);
                        break;
                    case 6789:
                        validateEmailStatus(apiResult);
                        break;
                    // 12344 and 3494 are send-OTP replies for mobile verification (mode 1); 3495
                    // and 3496 are those for the forgot-password dialog (mode 2). 3494 and 3496
                    // come from each dialog's separate send control, so its send section is hidden
                    // again here.
                    case 12344:
                        checkOTPRequest(apiResult, 1);
                        break;
                    case 3494:
                        if (sendOtpSection != null) {
                            sendOtpSection.setVisibility(View.GONE);
                        }
                        checkOTPRequest(apiResult, 1);
                        break;
                    case 3495:
                        checkOTPRequest(apiResult, 2);
                        break;
                    case 3496:
                        if (sendOtpSection != null) {
                            sendOtpSection.setVisibility(View.GONE);
                        }
                        checkOTPRequest(apiResult, 2);
                        break;
                    case 3497:
                        verifyForgotOTP(apiResult);
                        break;
                    case 3498:
                        verifyUpdatePassword(apiResult);
                        break;

                }
            } else {
                MessageUtils.showToastText(getBaseContext(), getString(R.string.generic_error));
            }
        } catch (Exception e) {
            Logger.logException(e);
            MessageUtils.showToastText(getBaseContext(), getString(R.string.generic_error));
        }
        cancelProgressDialog();
    }

    /**
     * Handle on submit button click function
     *
     * @param otpField    otp edit text view
     * @param otpDialog   dialog box
     * @param requestCode request code identifier
     */
    public void onSubmit(EditText otpField, Dialog otpDialog, int requestCode) {
        // The typed OTP is kept in otpValue because validateAndSaveNewPin later sends it with the
        // new password.
        otpValue = otpField.getText().toString();
        if (!Validator.isNotEmpty(otpValue)) {
            MessageUtils.showToastText(this, "Please enter OTP.");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            String mobile = null;
            // The request code selects the OTP type and which field supplies the mobile: 4349 uses
            // the login identifier, 3497 uses the forgot-password mobile field and also sends back
            // isUserVerifiedMobile from the last send-OTP reply. For any other code mobile stays
            // null.
            switch (requestCode) {
                case 4349:
                    jsonObject.put("otp_type", "registration");
                    mobile = AppUtils.getTrimmedText(identifierField);
                    break;
                case 3497:
                    jsonObject.put("otp_type", "forgot_password");
                    jsonObject.put("is_user_verified_mobile", isUserVerifiedMobile);
                    mobile = AppUtils.getTrimmedText(forgotMobileField);
                    break;
            }
            jsonObject.put("mobile", mobile);
            jsonObject.put("otp", otpValue);
            jsonObject.put("partner_site_id", 2);
            // The reply arrives in onResult under the same code, 4349 going to verifyOTP and 3497
            // to verifyForgotOTP.
            showProgressDialog(null);
            new ApiRequest(this, "https://api.portal.example/v1/verify-otp/", jsonObject.toString(), "POST",
                    false, ResponseType.Response, requestCode).execute();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Response of OTP send
     *
     * @param apiResult result from server
     * @param mode      1 for mobile verification, 2 for forgot password
     */
    private void checkOTPRequest(ApiResult apiResult, int mode) {
        // The mode picks which field the mobile is read from; that mobile is used only in the
        // success message.
        String mobile = null;
        try {
            if (mode == 1) {
                mobile = AppUtils.getTrimmedText(identifierField);
            } else if (mode == 2) {
                mobile = AppUtils.getTrimmedText(forgotMobileField);
            }
            JSONObject jsonObject = new JSONObject(apiResult.getMessage());
            if (Validator.isNotEmpty(jsonObject)) {
                int status = jsonObject.optInt("status");
                // isUserVerifiedMobile is overwritten by every send-OTP reply in either mode,
                // becoming 0 when the key is absent; the forgot-password verify and reset requests
                // send it back to the server.
                isUserVerifiedMobile = jsonObject.optInt("is_user_verified_mobile");
                // A negative status shows the generic error; 0 means sending failed, 222 an
                // unregistered number, 1 success, and any other value shows the generic error.
                if (status >= 0) {
                    switch (status) {
                        case 0:
                            MessageUtils.showToastText(this, "OTP sending failed. Please try again.");
                            break;
                        case 222:
                            MessageUtils.showToastText(this, "Mobile Number not registered.");
                            break;
                        case 1:
                            MessageUtils.showToastText(this, "OTP sent successfully.");
                            // On success the message puts the number on a second line with a +91
                            // prefix, e.g. 9876543210 is shown as +919876543210. The OTP entry and
                            // send sections appear, and the current dialog's send control is
                            // hidden: the send button in mode 1, the mobile field and its button
                            // in mode 2. The null check skips this while no dialog has been built.
                            if (otpMessageText != null) {
                                String otpMessage = "OTP Sent to your Registered Number \n" + "+91"
                                        + mobile;
                                otpMessageText.setText(otpMessage);
                                otpSection.setVisibility(View.VISIBLE);
                                otpSection.setVisibility(View.VISIBLE);
                                sendOtpSection.setVisibility(View.VISIBLE);
                                switch (mode) {
                                    case 1:
                                        sendOtpButton.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        forgotMobileField.setVisibility(View.GONE);
                                        sendForgotOtpButton.setVisibility(View.GONE);
                                        break;
                                }
                            }
                            break;
                        default:
                            AppUtils.showGenericError(this);
                            break;
                    }
                } else {
                    AppUtils.showGenericError(this);
                }
            } else {
                AppUtils.showGenericError(this);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Make Login API Call
     *
     * @param identifierType login identifier type
     * @param identifier     identifier value
     * @param password       password
     */
    private void makeApiCall(String identifierType, String identifier, String password) {
        try {
            // The password is hashed with AppUtils.md5 before it is sent. The identifier goes
            // under the key named by identifierType, either email or mobile as chosen by
            // validateAndMakeApiCall.
            String encryptPassword = AppUtils.md5(password);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(identifierType, identifier);
            jsonObject.put("password", encryptPassword);
            jsonObject.put("app_version", AppUtils.getVersion());
            jsonObject.put("logged_device", 2);
            jsonObject.put("src", "app");
            jsonObject.put("ip_address", AppUtils.getLocalIpAddress());
            jsonObject.put("partner_site_id", 2);
            jsonObject.put("get_all_details", 1);
            String apiBody = jsonObject.toString();
            // This progress dialog stays up until onResult handles the 3333 reply and cancels it.
            showProgressDialog("Logging in...");
            new ApiRequest(this, "https://api.portal.example/v1/candidate-login/", apiBody, "POST", false,
                    ResponseType.Response, 3333).execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Make Forgot Password OTP API
     */
    private void makeForgotPinOTPApi(int mode) {
        // The mode argument is used directly as the request code: 3495 from the send-OTP button
        // after the mobile passes validation, 3496 from the separate send control. onResult uses
        // it to tell the two apart.
        String mobile = forgotMobileField.getText().toString();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("otp_type", "forgot_password");
            jsonObject.put("partner_site_id", 2);
            new ApiRequest(this, "https://api.portal.example/v1/send-otp/", jsonObject.toString(), "POST",
                    false, ResponseType.Response, mode).execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Make API call for mobile verification
     */
    private void makeOTPApi(int requestCode) {
        // Sends the login identifier as the mobile with otp_type registration. The caller supplies
        // the code, 12344 from the send-OTP button or 3494 from the separate send control. No
        // progress dialog is shown; the caller starts the dialog's own spinner, which onResult
        // stops.
        String enteredMobile = identifierField.getText().toString();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", enteredMobile.trim());
            jsonObject.put("otp_type", "registration");
            jsonObject.put("partner_site_id", 2);
            new ApiRequest(this, "https://api.portal.example/v1/send-otp/", jsonObject.toString(), "POST",
                    false, ResponseType.Response, requestCode).execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Handles successful login data
     *
     * @param data result data from API
     */
    private void onSuccessLogin(String data) {
        // Takes the first user of the parsed result list. A missing result or an empty list
        // throws, which is caught: the generic error is shown and the screen stays open.
        try {
            Gson gson = new Gson();
            UserWraper result = gson.fromJson(data, UserWraper.class);
            User user = result.getResult().get(0);
            // saveUser is called before the null check and receives whatever the list holds; only
            // a non-null user triggers the token sync.
            AppDataManager.saveUser(user, this);
            if (user != null) {
                syncGCMToken(user.getUid());
            }
            Intent intent;
            // The launching intent's mode picks the next screen. 2391 opens assessment details
            // with the id and type extras, and 2392 opens job details with autoApply set for
            // job_id. Any other value, including a missing mode (-1), opens home. Missing id
            // extras are passed on as -1.
            switch (getIntent().getIntExtra("mode", -1)) {
                case 2391:
                    long id = getIntent().getLongExtra("id", -1L);
                    int assessmentType = getIntent().getIntExtra("type", -1);
                    intent = new Intent(this, ActivityAssessmentDetails.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", assessmentType);
                    startActivity(intent);
                    break;
                case 2392:
                    long jobId = getIntent().getLongExtra("job_id", -1L);
                    intent = new Intent(this, ActivityJobDetails.class);
                    intent.putExtra("autoApply", true);
                    intent.putExtra("job_id", jobId);
                    startActivity(intent);
                    break;

                default:
                    intent = new Intent(this, ActivityHome.class);
                    startActivity(intent);
                    break;
            }
            // Login is finished after the next screen starts, so going back from that screen does
            // not return here.
            finish();
        } catch (Exception e) {
            MessageUtils.showToast(this, R.string.generic_error);
            Logger.logException(e);
        }
    }

    /**
     * Show forgot password Popup
     */
    private void showForgotPasswordPopUp() {
        // A new dialog is built on each call, and the shared view fields are reassigned to its
        // views, so later OTP replies update this dialog. It cannot be dismissed with Back or an
        // outside touch; only the close image cancels it.
        forgotPasswordDialog = new Dialog(this);
        forgotPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgotPasswordDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_forgot_password, null, false);
        newPasswordField = (EditText) dialogView.findViewById(R.id.edit_new_password);
        reenterPasswordField = (EditText) dialogView.findViewById(R.id.edit_re_enter_password);
        newPasswordField.addTextChangedListener(AppUtils.createTextValidator(newPasswordField));
        reenterPasswordField.addTextChangedListener(AppUtils.createTextValidator(reenterPasswordField));
        titleText = (TextView) dialogView.findViewById(R.id.text_title);
        titleText.setText("Forgot Password");
        newPinSection = (LinearLayout) dialogView.findViewById(R.id.layout_add_pin);
        // The dialog starts with only the mobile field and its send button visible. The
        // new-password section, OTP section, send section and spinner stay hidden until the
        // replies reveal them.
        newPinSection.setVisibility(View.GONE);
        forgotMobileField = (EditText) dialogView.findViewById(R.id.edit_mobile);
        otpSection = (LinearLayout) dialogView.findViewById(R.id.layout_otp_section);
        sendForgotOtpButton = (Button) dialogView.findViewById(R.id.button_send_otp);
        resetPasswordButton = (Button) dialogView.findViewById(R.id.button_submit);
        otpField = (EditText) dialogView.findViewById(R.id.edit_otp);

        // This handler uses sendOtpSection and forgotProgress, which are assigned further down.
        // That works because the click can only happen after the dialog is shown, when both are
        // set. It requests code 3496 without checking the mobile field.
        dialogView.findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeForgotPinOTPApi(3496);
                sendOtpSection.setVisibility(View.GONE);
                forgotProgress.setVisibility(View.VISIBLE);
                forgotProgress.setIndeterminate(true);
            }
        });

        // validateAndSaveNewPin sends the reset using the OTP stored by the last onSubmit. The
        // new-password section holding these inputs becomes visible only after verifyForgotOTP
        // gets status 1.
        Button addPin = (Button) dialogView.findViewById(R.id.button_add);
        addPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveNewPin();
            }
        });
        sendOtpSection = (LinearLayout) dialogView.findViewById(R.id.layout_send_otp_button);
        sendOtpSection.setVisibility(View.GONE);
        otpMessageText = (TextView) dialogView.findViewById(R.id.text_otp_message);
        dialogView.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPasswordDialog.cancel();
            }
        });
        forgotProgress = (ProgressBar) dialogView.findViewById(R.id.progress_circular);
        forgotProgress.setVisibility(View.GONE);
        otpSection.setVisibility(View.GONE);
        // The mobile is checked for emptiness, then with Validator.isValidMobile. Each failure
        // focuses the field, sets its error and sends nothing.
        sendForgotOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = AppUtils.getTrimmedText(forgotMobileField);
                if (!Validator.isNotEmpty(mobile)) {
                    forgotMobileField.requestFocus();
                    forgotMobileField.setError("Please enter mobile number");
                    return;
                }
                if (!Validator.isValidMobile(mobile)) {
                    forgotMobileField.requestFocus();
                    forgotMobileField.setError("Please enter valid mobile number");
                    return;
                }
                forgotProgress.setVisibility(View.VISIBLE);
                forgotProgress.setIndeterminate(true);
                makeForgotPinOTPApi(3495);
            }
        });
        // Submits the typed OTP with code 3497; verifyForgotOTP handles the reply.
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(otpField, forgotPasswordDialog, 3497);

            }
        });
        forgotPasswordDialog.setContentView(dialogView);
        forgotPasswordDialog.show();
    }

    /**
     * Show Mobile number verify dialog box if number is not verified
     *
     * @param context The current Context or Activity that this method is called from.
     */
    private void showMobileNumberDialog(Context context) {
        // Opened from validateLoginStatus on status 4. Like the forgot-password dialog it
        // reassigns otpSection, sendOtpSection, sendOtpButton and otpMessageText to its own views,
        // and it has its own mobileProgress spinner. Only the close image or a successful
        // verification closes it.
        mobileVerifyDialog = new Dialog(context);
        mobileVerifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mobileVerifyDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_sent_otp, null, false);
        otpSection = (LinearLayout) dialogView.findViewById(R.id.layout_otp_section);
        sendOtpButton = (Button) dialogView.findViewById(R.id.button_send_otp);
        Button submitButton = (Button) dialogView.findViewById(R.id.button_submit);
        // otpInput is local and final, so the submit handler reads this dialog's field rather than
        // the shared otpField.
        final EditText otpInput = (EditText) dialogView.findViewById(R.id.edit_otp);
        dialogView.findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeOTPApi(3494);
                sendOtpSection.setVisibility(View.GONE);
                mobileProgress.setVisibility(View.VISIBLE);
                mobileProgress.setIndeterminate(true);
            }
        });
        sendOtpSection = (LinearLayout) dialogView.findViewById(R.id.layout_send_otp_button);
        sendOtpSection.setVisibility(View.GONE);
        otpMessageText = (TextView) dialogView.findViewById(R.id.text_otp_message);
        otpMessageText.setText("Mobile number is not verified. Click on send OTP to verify.");
        dialogView.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileVerifyDialog.cancel();
            }
        });
        mobileProgress = (ProgressBar) dialogView.findViewById(R.id.progress_circular);
        mobileProgress.setVisibility(View.GONE);
        otpSection.setVisibility(View.GONE);
        // Sends code 12344 with the login identifier as the mobile. On success checkOTPRequest
        // reveals the OTP section and hides this button.
        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileProgress.setVisibility(View.VISIBLE);
                mobileProgress.setIndeterminate(true);
                makeOTPApi(12344);
            }
        });
        // A 4349 reply with status 1 closes this dialog and retries login with the current
        // identifier and password.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(otpInput, mobileVerifyDialog, 4349);
            }
        });
        mobileVerifyDialog.setContentView(dialogView);
        mobileVerifyDialog.show();
    }

    /**
     * Make sync gcm token in server
     *
     * @param uid user id of user
     */
    private void syncGCMToken(long uid) {
        // Starts IntentServiceStoreGCM with the user id and a gcm_mode extra of 7654. A failure to
        // start is only logged, so navigation after login still goes ahead.
        try {
            Intent serviceIntent = new Intent(this, IntentServiceStoreGCM.class);
            serviceIntent.putExtra("uid", uid);
            serviceIntent.putExtra("gcm_mode", 7654);
            startService(serviceIntent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Validate identifier and password fields and make login API call
     */
    private void validateAndMakeApiCall() {
        try {
            // Checks run in order and stop at the first failure: network, empty identifier,
            // identifier that classifyInput cannot classify (-1), empty password, then a password
            // shorter than 6. Both fields are trimmed first, so surrounding spaces do not count;
            // e.g. " abc12 " trims to 5 characters and is rejected.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                MessageUtils.showToastText(getApplicationContext(), getString(R.string.no_internet));
                return;
            }
            String identifier = identifierField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();
            if (!Validator.isNotEmpty(identifier)) {
                identifierField.requestFocus();
                identifierField.setError("Please Enter Mobile Number or Email", null);
                return;
            }
            int identifierType = AppUtils.classifyInput(identifier);
            if (identifierType == -1) {
                identifierField.setError("Invalid Input Please enter Email or Mobile", null);
                return;
            }
            if (!Validator.isNotEmpty(password)) {
                passwordField.requestFocus();
                passwordField.setError("Please Enter Password to login.", null);
                return;
            }
            if (password.length() < 6) {
                passwordField.requestFocus();
                passwordField.setError("Password must be 6 character length login.", null);
                return;
            }
            // Only INPUT_EMAIL maps to the email key; every other accepted classification is sent
            // as mobile.
            makeApiCall((identifierType == AppUtils.INPUT_EMAIL)
                    ? "email" : "mobile", identifier, password);
        } catch (Exception e) {
            Logger.logException(e);
            MessageUtils.showToastText(getBaseContext(), getString(R.string.generic_error));
        }
    }

    /**
     * Add update new Password
     */
    private void validateAndSaveNewPin() {
        // Both entries must be non-empty and equal after trimming. A mismatch shows a toast rather
        // than a field error.
        try {
            String newPassword = AppUtils.getTrimmedText(newPasswordField);
            String reEnteredPassword = AppUtils.getTrimmedText(reenterPasswordField);
            if (!Validator.isNotEmpty(newPassword)) {
                AppUtils.showFieldError(newPasswordField, "Enter new Password", null, this, false);
                return;
            }
            if (!Validator.isNotEmpty(reEnteredPassword)) {
                AppUtils.showFieldError(reenterPasswordField, "Re Enter new Password", null, this, false);
                return;
            }
            if (!newPassword.equals(reEnteredPassword)) {
                MessageUtils.showToastText(this, "Password and Re entered Password didn't match");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // otpValue is the string kept by the last onSubmit, converted with
            // AppUtils.parseNumber and sent as a number here, while verify-otp received it as
            // text. The body carries the new password hashed under new_password and as entered
            // under new_password_text, plus isUserVerifiedMobile from the last send-OTP reply.
            int otp = AppUtils.parseNumber(otpValue);
            jsonObject.put("mobile", AppUtils.getTrimmedText(forgotMobileField));
            jsonObject.put("otp", otp);
            jsonObject.put("partner_site_id", 2);
            jsonObject.put("new_password", AppUtils.md5(newPassword));
            jsonObject.put("new_password_text", newPassword);
            jsonObject.put("is_user_verified_mobile", isUserVerifiedMobile);
            String requestBody = jsonObject.toString();
            // The 3498 reply goes to verifyUpdatePassword, which closes the dialog on success.
            showProgressDialog(null);
            new ApiRequest(this, "https://api.portal.example/v1/forgot-password/", requestBody, "POST",
                    false, ResponseType.Response, 3498).execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Validate user status whether he's verified email or not
     *
     * @param apiResult result from server
     */
    private void validateEmailStatus(ApiResult apiResult) {
        // Handles the resend-verification reply (code 6789). Status 1 shows a notice with request
        // code 0, which only closes on either button. 15 retries the login, and 222 reports that
        // the user was not found. Any other value, a non-positive status or an empty body shows
        // the generic error.
        try {
            JSONObject jsonObject = new JSONObject(apiResult.getMessage());
            if (Validator.isNotEmpty(jsonObject)) {
                int status = jsonObject.optInt("status");
                if (Validator.isPositive(status)) {
                    switch (status) {
                        case 1:
                            DialogHelper.showAlertDialog("Please go to your email and verify it and log in again.",
                                    "Email sent successfully", this, "Okay", "null", 0);
                            break;
                        case 15:
                            validateAndMakeApiCall();
                            break;
                        case 222:
                            MessageUtils.showToastText(this, "User not found.");
                            break;
                        default:
                            AppUtils.showGenericError(this);
                            break;
                    }
                } else {
                    AppUtils.showGenericError(this);
                }
            } else {
                AppUtils.showGenericError(this);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Validates status of server response for Login
     *
     * @param status    URL status
     * @param apiResult result from server
     */
    private void validateLoginStatus(int status, ApiResult apiResult) {
        // Non-positive statuses are rejected at once with the generic error. Statuses 1, 25, 24,
        // 12 and 11 handle themselves and return. The rest set a context and message and fall
        // through to the single toast at the end.
        if (!Validator.isPositive(status)) {
            MessageUtils.showToastText(getBaseContext(), getString(R.string.generic_error));
            return;
        }
        Context context;
        String msg;
        switch (status) {
            case 1:
                onSuccessLogin(apiResult.getMessage());
                return;
            case 25:
                msg = "User account deleted.";
                MessageUtils.showToastText(this, msg);
                return;
            case 24:
                msg = "User account deactivated.";
                MessageUtils.showToastText(this, msg);
                return;
            case 12:
                passwordField.setError("Incorrect Password", null);
                return;
            case 0:
                context = getBaseContext();
                msg = "Login failed.";
                break;
            case 2:
                context = getBaseContext();
                msg = "Incorrect Password";
                break;
            case 222:
                context = getBaseContext();
                msg = "User Not found.";
                break;
            case 4:
                // Status 4 opens the mobile verification dialog and also toasts that the number is
                // not verified.
                showMobileNumberDialog(this);
                context = getBaseContext();
                msg = "Mobile Number not verified";
                break;
            case 11:
                // Status 11 offers to resend the verification mail to the trimmed identifier. The
                // positive button comes back as request code 3490 in onAlertDialogPositiveClick,
                // which calls verifyEmail.
                msg = "Email will go to the " + identifierField.getText().toString().trim()
                        + "\nPlease verify it using verification link.";
                DialogHelper.showAlertDialog("Email not verified", msg, this,
                        "Send Email", "No", 3490);
                return;
            default:
                context = getBaseContext();
                msg = getString(R.string.generic_error);
                break;
        }
        MessageUtils.showToastText(context, msg);
    }

    /**
     * Check whether user exists or not
     */
    private void validateUser() {
        // Leaves the login screen when a stored user exists. It is called at the end of onCreate,
        // after the views are wired.
        if (AppDataManager.getUser(this) != null) {
            startActivity(new Intent(this, ActivityHome.class));
            finish();
        }
    }

    /**
     * Make API call to resend email verification email to already registered email
     */
    private void verifyEmail() {
        // The progress dialog is shown before the body is built. The trimmed identifier from the
        // login field is sent as the email, and the 6789 reply goes to validateEmailStatus.
        try {
            showProgressDialog(null);
            String email = identifierField.getText().toString().trim();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("user_type", "candidate");
            jsonObject.put("partner_site_id", 2);
            String apiBody = jsonObject.toString();
            new ApiRequest(this, "https://api.portal.example/v1/resend-email-verification/", apiBody, "POST",
                    false, ResponseType.Response,
                    6789).execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Verify send otp status
     *
     * @param apiResult result from server
     */
    private void verifyForgotOTP(ApiResult apiResult) {
        try {
            // Status 1 replaces the OTP entry with the new-password section by hiding the submit
            // button, message, OTP field and send section. 0 means the OTP did not match; any
            // other value shows the generic error.
            int status = AppUtils.optIntFromJson(apiResult.getMessage(), "status");
            switch (status) {
                case 1:
                    MessageUtils.showToastText(this, "OTP successfully verified.");
                    newPinSection.setVisibility(View.VISIBLE);
                    resetPasswordButton.setVisibility(View.GONE);
                    otpMessageText.setVisibility(View.GONE);
                    otpField.setVisibility(View.GONE);
                    if (sendOtpSection != null) {
                        sendOtpSection.setVisibility(View.GONE);
                    }
                    break;
                case 0:
                    MessageUtils.showToastText(this, "Entered OTP is not matching.");
                    break;
                default:
                    AppUtils.showGenericError(this);
                    break;
            }

        } catch (Exception e) {
            Logger.logException(e);
            AppUtils.showGenericError(this);
        }
    }

    /**
     * Verify the otp status
     *
     * @param apiResult result from server
     */
    private void verifyOTP(ApiResult apiResult) {
        // Status 1 closes the mobile dialog if it is showing and retries the login, whose 3333
        // reply is then handled in onResult again. 0 toasts a failure, and any other status is
        // ignored without a message.
        int status = AppUtils.optIntFromJson(apiResult.getMessage(), "status");
        switch (status) {
            case 1:
                MessageUtils.showToastText(this, "OTP verified.");
                if (mobileVerifyDialog != null && mobileVerifyDialog.isShowing()) {
                    mobileVerifyDialog.cancel();
                }
                validateAndMakeApiCall();
                break;
            case 0:
                MessageUtils.showToastText(this, "OTP verification failed");
                break;
            default:
                break;
        }

    }

    /**
     * Handles response of password update
     *
     * @param apiResult result from server
     */
    private void verifyUpdatePassword(ApiResult apiResult) {
        try {
            // Only status 1 counts as success; it closes the forgot-password dialog if it is still
            // showing. Every other status shows the generic error.
            int status = AppUtils.optIntFromJson(apiResult.getMessage(), "status");
            switch (status) {
                case 1:
                    MessageUtils.showToastText(this, "Successfully updated password.");
                    if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) {
                        forgotPasswordDialog.cancel();
                    }
                    break;
                default:
                    AppUtils.showGenericError(this);
                    break;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}

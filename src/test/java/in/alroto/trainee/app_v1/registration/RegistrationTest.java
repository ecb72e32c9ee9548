/*
 * Drives ActivityRegistration, opened with the src extra set to app_login, against a freshly reset
 * server. The helpers follow a user's route: type and pick fill fields, fillRequired sets every
 * required one, and register taps Register and waits for the OTP dialog. verifyAndLogIn then
 * submits the OTP from StandInServer, follows the started ActivityLogin and returns the stored
 * user. The tests register with every optional part including skills and a résumé, move the OTP to
 * another number, and step through each field check in the order the form reports them.
 */
package in.alroto.trainee.app_v1.registration;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.user_profile.ActivitySkillEdit;
import in.alroto.trainee.app_v1.user_profile.skill_capture.SkillsView;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: the form with its pickers, the mobile OTP step, and the checks the form makes. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The screen is rebuilt before each test, so no form state carries from one test to the next.
     */
    private ActivityRegistration screen;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
        screen = Robolectric.buildActivity(ActivityRegistration.class, new Intent().putExtra("src", "app_login")).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clears earlier toasts so the wait only ends on a toast raised by this click.
     */
    private static String toastAfter(View button) {
        ShadowToast.reset();
        button.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a picker field (again, while its list is still loading) and picks the named row from the list it opens. */
    private void pick(int fieldId, String name) {
        // The dialog showing before the tap is kept to tell a newly opened picker apart from an
        // older one.
        Dialog before = ShadowDialog.getLatestDialog();
        View field = screen.findViewById(fieldId);
        field.performClick();
        // The wait ends once a new dialog with a search box appears. Until then, the second branch
        // taps the field again on each check, and it only ends the wait if that tap finds no click
        // listener.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.search) != null
                || ShadowDialog.getLatestDialog() == before && !field.performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search)).setText(name);
        RecyclerView list = dialog.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getChildCount() > 0
                && ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_item_name)) != null
                && name.equals(((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_item_name)).getText().toString()));
        list.getChildAt(list.getChildCount() - 1).performClick();
    }

    /** Fills every required field the way a user does, with the mobile given. */
    private void fillRequired(String mobile) {
        type(R.id.name_edit_text, "Kiran Shetty");
        type(R.id.mobile_edittext, mobile);
        type(R.id.old_password, "kiran123");
        pick(R.id.city_edit_text, "Pune");
        pick(R.id.qualification_edittext, "ITI");
        // The pass-out year list takes the row at position 2, the third entry shown.
        screen.findViewById(R.id.passout_year_edit_text).performClick();
        ListView years = ShadowDialog.getLatestDialog().findViewById(R.id.years_list_view);
        years.performItemClick(null, 2, 2);
        screen.findViewById(R.id.date_of_birth_edit_text).performClick();
        TestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // DatePicker months count from 0, so month 4 is May and the stored birth date becomes
        // 2002-05-14.
        date.updateDate(2002, 4, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(R.id.job_role_edit_text, "Fitter");
    }

    /** Taps Register and waits for the mobile OTP dialog and the OTP the stand-in sent. */
    private Dialog register(String mobile) {
        ShadowToast.reset();
        screen.findViewById(R.id.register_button).performClick();
        // The toast and the OTP field are waited for separately, since they need not appear
        // together.
        TestSupport.waitFor(() -> "OTP sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter_otp_edittext) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Submitting the OTP finishes the registration screen and starts the login screen. That screen
     * is opened and used to sign in with the given mobile, and the returned user is whatever
     * AppDataManager then holds.
     */
    private static User verifyAndLogIn(Dialog dialog, Activity screen, String mobile, String password) {
        ((EditText) dialog.findViewById(R.id.dialog_enter_otp_edittext)).setText(StandInServer.lastOtp(mobile, "registration"));
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        TestSupport.waitFor(screen::isFinishing);
        Activity login = TestSupport.open(TestSupport.started(screen));
        ((EditText) login.findViewById(R.id.edit_email)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        return AppDataManager.getUser(login);
    }

    @Test
    public void registersWithEveryFieldConfirmsTheMobileAndSignsIn() throws Exception {
        fillRequired("9012345678");
        type(R.id.email_edit_text, "kiran.shetty@mail.example");
        ((Spinner) screen.findViewById(R.id.years_spinner)).setSelection(3);
        TestSupport.waitFor(() -> screen.findViewById(R.id.work_experience_layout).getVisibility() == View.VISIBLE);
        type(R.id.company_name_edit_text, "Tata Motors");
        type(R.id.designation_edit_text, "Fitter Trainee");

        // The skills field starts ActivitySkillEdit marked for registration. The test runs that
        // activity itself and hands its result intent back to the registration screen as an OK
        // result.
        screen.findViewById(R.id.skill_edit_text).performClick();
        Intent skillsIntent = TestSupport.started(screen);
        assertTrue(skillsIntent.getBooleanExtra("registration", false));
        ActivitySkillEdit skills = Robolectric.buildActivity(ActivitySkillEdit.class, skillsIntent).setup().get();
        SkillsView skillsView = skills.findViewById(R.id.et_Skills);
        skillsView.addObject("Welding");
        TestSupport.waitFor(() -> skillsView.getObjects().contains("Welding"));
        shadowOf(skills).clickMenuItem(R.id.submit);
        shadowOf(screen).receiveResult(skillsIntent, Activity.RESULT_OK, shadowOf(skills).getResultIntent());

        File resume = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kiran.pdf");
        Files.write(resume.toPath(), "%PDF-1.4 resume".getBytes("UTF-8"));
        // The storage permission is granted before the résumé button is tapped. The picker's
        // result is the file's Uri, and the upload is complete once its success toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.resume_button).performClick();
        Intent pickFile = TestSupport.started(screen);
        ShadowToast.reset();
        shadowOf(screen).receiveResult(pickFile, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(resume)));
        TestSupport.waitFor(() -> "Resume Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));

        User user = verifyAndLogIn(register("9012345678"), screen, "9012345678", "kiran123");
        // The stored name comes back in lowercase. The city id 107, course id 3 from the ITI pick
        // and the experience of 24 are what the server stores for the choices made above.
        assertEquals("kiran shetty", user.getName());
        assertEquals("kiran.shetty@mail.example", user.getEmail());
        assertEquals("2002-05-14", user.getDob());
        assertEquals(107, user.getCurrent_city_id());
        assertEquals(3, user.getHq_qualification_details().get(0).getCourse_id());
        assertEquals("Welding", user.getSkills());
        assertEquals(24, user.getTotal_work_experience());
        assertEquals("Tata Motors", user.getUser_work_experience().get(0).getWorked_company_name());
        assertEquals("Fitter", user.getUsers_career_preferences_details().getJob_role());
        assertNotNull(user.getResume_path());
    }

    @Test
    public void otpStepResendsAndChangesTheMobile() {
        fillRequired("9012345679");
        Dialog dialog = register("9012345679");
        // A number that already has an account is refused. Resending afterwards still targets the
        // original number: the OTP layout stays and no OTP exists for the taken number.
        dialog.findViewById(R.id.edit_mobile_number_button).performClick();
        ((EditText) dialog.findViewById(R.id.new_mobile_number_edittext)).setText("9876543210");
        assertEquals("Mobile already exist", toastAfter(dialog.findViewById(R.id.submit_new_number_button)));
        assertEquals("OTP sent successfully.", toastAfter(dialog.findViewById(R.id.resend_otp_button)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_enter_otp_layout).getVisibility());
        assertNull(StandInServer.lastOtp("9876543210", "registration"));

        ((EditText) dialog.findViewById(R.id.new_mobile_number_edittext)).setText("9012345680");
        // A free number is accepted, receives its own OTP and replaces the label, and the account
        // is then confirmed under that number.
        assertEquals("OTP sent successfully.", toastAfter(dialog.findViewById(R.id.submit_new_number_button)));
        assertEquals("9012345680", ((TextView) dialog.findViewById(R.id.current_mobile_number_label)).getText().toString());

        User user = verifyAndLogIn(dialog, screen, "9012345680", "kiran123");
        assertEquals("9012345680", user.getMobile());
        assertEquals(1, user.getMobile_confirmed());
    }

    @Test
    public void eachFieldCheckShowsItsMessageAndATakenMobileIsRefused() {
        // Each tap reports only the first missing or invalid field, so the test fills the fields
        // one at a time in the order the form checks them.
        View register = screen.findViewById(R.id.register_button);
        assertEquals("Please enter Name", toastAfter(register));
        type(R.id.name_edit_text, "Kiran Shetty");
        assertEquals("Please Enter Mobile Number", toastAfter(register));
        // The ten-digit number starting with 5 is refused as invalid. 9876543210 passes the format
        // check but belongs to an existing account.
        type(R.id.mobile_edittext, "5012345678");
        assertEquals("Please enter valid mobile number", toastAfter(register));
        type(R.id.mobile_edittext, "9876543210");
        assertEquals("Please enter password", toastAfter(register));
        type(R.id.old_password, "kiran");
        assertEquals("Password minimum 6 character length", toastAfter(register));
        type(R.id.old_password, "kiran123");
        assertEquals("Please enter Current City", toastAfter(register));
        pick(R.id.city_edit_text, "Pune");
        assertEquals("Please enter Date of Birth", toastAfter(register));
        // The date and year are typed straight into their fields here, not chosen through the
        // pickers, and the form accepts that text.
        type(R.id.date_of_birth_edit_text, "14 May 2002");
        assertEquals("Please enter Highest Qualification", toastAfter(register));
        pick(R.id.qualification_edittext, "ITI");
        assertEquals("Please select Year of PassOut", toastAfter(register));
        type(R.id.passout_year_edit_text, "2024");
        ((Spinner) screen.findViewById(R.id.months_spinner)).setSelection(4);
        TestSupport.waitFor(() -> screen.findViewById(R.id.work_experience_layout).getVisibility() == View.VISIBLE);
        assertEquals("Please enter Company Name", toastAfter(register));
        type(R.id.company_name_edit_text, "Tata Motors");
        assertEquals("Please enter Designation", toastAfter(register));
        type(R.id.designation_edit_text, "Fitter Trainee");
        assertEquals("Please Select Role", toastAfter(register));
        pick(R.id.job_role_edit_text, "Fitter");

        // With every field valid, the taken mobile is caught only after the request. An
        // AlertDialog appears, and confirming it opens ActivityLogin with the number passed as
        // userName.
        register.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] login = new Intent[1];
        // The one-element array lets the lambda keep the started intent found on the check that
        // ends the wait.
        TestSupport.waitFor(() -> (login[0] = TestSupport.started(screen)) != null);
        assertEquals(ActivityLogin.class.getName(), login[0].getComponent().getClassName());
        assertEquals("9876543210", login[0].getStringExtra("userName"));
    }
}

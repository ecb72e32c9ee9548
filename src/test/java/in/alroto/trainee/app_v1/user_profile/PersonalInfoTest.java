/*
 * Signs in a uid through ProfileSteps, opens ActivityPersonalInfoEdit and checks each way it
 * changes the profile. It saves the main form from the update menu item, verifies and changes the
 * mobile by OTP, changes and verifies the e-mail through a link, and verifies Aadhaar against the
 * name. Results are read from StandInServer's stored user via ProfileSteps.server, from
 * AppDataManager.getUser locally, and from a freshly reopened screen. dialogAfter is how every
 * dialog is reached: it remembers the latest dialog, runs the tap, then waits for a newer, showing
 * dialog of the wanted kind that is not a progress dialog. OTPs and mail links are read back from
 * StandInServer's records instead of being typed in.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.ProfileField;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.util.DialogHelper;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal details (ActivityPersonalInfoEdit): the form saved to the stand-in, the mobile by OTP, the e-mail and Aadhaar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    /**
     * Replaced on each open, so a test that reopens the screen works on the new instance from then
     * on.
     */
    private ActivityPersonalInfoEdit screen;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    private void open(long uid) throws Exception {
        ProfileSteps.signInAs(uid);
        screen = Robolectric.buildActivity(ActivityPersonalInfoEdit.class).setup().get();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    /** The dialog of the given kind the action opens (progress dialogs are passed over). */
    private static <T extends Dialog> T dialogAfter(Class<T> kind, Runnable action) {
        // The latest dialog before the tap is remembered so that a dialog already on screen is
        // never taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // Progress dialogs are passed over because one may show first; the wait lasts until a
        // different, showing dialog of the requested kind is the latest one.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && kind.isInstance(ShadowDialog.getLatestDialog())
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        // The cast cannot fail here, since the wait only ends once the latest dialog is an
        // instance of kind.
        return kind.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSearchDialogShowsItsTitle() throws Exception {
        open(1001);
        ArrayList<ListItem> cities = new ArrayList<>();
        cities.add(new ListItem(106, "Mumbai"));
        // The dialog is opened through DialogHelper with a single city, just to check that its
        // title comes first in the dialog text.
        DialogHelper.showSearchDialog(screen, field(R.id.current_city_edit), ProfileField.Location, cities, "Select City", "Type a city");
        assertTrue(ProfileSteps.dialogText(ShadowDialog.getLatestDialog()).startsWith("Select City\n"));
    }

    @Test
    public void savesTheFormAndShowsItAgain() throws Exception {
        open(1001);
        field(R.id.edit_nameP).setText("Ravi Kumar Rao");
        DatePickerDialog dob = dialogAfter(DatePickerDialog.class, () -> field(R.id.dob_edit).performClick());
        // DatePicker months count from zero, so 0 is January; the date is stored as 1998-01-20 and
        // shown as 20 Jan 1998.
        dob.updateDate(1998, 0, 20);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) screen.findViewById(R.id.genderSpinner)).setSelection(2);
        ProfileSteps.pick(field(R.id.current_city_edit), "Mumbai");
        field(R.id.edit_address).setText("4 Linking Road, Bandra");
        field(R.id.edit_Pincode).setText("400050");
        field(R.id.edit_PAN).setText("ABCDE1234F");
        field(R.id.edit_fathername).setText("Suresh Rao");
        field(R.id.edit_mothername).setText("Meena Rao");
        // Picking OBC is saved as user_category 2.
        ProfileSteps.pick(field(R.id.edit_caste), "OBC");
        // The yes option is saved as disability_status 1.
        screen.findViewById(R.id.dis_yes).performClick();
        // The update menu item saves the form, and the screen finishes once the save has gone
        // through, which is what the wait relies on.
        shadowOf(screen).clickMenuItem(R.id.action_update);
        TestSupport.waitFor(screen::isFinishing);

        JsonObject stored = ProfileSteps.server(1001);
        // Picking Mumbai alone fills city id 106 and the state name Maharashtra; the fields are
        // joined with pipes in the same order as this expected string.
        assertEquals("Ravi Kumar Rao|1998-01-20|2|106|Mumbai|Maharashtra|4 Linking Road, Bandra|400050|ABCDE1234F|Suresh Rao|Meena Rao|2|1",
                String.join("|", stored.get("name").getAsString(), stored.get("dob").getAsString(), stored.get("gender").getAsString(),
                        stored.get("city_id").getAsString(), stored.get("current_city_name").getAsString(),
                        stored.get("current_state_name").getAsString(), stored.get("current_address").getAsString(),
                        stored.get("pincode").getAsString(), stored.get("pancard_number").getAsString(), stored.get("father_name").getAsString(),
                        stored.get("mother_name").getAsString(), stored.get("user_category").getAsString(), stored.get("disability_status").getAsString()));
        User local = AppDataManager.getUser(screen);
        // Locally, the picked city id lands in both current_city_id and city_id, and state_id 15
        // comes from the same pick.
        assertEquals("106 106 15 Maharashtra", local.getCurrent_city_id() + " " + local.getCity_id() + " " + local.getState_id() + " " + local.getCurrent_state_name());

        // Reopening for the same uid shows the saved values again, formatted for display.
        open(1001);
        String text = TestSupport.screenText(screen);
        assertTrue(text, text.contains("Ravi Kumar Rao") && text.contains("20 Jan 1998") && text.contains("Female")
                && text.contains("Mumbai") && text.contains("OBC") && text.contains("400050"));
    }

    @Test
    public void keepsTheStoredStateWhenTheCityIsNotChanged() throws Exception {
        open(1001);
        // Saving without touching the city keeps uid 1001's stored city 107 and state 15,
        // Maharashtra, both locally and on the server.
        shadowOf(screen).clickMenuItem(R.id.action_update);
        TestSupport.waitFor(screen::isFinishing);
        User local = AppDataManager.getUser(screen);
        assertEquals("107 15 Maharashtra", local.getCurrent_city_id() + " " + local.getState_id() + " " + local.getCurrent_state_name());
        assertEquals("Maharashtra", ProfileSteps.server(1001).get("current_state_name").getAsString());
    }

    /** Submits the OTP the stand-in sent for this mobile and type in the open OTP dialog. */
    private static void submitOtp(Dialog dialog, String mobile, String type) {
        // The OTP is requested first, and the wait lasts until StandInServer has recorded one for
        // this mobile and type.
        dialog.findViewById(R.id.sendOTP).performClick();
        TestSupport.waitFor(() -> StandInServer.lastOtp(mobile, type) != null);
        ((EditText) dialog.findViewById(R.id.otp_input2_editText)).setText(StandInServer.lastOtp(mobile, type));
        // Toasts are cleared so an older toast with the same text cannot satisfy the wait below.
        ShadowToast.reset();
        dialog.findViewById(R.id.submit_button).performClick();
        ProfileSteps.waitForToast("OTP verified and Mobile No Updated.");
    }

    @Test
    public void verifiesTheMobileAndChangesItByOtp() throws Exception {
        open(1002);
        // The change dialog is opened and cancelled first; the verify flow that follows uses the
        // current mobile 9123456780 with the registration type.
        dialogAfter(Dialog.class, () -> screen.findViewById(R.id.change_phone_button).performClick()).findViewById(R.id.btn_cancel).performClick();
        submitOtp(dialogAfter(Dialog.class, () -> screen.findViewById(R.id.verify_button_mobile).performClick()), "9123456780", "registration");
        // After the OTP, the verify button reads Verified and the server holds mobile_confirmed 1.
        assertEquals("Verified", ((TextView) screen.findViewById(R.id.verify_button_mobile)).getText().toString());
        assertEquals(1, ProfileSteps.server(1002).get("mobile_confirmed").getAsInt());

        // A change sends the OTP to the new number with the edit_candidate_mobile type; afterwards
        // that number appears on the server, in the field and locally.
        Dialog change = dialogAfter(Dialog.class, () -> screen.findViewById(R.id.change_phone_button).performClick());
        ((EditText) change.findViewById(R.id.otp_mobile_editText)).setText("9000011111");
        submitOtp(change, "9000011111", "edit_candidate_mobile");
        assertEquals("9000011111", ProfileSteps.server(1002).get("mobile").getAsString());
        assertEquals("9000011111", field(R.id.edit_mobileNumber).getText().toString());
        assertEquals("9000011111", AppDataManager.getUser(screen).getMobile());
    }

    @Test
    public void changesTheEmailAndVerifiesTheNewOne() throws Exception {
        open(1003);
        Dialog change = dialogAfter(Dialog.class, () -> screen.findViewById(R.id.change_email_button).performClick());
        EditText email = change.findViewById(R.id.new_email_edit);
        email.setText("ravi.kumar@mail.example");
        change.findViewById(R.id.submit_email_button).performClick();
        // The first address is refused as already in use; the error is set on the field and the
        // dialog stays open for another try.
        TestSupport.waitFor(() -> "User already exist with this email.".equals(String.valueOf(email.getError())));
        email.setText("neha.p@mail.example");
        // The second address is accepted, and it is stored on the server and shown in the field
        // before it has been verified.
        Dialog done = dialogAfter(AlertDialog.class, () -> change.findViewById(R.id.submit_email_button).performClick());
        assertTrue(ProfileSteps.dialogText(done).contains("Email sent successfully"));
        assertEquals("neha.p@mail.example", ProfileSteps.server(1003).get("email").getAsString());
        assertEquals("neha.p@mail.example", field(R.id.edit_email).getText().toString());
        done.dismiss();

        // Verify first asks for confirmation, naming the address the mail will go to.
        AlertDialog ask = dialogAfter(AlertDialog.class, () -> screen.findViewById(R.id.verify_button_email).performClick());
        assertTrue(ProfileSteps.dialogText(ask).contains("Email will go to the neha.p@mail.example"));
        Dialog sent = dialogAfter(AlertDialog.class, () -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(ProfileSteps.dialogText(sent).contains("Email sent successfully"));
        // Two mails reach the new address, one after the change and one after verify, and the link
        // is taken from the second.
        List<String> mails = StandInServer.logLines().stream().filter(l -> l.startsWith("EMAIL to neha.p@mail.example")).collect(Collectors.toList());
        assertEquals(2, mails.size());
        String link = mails.get(1);
        new URL(link.substring(link.indexOf("https://"))).openStream().close();
        AlertDialog again = dialogAfter(AlertDialog.class, () -> screen.findViewById(R.id.verify_button_email).performClick());
        // Pressing the negative button on this second prompt is followed by the verified toast,
        // and then the e-mail field is disabled.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ProfileSteps.waitForToast("Email Successfully Verified.");
        assertFalse(field(R.id.edit_email).isEnabled());
    }

    @Test
    public void verifiesAadhaarWhenNameAndBirthDateMatch() throws Exception {
        open(1001);
        // The Aadhaar section is not visible at once, so the test waits for it before typing the
        // number.
        TestSupport.waitFor(() -> screen.findViewById(R.id.aadhaar_layout).isShown());
        field(R.id.edit_aadhaarNumber).setText("234567890124");
        Dialog popup = dialogAfter(AlertDialog.class, () -> screen.findViewById(R.id.get_aadhaar_info_button).performClick());
        EditText name = popup.findViewById(R.id.edit_nameP);
        // For this number the popup opens with the name prefilled as ravi kumar.
        assertEquals("ravi kumar", name.getText().toString());
        name.setText("Ravi Kumar Sharma");
        // A name with an extra word is refused in its own dialog, and the popup stays open for
        // another try.
        Dialog refused = dialogAfter(AlertDialog.class, () -> popup.findViewById(R.id.verify_aadhaar_button).performClick());
        assertTrue(ProfileSteps.dialogText(refused).contains("The name does not match the Aadhaar record."));
        refused.dismiss();

        // Ravi Kumar passes although the popup showed ravi kumar, so letter case does not affect
        // the match.
        name.setText("Ravi Kumar");
        popup.findViewById(R.id.verify_aadhaar_button).performClick();
        ProfileSteps.waitForToast("Aadhaar Card Successfully verified.");
        assertTrue(screen.findViewById(R.id.aadhaar_verified_text).isShown());
        // Once verified, the name field is locked, and aadhaar_verified is 1 both on the server
        // and locally.
        assertFalse(field(R.id.edit_nameP).isEnabled());
        assertEquals(1, ProfileSteps.server(1001).get("aadhaar_verified").getAsInt());
        assertEquals(1, AppDataManager.getUser(screen).getAadhaar_verified());
        // The test ends with a save, which still has to finish the screen after Aadhaar
        // verification.
        shadowOf(screen).clickMenuItem(R.id.action_update);
        TestSupport.waitFor(screen::isFinishing);
    }
}

/*
 * Drives ActivityLogin against the server that TestSupport.freshServer resets before every test.
 * Outcomes are read from toasts, field errors, started intents and the user that AppDataManager
 * stores. logIn clears toasts before it types both fields and taps Login, so waitForToast only
 * returns a toast raised by that attempt. The tests cover where each successful login leads,
 * refused credentials, checks made before any request, OTP and e-mail verification, forgotten
 * passwords, and the push-token service started after login. OTPs and mail links are read back
 * from StandInServer rather than typed by hand.
 */
package in.alroto.trainee.app_v1.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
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

import java.io.InputStream;
import java.net.URL;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.assessment.ActivityAssessmentDetails;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.job_listing_details.ActivityJobDetails;
import in.alroto.trainee.app_v1.notification.IntentServiceStoreGCM;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v2.home.ActivityHome;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, the OTP and e-mail verification it leads to, forgot password and the push-token service. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Every seeded account accepts this password. The forgot-password test replaces it for one
     * account.
     */
    private static final String PASSWORD = "secret123";

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * setup takes the activity through create, start and resume with the given intent, so the
     * extras are already present when the screen first reads them.
     */
    private static ActivityLogin screen(Intent intent) {
        return Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Types the identifier and password and taps Login. */
    private static void logIn(ActivityLogin screen, String id, String password) {
        ShadowToast.reset();
        type(screen.getWindow().getDecorView(), R.id.edit_email, id);
        type(screen.getWindow().getDecorView(), R.id.edit_password, password);
        screen.findViewById(R.id.button_login).performClick();
    }

    /**
     * Polls until Robolectric records a toast. Callers reset first; otherwise an earlier toast
     * would end the wait at once.
     */
    private static String waitForToast() {
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String toastAfter(View button) {
        ShadowToast.reset();
        button.performClick();
        return waitForToast();
    }

    @Test
    public void mobileLoginStoresTheUserAndOpensHome() {
        ActivityLogin screen = screen(new Intent());
        logIn(screen, "9876543210", PASSWORD);
        TestSupport.waitFor(screen::isFinishing);
        // A mobile number logs in as uid 1001. With no extras, the next screen is ActivityHome.
        assertEquals(1001, AppDataManager.getUser(screen).getUid());
        assertEquals(ActivityHome.class.getName(), TestSupport.started(screen).getComponent().getClassName());
    }

    @Test
    public void loginGoesBackToTheJobOrAssessmentItWasStartedFor() {
        // With these mode and job_id extras, the login must go back to that job and ask it to
        // apply by itself. The user data is cleared between the two cases so the second login
        // starts signed out.
        ActivityLogin screen = screen(new Intent().putExtra("mode", 2392).putExtra("job_id", 7L));
        logIn(screen, "ravi.kumar@mail.example", PASSWORD);
        TestSupport.waitFor(screen::isFinishing);
        Intent next = TestSupport.started(screen);
        assertEquals(ActivityJobDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("job_id", -1));
        assertTrue(next.getBooleanExtra("autoApply", false));

        AppUtils.clearUserData(screen);
        screen = screen(new Intent().putExtra("mode", 2391).putExtra("id", 3L).putExtra("type", 1));
        logIn(screen, "9876543210", PASSWORD);
        TestSupport.waitFor(screen::isFinishing);
        next = TestSupport.started(screen);
        assertEquals(ActivityAssessmentDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("id", -1));
        assertEquals(1, next.getIntExtra("type", -1));
    }

    @Test
    public void refusedLoginsShowTheirMessages() {
        ActivityLogin screen = screen(new Intent());
        logIn(screen, "9876543210", "wrong-password");
        EditText password = screen.findViewById(R.id.edit_password);
        TestSupport.waitFor(() -> password.getError() != null);
        // A wrong password sets an error on the password field. Unknown, deactivated and deleted
        // accounts each raise their own toast instead. After all four attempts no user is stored.
        assertEquals("Incorrect Password", password.getError().toString());
        logIn(screen, "9000000001", PASSWORD);
        assertEquals("User Not found.", waitForToast());
        logIn(screen, "8877665544", PASSWORD);
        assertEquals("User account deactivated.", waitForToast());
        logIn(screen, "7766554433", PASSWORD);
        assertEquals("User account deleted.", waitForToast());
        assertNull(AppDataManager.getUser(screen));
    }

    @Test
    public void emptyMobileOrShortPasswordIsRefusedBeforeAnyRequest() {
        ActivityLogin screen = screen(new Intent());
        // These checks fail on the screen itself. An empty identifier and a five-character
        // password each set a field error, no dialog opens and no user is stored.
        logIn(screen, "", PASSWORD);
        assertEquals("Please Enter Mobile Number or Email",
                ((EditText) screen.findViewById(R.id.edit_email)).getError().toString());
        logIn(screen, "9876543210", "abc12");
        assertEquals("Password must be 6 character length login.",
                ((EditText) screen.findViewById(R.id.edit_password)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(AppDataManager.getUser(screen));
    }

    @Test
    public void unverifiedMobileIsVerifiedByOtpAndTheLoginGoesOn() {
        ActivityLogin screen = screen(new Intent());
        logIn(screen, "9123456780", PASSWORD);
        // An unverified mobile raises a toast and opens the OTP dialog. Sending asks the server
        // for a registration OTP, which is read back and submitted, and the login then completes
        // with mobile_confirmed set to 1.
        assertEquals("Mobile Number not verified", waitForToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("OTP sent successfully.", toastAfter(dialog.findViewById(R.id.button_send_otp)));
        type(dialog.getWindow().getDecorView(), R.id.edit_otp, StandInServer.lastOtp("9123456780", "registration"));
        dialog.findViewById(R.id.button_submit).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(1002, AppDataManager.getUser(screen).getUid());
        assertEquals(1, AppDataManager.getUser(screen).getMobile_confirmed());
    }

    @Test
    public void unverifiedEmailGetsALinkThatConfirmsIt() throws Exception {
        ActivityLogin screen = screen(new Intent());
        logIn(screen, "neha.patil@mail.example", PASSWORD);
        // The first AlertDialog offers to send a verification mail. Confirming it leads to a
        // second AlertDialog, told apart from the first by identity, that carries the result
        // message.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Email sent successfully",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The last server log line naming the address holds the link. Opening it and reading one
        // byte sends the request that confirms the mail, so the next login succeeds with
        // email_confirmed set to 1.
        String line = StandInServer.logLines().stream().filter(l -> l.contains("neha.patil@mail.example")).reduce((a, b) -> b).get();
        try (InputStream in = new URL(line.substring(line.indexOf("https://"))).openStream()) {
            in.read();
        }
        logIn(screen, "neha.patil@mail.example", PASSWORD);
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(1, AppDataManager.getUser(screen).getEmail_confirmed());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() {
        ActivityLogin screen = screen(new Intent());
        // Each dialog step answers with a toast: sending the OTP, verifying it, and saving the new
        // password. The dialog closes after the last step.
        screen.findViewById(R.id.text_forgot_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        type(root, R.id.edit_mobile, "9876543210");
        assertEquals("OTP sent successfully.", toastAfter(dialog.findViewById(R.id.button_send_otp)));
        type(root, R.id.edit_otp, StandInServer.lastOtp("9876543210", "forgot_password"));
        assertEquals("OTP successfully verified.", toastAfter(dialog.findViewById(R.id.button_submit)));
        type(root, R.id.edit_new_password, "newpass77");
        type(root, R.id.edit_re_enter_password, "newpass77");
        assertEquals("Successfully updated password.", toastAfter(dialog.findViewById(R.id.button_add)));
        assertTrue(!dialog.isShowing());

        // The old password must now fail with a field error before the new one logs the same uid
        // in.
        logIn(screen, "9876543210", PASSWORD);
        EditText password = screen.findViewById(R.id.edit_password);
        TestSupport.waitFor(() -> password.getError() != null);
        logIn(screen, "9876543210", "newpass77");
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(1001, AppDataManager.getUser(screen).getUid());
    }

    @Test
    public void loginStartsTheTokenServiceWhichStoresThePushToken() {
        ActivityLogin screen = screen(new Intent());
        logIn(screen, "9876543210", PASSWORD);
        TestSupport.waitFor(screen::isFinishing);
        // Robolectric records the started service but does not run it. Building the service and
        // calling handleIntent runs its work on this thread. Afterwards the server log must hold
        // the token that InstanceID returns for the same sender and scope.
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(IntentServiceStoreGCM.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(IntentServiceStoreGCM.class, service).create().handleIntent();
        String token = com.google.android.gms.iid.InstanceID.getInstance(RuntimeEnvironment.getApplication()).getToken("trainee", "GCM");
        assertTrue(StandInServer.logLines().contains("GCM token for uid 1001: " + token));
    }
}

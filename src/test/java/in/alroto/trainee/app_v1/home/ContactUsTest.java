/*
 * Fills in the Contact Us form and submits it, checking both the accepted path and the rejected
 * one. openForm builds a fresh activity for every test and waits until the subject spinner gets
 * its adapter, which arrives asynchronously, so tests can select subjects at once. Success is
 * judged by the screen finishing, the toast and the server's log line; failure by the field error,
 * a screen still open and an empty server log.
 */
package in.alroto.trainee.app_v1.home;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Contact Us, its subjects, the checks on submit and the stored message. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    private ActivityContactUs form;
    private Spinner subject;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void openForm() {
        TestSupport.freshServer();
        form = Robolectric.buildActivity(ActivityContactUs.class).setup().get();
        subject = form.findViewById(R.id.contact_us_spinner);
        TestSupport.waitFor(() -> subject.getAdapter() != null);
    }

    /**
     * Fields are filled by setting text directly on the EditText with that id.
     */
    private void type(int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    @Test
    public void sendsTheMessageWhichTheServerStores() {
        // Six entries: the Select Subject prompt at 0 plus five subjects; position 2 is the one
        // the server logs as Job applications.
        assertEquals(6, subject.getAdapter().getCount());
        assertEquals("Select Subject", subject.getItemAtPosition(0).toString());
        subject.setSelection(2);
        type(R.id.contact_us_name, "Asha Patil");
        type(R.id.contact_us_email, "asha@mail.example");
        type(R.id.contact_us_mobile, "9123456780");
        type(R.id.contact_us_details, "When is the stipend paid?");
        form.findViewById(R.id.contact_us_submit).performClick();

        // The form finishes once the send succeeds, so this wait also waits for the reply.
        TestSupport.waitFor(() -> form.isFinishing());
        assertEquals("feedback Successfully submitted.", ShadowToast.getTextOfLatestToast());
        // The log line shows the subject the server stored for the chosen position along with the
        // typed fields.
        assertTrue(StandInServer.logLines().contains(
                "contact message #1 (Job applications) from Asha Patil <asha@mail.example>: When is the stipend paid?"));
    }

    @Test
    public void anEmptyFieldIsMarkedAndNothingIsSent() {
        // With nothing filled, the subject check comes first and reports through a toast rather
        // than a field error.
        form.findViewById(R.id.contact_us_submit).performClick();
        assertEquals("Select Subject", ShadowToast.getTextOfLatestToast());

        subject.setSelection(1);
        type(R.id.contact_us_email, "asha@mail.example");
        type(R.id.contact_us_mobile, "9123456780");
        type(R.id.contact_us_details, "Hello");
        form.findViewById(R.id.contact_us_submit).performClick();
        // Runs any queued main-thread work, so a send, had one started, would show in the log
        // before it is checked.
        ShadowLooper.idleMainLooper();

        // Name is the only empty field left, so its error shows the checks reached it.
        assertEquals("Please Enter Name", ((EditText) form.findViewById(R.id.contact_us_name)).getError().toString());
        assertFalse(form.isFinishing());
        assertTrue(StandInServer.logLines().isEmpty());
    }
}

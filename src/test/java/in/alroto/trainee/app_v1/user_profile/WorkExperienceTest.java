/*
 * Fills the work-experience form, saves it through the menu and reads the server's
 * user_work_experience list back as company/designation/months entries. Spinners are set by
 * matching their item labels, and designations are chosen on a separate activity whose result is
 * fed back through receiveResult. Because saving finishes the activity, each later step reopens it
 * to see what was stored. The second test seeds one entry with ProfileSteps.put and signs in again
 * so the form loads it.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Work experience (ActivityWorkExpInfoEdit) with the designation screen: entries added, changed and removed on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkExperienceTest {
    private ActivityWorkExpInfoEdit screen;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn();
    }

    private void open() {
        screen = Robolectric.buildActivity(ActivityWorkExpInfoEdit.class).setup().get();
    }

    private void choose(int spinnerId, String label) {
        Spinner spinner = screen.findViewById(spinnerId);
        SpinnerAdapter adapter = spinner.getAdapter();
        // Selects the last item whose text equals the label, then waits until the spinner reports
        // it; an unknown label is never matched, so that wait never succeeds.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(adapter.getItem(i).toString())) {
                spinner.setSelection(i);
            }
        }
        TestSupport.waitFor(() -> label.equals(spinner.getSelectedItem().toString()));
    }

    /** Taps the designation field and picks the designation on the screen it starts. */
    private void designation(int fieldId, String name) {
        screen.findViewById(fieldId).performClick();
        Intent intent = TestSupport.started(screen);
        // TestSupport.open builds the started designation activity; its result code and intent are
        // then passed back to the form as if it had returned.
        ActivityDesignationInput picker = (ActivityDesignationInput) TestSupport.open(intent);
        ListView list = picker.findViewById(R.id.designation_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void save() {
        // Saving finishes the activity, so each save must be followed by a fresh open() before the
        // form is used again.
        shadowOf(screen).clickMenuItem(R.id.menu_save_candidate);
        TestSupport.waitFor(screen::isFinishing);
    }

    private static String stored() throws Exception {
        JsonArray list = ProfileSteps.server(1001).getAsJsonArray("user_work_experience");
        StringBuilder out = new StringBuilder();
        // Each entry becomes company/designation/total_exp, joined by spaces, e.g. "Tata
        // Motors/Fitter/18"; total_exp counts months.
        list.forEach(e -> out.append(e.getAsJsonObject().get("worked_company_name").getAsString()).append('/')
                .append(e.getAsJsonObject().get("designation").getAsString()).append('/')
                .append(e.getAsJsonObject().get("total_exp").getAsString()).append(' '));
        return out.toString().trim();
    }

    @Test
    public void addsChangesAndRemovesEntries() throws Exception {
        open();
        // The total spinners give the overall experience; the per-entry spinners below give 1 year
        // 6 months = 18 and 0 years 6 months = 6.
        choose(R.id.exp_spinner_total_years, "2 Years");
        choose(R.id.exp_spinner_total_months, "0 Months");
        ((EditText) screen.findViewById(R.id.work_exp_company_name_edit)).setText("Tata Motors");
        designation(R.id.designation_edit, "Fitter");
        choose(R.id.exp_spinner_one_years, "1 Years");
        choose(R.id.exp_spinner_one_months, "6 Months");
        // Add More shows the second entry's fields.
        screen.findViewById(R.id.text_add_exp).performClick();
        ((EditText) screen.findViewById(R.id.second_work_exp_company_name_edit)).setText("Bajaj Auto");
        designation(R.id.second_designation_edit, "Welder");
        choose(R.id.exp_spinner_two_years, "0 Years");
        choose(R.id.exp_spinner_two_months, "6 Months");
        save();
        assertEquals("Tata Motors/Fitter/18 Bajaj Auto/Welder/6", stored());
        // 24 = 2 * 12 + 0 from the total spinners, not the entries' 18 + 6.
        assertEquals(24, ProfileSteps.server(1001).get("total_work_experience").getAsInt());

        // Reopening loads the saved entries back into the form fields.
        open();
        EditText company = screen.findViewById(R.id.work_exp_company_name_edit);
        assertEquals("Tata Motors", company.getText().toString());
        company.setText("Tata Motors Ltd");
        save();
        assertEquals("Tata Motors Ltd/Fitter/18 Bajaj Auto/Welder/6", stored());

        open();
        // With a second entry present, Add More asks to remove it, and confirming deletes it from
        // the server.
        screen.findViewById(R.id.text_add_exp).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProfileSteps.waitForToast("Successfully removed");
        assertEquals("Tata Motors Ltd/Fitter/18", stored());
        assertEquals(1, AppDataManager.getUser(screen).getUser_work_experience().size());

        screen.findViewById(R.id.text_add_exp).performClick(); // Add More: the removed entry's fields are still filled
        save();
        // The re-added entry now comes first in the stored list.
        assertEquals("Bajaj Auto/Welder/6 Tata Motors Ltd/Fitter/18", stored());
    }

    @Test
    public void addsTheEntryAnewAfterTheTotalWasClearedAndSaved() throws Exception {
        // Seeds one 12-month entry and a total of 12 on the server, then signs in again so the
        // local user holds it too.
        ProfileSteps.put(1001, "{\"experience_details\":[{\"worked_company_name\":\"Tata Motors\",\"designation\":\"Fitter\","
                + "\"total_exp\":12}],\"users_additional_details\":{\"user_type\":2,\"total_work_experience\":12}}");
        TestSupport.signIn();
        open();
        // A total of 0 Years makes the save remove the existing entry, shown by the toast and an
        // empty stored list.
        choose(R.id.exp_spinner_total_years, "0 Years");
        shadowOf(screen).clickMenuItem(R.id.menu_save_candidate);
        ProfileSteps.waitForToast("Successfully removed");
        assertEquals("", stored());
        // The activity is still open with the entry's fields filled, so a non-zero total and a
        // save store the same entry again.
        choose(R.id.exp_spinner_total_years, "1 Years");
        save();
        assertEquals("Tata Motors/Fitter/12", stored());
    }
}

/*
 * Signs in a given uid, opens ActivityEducationalInfoEdit and fills it as a user would. It picks a
 * qualification, a branch and an institute on separate list screens, a state, and a pass-out year
 * from a dialog, then types marks and saves. Each test then reads what reached StandInServer
 * through ProfileSteps.server, and some also read the local copy from AppDataManager or the
 * profile screen's text. open waits until the qualification field shows the stored value, so later
 * steps run against a loaded form. pickOnNextScreen returns the child screen's result to the edit
 * screen through receiveResult, because Robolectric does not pass activity results back by itself.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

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
import in.alroto.trainee.app_v1.models.gson.login.HQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Educational details (ActivityEducationalInfoEdit) with the branch and institute screens, saved to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest {
    /**
     * Set by open and used by every helper, so open has to run before any of them.
     */
    private ActivityEducationalInfoEdit screen;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    private void open(long uid, String qualification) throws Exception {
        ProfileSteps.signInAs(uid);
        screen = Robolectric.buildActivity(ActivityEducationalInfoEdit.class).setup().get();
        // The stored qualification (empty for uid 1003, ITI for 1001) appearing in the field shows
        // the profile has been loaded into the form.
        TestSupport.waitFor(() -> qualification.equals(input(R.id.ahi_input_qualification).getText().toString()));
    }

    private EditText input(int id) {
        return screen.findViewById(id);
    }

    /** Taps the field, picks the named row in the list of the screen it starts, and hands the result back. */
    private Intent pickOnNextScreen(int fieldId, String name) {
        input(fieldId).performClick();
        // The Intent the field started is kept so the result can later be matched to this same
        // request.
        Intent intent = TestSupport.started(screen);
        Activity next = TestSupport.open(intent);
        ListView list = next.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A row is clicked only where its text equals the name exactly; a name with no such row
        // means no click, and the isFinishing assertion then fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(next.isFinishing());
        // Passes the picked row's result code and data to the edit screen as the answer to the
        // original request.
        shadowOf(screen).receiveResult(intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        // The request Intent is returned so callers can check what the edit screen sent, such as
        // course_id or state_id.
        return intent;
    }

    private void save() {
        screen.findViewById(R.id.ahi_button_save).performClick();
        TestSupport.waitFor(screen::isFinishing);
    }

    private void pickYear(String year) {
        input(R.id.ahi_input_passout_year).performClick();
        // The year list lives in the latest dialog rather than in the activity, so it is looked up
        // there.
        ListView years = ShadowDialog.getLatestDialog().findViewById(R.id.search_list);
        for (int i = 0; i < years.getAdapter().getCount(); i++) {
            if (year.equals(years.getAdapter().getItem(i).toString())) {
                years.performItemClick(null, i, i);
            }
        }
    }

    private boolean shown(int sectionId) {
        // Compares against VISIBLE instead of using isShown, so only the section's own visibility
        // counts, not that of its parents.
        return screen.findViewById(sectionId).getVisibility() == View.VISIBLE;
    }

    @Test
    public void savesAQualificationPickedAnewAndShowsItAgain() throws Exception {
        open(1003, ""); // no qualification stored yet
        ProfileSteps.pick(input(R.id.ahi_input_qualification), "Diploma");
        // Picking Diploma shows the marks section before any branch is chosen.
        assertTrue(shown(R.id.ahi_layout_marks));
        // The branch list is requested with course_id 4, and below, after Karnataka is picked, the
        // institute list is requested with state_id 12.
        assertEquals(4, pickOnNextScreen(R.id.ahi_input_branch, "Mechanical Engineering").getIntExtra("course_id", 0));
        ProfileSteps.pick(input(R.id.ahi_input_state), "Karnataka");
        assertEquals(12, pickOnNextScreen(R.id.ahi_input_college_name, "Govt. ITI Hosur Road").getIntExtra("state_id", 0));
        pickYear("2020");
        input(R.id.ahi_input_marks).setText("72");
        save();

        JsonObject hq = ProfileSteps.server(1003).getAsJsonArray("hq_qualification_details").get(0).getAsJsonObject();
        // The saved record holds the ids from the two list screens (branch 11, institute 521) with
        // their names, the state name, the year, marks as a decimal (72 becomes 72.0) and
        // mark_type 1.
        assertEquals("Diploma 11 Mechanical Engineering 521 Govt. ITI Hosur Road Karnataka 2020 72.0 1", String.join(" ",
                hq.get("course_name").getAsString(), hq.get("branch_id").getAsString(), hq.get("branch_name").getAsString(),
                hq.get("institute_id").getAsString(), hq.get("institute_name").getAsString(), hq.get("state_name").getAsString(),
                hq.get("passout_year").getAsString(), hq.get("aggregate_marks").getAsString(), hq.get("mark_type").getAsString()));
        ActivityUserProfileView profile = Robolectric.buildActivity(ActivityUserProfileView.class).setup().get();
        // The profile screen shows the qualification with the branch in parentheses, and the
        // institute on the next line.
        assertTrue(TestSupport.screenText(profile).contains("Diploma( Mechanical Engineering )\nGovt. ITI Hosur Road"));
    }

    @Test
    public void vocationalCertificateShowsAndSavesItsYearAndMarks() throws Exception {
        open(1001, "ITI");
        ProfileSteps.pick(input(R.id.ahi_input_qualification), "Vocational Certificate");
        // Vocational Certificate needs a year and marks but no branch, so only those sections
        // show.
        assertTrue(shown(R.id.ahi_layout_passout) && shown(R.id.ahi_layout_marks) && !shown(R.id.ahi_layout_branch));
        pickYear("2021");
        input(R.id.ahi_input_marks).setText("65");
        save();
        JsonObject hq = ProfileSteps.server(1001).getAsJsonArray("hq_qualification_details").get(0).getAsJsonObject();
        // The stored course_id is 38, and marks typed as 65 are stored as 65.0.
        assertEquals("38 2021 65.0", hq.get("course_id").getAsString() + " " + hq.get("passout_year").getAsString()
                + " " + hq.get("aggregate_marks").getAsString());
    }

    @Test
    public void keepsTheStoredBranchAndInstituteWhenSavedUnchanged() throws Exception {
        open(1001, "ITI");
        // Saving with no edits keeps uid 1001's loaded details: the Fitter branch, institute 531,
        // its name and marks of 72.5 survive both on the server and locally.
        save();
        JsonObject hq = ProfileSteps.server(1001).getAsJsonArray("hq_qualification_details").get(0).getAsJsonObject();
        assertEquals("Fitter 531", hq.get("branch_name").getAsString() + " " + hq.get("institute_id").getAsString());
        assertEquals("Govt. ITI Aundh", AppDataManager.getUser(screen).getHq_qualification_details().get(0).getInstitute_name());
        assertEquals(72.5, AppDataManager.getUser(screen).getHq_qualification_details().get(0).getAggregate_marks(), 0);
    }

    @Test
    public void savesAFirstQualificationForACandidateWithNone() throws Exception {
        // uid 1003 starts with no qualification, and saving right after picking 10th Pass succeeds
        // with nothing else filled in.
        open(1003, "");
        ProfileSteps.pick(input(R.id.ahi_input_qualification), "10th Pass");
        save();
        HQ hq = AppDataManager.getUser(screen).getHq_qualification_details().get(0);
        // Course id 40 is filled in from the picked name alone, both locally and on the server.
        assertEquals("10th Pass 40", hq.getCourse_name() + " " + hq.getCourse_id());
        assertEquals(40, ProfileSteps.server(1003).getAsJsonArray("hq_qualification_details").get(0).getAsJsonObject().get("course_id").getAsInt());
    }
}

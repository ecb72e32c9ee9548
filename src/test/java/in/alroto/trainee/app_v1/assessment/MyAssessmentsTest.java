/*
 * Drives the assessments home the way a signed-in user reaches it and checks what its first tab
 * lists. The first test goes from the profile's assessments entry to the screen that click starts,
 * waits for the asynchronous list, then checks three things: the row order, that a reused row
 * loses its taken state, and the jump to the results page. The second test edits the saved user's
 * qualification before starting the screen directly. Both tests call freshServer and then signIn
 * before any screen reads the user.
 */
package in.alroto.trainee.app_v1.assessment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.user_profile.ActivityUserProfileView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My assessments (ActivityAssessmentHome), opened from the profile. */
@RunWith(RobolectricTestRunner.class)
public class MyAssessmentsTest {
    /**
     * Runs after each test, whatever its result.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    /** Tab 0 lists the tests mapped to my qualification, the taken one as "Check Result", which moves to my results. */
    @Test
    public void myAssessmentsListsMappedTestsAndTakenTestMovesToItsResult() {
        TestSupport.freshServer();
        TestSupport.signIn();
        Activity profile = Robolectric.buildActivity(ActivityUserProfileView.class).setup().get();
        profile.findViewById(R.id.layout_assessments).performClick();
        // Robolectric does not launch an activity started by a click, so the intent the profile
        // sent is taken from it and opened here.
        final Activity home = TestSupport.open(TestSupport.started(profile));
        // The list loads asynchronously, and Check Result appears only once the taken test is
        // listed, so it signals that both sections are filled.
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Check Result"));
        String tab = TestSupport.screenText(home);
        // (?s) lets .* cross line breaks, so the pattern pins the order: both recommended tests
        // under their heading, then the taken test followed directly by its button label.
        assertTrue(tab, tab.matches("(?s).*Recommended Test\n.*Fitter Trade Test L1\n.*Electrician Trade Test L1\n"
                + ".*Test Taken/ Tried\n.*Basic Aptitude Test\nCheck Result\n.*"));

        // A row that showed the taken test, bound again to a test not yet taken, reads "Take Test" again.
        RecyclerView list = home.findViewById(R.id.rv);
        // A holder is made by hand so that it can be bound twice in a row; by the order checked
        // above, position 4 is the taken test and position 1 a recommended one.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, AdapterAssessment.LISTING);
        list.getAdapter().bindViewHolder(row, 4);
        list.getAdapter().bindViewHolder(row, 1);
        // If binding kept the taken state left over from position 4, the label would still read
        // Check Result.
        assertEquals("Take Test", ((TextView) row.itemView.findViewById(R.id.button)).getText().toString());

        // The button switches the pager to the results page, index 1, which loads its own list,
        // hence the second wait.
        AssessmentListingTest.byText(home.getWindow().getDecorView(), "Check Result").performClick();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Total Test Taken: 1"));
        assertTrue(TestSupport.screenText(home).contains("Basic Aptitude Test"));
    }

    /** With nothing left to recommend (a Vocational Certificate maps only the test already taken), the taken test still shows. */
    @Test
    public void takenTestsShowWhenNothingIsRecommended() {
        TestSupport.freshServer();
        User user = TestSupport.signIn();
        // The user is changed and saved before the screen is built, so the screen starts from the
        // edited qualification.
        user.getHq_qualification_details().get(0).setCourse_id(38);
        AppDataManager.saveUser(user, RuntimeEnvironment.getApplication());
        final Activity home = Robolectric.buildActivity(ActivityAssessmentHome.class).setup().get();
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Check Result"));
        String tab = TestSupport.screenText(home);
        assertTrue(tab, tab.contains("Test Taken/ Tried\n") && tab.contains("Basic Aptitude Test\n"));
        assertFalse(tab, tab.contains("Recommended Test"));
    }
}

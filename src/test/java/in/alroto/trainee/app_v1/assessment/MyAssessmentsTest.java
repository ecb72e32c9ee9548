package in.alroto.trainee.app_v1.assessment;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.user_profile.ActivityUserProfileView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My assessments (ActivityAssessmentHome), opened from the profile. */
@RunWith(RobolectricTestRunner.class)
public class MyAssessmentsTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    /** Job 2: tab 0 lists the tests mapped to my qualification, the taken one as "Check Result", which moves to my results. */
    @Test
    public void myAssessmentsListsMappedTestsAndTakenTestMovesToItsResult() {
        TestSupport.freshServer();
        TestSupport.signIn();
        Activity profile = Robolectric.buildActivity(ActivityUserProfileView.class).setup().get();
        profile.findViewById(R.id.layout_assessments).performClick();
        final Activity home = TestSupport.open(TestSupport.started(profile));
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Check Result"));
        String tab = TestSupport.screenText(home);
        assertTrue(tab, tab.matches("(?s).*Recommended Test\n.*Fitter Trade Test L1\n.*Electrician Trade Test L1\n"
                + ".*Test Taken/ Tried\n.*Basic Aptitude Test\nCheck Result\n.*"));

        AssessmentListingTest.byText(home.getWindow().getDecorView(), "Check Result").performClick();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Total Test Taken: 1"));
        assertTrue(TestSupport.screenText(home).contains("Basic Aptitude Test"));
    }
}

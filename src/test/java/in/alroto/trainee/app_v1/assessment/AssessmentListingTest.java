/*
 * Tests the two ways assessments and courses are listed. From ActivityHome's drawer, the
 * Assessment entry lists only active assessments, Take Test starts the details for id 201, and the
 * footer links at the end of the list start their own screens or a view intent.
 * ActivityAssessmentCourseListing is opened directly in mode 2389 (assessments for me) and 2390
 * (my results), and in course mode through the profile's assessment and courses entry. Each
 * listing check waits for an expected title, which shows the reply has been drawn.
 */
package in.alroto.trainee.app_v1.assessment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.home.ActivityContactUs;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v1.user_profile.ActivityUserProfileView;
import in.alroto.trainee.app_v2.home.ActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The listings of assessments and courses: the drawer's Assessment screen and ActivityAssessmentCourseListing. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentListingTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    /** Drawer → Assessment lists the active assessments; the footer links open their pages. */
    @Test
    public void drawerAssessmentListsActiveAssessmentsAndFooterLinksOpen() {
        TestSupport.freshServer();
        // No signIn: the drawer's assessment list is expected to load while signed out.
        final ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // byText returns the first exact match in a depth-first walk; a null result here would
        // throw.
        byText(home.getWindow().getDecorView(), "ASSESSMENT").performClick();
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Fitter Trade Test L1"));
        String screen = TestSupport.screenText(home);
        assertTrue(screen, screen.contains(home.getString(R.string.choose_assessment)));
        // A closed assessment and a course are both in the server data but must be left out of
        // this list.
        assertFalse(screen, screen.contains("Welding Safety (closed)"));
        assertFalse(screen, screen.contains("Spoken English for Work"));
        // The first Take Test in tree order belongs to the first row, checked below to be id 201.
        byText(home.getWindow().getDecorView(), "Take Test").performClick();
        Intent details = TestSupport.started(home);
        assertEquals(ActivityAssessmentDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(201, details.getLongExtra("id", -1));

        // The footer is the last adapter item; scrolling to it and laying the list out by hand in
        // a tall box binds that view, so its buttons exist for findViewById.
        RecyclerView list = home.findViewById(R.id.rv);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        // The FAQ link passes its address in a url extra rather than as the intent's data.
        assertEquals("https://www.portal.example/faq?app=1", click(home, list, R.id.faq).getStringExtra("url"));
        assertEquals(ActivityWeb.class.getName(), click(home, list, R.id.about_us).getComponent().getClassName());
        assertEquals(ActivityRegistration.class.getName(), click(home, list, R.id.registration).getComponent().getClassName());
        assertEquals(ActivityContactUs.class.getName(), click(home, list, R.id.contact_us).getComponent().getClassName());
        // This link is a plain ACTION_VIEW intent with the page address as data, not an app
        // screen.
        Intent facebook = click(home, list, R.id.facebook);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/sampleportal/", facebook.getDataString());
    }

    /** The listing screen in its three modes: assessments for me, my results, and courses (from the profile). */
    @Test
    public void courseListingShowsAssessmentsResultsAndCourses() {
        TestSupport.freshServer();
        TestSupport.signIn();
        assertTrue(show(new Intent().putExtra("mode", 2389), "Electrician Trade Test L1").contains("Assessment Listing"));
        // The seeded results hold one taken test; the details test sees 2 after it opens the test
        // engine page.
        assertTrue(show(new Intent().putExtra("mode", 2390), "Basic Aptitude Test").contains("Total Test Taken: 1"));
        Activity profile = Robolectric.buildActivity(ActivityUserProfileView.class).setup().get();
        // The profile entry starts the listing in course mode; that started intent is passed
        // straight to show.
        profile.findViewById(R.id.layout_assessment_courses).performClick();
        String courses = show(TestSupport.started(profile), "MS Excel Basics");
        // Course mode lists courses, including the recommended one, and no assessments.
        assertTrue(courses, courses.contains("Course Listing") && courses.contains("Recommended Course")
                && courses.contains("Spoken English for Work") && !courses.contains("Fitter Trade Test L1"));
    }

    /**
     * Opens the listing with the given intent and returns its screen text once the expected title
     * is shown.
     */
    private static String show(Intent intent, final String expected) {
        final Activity screen = Robolectric.buildActivity(ActivityAssessmentCourseListing.class, intent).setup().get();
        TestSupport.waitFor(() -> TestSupport.screenText(screen).contains(expected));
        return TestSupport.screenText(screen);
    }

    /**
     * Returns the last intent the activity started; searching from root finds buttons that are
     * inside the list rather than the activity's own layout.
     */
    private static Intent click(Activity activity, View root, int id) {
        root.findViewById(id).performClick();
        return TestSupport.started(activity);
    }

    /**
     * contentEquals compares characters, so a TextView holding styled text still matches a plain
     * string.
     */
    static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when neither this view nor any child matches.
        return null;
    }
}

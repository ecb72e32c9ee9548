/*
 * Robolectric tests of the v2 home screen's side drawer. Each test builds an ActivityHome, clicks
 * drawer entries and checks either the fragment placed in the content frame or the intent the
 * click started. The tests cover the guest and signed-in forms of the drawer, a recreated
 * activity, and the back button. The helpers all read the shared `home` field, so each test must
 * assign it before calling any of them.
 */
package in.alroto.trainee.app_v2.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.assessment.FragmentAssessment;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.home.ActivityContactUs;
import in.alroto.trainee.app_v1.home.FragmentJobListing;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v1.user_profile.ActivityUserProfileView;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v2.home.candidate.FragmentCandidate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The v2 home's drawer (FragmentNavigation) for a guest and a signed-in user, and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    /**
     * Reassigned by every test, and again after a recreate, because recreation returns a new
     * activity instance. Helpers dereference it, so using one before assignment throws
     * NullPointerException.
     */
    private ActivityHome home;

    /**
     * JUnit runs this after every test, including failed ones, and runs setUp before every test,
     * so each test starts from the same server state.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * Every drawer group has a child with the same id, text_tab_name. The lookup is scoped to the
     * group, because a plain home.findViewById(R.id.text_tab_name) would return only the first
     * match in the whole hierarchy.
     */
    private View tab(int group) {
        return home.findViewById(group).findViewById(R.id.text_tab_name);
    }

    private Fragment content() {
        // Fragment transactions committed by a click run later on the main looper. Without idling
        // first, findFragmentById could still return the previous page.
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_activity_content);
    }

    /** Clicks the view and returns the intent it started. */
    private Intent opened(View view) {
        view.performClick();
        return TestSupport.started(home);
    }

    /**
     * ActivityWeb takes its page through two string extras, "title" and "url"; both are compared
     * exactly, query string included.
     */
    private void assertWebPage(View view, String title, String url) {
        Intent intent = opened(view);
        assertEquals(ActivityWeb.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void guestDrawerShowsWelcomeAndEachItemDoesItsJob() {
        // No signIn precedes this build, so the drawer is checked in its guest form. setup()
        // drives the activity through create, start and resume before the assertions.
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertEquals("Welcome !", ((TextView) home.findViewById(R.id.tv_nav_user_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.group_logout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.group_profile).getVisibility());

        // The three tabs are visited in this order so the test ends back on FragmentHome. Each
        // check goes through content(), which applies the pending transaction first.
        tab(R.id.group_candidate).performClick();
        assertTrue(content() instanceof FragmentCandidate);
        tab(R.id.group_assessment).performClick();
        assertTrue(content() instanceof FragmentAssessment);
        tab(R.id.group_home).performClick();
        assertTrue(content() instanceof FragmentHome);

        assertWebPage(tab(R.id.group_courses), "Courses", "https://www.courseportal.example/courses?app=1");
        assertWebPage(home.findViewById(R.id.text_about_us), "About Us", "https://www.skills-portal.example/about-us?app=1");
        assertWebPage(home.findViewById(R.id.text_faq), "FAQ", "https://www.skills-portal.example/faq?app=1");
        assertWebPage(home.findViewById(R.id.text_sitemap), "Sitemap", "https://www.skills-portal.example/sitemap?app=1");
        assertWebPage(home.findViewById(R.id.text_terms_link), "Terms and Conditions",
                "https://www.skills-portal.example/terms-conditions?app=1");
        // Employer and institute open an ACTION_VIEW intent with a data URI (an outside browser)
        // rather than ActivityWeb, so they are checked by action and data string instead of
        // extras.
        Intent employer = opened(tab(R.id.group_employer));
        assertEquals(Intent.ACTION_VIEW, employer.getAction());
        assertEquals("https://corp.skills-portal.example/employer", employer.getDataString());
        assertEquals("https://corp.skills-portal.example/institute", opened(tab(R.id.group_institute)).getDataString());
        assertEquals(ActivityLogin.class.getName(), opened(home.findViewById(R.id.button_login)).getComponent().getClassName());
        assertEquals(ActivityRegistration.class.getName(),
                opened(home.findViewById(R.id.button_registration)).getComponent().getClassName());
        assertEquals(ActivityContactUs.class.getName(),
                opened(home.findViewById(R.id.text_contact_us)).getComponent().getClassName());

        // Opportunities: the job list with the default params, titled "All"
        tab(R.id.group_job_search).performClick();
        assertTrue(content() instanceof FragmentJobListing);
        // The listing fills in after the click returns, so its header is awaited. The title "All"
        // is then matched as a whole line, because a contains() on the full screen text could also
        // match inside a longer string.
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Opportunitie(s)"));
        assertTrue(Arrays.asList(TestSupport.screenText(home).split("\n")).contains("All"));
    }

    @Test
    public void signedInDrawerShowsTheUserAndTheirPhoto() {
        // The picture path is saved before the activity is built, because the header is asserted
        // right after setup with no later refresh.
        User user = TestSupport.signIn();
        user.setProfile_pic("logos/testimonial.png");
        AppDataManager.saveUser(user, org.robolectric.RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();

        assertEquals("Ravi Kumar", ((TextView) home.findViewById(R.id.tv_nav_user_name)).getText().toString());
        assertEquals("Pune, Maharashtra", ((TextView) home.findViewById(R.id.text_navigation_location)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.button_login).getVisibility());
        // The employer entry, which opens a browser for guests, is expected to be hidden once a
        // user is signed in.
        assertEquals(View.GONE, home.findViewById(R.id.group_employer).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.group_logout).getVisibility());
        // Glide's 150x150 crop of the picture the static host serves
        ImageView avatar = home.findViewById(R.id.image_avatar);
        // Requiring a width of 150 makes the wait end only when the resized picture is set, not on
        // any earlier drawable the view shows.
        TestSupport.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 150);
        assertEquals(ActivityUserProfileView.class.getName(),
                opened(tab(R.id.group_profile)).getComponent().getClassName());
    }

    /**
     * Counts the fragments attached to one container. A result of 2 after recreation would mean
     * the activity added a fresh fragment on top of the one the fragment manager restored.
     */
    private long inFrame(int container) {
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == container).count();
    }

    @Test
    public void aRecreatedHomeKeepsItsPageAndDrawerOnceAndServesThem() {
        // The controller is kept so recreate() can destroy and rebuild the activity with its saved
        // state.
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        home = controller.get();
        tab(R.id.group_job_search).performClick();
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Opportunitie(s)"));
        home = controller.recreate().get();
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Opportunitie(s)"));
        assertEquals(1, inFrame(R.id.frame_activity_content));
        assertEquals(1, inFrame(R.id.container_sidebar));
        assertTrue(content() instanceof FragmentJobListing);
        // Sent to the recreated activity, this must reach the restored listing fragment; the
        // awaited whole-line "Electrician" shows that the title changed from "All".
        home.makeApiCallByCategory(AppUtils.buildSearchParams(), "Electrician"); // reaches the listing on screen
        TestSupport.waitFor(() -> Arrays.asList(TestSupport.screenText(home).split("\n")).contains("Electrician"));
    }

    /** Lets the drawer's slide run: frames as the screen would draw them, 16 ms apart. */
    private void frames(int millis) {
        // An off-screen 480x800 ARGB_8888 target. Drawing the decor view into it each step makes
        // the drawer compute its slide frames, which idling alone would not draw.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        // t runs 0, 16, … 992, so frames(1000) idles and draws 63 times, about one second of
        // animation.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void backClosesTheDrawerThenTwoPressesWithinTwoSecondsLeave() {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.activity_home_root);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The drawer toggle is the toolbar's ImageButton child. Every ImageButton child is
        // clicked, so a second one would also be clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // the drawer toggle
        }
        frames(1000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The activity sets the toolbar title from the drawer state: "Settings" while open, empty
        // when closed.
        assertEquals("Settings", toolbar.getTitle().toString());

        // With the drawer open, the first back press only closes it; isFinishing stays false.
        home.onBackPressed();
        frames(1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("", toolbar.getTitle().toString());
        assertFalse(home.isFinishing());

        // The first press with the drawer closed only shows the toast. After 2100 ms the
        // two-second window has expired, so the next press counts as a new first press, and only
        // the press right after it finishes the activity.
        home.onBackPressed();
        assertEquals("Click back again to close the app.", ShadowToast.getTextOfLatestToast());
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}

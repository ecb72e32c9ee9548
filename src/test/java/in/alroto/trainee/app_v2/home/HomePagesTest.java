/*
 * Robolectric tests of the v2 home screen's content: the landing page, the candidate page reached
 * by drawer index 3, and logout. Each test builds ActivityHome, waits for content that loads after
 * setup, then checks views, screen text and started intents. Like the drawer tests, the helpers
 * read the `home` field, which each test assigns first.
 */
package in.alroto.trainee.app_v2.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.home.FragmentJobListing;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The v2 landing page, the candidate page and logout. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    private ActivityHome home;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    private Fragment content() {
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_activity_content);
    }

    /**
     * Reads the adapter's item count, not the laid-out children, so rows scrolled off screen still
     * count. A view that is not a RecyclerView throws ClassCastException.
     */
    private static int count(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    private Intent opened(View view) {
        view.performClick();
        return TestSupport.started(home);
    }

    @Test
    public void landingShowsBannersJobsGalleryAndCategoriesOpenTheirListing() {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // The job list and the categories fill independently, so the wait requires both. Banners
        // and gallery are asserted at once afterwards, on the assumption that they are ready by
        // then.
        TestSupport.waitFor(() -> count(home.findViewById(R.id.job_list)) > 0
                && ((ViewGroup) home.findViewById(R.id.category_container)).getChildCount() > 0);
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(6, count(home.findViewById(R.id.gallery_list)));
        assertTrue(TestSupport.screenText(home).contains("Fitter Apprentice")); // the newest job
        RecyclerView jobs = home.findViewById(R.id.job_list);
        // getChildAt(0) is the first laid-out row, which is the first job in the list.
        assertEquals(View.GONE, jobs.getChildAt(0).findViewById(R.id.apply).getVisibility()); // the preview does not apply
        // the shared menu_home's v1 items are not offered here
        assertNull(shadowOf(home).getOptionsMenu().findItem(R.id.action_advanced_search));
        assertNull(shadowOf(home).getOptionsMenu().findItem(R.id.action_register));

        ViewGroup categories = home.findViewById(R.id.category_container);
        // Index 4 is the fifth category view, so this depends on the order in which the categories
        // arrive.
        categories.getChildAt(4).performClick(); // "Electrician"
        assertTrue(content() instanceof FragmentJobListing);
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Opportunitie(s)"));
        String listing = TestSupport.screenText(home);
        assertTrue(Arrays.asList(listing.split("\n")).contains("Electrician"));
        assertTrue(listing.contains("Electrician Apprentice"));
        // A job from another category must be absent, which shows the listing was filtered rather
        // than just retitled.
        assertFalse(listing.contains("Fitter Apprentice"));
    }

    @Test
    public void candidatePageShowsArticlesAndTestimonialsAndOpensItsLinks() {
        // The controller is kept for the pause and resume at the end of this test.
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        home = controller.get();
        // Drawer index 3 opens the candidate page. content() is called only to run the pending
        // transaction; its result is discarded.
        home.navItemClick(3);
        content();
        View media = home.findViewById(R.id.media_section);
        View testimonials = home.findViewById(R.id.testimonials_section);
        // Exact counts of 4 and 3 are awaited, so an extra or missing item makes the wait fail
        // rather than pass early.
        TestSupport.waitFor(() -> count(media.findViewById(R.id.item_list)) == 4
                && count(testimonials.findViewById(R.id.item_list)) == 3);
        // After loading, each section is expected to hide its loading layout, not just show the
        // list above it.
        assertEquals(View.GONE, media.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, testimonials.findViewById(R.id.loading_layout).getVisibility());
        String text = TestSupport.screenText(home);
        assertTrue(text.contains("From ITI to the assembly line in a year"));
        assertTrue(text.contains("How one apprentice turned a trade certificate into a permanent job.")); // its description
        assertTrue(text.contains("Anita Desai"));
        assertFalse(text.contains("Hidden Draft"));

        RecyclerView articles = media.findViewById(R.id.item_list);
        // The first article's action button opens an ACTION_VIEW intent whose data is the
        // article's own link, not an ActivityWeb page.
        Intent article = opened(articles.getChildAt(0).findViewById(R.id.action_button));
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertEquals("https://articles.example/article/from-iti-to-assembly-line/", article.getDataString());
        assertEquals(ActivityLogin.class.getName(), opened(home.findViewById(R.id.login)).getComponent().getClassName());
        assertEquals(ActivityRegistration.class.getName(),
                opened(home.findViewById(R.id.register)).getComponent().getClassName());
        Intent faq = opened(home.findViewById(R.id.faq_view));
        assertEquals(ActivityWeb.class.getName(), faq.getComponent().getClassName());
        assertEquals("https://www.portal.example/faq?app=1", faq.getStringExtra("url"));
        assertEquals("https://www.facebook.com/examplepage/", opened(home.findViewById(R.id.facebook_view)).getDataString());

        // back from a login: the buttons hide
        TestSupport.signIn();
        // Pause then resume reruns onResume without rebuilding the activity. The buttons must
        // update there, and INVISIBLE (not GONE) means they keep their layout space.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.login).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.register).getVisibility());
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() {
        // Signing in before the build makes the logout group visible in the drawer.
        TestSupport.signIn();
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.findViewById(R.id.group_logout).findViewById(R.id.text_tab_name).performClick();
        // getLatestDialog gives the most recently shown dialog, here the logout confirmation; its
        // positive button confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Logout is awaited rather than asserted at once, since finishing happens after the
        // confirm click returns.
        TestSupport.waitFor(() -> home.isFinishing());
        assertNull(AppDataManager.getUser(home));
        assertEquals(ActivityLogin.class.getName(), TestSupport.started(home).getComponent().getClassName());
        // A fresh activity showing the guest greeting shows that the stored user stayed cleared
        // after logout.
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertEquals("Welcome !", ((TextView) home.findViewById(R.id.tv_nav_user_name)).getText().toString());
    }
}

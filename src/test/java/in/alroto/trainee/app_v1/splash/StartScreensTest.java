/*
 * Checks the screens the splash leads to, each built directly with Robolectric. These are the
 * three-page story board with its story_board_completed flag, the login and sign-up exits of the
 * story board, the store link on the update screen, and ActivityHome with its drawer and landing
 * lists. storyBoardDone reads the flag under the same preferences name that ActivitySplashTest
 * writes. This lets the story-board tests see the exact step at which the flag gets set.
 */
package in.alroto.trainee.app_v1.splash;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.database_manager.PrefsHelper;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v2.home.ActivityHome;
import in.alroto.trainee.app_v2.home.FragmentHome;
import in.alroto.trainee.app_v2.navigation.FragmentNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The screens the splash leads to: the story board, the update screen and the v2 home. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * Returns false when the key was never written, which is the state expected right after the
     * story board opens.
     */
    private static boolean storyBoardDone() {
        return PrefsHelper.open(RuntimeEnvironment.getApplication(), "in.alroto.trainee.SHARED_PREFERENCES_KEY")
                .getBoolean("story_board_completed", false);
    }

    private static ActivityStoryBoarding storyBoard() {
        return Robolectric.buildActivity(ActivityStoryBoarding.class).setup().get();
    }

    @Test
    public void storyBoardPagesWithDotsUntilTheLastPageOffersHome() {
        ActivityStoryBoarding story = storyBoard();
        ViewPager pager = story.findViewById(R.id.story_pager);
        // With three pages, index 2 is the last one; until it is reached the dot indicator shows
        // and the home button stays hidden.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(story.findViewById(R.id.page_indicator).isShown());
        assertFalse(story.findViewById(R.id.btn_home).isShown());
        assertFalse(storyBoardDone());

        // Reaching the last page by itself hides the dots and stores the flag, before any button
        // is pressed.
        pager.setCurrentItem(2);
        assertFalse(story.findViewById(R.id.page_indicator).isShown());
        assertTrue(storyBoardDone());
        story.findViewById(R.id.btn_home).performClick();
        assertEquals(ActivityHome.class.getName(), TestSupport.started(story).getComponent().getClassName());
        assertTrue(story.isFinishing());
    }

    @Test
    public void loginAndSignUpLeaveTheStoryBoardForGood() {
        ActivityStoryBoarding story = storyBoard();
        // Login stores the flag as well, so on the next run the splash goes home instead of back
        // to the story board.
        story.findViewById(R.id.btn_login).performClick();
        assertEquals(ActivityLogin.class.getName(), TestSupport.started(story).getComponent().getClassName());
        assertTrue(storyBoardDone());

        // A new story board is built for sign-up because the first one started login and is
        // finishing.
        story = storyBoard();
        story.findViewById(R.id.btn_signup).performClick();
        Intent signUp = TestSupport.started(story);
        assertEquals(ActivityRegistration.class.getName(), signUp.getComponent().getClassName());
        // Unlike login, sign-up passes where it came from in the src extra.
        assertEquals("app_story_boarding", signUp.getStringExtra("src"));
    }

    @Test
    public void updateOpensTheStorePage() {
        Activity update = Robolectric.buildActivity(ActivityAppUpdate.class).setup().get();
        // getSupportActionBar exists only on AppCompatActivity, hence the cast of the plain
        // Activity that Robolectric returned.
        assertEquals("Update Available", ((AppCompatActivity) update).getSupportActionBar().getTitle());
        update.findViewById(R.id.btn_update).performClick();
        Intent store = TestSupport.started(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is opened with ACTION_VIEW on a market URI built from the app's package
        // name.
        assertEquals("market://details?id=in.alroto.trainee", store.getDataString());
    }

    @Test
    public void homeOpensWithItsDrawerAndTheLandingPageWithJobsAndCategories() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        Fragment content = home.getSupportFragmentManager().findFragmentById(R.id.frame_activity_content);
        assertTrue(content instanceof FragmentHome);
        // The landing content and the sidebar are separate fragments held in two containers of the
        // same activity.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_sidebar) instanceof FragmentNavigation);

        DrawerLayout drawer = home.findViewById(R.id.activity_home_root);
        // OPPORTUNITIES is absent before the drawer opens, so finding it afterwards shows that
        // opening the drawer revealed the sidebar.
        assertFalse(TestSupport.screenText(home).contains("OPPORTUNITIES"));
        drawer.openDrawer(GravityCompat.START, false); // a drawer slides only while it is drawn, which Robolectric does not do
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(TestSupport.screenText(home).contains("OPPORTUNITIES"));

        RecyclerView jobs = home.findViewById(R.id.job_list);
        LinearLayout categories = home.findViewById(R.id.category_container);
        // Both lists are filled after setup returns, so the test waits until each holds at least
        // one entry before checking that the content is visible.
        TestSupport.waitFor(() -> jobs.getAdapter().getItemCount() > 0 && categories.getChildCount() > 0);
        assertTrue(content.isVisible());
    }
}

/*
 * Starts the v1 ActivityHome directly and works it through its navigation drawer and toolbar.
 * Helpers read the drawer as text: texts walks a view tree collecting each TextView's text, menu
 * applies it to the whole drawer list, and row finds the laid-out drawer row containing a given
 * text. Results are checked by what an action produced: content returns the fragment in the main
 * container, opened clicks a view and returns the intent home started, and assertPage checks that
 * intent targets ActivityWeb with a title and url. frames advances the looper and redraws in 16 ms
 * steps so animations finish.
 */
package in.alroto.trainee.app_v1.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.assessment.FragmentAssessment;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v1.user_profile.ActivityUserProfileView;
import in.alroto.trainee.app_v1.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The v1 home, started directly: its drawer menu, its fragments and its options menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // the whole drawer menu on screen
public class V1HomeTest {
    /**
     * Assigned at the start of each test; every helper reads it, so none may run before that.
     */
    private ActivityHome home;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * Recursive, parent before children; Button and other TextView subclasses count as text too.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private List<String> menu() {
        List<String> out = new ArrayList<>();
        texts(home.findViewById(R.id.nav_options_recycler), out);
        return out;
    }

    /** The drawer menu row showing the text. */
    private View row(String text) {
        // Earlier clicks may have queued list updates, so idling first makes the rows reflect
        // them.
        ShadowLooper.idleMainLooper();
        RecyclerView menu = home.findViewById(R.id.nav_options_recycler);
        // getChildCount covers only rows laid out, not all adapter items, so a row out of view is
        // not found and the search fails.
        for (int i = 0; i < menu.getChildCount(); i++) {
            List<String> rowTexts = new ArrayList<>();
            texts(menu.getChildAt(i), rowTexts);
            if (rowTexts.contains(text)) return menu.getChildAt(i);
        }
        throw new AssertionError("no menu row " + text);
    }

    private Fragment content() {
        // Fragment transactions commit on the main looper, so it is idled before the container is
        // read.
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
    }

    private Intent opened(View view) {
        view.performClick();
        // The click launches nothing under Robolectric; its effect is read back as the intent home
        // started.
        return TestSupport.started(home);
    }

    private void assertPage(String row, String title, String url) {
        Intent intent = opened(row(row));
        assertEquals(ActivityWeb.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    /** Frames as the screen would draw them, 16 ms apart, so slides and animations run. */
    private void frames(int millis) {
        // One bitmap is reused for every frame; its pixels are never checked, only the draw passes
        // matter.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888));
        // For 1000 ms this runs 63 steps, t = 0, 16, … 992, so the clock moves 1008 ms in all.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(16));
            // View animations step while the view draws, so each frame is drawn as well as idled.
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void guestDrawerMenuOpensEachEntry() {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // the drawer toggle
        }
        // The title reads Settings only once the drawer has opened, so the slide is run out first.
        frames(1000);
        assertEquals("Settings", toolbar.getTitle().toString());
        List<String> menu = menu();
        for (String entry : new String[]{"Welcome !", "Home", "Apprenticeship Opportunities", "Candidate", "Learning",
                "New UI * ", "About Us", "NETAP", "NAPS", "FAQ", "Terms and Conditions", "Contact Us", "App Version: 1.2"}) {
            assertTrue(entry, menu.contains(entry));
        }
        // A guest menu has no Logout; the signed-in test checks the opposite.
        assertFalse(menu.contains("Logout"));

        row("Learning").performClick();
        // Learning expands in place; its sub_menu_1 swaps the content fragment while sub_menu_2
        // starts an activity.
        assertEquals(View.VISIBLE, row("Learning").findViewById(R.id.sub_menu_layout).getVisibility());
        row("Learning").findViewById(R.id.sub_menu_1).performClick();
        assertTrue(content() instanceof FragmentAssessment);
        Intent courses = opened(row("Learning").findViewById(R.id.sub_menu_2));
        assertEquals("https://www.learning-portal.example/courses?app=1", courses.getStringExtra("url"));
        // Candidate's three sub items lead to its fragment, registration and login.
        row("Candidate").performClick();
        row("Candidate").findViewById(R.id.sub_menu_1).performClick();
        assertTrue(content() instanceof FragmentCandidateHome);
        assertEquals(ActivityRegistration.class.getName(),
                opened(row("Candidate").findViewById(R.id.sub_menu_2)).getComponent().getClassName());
        assertEquals(ActivityLogin.class.getName(),
                opened(row("Candidate").findViewById(R.id.sub_menu_3)).getComponent().getClassName());
        row("Home").performClick();
        assertTrue(content() instanceof FragmentHome);
        row("Apprenticeship Opportunities").performClick();
        assertTrue(content() instanceof FragmentJobListing);

        // New UI starts the v2 ActivityHome, a different class with the same simple name, hence
        // the full name.
        assertEquals(in.alroto.trainee.app_v2.home.ActivityHome.class.getName(),
                opened(row("New UI * ")).getComponent().getClassName());
        assertPage("About Us", "About Us", "https://www.skillportal.example/about-us?app=1");
        assertPage("NAPS", "NAPS", "https://www.skillportal.example/naps?app=1");
        assertPage("FAQ", "FAQ", "https://www.skillportal.example/faq?app=1");
        assertPage("Terms and Conditions", "Terms and Conditions", "https://www.skillportal.example/terms-conditions?app=1");
        // NETAP is opened with the URL as the intent's data rather than through ActivityWeb, and
        // its app parameter is 0 unlike the pages above.
        assertEquals("https://www.skillportal.example/netap?app=0", opened(row("NETAP")).getDataString());
        assertEquals(ActivityContactUs.class.getName(), opened(row("Contact Us")).getComponent().getClassName());
        assertEquals(ActivityLogin.class.getName(),
                opened(row("Welcome !").findViewById(R.id.login_button)).getComponent().getClassName());
        Intent register = opened(row("Welcome !").findViewById(R.id.registration_button));
        // src records where registration was started; the options menu sends a different value,
        // checked at the end of the file.
        assertEquals("app_menu", register.getStringExtra("src"));
    }

    @Test
    public void signedInDrawerShowsTheUserProfileAndLogout() {
        // Signing in before the activity is built makes the drawer show the user header in place
        // of the guest entries.
        TestSupport.signIn();
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        List<String> menu = menu();
        assertTrue(menu.contains("Ravi Kumar"));
        assertTrue(menu.contains("Pune, Maharashtra"));
        // Candidate is a guest-only entry.
        assertFalse(menu.contains("Candidate"));
        assertEquals(ActivityUserProfileView.class.getName(), opened(row("My Profile")).getComponent().getClassName());

        row("Logout").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> home.isFinishing());
        assertNull(AppDataManager.getUser(home));
    }

    @Test
    public void theMenuKeepsItsRowsWhenGivenItsOwnListAgain() {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        HomeMenuAdapter adapter = (HomeMenuAdapter) ((RecyclerView) home.findViewById(R.id.nav_options_recycler)).getAdapter();
        ArrayList<OptionModel> items = new ArrayList<>();
        OptionModel homeItem = new OptionModel();
        homeItem.setItemType(ItemType.NormalItem);
        homeItem.setName("Home");
        items.add(homeItem);
        adapter.updateItems(items, null);
        adapter.updateItems(items, null);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void aRecreatedHomeKeepsItsPageOnceAndServesIt() {
        // The controller is kept so the same activity can be recreated, as on a configuration
        // change.
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        home = controller.get();
        row("Apprenticeship Opportunities").performClick();
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Opportunitie(s)"));
        // Recreation restores the listing from saved state; the count below shows home adds no
        // second fragment to the container.
        home = controller.recreate().get();
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Opportunitie(s)"));
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_main_container).count());
        assertTrue(content() instanceof FragmentJobListing);
        // Search goes to the recreated home, and the result must appear on screen, so it reaches
        // the restored fragment rather than one that was discarded.
        home.onSearch(AppUtils.buildSearchParams(), "Electrician"); // reaches the listing on screen
        TestSupport.waitFor(() -> Arrays.asList(TestSupport.screenText(home).split("\n")).contains("Electrician"));
    }

    @Test
    public void applyNowCandidateCardsAndTheOptionsMenu() {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // Apply Now opens the same listing fragment as the drawer entry.
        home.findViewById(R.id.btn_apply_now).performClick();
        assertTrue(content() instanceof FragmentJobListing);
        TestSupport.waitFor(() -> TestSupport.screenText(home).contains("Apprenticeship Opportunities in India"));

        row("Candidate").performClick();
        row("Candidate").findViewById(R.id.sub_menu_1).performClick();
        assertTrue(content() instanceof FragmentCandidateHome);
        // Both cards have a list_title; expanding one card hides the other's.
        View start = home.findViewById(R.id.start_card).findViewById(R.id.list_title);
        View earning = home.findViewById(R.id.earning_card).findViewById(R.id.list_title);
        assertEquals(View.VISIBLE, start.getVisibility());
        home.findViewById(R.id.earning_card).performClick();
        // Expanding and collapsing are animated, so frames run before visibility is read.
        frames(1000);
        assertEquals(View.VISIBLE, earning.getVisibility());
        assertEquals(View.GONE, start.getVisibility());

        // the shared menu_home's v2 items are not offered here
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertNull(toolbar.getMenu().findItem(R.id.menu_search));
        assertNull(toolbar.getMenu().findItem(R.id.menu_login_register));
        // Register starts registration with its own src value, while advanced search opens a
        // dialog.
        shadowOf(home).clickMenuItem(R.id.action_register);
        assertEquals("app_home_header", TestSupport.started(home).getStringExtra("src"));
        shadowOf(home).clickMenuItem(R.id.action_advanced_search);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Exercises the job list inside ActivityHome. The Opportunities tab fills a RecyclerView whose row
 * 0 is a header with a title and a count; the later rows are jobs, and more are paged in as the
 * end scrolls into view. The home field is shared by the helpers, so openHome must run before
 * openOpportunities, list or rowText. The tests cover paging and pull-to-refresh, opening offline,
 * the applied mark across a logout, the state popup, and the advanced search, including a search
 * that matches nothing.
 */
package in.alroto.trainee.app_v1.job_listing_details;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.ListItemKind;
import in.alroto.trainee.app_v2.home.ActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The job list in the v2 home: drawer → Opportunities, the state popup and the advanced search. */
@RunWith(RobolectricTestRunner.class)
public class JobListingTest {

    /**
     * This is the screen under test, and every helper reads it. The logout test swaps in a fresh
     * activity.
     */
    private ActivityHome home;

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Resets the server before setup takes the activity through create, start and resume. The
     * result is kept in home and also returned.
     */
    private ActivityHome openHome() {
        TestSupport.freshServer();
        return home = Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    /**
     * Taps the tab label inside the job-search drawer group. It then waits for more than one item,
     * meaning the header plus at least one job, before anything reads rows.
     */
    private void openOpportunities() {
        home.findViewById(R.id.group_job_search).findViewById(R.id.text_tab_name).performClick();
        TestSupport.waitFor(() -> list() != null && list().getAdapter().getItemCount() > 1);
    }

    private RecyclerView list() {
        return home.findViewById(R.id.recycler_view);
    }

    /**
     * This only works for positions that have a bound view holder. Otherwise
     * findViewHolderForAdapterPosition returns null and the call throws, which is why the tests
     * scroll and wait before reading rows beyond the first few.
     */
    private String rowText(int position, int id) {
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Scrolling to the last item brings the loader row into view, and that asks for the next page.
     * The wait ends when the adapter count reaches the expected total.
     */
    private void scrollToEnd(int expectedCount) {
        list().scrollToPosition(list().getAdapter().getItemCount() - 1);
        TestSupport.waitFor(() -> list().getAdapter().getItemCount() == expectedCount);
    }

    /**
     * Calls the listener that SwipeRefreshLayout keeps in a private field, so a refresh runs
     * without any touch gesture. This depends on the support library naming the field mListener;
     * getDeclaredField throws if it does not. JobDetailsTest uses this helper too.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void listShowsCountCardsAppliedMarkAndPagesToTheEnd() throws Exception {
        openHome();
        TestSupport.signIn();
        openOpportunities();
        assertEquals("All", rowText(0, R.id.text_title));
        assertEquals("36 - Opportunitie(s)", rowText(0, R.id.text_count));
        assertEquals("Fitter Apprentice", rowText(1, R.id.job_text));
        assertEquals("Acme Engineering Ltd", rowText(1, R.id.company_text));
        // The applied mark fills in after the list itself, hence the wait. Row 2 is scrolled to
        // first because it may not have a view holder yet.
        TestSupport.waitFor(() -> rowText(1, R.id.apply).equals("Applied"));
        list().scrollToPosition(2);
        TestSupport.waitFor(() -> list().findViewHolderForAdapterPosition(2) != null);
        assertEquals("Apply", rowText(2, R.id.apply));

        List<Integer> removed = new ArrayList<>();
        // Records the start position of every removal, which is how loader rows leave the adapter.
        list().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });
        // There are 36 jobs at 20 per page. The first page fills positions 1 to 20 behind the
        // header, so the loader sits at 21. The second page puts 16 jobs at 21 to 36 (count 1 +
        // 36), and the next loader lands at 37 (count 38).
        scrollToEnd(1 + 36);
        scrollToEnd(1 + 36 + 1);
        TestSupport.waitFor(() -> ((JobListingAdapter) list().getAdapter()).getItems().get(37).getViewType() == ListItemKind.FinalItem); // the loader row turns into the end row
        assertEquals(Arrays.asList(21, 37), removed); // each loader row is reported removed where it was
        list().scrollToPosition(37);
        TestSupport.waitFor(() -> list().findViewHolderForAdapterPosition(37) != null);
        assertEquals("That's All!", rowText(37, R.id.time_message));

        // A refresh drops the later pages. The count of 21 is the header plus one page of 20.
        pullToRefresh(home.findViewById(R.id.swipe_refresh));
        TestSupport.waitFor(() -> list().getAdapter().getItemCount() == 21);
        list().scrollToPosition(0);
        TestSupport.waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        assertEquals("All", rowText(0, R.id.text_title));
    }

    @Test
    public void opportunitiesOpenedOfflineStopTheSpinner() {
        openHome();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager shadow now reports a disconnected Wi-Fi network, so
        // the tab opens with no connection.
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        home.findViewById(R.id.group_job_search).findViewById(R.id.text_tab_name).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.swipe_refresh) != null && home.findViewById(R.id.swipe_refresh).isShown());
        // Running the queued main-thread work first lets any change to the refreshing flag land
        // before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh)).isRefreshing()); // else a pull cannot start
    }

    @Test
    public void appliedMarkIsGoneForTheNextUserAfterLogout() {
        openHome();
        TestSupport.signIn();
        openOpportunities();
        TestSupport.waitFor(() -> rowText(1, R.id.apply).equals("Applied"));
        // The signed-in activity is kept aside because home is reassigned below. The wait needs
        // this old instance to finish once the logout dialog is confirmed.
        ActivityHome signedIn = home;
        home.findViewById(R.id.group_logout).findViewById(R.id.text_tab_name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(signedIn::isFinishing);

        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        openOpportunities();
        // The same first job must now read "Apply", so the applied mark does not survive the
        // logout.
        assertEquals("Fitter Apprentice", rowText(1, R.id.job_text));
        assertEquals("Apply", rowText(1, R.id.apply));
    }

    @Test
    public void statePopupReloadsTheListForThatState() {
        openHome();
        openOpportunities();
        // The header's popup button opens a list of states. The row at position 3 is clicked only
        // after it has bound.
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_popup).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView states = popup.getContentView().findViewById(R.id.options_up_list);
        TestSupport.waitFor(() -> states.findViewHolderForAdapterPosition(3) != null);
        states.findViewHolderForAdapterPosition(3).itemView.performClick(); // Karnataka

        // Choosing a state reloads the list with that state's title and count, and closes the
        // popup.
        TestSupport.waitFor(() -> "5 - Opportunitie(s)".equals(rowText(0, R.id.text_count)));
        assertEquals("Apprenticeship Opportunities in Karnataka", rowText(0, R.id.text_title));
        assertFalse(popup.isShowing());
    }

    /**
     * Opening the search menu dims the content frame with a foreground alpha of 220 out of 255. A
     * submitted search sets it back to 0.
     */
    private AlertDialog openSearch() {
        FrameLayout frame = home.findViewById(R.id.frame_activity_content);
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_search);
        assertEquals(220, frame.getForeground().getAlpha());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void advancedSearchShowsOnlyMatchingJobs() {
        openHome();
        AlertDialog dialog = openSearch();
        Spinner courses = dialog.findViewById(R.id.adv_search_course);
        for (int i = 0; i < courses.getCount(); i++) {
            // The course is found by the ListItem id 3, not by a fixed position, so the order of
            // courses in the spinner does not matter.
            if (((ListItem) courses.getItemAtPosition(i)).getId() == 3) courses.setSelection(i); // ITI
        }
        ((AutoCompleteTextView) dialog.findViewById(R.id.adv_search_city)).setText("Pune");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> list() != null && list().getAdapter().getItemCount() > 1);

        assertEquals("ITI in Pune", rowText(0, R.id.text_title));
        assertEquals("4 - Opportunitie(s)", rowText(0, R.id.text_count));
        // The 5 items are the header plus the 4 matching jobs that the count reports.
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals(0, ((FrameLayout) home.findViewById(R.id.frame_activity_content)).getForeground().getAlpha());
    }

    @Test
    public void searchMatchingNothingShowsTheErrorRowAndRetryLoadsAll() {
        openHome();
        openOpportunities();
        AlertDialog dialog = openSearch();
        ((AutoCompleteTextView) dialog.findViewById(R.id.adv_search_keyword)).setText("Astronaut");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A search with no results leaves 2 items: the header titled with the keyword, and an
        // error row whose action button retries. The wait also requires that button to be bound.
        TestSupport.waitFor(() -> list().getAdapter().getItemCount() == 2 && list().findViewHolderForAdapterPosition(1) != null
                && list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_action) != null);
        assertEquals("Astronaut", rowText(0, R.id.text_title));
        assertTrue(TestSupport.screenText(home).contains("Could not load opportunities."));

        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_action).performClick();
        // The retry loads the unfiltered list again, back to the header plus 20 rows out of 36
        // jobs.
        TestSupport.waitFor(() -> list().getAdapter().getItemCount() == 21);
        assertEquals("36 - Opportunitie(s)", rowText(0, R.id.text_count));
    }
}

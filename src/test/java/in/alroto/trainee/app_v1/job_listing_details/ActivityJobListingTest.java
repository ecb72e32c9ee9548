/*
 * Runs the standalone job listing screen and checks its list, paging, state filter, offline start
 * and error retry, plus a database upgrade. rowText scrolls to a position and waits until its
 * holder is bound before reading a view, since rows exist only once laid out. pickState opens the
 * state popup from the header row and clicks an entry once the popup list has bound it. Counts
 * include the header row at 0: with 36 jobs, 21 is the header plus a first page of 20, 37 is every
 * job, 38 adds the end row.
 */
package in.alroto.trainee.app_v1.job_listing_details;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Filterable;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.core.ListItemKind;
import in.alroto.trainee.app_v1.database_manager.AppDatabaseHelper;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The standalone ActivityJobListing (GET /v0/jobs/): list, paging, state filter and the error row's retry. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobListingTest {

    /**
     * Set by each test before it calls rowText or pickState.
     */
    private RecyclerView list;

    @After
    public void settle() {
        TestSupport.settle();
    }

    private String rowText(int position, int id) {
        list.scrollToPosition(position);
        // scrollToPosition only requests a scroll; the holder appears after layout, hence the
        // wait.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void pickState(int position) {
        // The popup button lives on the header row, which must be laid out at position 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_popup).performClick();
        // The popup is found through the application shadow, as no view holds a reference to it.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView states = popup.getContentView().findViewById(R.id.options_up_list);
        TestSupport.waitFor(() -> states.findViewHolderForAdapterPosition(position) != null);
        states.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listPagesToTheEndAndFiltersByState() {
        TestSupport.freshServer();
        Activity screen = Robolectric.buildActivity(ActivityJobListing.class).setup().get();
        list = screen.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("Apprenticeship Opportunities in India", rowText(0, R.id.text_title));
        assertEquals("36 - Opportunitie(s)", rowText(0, R.id.text_count));
        assertEquals("Fitter Apprentice", rowText(1, R.id.job_text));

        list.scrollToPosition(20);
        // Scrolling to the last loaded row pulls the next 16 jobs, 21 + 16 = 37.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 37);
        list.scrollToPosition(36);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 38
                && ((JobListingAdapter) list.getAdapter()).getItems().get(37).getViewType() == ListItemKind.FinalItem); // not the loader row
        // The end row carries the end-of-list message.
        assertEquals("That's All!", rowText(37, R.id.time_message));

        list.scrollToPosition(0);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_popup).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView states = popup.getContentView().findViewById(R.id.options_up_list);
        ((Filterable) states.getAdapter()).getFilter().filter("maha"); // the popup's list narrows to the matches
        TestSupport.waitFor(() -> states.getAdapter().getItemCount() == 1);
        // pickState clicks the header again and takes the latest popup, so position 4 indexes the
        // full state list.
        popup.dismiss();
        pickState(4);
        // Nine rows: the header plus the 8 jobs its count line reports.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("Maharashtra", rowText(0, R.id.text_title));
        assertEquals("8 - Opportunitie(s)", rowText(0, R.id.text_count));

        pickState(0); // "All States", sent as state_id=789
        TestSupport.waitFor(() -> "All States".equals(rowText(0, R.id.text_title)));
        assertEquals("36 - Opportunitie(s)", rowText(0, R.id.text_count));
    }

    @Test
    public void raisingTheDatabaseVersionRebuildsItsTables() {
        // Opening at version 1 and then at 2 makes SQLiteOpenHelper call onUpgrade; an empty but
        // queryable saved_results shows the tables were made again.
        new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 1).getWritableDatabase().close();
        SQLiteDatabase upgraded = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 2).getWritableDatabase();
        assertEquals(0, upgraded.query("saved_results", null, null, null, null, null, null).getCount());
        upgraded.close();
    }

    @Test
    public void openedOfflineTheSpinnerStops() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected active network means the screen starts without a connection.
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity screen = Robolectric.buildActivity(ActivityJobListing.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout)).isRefreshing()); // else a pull cannot start
    }

    @Test
    public void errorRowRetryReloadsTheList() {
        TestSupport.freshServer();
        Activity screen = Robolectric.buildActivity(ActivityJobListing.class).setup().get();
        list = screen.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 21);
        // With the server stopped, the next request fails.
        StandInServer.stop();
        pickState(4); // the request fails: the error row follows the rows shown
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22);
        // Called only for its wait: it returns once the error row at 21 is bound, so its button
        // can be clicked.
        rowText(21, R.id.button_action);

        // The server is restarted first so the retry can succeed.
        TestSupport.freshServer();
        list.findViewHolderForAdapterPosition(21).itemView.findViewById(R.id.button_action).performClick();
        // Success shows as no error row left and the header count back to all 36.
        TestSupport.waitFor(() -> ((JobListingAdapter) list.getAdapter()).getItems().stream()
                .noneMatch(row -> row.getViewType() == ListItemKind.Error));
        assertEquals("36 - Opportunitie(s)", rowText(0, R.id.text_count));
    }
}

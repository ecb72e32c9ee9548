/*
 * Runs ActivityAppliedJobs against StandInServer with the seeded candidate signed in. The first
 * test pages until the end text appears, checks the first row, the item count and that tapping a
 * row starts ActivityJobDetails with its job id. The second stops the server between the first
 * page and the next, then checks that no loader row stays in the list. settle runs after each test
 * so replies left running do not reach the next one.
 */
package in.alroto.trainee.app_v1.applied_jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.job_listing_details.ActivityJobDetails;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ActivityAppliedJobs: the signed-in candidate's applications, paged, each opening its details. */
@RunWith(RobolectricTestRunner.class)
public class AppliedJobsTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void appliedJobsListPagesToTheEndAndOpenDetails() {
        TestSupport.freshServer();
        TestSupport.signIn();
        // Full setup lets the list be laid out, which is what asks for the later pages.
        Activity applied = Robolectric.buildActivity(ActivityAppliedJobs.class).setup().get();
        RecyclerView list = applied.findViewById(R.id.recyclerView);
        // This end text appears only after the last page has loaded, so the checks below see the
        // whole list.
        TestSupport.waitFor(() -> TestSupport.screenText(applied).contains("That's All!"));

        String text = TestSupport.screenText(applied);
        assertTrue(text, text.contains("Applied Opportunities\nFitter Apprentice\nAcme Engineering Ltd\nITI, Diploma\nApplied On: "));
        assertEquals(2, list.getAdapter().getItemCount());

        // The view holder exists only because the list has been laid out by setup.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = TestSupport.started(applied);
        assertEquals(ActivityJobDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(101L, details.getLongExtra("job_id", -1));
    }

    @Test
    public void aFailedLaterPageTakesItsLoaderRowAway() {
        TestSupport.freshServer();
        TestSupport.signIn();
        // Only create: with no layout yet, the second page is not requested, which leaves room to
        // stop the server first.
        ActivityController<ActivityAppliedJobs> screen = Robolectric.buildActivity(ActivityAppliedJobs.class).create();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        // One item here is the first page's job, before any loader row is added.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1); // the first page, not laid out yet
        StandInServer.stop(); // so the next page, asked for once the list is laid out, fails
        screen.start().resume().visible();
        TestSupport.settle();
        assertEquals(1, list.getAdapter().getItemCount()); // the job, and no loader row spinning on
        // Restarts the server, since stopping it affects every later test in the same JVM.
        TestSupport.freshServer();
    }
}

package in.alroto.trainee.app_v1.applied_jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.job_listing_details.ActivityJobDetails;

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
        Activity applied = Robolectric.buildActivity(ActivityAppliedJobs.class).setup().get();
        RecyclerView list = applied.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> TestSupport.screenText(applied).contains("That's All!"));

        String text = TestSupport.screenText(applied);
        assertTrue(text, text.contains("Applied Opportunities\nFitter Apprentice\nAcme Engineering Ltd\nITI, Diploma\nApplied On: "));
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = TestSupport.started(applied);
        assertEquals(ActivityJobDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(101L, details.getLongExtra("job_id", -1));
    }
}

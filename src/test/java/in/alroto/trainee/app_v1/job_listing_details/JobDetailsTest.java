/*
 * Drives ActivityJobDetails through Robolectric against the server that TestSupport.freshServer
 * resets at the start of each test. openDetails starts the screen for one job id and returns only
 * once the hiring section has rendered, so every later assertion reads a page whose details are
 * filled in. The tests cover what the page shows and shares, applying while signed in, and the
 * route that goes through ActivityLogin and comes back to the details to apply, after which the
 * applied id is read back from local storage.
 */
package in.alroto.trainee.app_v1.job_listing_details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.applied_jobs.ActivityAppliedJobs;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.login.ActivityLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ActivityJobDetails: the details of one job, sharing it, and applying signed in or through login. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailsTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * The "job_id" extra is put as a long. Waiting for the "Hiring Process" heading before
     * returning means callers never read a half-filled screen.
     */
    private static Activity openDetails(long jobId) {
        Activity details = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), ActivityJobDetails.class)
                .putExtra("job_id", jobId));
        TestSupport.waitFor(() -> TestSupport.screenText(details).contains("Hiring Process"));
        return details;
    }

    private static Button applyButton(Activity details) {
        return details.findViewById(R.id.button_apply);
    }

    @Test
    public void detailsShowTheJobAndShareItsLink() {
        TestSupport.freshServer();
        Activity details = openDetails(102);
        String text = TestSupport.screenText(details);
        // Each expected fragment is checked on its own and passed as the assertion message, so a
        // failure names the missing text. The trailing newlines keep the title and the trade from
        // matching inside longer strings.
        for (String shown : new String[]{"Electrician Apprentice\n", "Deccan Power Systems", "Pune, Mumbai", "ITI,Diploma",
                "8,500 - 13,000 monthly", "0 - 1 Years", "2017 - 2024", "Last Date ", "Electrician\n", "Trade test, Interview"}) {
            assertTrue(shown, text.contains(shown));
        }
        // The job description is rendered in a WebView, not as screen text, so it is checked
        // through the shadow's last loaded data.
        assertTrue(Shadows.shadowOf((WebView) details.findViewById(R.id.web_view_job_details)).getLastLoadData().data
                .contains("Electrician Apprentice wanted"));
        ImageView logo = details.findViewById(R.id.imageview_logo); // the company's logo, from logo_image_url
        TestSupport.waitFor(() -> logo.isShown() && logo.getDrawable() instanceof BitmapDrawable);

        // Sharing starts a chooser. The actual share intent rides inside it as EXTRA_INTENT, and
        // its EXTRA_TEXT is the job's public link built from the id 102 and the title.
        details.findViewById(R.id.imageview_share).performClick();
        Intent share = TestSupport.started(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.jobportal.example/jobs/102/electrician-apprentice", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void applySignedInMarksTheJobApplied() {
        TestSupport.freshServer();
        TestSupport.signIn();
        Activity details = openDetails(102);
        // A signed-in user first sees "Apply". After the tap the button must read "Applied" and be
        // disabled, and a second screen opened for the same job must start as "Applied", so the
        // state outlives the first activity.
        assertEquals("Apply", applyButton(details).getText().toString());
        applyButton(details).performClick();
        TestSupport.waitFor(() -> "Applied".equals(applyButton(details).getText().toString()));
        assertFalse(applyButton(details).isEnabled());

        Activity again = openDetails(102);
        assertEquals("Applied", applyButton(again).getText().toString());
    }

    @Test
    public void loginAndApplyComesBackAppliedAndShowsInAppliedJobs() throws Exception {
        TestSupport.freshServer();
        Activity details = openDetails(103);
        // With no user the button offers login. The tap starts ActivityLogin, which finishes after
        // a good login and starts ActivityJobDetails again, and that new screen applies without
        // another tap.
        assertEquals("Log in and Apply", applyButton(details).getText().toString());
        applyButton(details).performClick();

        Activity login = TestSupport.open(TestSupport.started(details));
        assertTrue(login instanceof ActivityLogin);
        ((EditText) login.findViewById(R.id.edit_email)).setText("ravi.kumar@mail.example");
        ((EditText) login.findViewById(R.id.edit_password)).setText("secret123");
        login.findViewById(R.id.button_login).performClick();
        TestSupport.waitFor(login::isFinishing);

        Activity back = TestSupport.open(TestSupport.started(login));
        assertTrue(back instanceof ActivityJobDetails);
        TestSupport.waitFor(() -> "Applied".equals(applyButton(back).getText().toString()));

        Activity applied = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), ActivityAppliedJobs.class));
        TestSupport.waitFor(() -> TestSupport.screenText(applied).contains("Welder Apprentice"));

        JobListingTest.pullToRefresh(back.findViewById(R.id.recycler_home)); // reloads the details and does not apply again
        TestSupport.settle();
        // The local file lists the applied ids. Exactly "[103]" shows that the refresh did not
        // record the same job a second time.
        assertEquals("[103]", AppDataManager.readFile("applied_job_ids.txt", back));
    }
}

/*
 * Checks ActivityAssessmentDetails for an assessment (type 1) and a course (type 2) against
 * StandInServer. The details helper opens the screen with id and type extras and waits for the
 * title, which shows the details reply has arrived. Take Test either starts a browser intent with
 * the test engine URL or, when signed out, shows a toast, finishes and opens ActivityLogin, which
 * after login starts the same details again. For a course the button opens the course page in
 * ActivityWeb instead.
 */
package in.alroto.trainee.app_v1.assessment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.login.ActivityLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An assessment's or course's details: take the test, enrol, and sign in first when needed. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentDetailsTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Waiting for the title is what proves the details request has replied and the screen is
     * filled.
     */
    private static Activity details(long id, int type, final String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAssessmentDetails.class)
                .putExtra("id", id).putExtra("type", type);
        final Activity screen = Robolectric.buildActivity(ActivityAssessmentDetails.class, intent).setup().get();
        TestSupport.waitFor(() -> TestSupport.screenText(screen).contains(title));
        return screen;
    }

    /** The details, then Take Test opens the test engine; once taken there, My results shows it. */
    @Test
    public void takeTestOpensTestEngineAndResultThenShows() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn();
        Activity screen = details(201, 1, "Fitter Trade Test L1");
        String text = TestSupport.screenText(screen);
        // The static block is shown for an assessment; the course test below expects it gone.
        assertTrue(text, text.contains("Assessment at a Glance") && text.contains("45 mins") && text.contains("Medium")
                && screen.findViewById(R.id.ll_static_content).isShown());

        screen.findViewById(R.id.button_take_test).performClick();
        Intent browser = TestSupport.started(screen);
        // The whole query string is compared as it stands, so any change in parameter order or
        // encoding fails here.
        assertEquals("https://testengine.partner-assessments.example/assessment/general_login?uid=MTAwMQ=="
                + "&partner_site_id=Mg==&test_id=MjAx&sch_id=NTU=&client_id=Nw==", browser.getDataString());
        // Reading one byte is enough to make the server count the test: the results listing then
        // shows 2 taken, where the listing test, which skips this fetch, sees 1.
        try (InputStream page = new URL(browser.getDataString()).openStream()) {
            page.read();
        }
        // Mode 2390 is the My results listing.
        final Activity results = Robolectric.buildActivity(ActivityAssessmentCourseListing.class,
                new Intent().putExtra("mode", 2390)).setup().get();
        TestSupport.waitFor(() -> TestSupport.screenText(results).contains("Total Test Taken: 2"));
        assertTrue(TestSupport.screenText(results).contains("Fitter Trade Test L1"));
    }

    /** Take Test while signed out asks to log in first, and the login comes back to these details. */
    @Test
    public void takeTestSignedOutAsksForLoginThenReturnsToDetails() {
        TestSupport.freshServer();
        // No signIn here, so Take Test finds no user.
        Activity screen = details(201, 1, "Fitter Trade Test L1");
        screen.findViewById(R.id.button_take_test).performClick();
        assertEquals("Please Login first", ShadowToast.getTextOfLatestToast());
        // The details screen finishes itself while sending the user to login.
        assertTrue(screen.isFinishing());

        final Activity login = TestSupport.open(TestSupport.started(screen));
        assertEquals(ActivityLogin.class, login.getClass());
        ((EditText) login.findViewById(R.id.edit_email)).setText("ravi.kumar@mail.example");
        ((EditText) login.findViewById(R.id.edit_password)).setText("secret123");
        login.findViewById(R.id.button_login).performClick();
        // A one-element array lets the lambda hand back the intent it finds, since a lambda can
        // only read effectively final locals.
        final Intent[] next = new Intent[1];
        // The login reply arrives on another thread, so the started intent is polled for.
        TestSupport.waitFor(() -> (next[0] = TestSupport.started(login)) != null);
        Activity back = TestSupport.open(next[0]);
        assertEquals(ActivityAssessmentDetails.class, back.getClass());
        // The id and type extras survive the trip through login, so the details reopen on the same
        // item.
        assertEquals(201, next[0].getLongExtra("id", -1));
        assertEquals(1, next[0].getIntExtra("type", -1));
    }

    /** A course's details, then Click to Enroll opens the course's own page in ActivityWeb. */
    @Test
    public void enrolOpensCoursePage() {
        TestSupport.freshServer();
        TestSupport.signIn();
        Activity screen = details(301, 2, "Spoken English for Work");
        String text = TestSupport.screenText(screen);
        // A course shows its own heading and no static block.
        assertTrue(text, text.contains("Course at a Glance") && screen.findViewById(R.id.ll_static_content).getVisibility() == View.GONE);

        screen.findViewById(R.id.button_take_test).performClick();
        Activity web = TestSupport.open(TestSupport.started(screen));
        assertEquals(ActivityWeb.class, web.getClass());
        // The WebView shadow records the last URL loaded, which is the course page for id 301.
        assertEquals("https://www.courseportal.example/course/301?app=1",
                Shadows.shadowOf((WebView) web.findViewById(R.id.frameWeb)).getLastLoadedUrl());
    }
}

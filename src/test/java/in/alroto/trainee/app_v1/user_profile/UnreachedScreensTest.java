/*
 * Opens three user-profile activities directly with Robolectric and checks each still works: one
 * saves typed skills, one returns a chosen city and sub-location, and one shows its title. Every
 * test starts from a reset server and a signed-in user.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.content.Intent;
import android.widget.MultiAutoCompleteTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens nothing starts still do their work when started. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn();
    }

    @Test
    public void olderSkillsScreenSavesTheSkills() throws Exception {
        ActivitySkillInput screen = Robolectric.buildActivity(ActivitySkillInput.class).setup().get();
        MultiAutoCompleteTextView input = screen.findViewById(R.id.skill_input);
        // Waits until the input's suggestion adapter exists and holds 15 entries before typing.
        TestSupport.waitFor(() -> input.getAdapter() != null && input.getAdapter().getCount() == 15);
        input.setText("Welding, CNC Operation");
        shadowOf(screen).clickMenuItem(R.id.grab_done_action);
        TestSupport.waitFor(screen::isFinishing);
        // The text is saved as typed, comma and space kept, unlike the comma-only join of the
        // newer skills screen.
        assertEquals("Welding, CNC Operation", ProfileSteps.server(1001).get("skills").getAsString());
        assertEquals("Welding, CNC Operation", AppDataManager.getUser(screen).getSkills());
    }

    @Test
    public void locationScreenReturnsTheCityAndSubLocation() {
        ActivityLocationInput screen = Robolectric.buildActivity(ActivityLocationInput.class).setup().get();
        // Picking a city opens a second dialog for its sub-locations, which the one-argument pick
        // then answers.
        ProfileSteps.pick(screen.findViewById(R.id.current_location), "Mumbai");
        ProfileSteps.pick("Bandra");
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // The screen finishes with result code 4 and returns both name and id for each pick.
        assertEquals(4, shadowOf(screen).getResultCode());
        assertEquals("Mumbai 106 Bandra 102", String.join(" ", result.getStringExtra("cityname"), result.getStringExtra("cityid"),
                result.getStringExtra("subcityname"), result.getStringExtra("subcityid")));
    }

    @Test
    public void editProfileScreenOpens() {
        ActivityUserProfile screen = Robolectric.buildActivity(ActivityUserProfile.class).setup().get();
        assertTrue(TestSupport.screenText(screen).contains("Edit Profile"));
    }
}

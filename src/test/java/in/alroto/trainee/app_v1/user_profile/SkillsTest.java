/*
 * Drives the skills and job-role activity, whose token field holds one entry per skill and whose
 * launch intent carries the current skills as one comma-joined string. With a signed-in user,
 * submitting saves to the server and the local user and then finishes. With the registration extra
 * set, submitting instead returns the joined skills as the activity result. Each test resets the
 * server first and waits for the token field, because it fills after setup() returns.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.user_profile.skill_capture.SkillsView;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Skills and job role (ActivitySkillEdit): saved to the stand-in from the profile, handed back in registration. */
@RunWith(RobolectricTestRunner.class)
public class SkillsTest {
    private ActivitySkillEdit screen;
    /**
     * The token field; getObjects lists its entries in order, the same order they are comma-joined
     * in on submit.
     */
    private SkillsView tokens;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(ActivitySkillEdit.class, intent).setup().get();
        tokens = screen.findViewById(R.id.et_Skills);
    }

    /**
     * Builds the start intent as the profile screen sends it, with the skills under the "skills"
     * extra.
     */
    private static Intent launch(String skills) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivitySkillEdit.class).putExtra("skills", skills);
    }

    @Test
    public void savesSkillsAndJobRoleAndShowsThemAgain() throws Exception {
        User user = TestSupport.signIn();
        open(launch(user.getSkills()));
        // The seeded string is split on commas: "Fitting,Machine Maintenance" becomes two tokens.
        TestSupport.waitFor(() -> tokens.getObjects().equals(Arrays.asList("Fitting", "Machine Maintenance")));
        tokens.removeObject("Fitting");
        tokens.addObject("Welding");
        // The job role comes from a selection dialog, so it is picked through ProfileSteps rather
        // than typed.
        ProfileSteps.pick(screen.findViewById(R.id.jobrole), "Welder");
        TestSupport.waitFor(() -> tokens.getObjects().equals(Arrays.asList("Machine Maintenance", "Welding")));
        shadowOf(screen).clickMenuItem(R.id.submit);
        TestSupport.waitFor(screen::isFinishing);

        JsonObject stored = ProfileSteps.server(1001);
        assertEquals("Machine Maintenance,Welding", stored.get("skills").getAsString());
        // The stored preference holds the picked role's id next to its name, here 4 and Welder,
        // compared as one string.
        assertEquals("4 Welder", stored.getAsJsonObject("users_career_preferences_details").get("fst_prefered_job_role").getAsString()
                + " " + stored.getAsJsonObject("users_career_preferences_details").get("job_role").getAsString());
        user = AppDataManager.getUser(screen);
        assertEquals("Machine Maintenance,Welding Welder", user.getSkills() + " " + user.getUsers_career_preferences_details().getJob_role());
        // Reopens with the saved skills to check they return as the same two tokens and that the
        // role field shows Welder.
        open(launch(user.getSkills()));
        TestSupport.waitFor(() -> tokens.getObjects().equals(Arrays.asList("Machine Maintenance", "Welding")));
        assertEquals("Welder", ((android.widget.TextView) screen.findViewById(R.id.jobrole)).getText().toString());
    }

    @Test
    public void returnsTheSkillsToRegistration() {
        // No user is signed in here; the registration extra makes submit hand the skills back
        // rather than save them.
        open(launch("Welding").putExtra("registration", true));
        TestSupport.waitFor(() -> tokens.getObjects().equals(Arrays.asList("Welding")));
        tokens.addObject("Tally");
        TestSupport.waitFor(() -> tokens.getObjects().size() == 2);
        shadowOf(screen).clickMenuItem(R.id.submit);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Tokens are joined with commas and no spaces, in the order they were added.
        assertEquals("Welding,Tally", shadowOf(screen).getResultIntent().getStringExtra("skills"));
    }

    @Test
    public void keepsTheSkillsWhenTheSuggestionsFailToLoad() throws Exception {
        User user = TestSupport.signIn();
        // Stopping the server before opening makes the suggestions fail to load; the tokens from
        // the launch extra must still appear.
        StandInServer.stop();
        open(launch(user.getSkills()));
        TestSupport.waitFor(() -> tokens.getObjects().equals(Arrays.asList("Fitting", "Machine Maintenance")));
        // Restarted with fresh data before submit, so the save itself can reach the server.
        TestSupport.freshServer();
        tokens.addObject("Welding");
        TestSupport.waitFor(() -> tokens.getObjects().size() == 3);
        shadowOf(screen).clickMenuItem(R.id.submit);
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("Fitting,Machine Maintenance,Welding", ProfileSteps.server(1001).get("skills").getAsString());
    }
}

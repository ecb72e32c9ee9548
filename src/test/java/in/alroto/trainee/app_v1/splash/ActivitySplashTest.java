/*
 * Drives ActivitySplash under Robolectric against StandInServer and checks which screen it starts
 * next. On a first run it goes to the story board. Once the story-board flag is stored and the
 * status is 2, it goes home with update extras. Status 3 leads to the update screen, and status 0
 * shows a message with retry. Each test begins with TestSupport.freshServer and ends with
 * TestSupport.settle. The last test cuts the shadowed network, checks the offline view, then
 * restores the saved network info so that a retry reaches the story board.
 */
package in.alroto.trainee.app_v1.splash;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.database_manager.PrefsHelper;
import in.alroto.trainee.app_v2.home.ActivityHome;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ActivitySplash asks the stand-in for the app status and goes where the status and the stored flag say. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * setup() takes the activity through create, start, post-create and resume, so its startup
     * code has run by the time the instance is returned.
     */
    private static ActivitySplash launch() {
        return Robolectric.buildActivity(ActivitySplash.class).setup().get();
    }

    private static Intent next(ActivitySplash splash) {
        // A lambda cannot assign a local variable, so this one-element array carries the Intent
        // out of the waitFor condition, which turns true only when TestSupport.started gives back
        // a non-null Intent.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = TestSupport.started(splash)) != null);
        return next[0];
    }

    @Test
    public void goesOnToTheStoryBoardOnTheFirstRunAndHomeOnceItIsDone() {
        ActivitySplash first = launch();
        assertEquals(ActivityStoryBoarding.class.getName(), next(first).getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Writing story_board_completed is the only change between the first launch, which went to
        // the story board, and this second launch.
        PrefsHelper.open(RuntimeEnvironment.getApplication(), "in.alroto.trainee.SHARED_PREFERENCES_KEY")
                .putBoolean("story_board_completed", true);
        StandInServer.setAppStatus(2);
        Intent home = next(launch());
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        // Status 2 still leads home, but it adds the update flag and the update text as extras.
        assertTrue(home.getBooleanExtra("update", false));
        assertEquals("Bug fixes and faster job search.", home.getStringExtra("update_list"));
    }

    @Test
    public void status3OpensTheUpdateScreen() {
        StandInServer.setAppStatus(3);
        assertEquals(ActivityAppUpdate.class.getName(), next(launch()).getComponent().getClassName());
    }

    @Test
    public void status0ShowsTheServersMessageWithRetry() {
        StandInServer.setAppStatus(0);
        ActivitySplash splash = launch();
        TextView message = splash.findViewById(R.id.message);
        TestSupport.waitFor(message::isShown);
        assertEquals("The service is under maintenance. Please try again later.", message.getText().toString());
        assertTrue(splash.findViewById(R.id.btn_retry).isShown());
        // While the status-0 message shows, no next screen has been started.
        assertNull(TestSupport.started(splash));
    }

    @Test
    public void offlineShowsTheOfflineIconAndRetryAsksAgainOnceOnline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = Shadows.shadowOf(manager);
        // The connected network info is kept before it is replaced, so the same object can be
        // restored for the retry below.
        NetworkInfo online = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        ActivitySplash splash = launch();
        ImageView icon = splash.findViewById(R.id.offline_icon);
        View retry = splash.findViewById(R.id.btn_retry);
        assertTrue(icon.isShown());
        assertEquals(R.drawable.ic_offline, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(splash.findViewById(R.id.splash_logo).isShown());
        // A retry while still offline leaves the retry button on screen rather than moving on.
        retry.performClick();
        assertTrue(retry.isShown());

        // After the saved info is restored, the same retry button asks again, and with no flag
        // stored it leads to the story board.
        network.setActiveNetworkInfo(online);
        retry.performClick();
        assertEquals(ActivityStoryBoarding.class.getName(), next(splash).getComponent().getClassName());
    }
}

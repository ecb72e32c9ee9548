package in.alroto.trainee;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.alroto.trainee.app_v1.splash.ActivitySplash;

/**
 * Starts the app the way its host does: the stand-in server, then the launcher activity, printing what
 * each screen it reaches shows. Not part of the test suite: run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        TestSupport.freshServer();
        Activity screen = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        for (int i = 0; i < 4 && screen != null; i++) {
            final Activity current = screen;
            final Intent[] next = new Intent[1];
            try {
                TestSupport.waitFor(() -> (next[0] = TestSupport.started(current)) != null);
            } catch (AssertionError stays) {
                // the screen did not move on
            }
            System.out.println("== " + current.getClass().getSimpleName() + "\n" + TestSupport.screenText(current));
            screen = next[0] == null ? null : TestSupport.open(next[0]);
        }
    }
}

package in.alroto.trainee;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.alroto.trainee.app_v1.splash.ActivitySplash;
import in.alroto.trainee.app_v1.splash.ActivityStoryBoarding;
import in.alroto.trainee.app_v2.home.ActivityHome;

/**
 * Starts the app the way its host does: the stand-in server, then the launcher activity, printing what
 * each screen it reaches shows. On the intro it pages to the last story and taps its button, as a first-run
 * user does. Not part of the test suite: run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        TestSupport.freshServer();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        final Intent[] next = new Intent[1];
        try {
            TestSupport.waitFor(() -> (next[0] = TestSupport.started(splash)) != null || splash.findViewById(R.id.btn_retry).isShown());
        } catch (AssertionError noReply) {
            // the splash stays as it is
        }
        show(splash);
        if (next[0] == null) {
            return;
        }
        Activity screen = TestSupport.open(next[0]);
        if (screen instanceof ActivityStoryBoarding) {
            show(screen);
            ((ViewPager) screen.findViewById(R.id.story_pager)).setCurrentItem(2);
            show(screen);
            screen.findViewById(R.id.btn_home).performClick();
            screen = TestSupport.open(TestSupport.started(screen));
        }
        if (screen instanceof ActivityHome) {
            final Activity home = screen;
            TestSupport.waitFor(() -> ((RecyclerView) home.findViewById(R.id.job_list)).getAdapter().getItemCount() > 0
                    && ((ViewGroup) home.findViewById(R.id.category_container)).getChildCount() > 0);
        }
        show(screen);
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + "\n" + TestSupport.screenText(screen));
    }
}

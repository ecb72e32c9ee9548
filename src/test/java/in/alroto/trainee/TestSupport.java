package in.alroto.trainee;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.util.AppUtils;

import standin.StandInServer;

/** Shared steps of the tests: the stand-in server, waiting for replies, and reading a screen. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server once for the JVM and puts its data back to the seed. */
    public static void freshServer() {
        StandInServer.start();
        StandInServer.reset();
    }

    /** Signs the stand-in's seeded candidate (uid 1001) in, as a login leaves it stored. */
    public static User signIn() {
        try (InputStream in = new URL("https://api.careerhub.example/v1/candidates/1001/?param=personal").openStream()) {
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return AppUtils.loadUserFromJson(json, org.robolectric.RuntimeEnvironment.getApplication());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Ends a test: lets the requests it left running (OkHttp calls, AsyncTasks) finish and their replies reach its
     * screens, and stops Glide's image loads, so that no reply of this test lands in the next one.
     */
    public static void settle() {
        boolean[] quiet = {false};
        waitFor(() -> {
            boolean before = quiet[0];
            quiet[0] = !busy();
            return before && quiet[0]; // quiet on two looks in a row, the main looper run between them
        });
        Glide.tearDown();
        ShadowLooper.idleMainLooper();
    }

    /** Whether an AsyncTask or an OkHttp call still runs (OkHttp names its thread after the call it runs). */
    private static boolean busy() {
        if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the visible views of a screen, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The activity that the given one started last, or null. */
    public static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

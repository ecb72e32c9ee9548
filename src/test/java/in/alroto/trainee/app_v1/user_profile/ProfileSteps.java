package in.alroto.trainee.app_v1.user_profile;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.util.AppUtils;

/** Steps the profile tests share: a seeded candidate signed in, the stand-in's stored profile, dialogs and toasts. */
final class ProfileSteps {
    private ProfileSteps() {
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Signs a seeded candidate in, as a login leaves it stored. */
    static User signInAs(long uid) throws Exception {
        return AppUtils.loadUserFromJson(get("https://api.careerhub.example/v1/candidates/" + uid + "/"),
                RuntimeEnvironment.getApplication());
    }

    /** The candidate's profile as the stand-in stores it. */
    static JsonObject server(long uid) throws Exception {
        return new JsonParser().parse(get("https://api.careerhub.example/v1/candidates/" + uid + "/"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** A change made to the stored profile from elsewhere (e.g. the web portal). */
    static void put(long uid, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.careerhub.example/v2/candidates/" + uid + "/").openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        connection.getInputStream().close();
    }

    /** The text of the first toast shown after the action. */
    static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    static void waitForToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a picker field and picks the named row of the selection dialog it opens (again, while its list is still loading). */
    static void pick(View field, String name) {
        for (int attempt = 0; attempt < 20; attempt++) {
            Dialog before = ShadowDialog.getLatestDialog();
            field.performClick();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
            if (choose(ShadowDialog.getLatestDialog(), name)) {
                return;
            }
            ShadowDialog.getLatestDialog().dismiss();
        }
        throw new AssertionError("no row " + name);
    }

    /** Picks the named row of the selection dialog shown last. */
    static void pick(String name) {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        if (!choose(ShadowDialog.getLatestDialog(), name)) {
            throw new AssertionError("no row " + name);
        }
    }

    private static boolean choose(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.search)).setText(name);
        RecyclerView list = dialog.findViewById(R.id.list);
        for (int poll = 0; poll < 50; poll++) {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.text_item_name);
                if (text != null && name.equals(text.getText().toString())) {
                    list.getChildAt(i).performClick();
                    ShadowLooper.idleMainLooper();
                    return true;
                }
            }
            sleep();
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts shown in a dialog, one per line. */
    static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

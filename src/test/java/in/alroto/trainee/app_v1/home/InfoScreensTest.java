/*
 * Builds three information screens and checks what they show. The web test passes url and title
 * extras, then calls the WebViewClient page callbacks by hand to see the progress dialog open on
 * page start and close on page finish. The about test compares the screen text with each about-us
 * string resource and the version line. The stripe test draws the background drawable onto a
 * Canvas that records the paint colour of each path.
 */
package in.alroto.trainee.app_v1.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v2.ActivityStripeBackground;
import in.alroto.trainee.app_v2.drawable.StripeDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActivityWeb, ActivityAboutUs and ActivityStripeBackground. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void webPageShowsItsTitleAndLoadsItsUrlBehindAProgressDialog() {
        String url = "https://www.skills-portal.example/faq?app=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWeb.class)
                .putExtra("url", url).putExtra("title", "FAQ");
        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
        assertEquals("FAQ", ((Toolbar) web.findViewById(R.id.toolbarOthers)).getTitle().toString());
        WebView page = web.findViewById(R.id.frameWeb);
        // Robolectric renders no page; the shadow only records the last URL given to load.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // No real load fires the callbacks, so they are called directly; the dialog checked is the
        // latest one shown.
        client.onPageStarted(page, url, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(page, url);
        assertFalse(progress.isShowing());
    }

    @Test
    public void aboutUsShowsItsRowsAndTheAppVersion() {
        Activity about = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
        String text = TestSupport.screenText(about);
        // Each row is looked up from its resource, so the check follows the text if those strings
        // change.
        for (int row : new int[]{R.string.about_us_value, R.string.about_us_value5, R.string.about_us_value6,
                R.string.about_us_value7, R.string.about_us_value8, R.string.about_us_value9,
                R.string.about_us_value10, R.string.about_us_value11, R.string.about_us_value12,
                R.string.about_us_value13}) {
            assertTrue(text.contains(about.getText(row).toString()));
        }
        assertTrue(text.contains("App Version: 1.2"));
    }

    @Test
    public void stripeScreenPaintsTheStripeBackground() {
        Activity screen = Robolectric.buildActivity(ActivityStripeBackground.class).setup().get();
        StripeDrawable stripes = (StripeDrawable) screen.findViewById(R.id.parent).getBackground();
        final List<Integer> colours = new ArrayList<>();
        // Gives the drawable a 100 by 100 area to paint before draw is called.
        stripes.setBounds(0, 0, 100, 100);
        // The overridden drawPath records the colour instead of drawing, so the list holds one
        // colour per path in draw order.
        stripes.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        // Exactly three paths in this order: white first, then the dark and the light stripe
        // colours.
        assertEquals(Arrays.asList(ContextCompat.getColor(screen, R.color.white),
                ContextCompat.getColor(screen, R.color.color_stripe_dark),
                ContextCompat.getColor(screen, R.color.color_stripe_light)), colours);
    }
}

/*
 * Shows a static About Us screen. After the BaseActivity setup it fills ten rows with text from
 * string resources, then adds an app version line. Each row is a LinearLayout that contains its
 * own view with the id about_us_value, so each text view is looked up inside its row. Nothing is
 * loaded from outside, and no state is kept beyond the views.
 */
package in.alroto.trainee.app_v1.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.AppConfig;
import in.alroto.trainee.app_v1.core.BaseActivity;

public class ActivityAboutUs extends BaseActivity {


    /**
     * Left empty, so clicks routed here do nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setViews();
        setToolbarTitle("About Us");
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.about_us_layout8);
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.about_us_layout10);
        LinearLayout layout3 = (LinearLayout) findViewById(R.id.about_us_layout11);
        LinearLayout layout4 = (LinearLayout) findViewById(R.id.about_us_layout12);
        LinearLayout layout5 = (LinearLayout) findViewById(R.id.about_us_layout13);
        // Searching within each row matters because all rows reuse the id about_us_value.
        // findViewById on the activity would return the same first match every time.
        TextView aboutUsValue1 = (TextView) layout1.findViewById(R.id.about_us_value);
        TextView aboutUsValue2 = (TextView) layout2.findViewById(R.id.about_us_value);
        TextView aboutUsValue3 = (TextView) layout3.findViewById(R.id.about_us_value);
        TextView aboutUsValue4 = (TextView) layout4.findViewById(R.id.about_us_value);
        TextView aboutUsValue5 = (TextView) layout5.findViewById(R.id.about_us_value);
        // Rows 8, 10, 11, 12 and 13 take the string with the same suffix. Changing a row means
        // editing both the layout id and its paired string.
        aboutUsValue1.setText(getText(R.string.about_us_value8));
        aboutUsValue2.setText(getText(R.string.about_us_value10));
        aboutUsValue3.setText(getText(R.string.about_us_value11));
        aboutUsValue4.setText(getText(R.string.about_us_value12));
        aboutUsValue5.setText(getText(R.string.about_us_value13));
        LinearLayout layoutAU = (LinearLayout) findViewById(R.id.about_us_layoutAU);
        LinearLayout layoutAUKA = (LinearLayout) findViewById(R.id.about_us_layoutAUKA);
        LinearLayout layoutWB = (LinearLayout) findViewById(R.id.about_us_layoutWB);
        LinearLayout layoutHR = (LinearLayout) findViewById(R.id.about_us_layoutHR);
        LinearLayout layoutMP = (LinearLayout) findViewById(R.id.about_us_layoutMP);

        TextView tvAU = (TextView) layoutAU.findViewById(R.id.about_us_value);
        TextView tvAUKA = (TextView) layoutAUKA.findViewById(R.id.about_us_value);
        TextView tvWB = (TextView) layoutWB.findViewById(R.id.about_us_value);
        TextView tvHR = (TextView) layoutHR.findViewById(R.id.about_us_value);
        TextView tvMP = (TextView) layoutMP.findViewById(R.id.about_us_value);
        // Here the suffixes do not follow a pattern. AU gets about_us_value, AUKA gets
        // about_us_value9, WB gets about_us_value6, HR gets about_us_value7 and MP gets
        // about_us_value5.
        tvAU.setText(R.string.about_us_value);
        tvAUKA.setText(R.string.about_us_value9);
        tvWB.setText(R.string.about_us_value6);
        tvHR.setText(R.string.about_us_value7);
        tvMP.setText(R.string.about_us_value5);
        // The label is the fixed prefix App Version: followed by whatever AppConfig.getVersion
        // returns.
        String version = AppConfig.getVersion();
        String versionText = "App Version: " + version;
        ((TextView) findViewById(R.id.tv_version)).setText(versionText);
    }
}

/*
 * Hosts two tabbed pages in a ViewPager tied to a TabLayout, with tab labels taken from the titles
 * array. The offscreen limit is set to the adapter's page count, so both pages stay alive instead
 * of being rebuilt on a swipe.
 */
package in.alroto.trainee.app_v1.assessment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.BaseActivity;

public class ActivityAssessmentHome extends BaseActivity implements TabListener {

    private CharSequence[] titles = {"My Assessments",
            "My Assessment Results"};
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_home);
        setViews();
        setTitle("Assessment Details");

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), titles,
                2);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setAdapter(adapter);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setBackgroundColor(getResources().getColor(R.color.color_theme));
        tabs.setupWithViewPager(pager);
    }


    @Override
    public void moveTabs() {
        // Switches to the second tab, at index 1, which is titled as the results page.
        pager.setCurrentItem(1);
    }

    @Override
    public void onClick(View view) {

    }
}

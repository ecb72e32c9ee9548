/*
 * Supplies the pages of a tab strip. Page 0 is a FragmentAssessment set to type 1 and mode 2391,
 * so its loads go through AsyncAssessmentListing. Page 1 is a FragmentAssessmentResult. Each
 * fragment is created on first request and kept in a field, so later getItem calls return the same
 * instance.
 */
package in.alroto.trainee.app_v1.assessment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private CharSequence Titles[];
    private int tabsCount;
    private FragmentAssessment fragmentAssessment;
    private FragmentAssessmentResult fragmentAssessmentResults;

    /**
     * tabsCount sets getCount. Titles needs at least that many entries for getPageTitle, and
     * getItem returns null for pages past 1.
     */
    public ViewPagerAdapter(FragmentManager fm, CharSequence Titles[], int tabsCount) {
        super(fm);
        this.Titles = Titles;
        this.tabsCount = tabsCount;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                if (fragmentAssessment == null) {
                    fragmentAssessment = new FragmentAssessment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putInt("mode", 2391);
                    fragmentAssessment.setArguments(bundle);
                }
                return fragmentAssessment;
            case 1:
                if (fragmentAssessmentResults == null) {
                    fragmentAssessmentResults = new FragmentAssessmentResult();
                }
                return fragmentAssessmentResults;
            default:
                return null;
        }
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return tabsCount;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}

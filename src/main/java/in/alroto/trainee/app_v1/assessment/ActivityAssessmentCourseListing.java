/*
 * Reads an integer "mode" extra from the launching intent and puts one listing fragment, with its
 * own arguments, into the listing container. It then sets the toolbar title to match that
 * fragment. Modes 2389 and 9009 both use FragmentAssessment and differ only in the "type" and
 * "mode" arguments they pass. Mode 2390 uses FragmentAssessmentResult with only a "type" argument.
 * The click and tab callbacks do nothing here.
 */
package in.alroto.trainee.app_v1.assessment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.BaseActivity;

public class ActivityAssessmentCourseListing extends BaseActivity implements TabListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_course_listing);
        setViews();
        String title = null;
        // A missing extra gives -1, which falls to the default branch. No fragment is added there,
        // and the toolbar title stays as it was because the return skips setToolbarTitle.
        int mode = getIntent().getIntExtra("mode", -1);
        switch (mode) {
            case 2389:
                FragmentAssessment fragmentAssessment = new FragmentAssessment();
                Bundle args = new Bundle();
                args.putInt("type", 1);
                args.putInt("mode", 2391);
                fragmentAssessment.setArguments(args);
                // Using replace with the shared "listing" tag swaps out whatever fragment the
                // container already held.
                getSupportFragmentManager().beginTransaction().replace(R.id.container_listing, fragmentAssessment, "listing").commit();
                title = "Assessment Listing";
                break;
            case 2390:
                FragmentAssessmentResult fragmentAssessmentResult = new FragmentAssessmentResult();
                Bundle resultArgs = new Bundle();
                resultArgs.putInt("type", 2);
                fragmentAssessmentResult.setArguments(resultArgs);
                getSupportFragmentManager().beginTransaction().replace(R.id.container_listing, fragmentAssessmentResult, "listing").commit();
                title = "Assessment Results";
                break;
            case 9009:
                fragmentAssessment = new FragmentAssessment();
                args = new Bundle();
                args.putInt("type", 2);
                args.putInt("mode", 9010);
                fragmentAssessment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container_listing, fragmentAssessment, "listing").commit();
                title = "Course Listing";
                break;
            default:
                return;
        }
        setToolbarTitle(title);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void moveTabs() {

    }
}

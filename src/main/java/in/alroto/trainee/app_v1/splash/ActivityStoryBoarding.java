/*
 * Shows a full-screen, three-page swipeable introduction with buttons that lead to login,
 * registration or Home. Each page is the same layout with a different image, built by the inner
 * pager adapter. Reaching the last page or pressing any button stores story_board_completed in the
 * shared preferences, which ActivitySplash reads to skip this screen on later launches. A circle
 * indicator follows the pager and is swapped for the Home button on the last page.
 */
package in.alroto.trainee.app_v1.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.database_manager.PrefsHelper;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v2.home.ActivityHome;

public class ActivityStoryBoarding extends Activity implements View.OnClickListener {

    private Button signUpButton;
    private Button loginButton;
    private Button homeButton;
    private LinearLayout indicatorLayout;
    private LayoutInflater inflater;

    /**
     * The Home button starts hidden; the page listener shows it only on the last page.
     */
    private void initViews() {
        signUpButton = (Button) findViewById(R.id.btn_signup);
        loginButton = (Button) findViewById(R.id.btn_login);
        homeButton = (Button) findViewById(R.id.btn_home);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        homeButton.setVisibility(View.GONE);

        homeButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * The completion flag is written before navigating, whichever button was pressed, so the
     * introduction is not shown again.
     */
    @Override
    public void onClick(View view) {
        PrefsHelper.open(ActivityStoryBoarding.this, "in.alroto.trainee.SHARED_PREFERENCES_KEY")
                .putBoolean("story_board_completed", true);
        Intent intent;
        if (view.getId() == loginButton.getId()) {
            intent = new Intent(ActivityStoryBoarding.this, ActivityLogin.class);
            startActivity(intent);
        } else if (view.getId() == signUpButton.getId()) {
            intent = new Intent(ActivityStoryBoarding.this, ActivityRegistration.class);
            // The "src" extra tells the registration screen that it was opened from here.
            intent.putExtra("src", "app_story_boarding");
            startActivity(intent);
        }else if (view.getId() == homeButton.getId()) {
            intent = new Intent(ActivityStoryBoarding.this, ActivityHome.class);
            startActivity(intent);
        }
        // Finishing in every case keeps the introduction out of the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window feature and fullscreen flags above are set first because the title feature
        // has to be requested before the content view is set.
        setContentView(R.layout.activity_story_boarding);
        initViews();

        ViewPager pager = (ViewPager) findViewById(R.id.story_pager);
        pager.setAdapter(new StoryPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the last of the three pages that getCount reports. Reaching it
                // marks the introduction as done even if no button is pressed.
                if (position == 2) {
                    indicatorLayout.setVisibility(View.GONE);
                    homeButton.setVisibility(View.VISIBLE);
                    PrefsHelper.open(getBaseContext(), "in.alroto.trainee.SHARED_PREFERENCES_KEY")
                            .putBoolean("story_board_completed", true);

                } else {
                    indicatorLayout.setVisibility(View.VISIBLE);
                    homeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The indicator is bound to the same pager, so its dots follow page changes.
        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setViewPager(pager);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Pages are plain Views: each view serves as its own key, which is why isViewFromObject
     * compares by identity and destroyItem can cast the key back to a View.
     */
    private class StoryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent and then added to the container by hand, since the pager
            // adapter is responsible for attaching its own pages.
            View layout = inflater.inflate(R.layout.story_layout, null);
            ImageView imageView=(ImageView) layout.findViewById(R.id.img_story);
            // Only positions 0 to 2 get an image, which matches the count of three.
            if (position == 0){
                imageView.setImageResource(R.drawable.ic_story_one);
            }

            else if (position == 1) {
                imageView.setImageResource(R.drawable.ic_story_two);
            } else if (position == 2) {
                imageView.setImageResource(R.drawable.ic_story_three);
            }

            container.addView(layout, 0);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}

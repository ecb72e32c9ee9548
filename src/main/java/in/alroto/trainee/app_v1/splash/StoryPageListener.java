/*
 * An interface that adds nothing to ViewPager.OnPageChangeListener.
 */
package in.alroto.trainee.app_v1.splash;

import android.support.v4.view.ViewPager;

public interface StoryPageListener extends ViewPager.OnPageChangeListener {

}

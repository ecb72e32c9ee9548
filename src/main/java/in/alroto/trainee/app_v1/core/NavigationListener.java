/*
 * Callback for a navigation click, carrying a job id, search category, calling fragment and target
 * screen.
 */
package in.alroto.trainee.app_v1.core;

import android.support.v4.app.Fragment;

public interface NavigationListener {
    void onClick(String job_id, SearchCategory category, Fragment callingFragment, Screen screen);
}

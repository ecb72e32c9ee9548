/*
 * Shows the profile-editing screen: sets its layout, runs the base view setup and sets the toolbar
 * title to "Edit Profile". View clicks are ignored.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.BaseActivity;

public class ActivityUserProfile extends BaseActivity {
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setViews();
        setToolbarTitle("Edit Profile");
    }
}

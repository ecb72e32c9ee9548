/*
 * Shows a screen with a white-titled toolbar and one button that sends the user to the app's store
 * listing through AppUtils.openPlayStore. ActivitySplash starts this screen and finishes itself
 * when the status check returns 3, so there is no path from here back into the app.
 */
package in.alroto.trainee.app_v1.splash;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;

public class ActivityAppUpdate extends AppCompatActivity{

    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
        Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.actionBarToolbar);
        actionBarToolbar.setTitleTextColor(Color.WHITE);
        actionBarToolbar.setTitle("Update Available");
        setSupportActionBar(actionBarToolbar);

        updateButton=(Button)findViewById(R.id.btn_update);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base context is passed rather than the activity; opening the store is left
                // entirely to AppUtils.openPlayStore.
                AppUtils.openPlayStore(getBaseContext());
            }
        });
    }

}

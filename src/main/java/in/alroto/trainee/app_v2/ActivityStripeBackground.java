/*
 * Screen that loads activity_temp and paints the view with id parent using a StripeDrawable; taps
 * reach an empty onClick.
 */
package in.alroto.trainee.app_v2;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v2.drawable.StripeDrawable;

public class ActivityStripeBackground extends BaseActivity {

    @Override
    public void onClick(View view) {

    }

    /**
     * View.setBackground exists only from API 16 (Jelly Bean), which this annotation declares for
     * onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(@Nullable Bundle saved) {

        super.onCreate(saved);
        this.setContentView(R.layout.activity_temp);

        StripeDrawable layer = new StripeDrawable(this);
        this.findViewById(R.id.parent).setBackground(layer);
    }
}

/*
 * A token-entry text field whose tokens are plain strings: each token is drawn as a TextView
 * inflated from item_token_edit_text showing the string, and typed completion text becomes the
 * token unchanged.
 */
package in.alroto.trainee.app_v1.user_profile.skill_capture;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;

import in.alroto.trainee.R;

public class SkillsView extends TokenCompleteTextView<String>{


    public SkillsView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }



    @Override
    protected View getViewForObject(String skill) {

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the view is returned unattached and the parent only supplies
        // its layout params.
        TextView view = (TextView) inflater.inflate(R.layout.item_token_edit_text, (ViewGroup)getParent(), false);
        view.setText(skill);
        return view;
    }

    @Override
    protected String defaultObject(String completionText) {
        return completionText;
    }
}

/*
 * Repaints a widget with one fixed background drawable whenever the watched text has changed. The
 * constructor used picks the target, either an EditText or any View, and only afterTextChanged
 * acts, so every edit applies the same resource again.
 */
package in.alroto.trainee.app_v1.registration;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class BackgroundWatcher implements TextWatcher {

    private EditText editText;
    private int backgroundResId;
    private View view;

    public BackgroundWatcher(EditText editText, int backgroundResId) {
        this.editText = editText;
        this.backgroundResId = backgroundResId;
    }

    /**
     * This constructor leaves editText null, so afterTextChanged repaints only the given view.
     */
    public BackgroundWatcher(View view, int backgroundResId) {
        this.view = view;
        this.backgroundResId = backgroundResId;
        this.editText = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The two targets are checked independently, because each constructor sets only one of
        // them and the other stays null.
        if (editText != null)
            editText.setBackgroundResource(backgroundResId);
        if (view != null)
            view.setBackgroundResource(backgroundResId);
    }
}

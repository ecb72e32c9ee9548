/*
 * Implemented by the Context given to SelectableItemAdapter; receives the dialog, tapped item and
 * field type.
 */
package in.alroto.trainee.app_v1.core;

import android.app.Dialog;

public interface UserSelectListener {
    void onUserSelect(Dialog dialog, ListItem item, ProfileField fieldType);
}

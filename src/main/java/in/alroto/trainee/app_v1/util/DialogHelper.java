/*
 * Builds three kinds of dialog: a full-screen searchable list, a selection list whose title and
 * search hint depend on the ProfileField, and an alert with one or two buttons. Both list dialogs
 * inflate dialog_layout, which holds a search EditText and a RecyclerView, and bind it to a
 * SelectableItemAdapter. Typing in the search box runs the adapter's filter. Items are added only
 * after the dialog is shown and the watcher attached. The alert reports button clicks to the
 * calling Context, which must implement AlertDialogListener, and the most recently created alert
 * is kept in a static field.
 */
package in.alroto.trainee.app_v1.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.core.AlertDialogListener;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.ProfileField;
import in.alroto.trainee.app_v1.core.SelectableItemAdapter;
import in.alroto.trainee.app_v1.core.Validator;

import java.util.ArrayList;

public class DialogHelper  {
    private static final String TAG = "DialogHelper";
  /**
   * Every showAlertDialog call overwrites this field. The button callbacks pass on the alert whose
   * button was clicked.
   */
  private static AlertDialog dialog;

    /**
     * The window is sized to fill the screen. The dialog, field and target EditText are handed to
     * the adapter (with a true flag), and this method never writes to editText itself. The title
     * bar appears only when a title is given.
     */
    public static void showSearchDialog(Context context, EditText editText, ProfileField fieldName,
                                        ArrayList<ListItem> items, String title, String hintText) {

        // This local dialog shadows the static field of the same name, so the stored alert is not
        // changed here.
        final Dialog dialog = new Dialog(context, R.style.ThemeDialogCustom);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(R.color.color_theme);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView. The title bar is dropped only when no title is given.
        if (!Validator.isNotEmpty(title))
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        final SelectableItemAdapter adapter = new SelectableItemAdapter(context, dialog, fieldName, editText, true);
        // Emptying the adapter before inflating means the list starts blank; the real entries
        // arrive only at the end of the method.
        adapter.clearItems();

        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null, false);
        dialog.setContentView(dialogLayout);
        dialog.getWindow().setTitleColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        final EditText search = (EditText) dialogLayout.findViewById(R.id.search);
        RecyclerView listView = (RecyclerView) dialogLayout.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);

        if (Validator.isNotEmpty(title)) {
            dialog.setTitle(title);
        }

        // hintText also decides whether search is offered at all. With no hint the box is hidden,
        // but the filter watcher is still attached to it.
        if (Validator.isNotEmpty(hintText)) {
            search.setHint(hintText);
        } else {
            search.setVisibility(View.GONE);
        }

        dialog.show();

        // Each text change passes the whole current search text to the adapter's Filter. Android's
        // Filter runs the filtering off the UI thread and publishes results back to the adapter.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Items are added after show(), so the list fills in once the adapter reacts to addItems.
        adapter.addItems(items);
    }

    /**
     * Unlike showSearchDialog, the window keeps its default size and no target EditText is passed
     * to the adapter. The title and search hint come from the switch below.
     */
    public static void showSelectionDialog(Context context, ProfileField fieldName,
                                           ArrayList<ListItem> items, boolean onlyShow) {

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(R.color.color_theme);
        dialog.setCancelable(true);

        final SelectableItemAdapter adapter = new SelectableItemAdapter(context, dialog,fieldName);
        adapter.clearItems();

        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null, false);
        dialog.setContentView(dialogLayout);
        dialog.getWindow().setTitleColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        final EditText search = (EditText) dialogLayout.findViewById(R.id.search);
        RecyclerView listView = (RecyclerView) dialogLayout.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);

        // ProfileField values not listed here get no title and keep a visible search box with no
        // hint. Caste keeps no title but hides search. Gender and Experience set a title and hide
        // search.
        switch (fieldName){
            case Qualifications:
                dialog.setTitle("Select HighestQualification..."); search.setHint("Type to onSearch HighestQualification...");
                break;
            case Location:
                dialog.setTitle("Select Location..."); search.setHint("Type to onSearch Location");
                break;
            case SubLocation:
                dialog.setTitle("Select Sub Location..."); search.setHint("Type to onSearch Sub Location...");
                break;
            case Gender:
                dialog.setTitle("Select yoru Gender"); search.setVisibility(View.GONE);
                break;
            case Experience:
                dialog.setTitle("Select Experience"); search.setVisibility(View.GONE);
                break;

            case State:
                dialog.setTitle("Select Institute State"); search.setHint("Type to onSearch Institute State");
                break;
            case Caste:
                search.setVisibility(View.GONE);
                break;

        }

        dialog.show();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adapter.addItems(items);

    }


    /**
     * The Context is cast to AlertDialogListener before any setup. If it does not implement the
     * interface, the ClassCastException is caught and logged and no alert appears. Both callbacks
     * pass on the caller's resultCode, so one listener can tell several alerts apart. The negative
     * button is added only when its text is non-empty.
     */
    public static void showAlertDialog(String title, String message, Context context,
                                       String positive, String negative, int resultCode) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialogListener listener = (AlertDialogListener) context;

            if (Validator.isNotEmpty(title))
                builder.setTitle(title);

            builder.setMessage(message);
            // The positive button is always added, even when the positive text is null or empty.
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        listener.onAlertDialogPositiveClick((AlertDialog) dialog, resultCode);
                }
            });

            if (Validator.isNotEmpty(negative))
                builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            listener.onAlertDialogNegativeClick((AlertDialog) dialog, resultCode);
                    }
                });

            // The clicks pass on the alert they belong to, not this field.
            dialog = builder.create();
            dialog.show();
        } catch (Exception e){
            Logger.logException(e);
        }
    }

}

/*
 * Backs a selection dialog's RecyclerView with ListItem rows, drawing items whose id is -1 as
 * headers and the rest as clickable items. Rows from addItems go to both the visible list and a
 * master list; filtering rebuilds the visible list from the master list by a case-insensitive
 * substring match on the name. A row tap either copies the name into a target EditText and cancels
 * the dialog, or hands the item to the Context as a UserSelectListener.
 */
package in.alroto.trainee.app_v1.core;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import in.alroto.trainee.app_v1.R;

public class SelectableItemAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * value would yield a null holder.
     */
    private final int itemViewType = 1111, headerViewType = 2222;
    private Context context;
    /**
     * Read only when fillTextOnClick is true; the three-argument constructor leaves it null and
     * the flag false, so taps go to the listener.
     */
    private EditText targetField = null;
    private boolean fillTextOnClick = false;
    private Dialog dialog;
    private ProfileField fieldType;

    /**
     * Rows currently shown; getItemCount, binding and click handling all read this list.
     */
    private ArrayList<ListItem> items;
    /**
     * Every row ever added; clearItems leaves it intact, so later filtering can bring rows back,
     * and repeated addItems calls accumulate here.
     */
    private ArrayList<ListItem> allItems;

    public SelectableItemAdapter(final Context context, final Dialog dialog, ProfileField fieldType) {
        this.context = context;
        items = new ArrayList<>();
        allItems = new ArrayList<>();
        this.dialog = dialog;
        this.fieldType = fieldType;
    }

    public SelectableItemAdapter(final Context context, final Dialog dialog, ProfileField fieldType, EditText targetField, boolean fillOnClick) {
        this(context, dialog, fieldType);
        this.targetField = targetField;
        fillTextOnClick = fillOnClick;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Each item goes into both lists, so adding the same batch twice shows every row twice.
     */
    public void addItems(ArrayList<ListItem> items) {
        try {
            for (ListItem item : items) {
                this.items.add(item);
                this.allItems.add(item);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call, holding allItems by reference, so rows added later
        // are still searched.
        return new ItemFilter(allItems);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An id of -1 selects the header layout; for example ListItem(-1, "Graduation") renders as
        // a header, while any other id renders as an item.
        if (items.get(position).getId() == -1)
            return headerViewType;
        else
            return itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            TextView textView = null;
            if (holder instanceof ItemViewHolder) {
                textView = ((ItemViewHolder) holder).textView;
            } else if (holder instanceof TextViewHolder) {
                textView = ((TextViewHolder) holder).textView;
            } else {
                return;
            }

            textView.setText(items.get(position).getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == itemViewType) {
            View goalLayoutView = LayoutInflater.from(context).inflate(R.layout.card_item_selectable, parent, false);
            return new ItemViewHolder(goalLayoutView);
        } else if (viewType == headerViewType) {
            View goalLayoutView = LayoutInflater.from(context).inflate(R.layout.card_item_selectable_header, parent, false);
            return new TextViewHolder(goalLayoutView);
        }

        return null;
    }

    private class ItemFilter extends Filter {
        private final ArrayList<ListItem> source;
        private final ArrayList<ListItem> filtered;

        private ItemFilter(ArrayList<ListItem> list) {
            this.source = list;
            this.filtered = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Results are kept in this field between the two filter phases; the returned
            // FilterResults stays empty, so publishResults reads the field, not its argument.
            filtered.clear();
            final FilterResults results = new FilterResults();

            // empty filter constraint
            if (constraint.length() == 0) {
                filtered.addAll(source);
            } else {
                // Pattern and name are both lower-cased and trimmed, so "  Del " becomes "del" and
                // matches "New Delhi".
                final String filterPattern = constraint.toString().toLowerCase().trim();
                for (final ListItem item : source) {
                    if (item.getName().toLowerCase().trim().contains(filterPattern)) {
                        filtered.add(item);
                    }
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // clearItems empties only the visible list and notifies; the filtered rows are then
            // appended to it.
            clearItems();
            items.addAll(filtered);
        }
    }

    /**
     * Header rows get no click listener, so headers cannot be selected.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);

            this.textView = (TextView) itemView.findViewById(R.id.text_title);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.textView = (TextView) itemView.findViewById(R.id.text_item_name);
            // The position is read at click time so it matches the current visible list after
            // filtering. In fill mode the name goes to the target field, if set, and a showing
            // dialog is cancelled; otherwise the Context must implement UserSelectListener or the
            // cast throws ClassCastException.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // send result back on user select
                    if (fillTextOnClick) {
                        if (targetField != null) {
                            targetField.setText(items.get(getAdapterPosition()).getName());
                        }
                        if (dialog != null && dialog.isShowing())
                            dialog.cancel();
                    } else
                        ((UserSelectListener) context).onUserSelect(dialog, items.get(getAdapterPosition()), fieldType);
                }
            });
        }
    }
}

/*
 * Shows ListItem names in a RecyclerView, narrows them by a search query and reports taps.
 * getFilter builds a filter over originalItems. Its performFiltering collects matches into its own
 * list, and its publishResults replaces items with those matches. A tap sends the dialog, the
 * tapped item and selection to the context, which must implement UserSelectListener.
 */
package in.alroto.trainee.app_v1.core;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import in.alroto.trainee.app_v1.R;

import java.util.ArrayList;

/**
 * Shows ListItem names and filters them by substring. items is the list on screen, and
 * originalItems is the source the filter reads.
 */
public class ItemListAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    private ArrayList<ListItem> items;
    private ArrayList<ListItem> originalItems;
    private ProfileField selection;

    private Dialog dialog;

    public ItemListAdapter(Context context,
                           ArrayList<ListItem> items) {
        this.context = context;
        // Both lists start empty and are filled only through addItems, so originalItems keeps
        // every item even after a filter has narrowed items.
        this.items = new ArrayList<>();
        this.originalItems = new ArrayList<>();
        addItems(items);
    }

    private class ItemFilter extends Filter{

        private final ArrayList<ListItem> filterMatch;
        private final ArrayList<ListItem> source;

        /**
         * getFilter makes a new ItemFilter on each call, so filterMatch is never shared between
         * two filter instances.
         */
        private ItemFilter(ArrayList<ListItem> items) {
            source = items;
            filterMatch = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence query) {

            // Cleared first so that matches from the previous query do not carry over.
            filterMatch.clear();

            final FilterResults filterResults = new FilterResults();

            // An empty query restores every source item.
            if (query.length() == 0) {
                filterMatch.addAll(source);
            } else {

                // Matching is a case-insensitive substring test on trimmed names. The query " Del
                // " becomes "del", which matches "Model" and "Delta" but not "Dl".
                final String filterPattern = query.toString().toLowerCase().trim();

                for (final ListItem item : source) {
                    if (item.getName().toLowerCase().trim().contains(filterPattern)) {
                        filterMatch.add(item);
                    }
                }
            }

            // The matches travel in filterMatch, not in the FilterResults, which is returned
            // empty; publishResults reads the field directly.
            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Empties the visible list and notifies the view before the matches are added back.
            clearItems();

            items.addAll(filterMatch);

        }

    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent,
                                      int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_item_profile_list, parent, false);
        return new ItemViewHolder(view);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());
    }

    /**
     * Each item goes into both lists. A null list throws before anything is added, and the
     * exception is caught and logged, leaving both lists unchanged.
     */
    public void addItems(ArrayList<ListItem> items) {
        try {
            for (ListItem item: items) {
                this.items.add(item);

                originalItems.add(item);

                notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public Filter getFilter() {
        return new ItemFilter(originalItems);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        ItemListAdapter.this.bindItem((ItemListAdapter.ItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ItemListAdapter.this.createItemViewHolder(parent, viewType);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textSelectionItem);

            // Reads the row's adapter position at tap time rather than bind time, so the item
            // comes from the current, possibly filtered, list. The context must implement
            // UserSelectListener, or the cast throws ClassCastException on tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((UserSelectListener) context).onUserSelect(dialog,
                            items.get(getAdapterPosition()), selection);
                }
            });
        }
    }

}

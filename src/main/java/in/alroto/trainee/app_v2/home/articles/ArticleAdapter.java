/*
 * Shows ArticleItem rows in a RecyclerView. FragmentCandidate passes parsed articles to addItems,
 * which appends them and refreshes the list. Each row binds its item's title and description, and
 * a tap on its button opens the item's link. The view holder reads the adapter's items list and
 * context reference directly, so it is a non-static inner class.
 */
package in.alroto.trainee.app_v2.home.articles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.core.Validator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter
{
    /**
     * Held weakly so the adapter does not keep the context alive; get() can return null once that
     * context is collected.
     */
    private WeakReference<Context> contextRef;
    private LayoutInflater inflater;

    ArrayList<ArticleItem> items = new ArrayList<>();


    public ArticleAdapter(Context context)
    {
        contextRef = new WeakReference<>(context);
        inflater = LayoutInflater.from(context);
    }


    public void addItems(ArrayList<ArticleItem> items)
    {
        // Null or empty input is ignored and no refresh is triggered. Otherwise the new articles
        // are appended after the existing ones and never replace them.
        if (Validator.isNotEmpty(items) == false) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount()
    {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ArticleItem item = items.get(position);
        // A null entry binds nothing to the row.
        if (item == null) return;

        String title = item.getTitle();
        String description = item.getDescription();

        // The cast holds because onCreateViewHolder creates only ArticleViewHolder rows.
        ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
        articleViewHolder.titleView.setText(title);
        articleViewHolder.subtitleView.setText(description);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View view = inflater.inflate(R.layout.a_article, parent, false);
        return new ArticleViewHolder(view);
    }




    public class ArticleViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;
        private TextView subtitleView;
        private TextView dateView;


        private Button actionButton;



        public ArticleViewHolder(View itemView)
        {
            super(itemView);

            titleView = itemView.findViewById(R.id.article_title_view);
            subtitleView = itemView.findViewById(R.id.subtitle_view);
            dateView = itemView.findViewById(R.id.date_view);

            actionButton = itemView.findViewById(R.id.action_button);
            actionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The item is looked up by the holder's adapter position at the moment of the
                    // click, so the link follows whichever row this recycled holder shows now.
                    AppUtils.openUrl(contextRef.get(), items.get(getAdapterPosition()).getLink());
                }
            });
        }
    }
}

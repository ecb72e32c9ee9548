/*
 * Displays drawable resource ids as images in a RecyclerView. addImages appends ids and refreshes
 * the list. Each bound row sets its image directly and then loads the same id through Glide, using
 * the weakly held context.
 */
package in.alroto.trainee.app_v2.home.images;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.Validator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter
{
    private LayoutInflater inflater;
    private WeakReference<Context> contextRef;

    private ArrayList<Integer> images;


    public ImageAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        images = new ArrayList<>();
        contextRef = new WeakReference<>(context);
    }


    /**
     * Glide is started from the context in contextRef. Any exception thrown here is logged, and
     * the image already set in onBindViewHolder stays in place.
     */
    private void loadImage(int resId, ImageView imageView)
    {
        try
        {
            Glide.with(contextRef.get()).load(resId).into(imageView);

        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }


    public void addImages(ArrayList<Integer> resIds)
    {
        // Null or empty input is ignored and no refresh is triggered; otherwise the ids are
        // appended and never replace the existing ones.
        if (Validator.isNotEmpty(resIds) == false) return;
        images.addAll(resIds);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount()
    {
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        int resId = images.get(position);

        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // The image is set synchronously first, so the row shows the drawable before the Glide
        // load finishes, and also if that load fails.
        imageViewHolder.imageView.setImageResource(resId);

        loadImage(resId, imageViewHolder.imageView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.a_image, parent, false);
        return new ImageViewHolder(view);
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imageView;

        public ImageViewHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }
}

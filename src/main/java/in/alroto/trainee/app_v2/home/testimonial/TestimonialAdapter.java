/*
 * Shows testimonials in a RecyclerView, one row per entry with user name, company, comment text
 * and a logo loaded from a URL. Callers append batches through addTestimonials, which grows the
 * backing list and asks the view to redraw. The adapter then inflates rows in onCreateViewHolder
 * and fills them in onBindViewHolder from the entry at each position.
 */
package in.alroto.trainee.app_v2.home.testimonial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.models.gson.ModelTestimonial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TestimonialAdapter extends RecyclerView.Adapter {
    private ArrayList<ModelTestimonial.Testimonial> testimonials;
    private LayoutInflater inflater;
    /**
     * Held weakly so the adapter does not keep the screen's context alive; get() may return null
     * once that context is collected.
     */
    private WeakReference<Context> context;

    public TestimonialAdapter(Context contextArg) {
        testimonials = new ArrayList<>();
        inflater = LayoutInflater.from(contextArg);
        context = new WeakReference<>(contextArg);
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate entries; input that fails
     * Validator.isNotEmpty is ignored without a redraw.
     */
    public void addTestimonials(ArrayList<ModelTestimonial.Testimonial> testimonialList) {
        if (!Validator.isNotEmpty(testimonialList)) {
            return;
        }
        testimonials.addAll(testimonialList);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return testimonials.size();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ModelTestimonial.Testimonial testimonial = testimonials.get(position);
        // A null entry leaves the recycled row showing whatever it was last bound to.
        if (testimonial == null) {
            return;
        }

        String userName;
        String companyName;
        String logoUrl;
        String comments;
        userName = testimonial.getUser_name();
        logoUrl = testimonial.getLogo();
        comments = testimonial.getComments();
        companyName = testimonial.getCompany_name();
        // The cast holds because onCreateViewHolder only ever creates TestimonialViewHolder; the
        // raw adapter type leaves holder declared as the base class.
        TestimonialViewHolder viewHolder = (TestimonialViewHolder) holder;
        viewHolder.userNameView.setText(userName);
        viewHolder.companyNameView.setText(companyName);
        viewHolder.commentsView.setText(comments);
        AppUtils.loadImage(viewHolder.logoImage, context.get(), logoUrl);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.group_testimonial, parent, false);
        return new TestimonialViewHolder(view);
    }


    @SuppressWarnings("unused")
    public class TestimonialViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoImage;
        private TextView userNameView;
        private TextView companyNameView;
        private TextView commentsView;

        public TestimonialViewHolder(View itemView) {
            super(itemView);
            userNameView = itemView.findViewById(R.id.tv_testimonial_user_name);
            companyNameView = itemView.findViewById(R.id.text_company_name);
            logoImage = itemView.findViewById(R.id.image_logo);
            commentsView = itemView.findViewById(R.id.text_comments);

        }
    }
}

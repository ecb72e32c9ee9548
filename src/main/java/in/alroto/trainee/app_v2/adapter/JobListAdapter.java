/*
 * RecyclerView adapter for jobs: addJobs appends ModelJob entries to an in-memory list,
 * onCreateViewHolder inflates item_job rows and onBindViewHolder copies five string fields into
 * them. A tap on a row opens ActivityJobDetails with that job's id when the network is up, or
 * shows a no-internet toast. The context is held only through a weak reference, and binding and
 * click handling both read the same list by adapter position.
 */
package in.alroto.trainee.app_v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.job_listing_details.ActivityJobDetails;
import in.alroto.trainee.app_v1.models.jobs.ModelJob;
import in.alroto.trainee.app_v1.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class JobListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ArrayList<ModelJob> jobs;
    /**
     * Each use calls get(), which returns null once the context has been collected; the click
     * handler's catch covers that case.
     */
    private WeakReference<Context> contextRef;

    public JobListAdapter(Context context) {

        contextRef = new WeakReference<Context>(context);
        jobs = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so repeated calls grow the list; a list that
     * Validator.isNotEmpty rejects changes nothing and posts no refresh.
     */
    public void addJobs(ArrayList<ModelJob> jobs) {

        boolean notEmpty = Validator.isNotEmpty(jobs);
        if ( !notEmpty ) return ;
        this.jobs.addAll(jobs);
        // Rebinds every visible row, not only the appended ones.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return jobs.size();
    }

    /**
     * Rows are looked up by position in jobs; a null entry skips binding, so a recycled row keeps
     * the text of the job it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Get current job
        ModelJob currentJob = jobs.get(position);

        // if job is not null
        if(currentJob != null) {
            // get job details
            String jobTitle = currentJob.getJobPosition();
            String companyName = currentJob.getCompanyName();
            String courses = currentJob.getCourses();
            String jobLocation = currentJob.getLocation();
            String jobDate = currentJob.getLastDate();
            currentJob.getJobId();

            // The cast holds because onCreateViewHolder creates only JobViewHolder rows.
            JobViewHolder jHolder = (JobViewHolder) holder ;
            jHolder.titleText.setText(jobTitle);
            jHolder.companyText.setText(companyName);
            jHolder.coursesText.setText(courses);
            jHolder.locationText.setText(jobLocation);
            jHolder.dateText.setText(jobDate);
        }
    }

    /**
     * viewType is ignored: every row uses item_job.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        /* Inflate a list item layout file */
        View view = inflater.inflate(R.layout.item_job, parent, false) ;
        /* Create a new job view holder instance */
        return new JobViewHolder(view) ;
    }

    /**
     * A view holder object to hold references to views of job list.
     */
    private class JobViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView companyText;
        private TextView coursesText;
        private TextView locationText;
        private TextView dateText;

        public JobViewHolder(View itemView) {

            super(itemView);

            // The view ids, not the field names, decide where each value appears: company goes
            // into txt_view_location, courses into txt_view_salary and location into
            // txt_profile_subtitle.
            titleText = (TextView) itemView.findViewById(R.id.txt_profile_title);
            companyText = (TextView) itemView.findViewById(R.id.txt_view_location) ;
            coursesText = (TextView) itemView.findViewById(R.id.txt_view_salary);
            locationText = (TextView) itemView.findViewById(R.id.txt_profile_subtitle);
            dateText = (TextView) itemView.findViewById(R.id.txt_view_creation_date);
            // item_job's Apply button belongs to JobListingAdapter; the preview does not apply.
            itemView.findViewById(R.id.apply).setVisibility(View.GONE);

            // The font is loaded once per holder, not per bind, using the context held when the
            // holder is created.
            Typeface titleTypeface = AppUtils.loadFont(contextRef.get(), "Raleway-Heavy.ttf");
            titleText.setTypeface(titleTypeface);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (NetworkUtils.isNetworkAvailable(contextRef.get())) {

                            Intent detailsIntent = new Intent(contextRef.get(), ActivityJobDetails.class);
                            // getAdapterPosition gives -1 (NO_POSITION) while the row is being
                            // removed or rebound; jobs.get(-1) then throws and the catch below
                            // logs it.
                            detailsIntent.putExtra("job_id", jobs.get(getAdapterPosition()).getJobId());
                            contextRef.get().startActivity(detailsIntent);
                        } else {

                            MessageUtils.showToast(contextRef.get(), R.string.msg_no_internet);
                        }
                    } catch (Exception e) {

                        // Any failure here, including a null context, is only logged and the tap
                        // does nothing.
                        Logger.logException(e);
                    }
                }
            });
        }
    }
}

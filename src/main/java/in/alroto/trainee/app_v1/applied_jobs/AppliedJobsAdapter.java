/*
 * Feeds a RecyclerView from one list of AppliedJobData rows, where each row's ListItemKind selects
 * one of three layouts: a job card, a loading spinner or a closing message. The activity changes
 * the list only through clear, addJobs and removeLastItem, and each of these notifies the view.
 * getItemViewType turns the kind into an int code, onCreateViewHolder inflates the matching holder
 * for that code, and onBindViewHolder fills the holder according to its class. Tapping a job card,
 * or its details button, opens ActivityJobDetails for that row's job id.
 */
package in.alroto.trainee.app_v1.applied_jobs;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.core.ListItemKind;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.job_listing_details.ActivityJobDetails;
import in.alroto.trainee.app_v1.models.gson.applied_jobs.AppliedJobData;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.util.AppUtils;

import java.util.ArrayList;

public class AppliedJobsAdapter extends RecyclerView.Adapter
{
	String tag = AppliedJobsAdapter.class.getSimpleName();
	/**
	 * The three codes only need to differ from one another; they are constant fields, so
	 * onCreateViewHolder can use them as switch case labels.
	 */
	private final int viewTypeLoader = 99;
	private final int viewTypeFinal = 111;
	private final int viewTypeNormal = 222;

	private Context context;
	private ArrayList<AppliedJobData> jobs;
	private User user;

	public AppliedJobsAdapter(Context context, User user)
	{
		this.context = context;
		this.user = user;
		jobs = new ArrayList<>();
	}

	/**
	 * The id is passed as a long extra under the key "job_id"; failures to start the activity are
	 * logged, not thrown.
	 */
	private void openJobDetails(long job_id)
	{
		try
		{
			Intent intent = new Intent(context, ActivityJobDetails.class);
			intent.putExtra("job_id", job_id);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
	}

	/**
	 * Notifies the view only when there were rows to remove.
	 */
	public void clear()
	{
		try
		{
			if(Validator.isNotEmpty(jobs))
			{
				jobs.clear();
				notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			Logger.logMessage(tag, ""+e.toString());
		}
	}

	/**
	 * The parameter shadows the field, so this.jobs is the backing list; a null or empty input is
	 * ignored, and any other input is appended and triggers a full refresh.
	 */
	public void addJobs(ArrayList<AppliedJobData> jobs)
	{
		try
		{
			if(jobs!=null && jobs.size() > 0 && this.jobs!=null)
			{
				this.jobs.addAll(jobs);
				notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			Logger.logMessage(tag, ""+e.toString());
		}

	}

	/**
	 * Removes the row at the end; with 51 rows it removes position 50, then asks for a range
	 * change starting at 50 covering 51 - 1 - 50 = 0 rows.
	 */
	public void removeLastItem()
	{
		try
		{
			if (jobs != null && jobs.size() > 0)
			{
				int position = getItemCount() - 1;
				jobs.remove(position);
				notifyItemRemoved(position);
				notifyItemRangeChanged(position, getItemCount() - position);
			}
		}
		catch (Exception e)
		{
			Logger.logMessage(tag, ""+e.toString());
		}
	}

	@Override
	public int getItemCount()
	{
		return jobs.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Each kind maps to its layout code, and onCreateViewHolder switches on the same three
		// codes.
		ListItemKind itemKind = (jobs.get(position)).getViewType();
		switch (itemKind)
		{
			case NormalItem:
				return viewTypeNormal;
			case Loader:
				return viewTypeLoader;
			case FinalItem:
				return viewTypeFinal;
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Binding dispatches on the holder's class, which onCreateViewHolder chose from the view
		// type code.
		if (holder instanceof JobViewHolder)
		{
			AppliedJobData job = jobs.get(position);
			String title = job.getJob_position();
			String company = job.getCompany_name();
			String courses = job.getCourses();
			// The stored time is multiplied by 1000L to turn seconds into milliseconds in long
			// arithmetic; for example, 1,500,000,000 becomes 1,500,000,000,000, which is beyond
			// the int range.
			String date = AppUtils.formatDate(job.getApplied_time()*1000L);

			if (Validator.isNotEmpty(title))
			{
				((JobViewHolder) holder).titleText.setText(title);
				((JobViewHolder) holder).titleText.setVisibility(View.VISIBLE);
			}
			else
			{
				((JobViewHolder) holder).titleText.setVisibility(View.GONE);
			}

			if (Validator.isNotEmpty(company))
			{
				((JobViewHolder) holder).companyText.setText(company);
				((JobViewHolder) holder).companyText.setVisibility(View.VISIBLE);
			}
			else
			{
				((JobViewHolder) holder).companyText.setVisibility(View.GONE);
			}

			// Unlike the other fields, empty courses still show, as the text "NA".
			if (Validator.isNotEmpty(courses))
			{
				((JobViewHolder) holder).coursesText.setText(courses);
			}
			else
			{
				((JobViewHolder) holder).coursesText.setText("NA");
			}

			if (Validator.isNotEmpty(date))
			{
				((JobViewHolder) holder).appliedOnText.setText("Applied On: "+date);
				((JobViewHolder) holder).appliedOnText.setVisibility(View.VISIBLE);
			}
			else
			{
				((JobViewHolder) holder).appliedOnText.setVisibility(View.GONE);
			}

		}
		else if (holder instanceof LoaderViewHolder)
		{
			((LoaderViewHolder) holder).progressBar.setIndeterminate(true);
		}
		else if (holder instanceof FinalItemViewHolder)
		{
			((FinalItemViewHolder) holder).messageView.setText("That's All!");
			((FinalItemViewHolder) holder).messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		else
		{
			Logger.logMessage(tag, "unknown holder instance at onBindView");
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view;

		switch (viewType)
		{
			case viewTypeNormal:
				view = inflater.inflate(R.layout.row_applied_jobs, parent, false);
				viewHolder = new AppliedJobsAdapter.JobViewHolder(view);
				break;
			case viewTypeFinal:
				view = inflater.inflate(R.layout.row_final_item, parent, false);
				viewHolder = new AppliedJobsAdapter.FinalItemViewHolder(view);
				break;
			case viewTypeLoader:
				view = inflater.inflate(R.layout.row_loader, parent, false);
				viewHolder = new AppliedJobsAdapter.LoaderViewHolder(view);
				break;
		}
		return viewHolder;
	}

	public class FinalItemViewHolder extends RecyclerView.ViewHolder
	{
		TextView messageView;

		public FinalItemViewHolder(View itemView)
		{
			super(itemView);
			messageView = itemView.findViewById(R.id.message_view);
		}
	}

	public class LoaderViewHolder extends RecyclerView.ViewHolder
	{
		ProgressBar progressBar;

		public LoaderViewHolder(View itemView)
		{
			super(itemView);
			progressBar = itemView.findViewById(R.id.loaderProgressBar);
		}
	}

	public class JobViewHolder extends RecyclerView.ViewHolder
	{
		TextView titleText, companyText, coursesText, appliedOnText;
		Button detailsButton;

		public JobViewHolder(View itemView)
		{
			super(itemView);
			titleText = itemView.findViewById(R.id.job_title);
			companyText = itemView.findViewById(R.id.company_name);
			coursesText = itemView.findViewById(R.id.job_courses);
			appliedOnText = itemView.findViewById(R.id.applied_on);

			detailsButton =  itemView.findViewById(R.id.btn_job_details);
			detailsButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The position is read at click time, so after rows are inserted or removed
					// the tap still maps to the row now shown in this holder.
					AppliedJobData job = jobs.get(getAdapterPosition());
					openJobDetails(job.getJob_id());
				}
			});

			// A tap anywhere on the row opens the same details screen as the button.
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					AppliedJobData job = jobs.get(getAdapterPosition());
					openJobDetails(job.getJob_id());
				}
			});
		}
	}
}

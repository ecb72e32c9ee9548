/*
 * Shows the signed-in user's applied opportunities as a list that loads from a web endpoint in
 * pages of 50 rows. onCreate wires the views, starts the first fetch with the refresh spinner on,
 * and installs pull-to-refresh and scroll-to-bottom listeners, each of which launches a
 * GetJobsAsyncMore task. The offset and the loading, appending and hasReachedEnd flags are shared
 * between those listeners and the task: a listener sets them before starting a fetch, and
 * onPostExecute reads them to decide whether to replace the list, append to it, or show the empty
 * or end state.
 */
package in.alroto.trainee.app_v1.applied_jobs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.core.ApiClient;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v1.core.ListItemKind;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.applied_jobs.AppliedJobData;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.util.JsonParser;

import java.util.ArrayList;

public class ActivityAppliedJobs extends BaseActivity
{
	private static final String TAG = ActivityAppliedJobs.class.getSimpleName();

	private AppliedJobsAdapter adapter;
	private RecyclerView recyclerView;
	private User user;

	private SwipeRefreshLayout swipeRefresh;

	private ImageView emptyImage;
	private TextView emptyText;
	private LinearLayoutManager layoutManager;

	/**
	 * Starts true so a scroll to the bottom cannot start a second fetch while the first page is
	 * still loading; only a non-empty page sets it back to false.
	 */
	private boolean loading = true;
	/**
	 * True while a later page is in flight, which means a loader row sits at the end of the
	 * adapter and must be removed when the result arrives.
	 */
	private boolean appending = false;
	/**
	 * Set once a later page comes back empty; it blocks further scroll fetches until
	 * pull-to-refresh clears it.
	 */
	private boolean hasReachedEnd = false;
	private final int pageSize = 50;
	/**
	 * Index of the first row requested; scroll fetches advance it by pageSize, giving 0, 50, 100
	 * and so on.
	 */
	private int offset = 0;
	private GetJobsAsyncMore jobsTask;

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applied_jobs);

		setViews();
		setToolbarTitle("Applied Opportunities");
		user = AppDataManager.getUser(this);

		emptyText = findViewById(R.id.no_conversation_text);
		emptyImage = findViewById(R.id.no_inbox_icon);

		swipeRefresh = findViewById(R.id.swipeContainer);
		recyclerView = findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new AppliedJobsAdapter(this, user);
		recyclerView.setAdapter(adapter);
		// Posted to the view's message queue rather than called directly, so the spinner is
		// switched on after onCreate returns.
		swipeRefresh.post(new Runnable()
		{
			@Override
			public void run()
			{
				swipeRefresh.setRefreshing(true);
			}
		});
		// The first fetch runs with offset 0, which onPostExecute treats as a full replacement of
		// the list.
		jobsTask = (GetJobsAsyncMore) new GetJobsAsyncMore().execute();
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Pull-to-refresh restarts paging. With offset at 0, onPostExecute clears the list
				// and rewrites the cached file. A page still loading is cancelled, so it never lands.
				if (jobsTask != null) jobsTask.cancel(true);
				offset = 0;
				loading = true;
				appending = false;
				hasReachedEnd = false;
				jobsTask = (GetJobsAsyncMore) new GetJobsAsyncMore().execute();
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				// The list cannot scroll further down, so the last row is on screen; this fires on
				// every scroll callback at the bottom, and the guards below keep it to one fetch
				// at a time.
				if (!recyclerView.canScrollVertically(1))
				{
					if(!NetworkUtils.isNetworkAvailable(ActivityAppliedJobs.this.getBaseContext()))
					{
						MessageUtils.showToast(ActivityAppliedJobs.this.getBaseContext(), R.string.no_internet_found);
						return;
					}
					if(loading || hasReachedEnd)
					{
						return;
					}
					appending = true;
					loading = true;
					// scrolled to bottom
					AppliedJobData preLoader = new AppliedJobData();
					preLoader.setViewType(ListItemKind.Loader);
					ArrayList<AppliedJobData> preLoaderList = new ArrayList<>();
					preLoaderList.add(preLoader);
					adapter.addJobs(preLoaderList);
					layoutManager.scrollToPosition(adapter.getItemCount()-1);
					// Advanced before the task starts because doInBackground reads the field when
					// it builds the query; after the first page the request asks for rows from
					// offset 50 with limit 50.
					offset = offset + pageSize;
					jobsTask = (GetJobsAsyncMore) new GetJobsAsyncMore().execute();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	private class GetJobsAsyncMore extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... strings)
		{
			try
			{
				ApiResult apiResult = ApiClient.request("https://api.apprentice-portal.example/v0/user-applied-jobs/" + user.getUid() + "/?offset=" + offset + "&limit=" + pageSize, "", "GET", ResponseType.Response);
				// Only a successful response yields the body; failures and exceptions fall through
				// to null, which onPostExecute handles like an empty result.
				if(Validator.isSuccessResponse(apiResult))
				{
					return apiResult.getMessage();
				}
			}
			catch (Exception e)
			{
				Logger.logException(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String body)
		{
			try
			{
				swipeRefresh.setRefreshing(false);
				// A null or empty body stops the refresh spinner and leaves the list as it was, but
				// for the loader row of a failed later page, which goes. Paging then waits for a pull
				// to refresh, as after a failed first page.
				if (!Validator.isNotEmpty(body) && appending)
				{
					adapter.removeLastItem();
					appending = false;
				}
				if (Validator.isNotEmpty(body))
				{
					ArrayList<AppliedJobData> appliedJobs = JsonParser.parseAppliedJobs(body);
					if(Validator.isNotEmpty(appliedJobs))
					{
						loading = false;
						emptyText.setVisibility(View.GONE);
						emptyImage.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						// first page: cache the response to a file and replace the list
						if(offset == 0)
						{
							AppDataManager.writeFile("AppliedJobs", body, getBaseContext());
							adapter.clear();
						}
						// Drops the loader row added by the scroll listener before the new page is
						// added, so it does not stay between pages.
						if(appending)
						{
							adapter.removeLastItem();
						}
						adapter.addJobs(appliedJobs);
					}
					else
					{
						// An empty first page swaps the list for the empty-state image and text.
						if(!appending)
						{
							emptyText.setVisibility(View.VISIBLE);
							emptyImage.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
							return;
						}
						// An empty later page replaces the loader row with a closing row and stops
						// further paging.
						adapter.removeLastItem();
						hasReachedEnd = true;
						AppliedJobData finalItem = new AppliedJobData();
						finalItem.setViewType(ListItemKind.FinalItem);
						ArrayList<AppliedJobData> finalItemList = new ArrayList<>();
						finalItemList.add(finalItem);
						adapter.addJobs(finalItemList);
					}
				}
			}
			catch (Exception e)
			{
				Logger.logException(e);
			}
		}
	}
}

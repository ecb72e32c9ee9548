/*
 * Shows a paged list of job search results with pull to refresh and load on scroll, and marks the
 * jobs the user has applied to. Each load runs an AsyncGetJobs task that POSTs the params JSON to
 * url. A response for offset 0 replaces the list and puts a StateOption header on top, while later
 * pages are appended after a Loader row that is removed when they arrive. Reaching the bottom adds
 * 20 to offset and requests the next page, guarded by isLoading, reachedEnd and the presence of
 * real job rows. After each load the applied job ids are requested until a non-empty response
 * comes back; they are then kept in the adapter and in a file that onResume reads.
 */
package in.alroto.trainee.app_v1.home;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.ApiClient;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.ListItemKind;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.database_manager.DbResultListener;
import in.alroto.trainee.app_v1.job_listing_details.JobListingAdapter;
import in.alroto.trainee.app_v1.models.jobs.ModelJob;
import in.alroto.trainee.app_v1.models.gson.applied_jobs.AppliedJobData;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.JsonParser;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentJobListing extends Fragment implements ResultListener, DbResultListener {

    private static final String TAG = FragmentJobListing.class.getSimpleName();
    @Nullable
    private View rootView;
    private RecyclerView recyclerView;
    private JobListingAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Offset of the page being requested; 0 marks a first page, which replaces the list and gets
     * the header row.
     */
    private int offset = 0;
    /**
     * Set once a scroll load comes back empty; it blocks further scroll loads until loadJobs
     * resets it.
     */
    private boolean reachedEnd = false;
    /**
     * True while a scroll-started page is pending, so onPostExecute knows a Loader row must be
     * removed.
     */
    private boolean loadingMore = false;
    /**
     * Starts true because onCreateView starts a load at once; it keeps the scroll listener from
     * starting a second request meanwhile.
     */
    private boolean isLoading = true;
    private String url;
    private JSONObject params;
    private LinearLayout emptyLayout;
    private String stateLabel = null;
    // Applied job ids are fetched once after the first successful response
    private boolean appliedIdsPending = true;
    private User user;
    private AsyncGetJobs jobsTask;

    /**
     * Writes into the same object and returns it; on any exception, including a null params, it
     * returns null, and both callers store that result back into params.
     */
    private JSONObject addOffset(JSONObject params, int offset) {
        try {
            params.put("offset", offset);
            return params;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Replaces the whole list with the header row, whose job id 0 stands in for the hit count,
     * followed by a single Error row.
     */
    private void showErrorItems() {
        adapter.clearItems();
        ModelJob errorItem = new ModelJob();
        errorItem.setViewType(ListItemKind.Error);

        ModelJob stateOptionsItem = new ModelJob();
        stateOptionsItem.setViewType(ListItemKind.StateOption);
        stateOptionsItem.setJobId(0);
        stateOptionsItem.setJobPosition(stateLabel);

        adapter.addItem(stateOptionsItem);
        adapter.addItem(errorItem);
    }

    /**
     * Header, Loader, Error and Final rows do not count, so this is true only when at least one
     * real job is shown.
     */
    private boolean hasNormalItems() {
        ArrayList<ModelJob> jobs = adapter.getItems();
        if (Validator.isNotEmpty(jobs)) {
            for (ModelJob job : jobs) {
                if (job.getViewType() == ListItemKind.NormalItem) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clearItems() {
        adapter.clearItems();
    }

    public void setStateLabel(String stateLabel) {
        this.stateLabel = stateLabel;
    }

    /**
     * Called by the host after a state was picked in the header popup: the popup is closed, since
     * the pick itself does not close it.
     */
    public void dismissStatePopup() {
        adapter.dismissStatePopup();
    }

    public void onFilterSelected() {
        dismissStatePopup();
    }

    /**
     * Resets paging so the response is treated as a first page and replaces the list. The offset
     * inside params is not touched here; the refresh listener sets it to 0 before calling. A load
     * still running is cancelled, so its page never lands.
     */
    public void loadJobs(String url, JSONObject params) {
        this.params = params;
        refreshLayout.setRefreshing(true);
        this.url = url;
        offset = 0;
        isLoading = true;
        loadingMore = reachedEnd = false;
        if (jobsTask != null) jobsTask.cancel(true);
        jobsTask = (AsyncGetJobs) new AsyncGetJobs().execute(params);
    }


    public void saveAppliedIds(JSONArray jsonArray) {
        AppDataManager.writeFile("applied_job_ids.txt", jsonArray.toString(), getActivity());
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    /**
     * Without a stored user nothing is requested; otherwise the response comes back through
     * onResult(ApiResult), since this fragment is passed as the listener, and only the first 50
     * applied jobs are asked for.
     */
    public void fetchAppliedJobs() {
        try {
            if (user == null) {
                return;
            }

            String url = "https://api.jobs-portal.example/v0/user-applied-jobs/" + user.getUid() + "/?offset=0&limit=50";
            new ApiRequest(this, getActivity(), url, "", "GET", false, ResponseType.Response).execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in a field, so a later call returns it without reinflating or
        // starting another load, and the list keeps its rows.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_job_listing, container, false);
        Logger.logDebug("fragment", TAG + "onCreateView()");

        user = AppDataManager.getUser(getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_view);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        adapter = new JobListingAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // Posted so the spinner is switched on after the layout has been attached; the same
        // deferral is used below to switch it off.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The offset inside params must go back to 0 here, because loadJobs resets only
                // the field offset.
                params = addOffset(params, 0);
                loadJobs("https://api.jobs-portal.example/v6/jobs/", params);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) { //1 for down

                    if (!NetworkUtils.isConnected(getActivity())) {
                        return;
                    }

                    // A scroll load needs a finished previous load, more data, and at least one
                    // real job; an error or empty list can only be reloaded by pulling to refresh.
                    if (isLoading || reachedEnd || !hasNormalItems()) {
                        return;
                    }

                    loadingMore = true;
                    isLoading = true;
                    // The Loader row is appended and scrolled into view so the pending page is
                    // visible at the bottom.
                    ModelJob loaderItem = new ModelJob();
                    loaderItem.setViewType(ListItemKind.Loader);

                    ArrayList<ModelJob> jobs = new ArrayList<>();
                    jobs.add(loaderItem);
                    adapter.addItems(jobs);

                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);

                    // For example, after two scroll loads offset is 40, and that value is written
                    // into params before the task starts.
                    offset += 20;
                    params = addOffset(params, offset);
                    jobsTask = (AsyncGetJobs) new AsyncGetJobs().execute(params);
                }
            }
        });

        url = "https://api.jobs-portal.example/v6/jobs/";
        // Params set earlier through setParams are kept; otherwise default search params are
        // built.
        params = (Validator.isNotEmpty(params)) ? params : AppUtils.buildSearchParams();

        // When offline nothing is requested, and the spinner posted above is turned off after it.
        // Scroll paging needs normal items, so only a pull to refresh starts a load.
        if (!NetworkUtils.isConnected(getActivity())) {
            MessageUtils.showToast(getActivity(), R.string.network_error);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            jobsTask = (AsyncGetJobs) new AsyncGetJobs().execute(params);
        }

        return rootView;
    }


    private class AsyncGetJobs extends AsyncTask<JSONObject, Void, ArrayList<ModelJob>> {

        @Override
        protected void onPreExecute() {
            // Only a first page resets the visibility of the list and the empty view; paging
            // leaves them as they are.
            if (offset == 0) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ArrayList<ModelJob> doInBackground(JSONObject... params) {
            try {
                String body = params[0].toString();
                ApiResult result = ApiClient.request(url, body, "POST", ResponseType.Response);

                // A null or empty result falls through to return null, which onPostExecute treats
                // as no data.
                if (Validator.isNotEmpty(result)) {

                    ArrayList<ModelJob> jobs = JsonParser.parseSearchJobs(result.getMessage());

                    if (jobs != null) {

                        ArrayList<ModelJob> listItems = new ArrayList<>();
                        for (ModelJob modelJob : jobs) {
                            modelJob.setViewType(ListItemKind.NormalItem);
                            listItems.add(modelJob);
                        }

                        // For a first page the header is inserted at index 0, carrying the total
                        // hit count in its job id and stateLabel as its position text.
                        if (offset == 0) {
                            ModelJob stateOptionsItem = new ModelJob();
                            stateOptionsItem.setViewType(ListItemKind.StateOption);
                            stateOptionsItem.setJobId(JsonParser.parseTotalHits(result.getMessage()));
                            stateOptionsItem.setJobPosition(stateLabel);
                            listItems.add(0, stateOptionsItem);
                        }

                        // With offset 0 the header makes this list non-empty even when no jobs
                        // came back; onPostExecute then finds no real rows and shows the error
                        // items. A later empty page returns null instead.
                        if (Validator.isNotEmpty(listItems)) {
                            return listItems;
                        }
                    }
                }

                return null;
            } catch (Exception e) {
                Logger.logMessage(TAG, "" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ModelJob> result) {
            // Cleared before anything else so the scroll listener can start the next page.
            isLoading = false;

            refreshLayout.setRefreshing(false);
            // The posted call runs after any start still queued, such as the one posted in
            // onCreateView, so the spinner ends off.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });

            if (Validator.isNotEmpty(result)) {

                // The Loader row is removed before a first page clears the list, and a first page
                // also clears loadingMore.
                if (loadingMore) {
                    adapter.removeLoader();
                }
                if (offset == 0) {
                    adapter.clearItems();
                    loadingMore = false;
                }

                adapter.addItems(result);

                if (!hasNormalItems()) {
                    showErrorItems();
                }

            } else {

                // An empty reply to a scroll load with jobs already shown marks the end of the
                // data: the loader becomes a Final row and paging stops. Any other empty reply
                // replaces the list with the error items.
                if (loadingMore && hasNormalItems()) {
                    adapter.removeLoader();
                    reachedEnd = true;
                    ModelJob finalItem = new ModelJob();
                    finalItem.setViewType(ListItemKind.FinalItem);
                    adapter.addItem(finalItem);
                } else {
                    showErrorItems();
                }
            }

            // Runs after every load until onResult gets a non-empty response, so a failed
            // applied-jobs request is retried on the next load.
            if (appliedIdsPending) {
                fetchAppliedJobs();
            }
        }
    }

    @Override
    public void onResult(ApiResult result) {
        if (Validator.isNotEmpty(result)) {
            ArrayList<AppliedJobData> appliedJobs = JsonParser.parseAppliedJobs(result.getMessage());
            if (Validator.isNotEmpty(appliedJobs)) {
                JSONArray jsonArray = new JSONArray();
                for (AppliedJobData job : appliedJobs) {
                    jsonArray.put(job.getJob_id());
                }
                if (Validator.isNotEmpty(jsonArray)) {
                    String appliedIds = jsonArray.toString();
                    adapter.setAppliedJobsJson(appliedIds);
                    saveAppliedIds(jsonArray);
                }
            }
            appliedIdsPending = false;
        }
    }

    @Override
    public void onResult(HashMap<String, Cursor> res) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the ids saved by an earlier onResult so applied jobs are marked before any
        // network reply; the adapter already exists because onCreateView runs before onResume.
        String appliedIds = AppDataManager.readFile("applied_job_ids.txt", getActivity());
        if (Validator.isNotEmpty(appliedIds)) {
            adapter.setAppliedJobsJson(appliedIds);
        }
    }
}

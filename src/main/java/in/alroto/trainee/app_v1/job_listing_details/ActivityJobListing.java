/*
 * Shows a paged, pull-to-refresh list of jobs fetched from a web API, optionally filtered by one
 * state. Each fetch runs on an AsyncGetJobs task that reads the shared url and offset fields and
 * asks for 20 rows; on a first page it also puts a header row ahead of the jobs. Its onPostExecute
 * then replaces, extends or closes the adapter's list on the UI thread. The loading, loadingMore
 * and endReached flags gate the scroll listener, so scrolling starts no new page while one is
 * loading or after the end. A pull to refresh, the error row's retry and a state pick all restart
 * paging through makeApiCall.
 */
package in.alroto.trainee.app_v1.job_listing_details;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.core.ActionCallback;
import in.alroto.trainee.app_v1.core.ApiClient;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.ListItemKind;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ProfileField;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.UserSelectListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.database_manager.DBQueryAsync;
import in.alroto.trainee.app_v1.database_manager.DbResultListener;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.models.jobs.ModelJob;
import in.alroto.trainee.app_v1.models.jobs.JobListing;
import in.alroto.trainee.app_v1.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityJobListing extends AppCompatActivity implements UserSelectListener,DbResultListener, ActionCallback {
    /**
     * Row offset sent with each request. It grows by 20 per scrolled page and goes back to 0 in
     * makeApiCall; offset 0 marks a first page, which gets the header row and replaces the whole
     * list.
     */
    private int offset = 0;
    /**
     * Set once a later page comes back empty while jobs are shown; it stops scroll paging until
     * makeApiCall clears it.
     */
    private boolean endReached = false;
    /**
     * Set when the scroll listener appends a loader row, so onPostExecute knows the last row is
     * that loader and removes it before adding results; a first page or makeApiCall clears it.
     */
    private boolean loadingMore = false;
    private static final String TAG = ActivityJobListing.class.getSimpleName();
    private LinearLayout loadingLayout;
    private JobListingAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ImageView placeholderImage;
    private String url;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Starts true so the scroll listener cannot page before the first fetch ends; onPostExecute
     * sets it false after every fetch, successful or not.
     */
    private boolean loading = true;
    private User user;
    private boolean hasStateFilter = false;
    private PopupWindow statePopup = null;
    /**
     * Name of the state the list is filtered by, copied into the header row of each first page;
     * null means no filter.
     */
    private String selectedState=null;
    /**
     * Latest fetch task, kept so makeApiCall can cancel it before starting a new one.
     */
    private AsyncGetJobs jobsTask;

    /**
     * True when at least one adapter row is a real job rather than a header, loader, footer or
     * error row. This tells a first page holding only the header apart from one with results.
     */
    private boolean jobsExist() {
        ArrayList<ModelJob> data = adapter.getItems();
        if (Validator.isNotEmpty(data)) {
            for (ModelJob job : data) {
                if (job.getViewType()==ListItemKind.NormalItem) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends one error row, whose retry button ends in onAction. Rows already shown are not
     * cleared first.
     */
    private void notifyNoJobs() {
        ModelJob job = new ModelJob();
        job.setViewType(ListItemKind.Error);
        ArrayList<ModelJob> list = new ArrayList<>();
        list.add(job);
        adapter.addItems(list);
    }
    /**
     * Restarts paging from offset 0 on a new base url. The request appends the offset and
     * "&limit=20", so the url must end with "offset=". Clearing endReached lets scrolling page
     * again after an earlier end. A fetch still running is cancelled, so its page never lands.
     */
    public void makeApiCall(String url){
        refreshLayout.setRefreshing(true);
        this.url = url;
        offset=0;
        loading=true;
        endReached=false;
        loadingMore=false;
        if (jobsTask != null) jobsTask.cancel(true);
        jobsTask = (AsyncGetJobs) new AsyncGetJobs().execute();
    }
    /**
     * With the name cleared, the next first page's header shows the default title instead of a
     * state.
     */
    public void makeStateNull(){
        selectedState=null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_listing);
        user = AppDataManager.getUser(this);
        recyclerView = findViewById(R.id.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        Toolbar toolbar = findViewById(R.id.job_listing_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        url = getIntent().getStringExtra("url");
        loadingLayout = findViewById(R.id.layout_loading_holder);
        emptyView = findViewById(R.id.empty);
        placeholderImage = findViewById(R.id.place_holder);

        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new JobListingAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh_layout);

        // Posted, so it runs after the layout pass rather than during onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                makeStateNull();
                makeApiCall("https://api.jobportal.example/v0/jobs/?offset=");
            }
        });

        if(Validator.isNotEmpty("")){
            getSupportActionBar().setTitle("");
        }else {
            getSupportActionBar().setTitle("Jobs");
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the list has been scrolled to the bottom
                if (!recyclerView.canScrollVertically(1) && NetworkUtils.isConnected(getBaseContext()) && !loading && !endReached && jobsExist()) {
                    loadingMore = true;
                    loading = true;
                    ModelJob job = new ModelJob();
                    job.setViewType(ListItemKind.Loader);
                    ArrayList<ModelJob> list = new ArrayList<>();
                    list.add(job);
                    adapter.addItems(list);
                    // Brings the new loader row into view at the list end.
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                    // Example: after the first page at offset 0 the next request asks for offset
                    // 20, then 40, each for up to 20 rows.
                    offset = offset + 20;
                    jobsTask = (AsyncGetJobs) new AsyncGetJobs().execute();
                }
            }
        });

        // Set before the first fetch, which reads url on its background thread.
        url = "https://api.jobportal.example/v0/jobs/?offset=";
        // On a connection the first page starts at once with loading still true from its initial
        // value, so scrolling cannot page until it returns.
        if (NetworkUtils.isConnected(this)) {
            jobsTask = (AsyncGetJobs) new AsyncGetJobs().execute();
        } else {
            // No fetch runs here, and loading stays true, so scroll paging stays off until a pull
            // to refresh calls makeApiCall. The spinner posted above is turned off after it, so
            // that pull can start.
            MessageUtils.showToast(this, R.string.message_network_error);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onResult(HashMap<String, Cursor> result) {

    }

    /**
     * Fetches one page for the current url and offset. It returns null on a failed request, an
     * unparsable body, any exception, or a later page with no jobs.
     */
    private class AsyncGetJobs extends AsyncTask<String, Void, ArrayList<ModelJob>> {
        @Override
        protected ArrayList<ModelJob> doInBackground(String... params) {
            try {
                // Builds the request from the base url plus the offset and a fixed limit; with
                // offset 40 the url ends in 40&limit=20.
                ApiResult jobResponse = ApiClient.request(url+offset+"&limit=20", "", "GET", ResponseType.Response);
                if (Validator.isSuccessResponse(jobResponse)) {
                    JobListing result = JsonParser.parseSearchResult(jobResponse.getMessage());
                    if (result != null) {
                        ArrayList<ModelJob> jobs = result.getData();
                        ArrayList<ModelJob> items = new ArrayList<>();
                        for (ModelJob job : jobs) {
                            // Marks each parsed job as a normal row so the adapter binds it as a
                            // job card.
                            job.setViewType(ListItemKind.NormalItem);
                            items.add(job);
                        }
                        if(offset==0){
                            // Header row holding the job count and the selected state
                            ModelJob job = new ModelJob();
                            job.setViewType(ListItemKind.StateOption);
                            // The job id field carries the total result count for this row; the
                            // adapter's header binding reads it back as the count.
                            job.setJobId(result.getMetadata().getTotal_result());
                            job.setJobPosition(selectedState);
                            items.add(0,job);
                        }
                        // A first page always holds at least the header, so zero jobs at offset 0
                        // still returns a list; only later pages can come back empty here.
                        if (Validator.isNotEmpty(items)){
                            return items;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logMessage(TAG, e.toString() + "");
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Only a first page resets which views are visible; paged loads leave the list as it
            // is.
            if (offset == 0) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(final ArrayList<ModelJob> jobs) {
            // Cleared before any early return below, so the scroll listener can page again after
            // every result.
            loading = false;
            refreshLayout.setRefreshing(false);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            if (Validator.isNotEmpty(jobs)) {
                    // The loader row appended by the scroll listener is still last here, so it is
                    // removed before new rows follow it.
                    if (loadingMore){
                        adapter.removeLoader();
                    }
                    // A first page replaces everything shown, including rows from an earlier
                    // filter.
                    if (offset == 0) {
                        adapter.clearItems();
                        loadingMore = false;
                    }
                    adapter.addItems(jobs);
                    // A list with real jobs is done; a first page holding only the header gets an
                    // error row after it.
                    if (jobsExist()) {
                        return;
                    } else {
                        notifyNoJobs();
                    }
            } else {
                // An empty later page with jobs shown: the loader is replaced by a footer row and
                // endReached stops further paging.
                if (loadingMore){
                    if(jobsExist()){
                        adapter.removeLoader();
                        endReached = true;
                        ModelJob listItem = new ModelJob();
                        listItem.setViewType(ListItemKind.FinalItem);
                        ArrayList<ModelJob> list = new ArrayList<>();
                        list.add(listItem);
                        adapter.addItems(list);
                        return;
                    }
                }
                // Reached when a first page fails or a later page is empty with no jobs shown;
                // either way an error row is appended.
                notifyNoJobs();

            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen starts an async query of the saved_jobs table, with this
        // activity as its result listener.
        ArrayList<String> tables = new ArrayList();
        tables.add("saved_jobs");
        new DBQueryAsync(this, tables).execute();
    }

    /**
     * The error row's retry: like a pull to refresh, it drops the state filter and reloads.
     */
    @Override
    public void onAction() {
        makeStateNull();
        makeApiCall("https://api.jobportal.example/v0/jobs/?offset=");
    }

    @Override
    public void onUserSelect(Dialog dialog, ListItem wrapper, ProfileField field) {
        // Keeps the picked name for the next header row, closes the popup, then restarts paging on
        // a url filtered by the picked id.
        selectedState = wrapper.getName();
        int state = wrapper.getId();
        adapter.dismissStatePopup();
        makeApiCall("https://api.jobportal.example/v0/jobs/?state_id="+state+"&offset=");
    }
}

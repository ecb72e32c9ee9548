/*
 * Runs the app's main screen: a toolbar with a navigation drawer, whose options fragment sits in
 * its own container, and a main container that switches between the home page, the candidate home
 * page, the job listing and an assessment list. Callbacks from the hosted fragments and dialogs
 * arrive here: drawer clicks, the apply button, searches, state picks and loaded search data. Each
 * one becomes either a fragment replacement or a job load on the one shared listing fragment.
 * Every job query uses the jobs URL set in onCreate, so onCreate must run before any search or
 * selection callback. Leaving with back takes two presses within two seconds.
 */
package in.alroto.trainee.app_v1.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.assessment.FragmentAssessment;
import in.alroto.trainee.app_v1.assessment.TabListener;
import in.alroto.trainee.app_v1.core.ActionCallback;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NavigationListener;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.ProfileField;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Screen;
import in.alroto.trainee.app_v1.core.SearchCategory;
import in.alroto.trainee.app_v1.core.UserSelectListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v2.home.search.SearchDataListener;
import in.alroto.trainee.app_v2.home.search.StaticDataLoader;
import in.alroto.trainee.app_v2.home.search.StaticRegistrationData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements every callback interface that its fragments and dialogs call into, so each of them
 * can reach this activity by casting their host.
 */
public class ActivityHome extends AppCompatActivity
        implements TabListener, ActionCallback, ResultListener, NavigationListener, UserSelectListener, FragmentHome.ApplyListener, SearchListener, SearchDataListener {

    /**
     * Public and set to false on every onResume; this class never sets it to true.
     */
    public boolean resumeFlag  = false;
    private FragmentNavMainOptions navOptionsFragment;
    private FragmentHome           homeFragment;
    private FragmentCandidateHome  candidateHomeFragment;
    /**
     * Read from AppDataManager in onCreate and again on every resume. Only whether it is null is
     * used, to decide whether the register menu item stays.
     */
    private User                   user;
    private Toolbar                toolbar;
    private DrawerLayout           drawerLayout;
    private ActionBarDrawerToggle  drawerToggle;
    /**
     * True for two seconds after a back press that found the drawer closed; a second press inside
     * that window lets the activity handle back normally.
     */
    private boolean                backPressedOnce;
    private ProgressDialog         progressDialog;
    private FragmentJobListing     jobListingFragment;
    /**
     * These five lists are filled only by onSearchDataLoaded and passed to the advanced search
     * dialog; they stay null until non-null data arrives.
     */
    private ArrayList<String>      searchJobTitles;
    private ArrayList<String>      searchLocations;
    private ArrayList<ListItem>  searchCourses;
    private ArrayList<ListItem>  searchFunctionalAreas;
    private ArrayList<ListItem>  searchRoles;
    /**
     * The one endpoint passed to every loadJobs call in this class.
     */
    private String                 jobsUrl;
    private FragmentAssessment     assessmentListFragment;
    /**
     * Built with its own type and mode arguments; onSearch checks the current page against it by
     * identity.
     */
    private FragmentAssessment     assessmentTestFragment;

    /**
     * Returns the fragment now in the main container, or null if none was added. onCreate and
     * onSearch use it to tell which page is showing.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
    }

    @Override
    public void applyNow() {
        // Called from FragmentHome's apply button. It shows the listing without loading anything
        // and adds no back stack entry, so back never returns to the home page.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main_container, jobListingFragment, "listing").commit();

    }

    @Override
    public void onSearchDataLoaded(StaticRegistrationData data) {
        // A null result leaves the lists unchanged, which is null on the first load.
        if(data != null) {
            searchRoles = data.getRoles();
            searchJobTitles = data.getJobTitles();
            searchCourses = data.getCourses();
            searchLocations = data.getCityNames();
            searchFunctionalAreas = data.getFunctionalAreas();
        }
    }

    /**
     * Implemented with an empty body.
     */
    @Override
    public void moveTabs() {

    }

    @Override
    public void onAction() {
        // Clears the label and reloads the listing with the default params from AppUtils, without
        // changing which page is shown.
        jobListingFragment.setStateLabel(null);
        JSONObject params = AppUtils.buildSearchParams();
        jobListingFragment.loadJobs(jobsUrl,params);

    }

    @Override
    public void onBackPressed() {
        try {
            // A second press inside the window goes to the platform. This class adds no back stack
            // entries, so that press finishes the activity.
            if(backPressedOnce)
            {
                super.onBackPressed();
                return;
            }
            // An open drawer takes priority: the press only closes it and does not start the exit
            // window.
            if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
                return;
            }


            this.backPressedOnce = true;
            MessageUtils.showToastText(this, "Click back again to close the app. ");

            // After 2000 ms the exit is disarmed, so two presses further apart than that only show
            // the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }  catch (Exception ex)    {
            Logger.logException(ex);
        }
    }

    @Override
    public void onClick(String label, SearchCategory category, Fragment fragment, Screen screen) {
        // Opportunities, Assessments and both home pages replace the main container's content with
        // the same reused fragment instance. Courses, Register and Login start other activities. A
        // Screen value not listed changes nothing. The label, category and fragment arguments are
        // not read here.
        switch (screen) {
            case Opportunities: {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main_container, jobListingFragment, "listing").commit();
                break;
            }
            case Assessments: {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main_container, assessmentListFragment, "listing").commit();
                break;
            }
            case Courses: {
                Intent intent = new Intent(this, ActivityWeb.class);
                // ActivityWeb receives the page to load and its toolbar title through the url and
                // title extras.
                intent.putExtra("url", "https://www.learning-portal.example/courses?app=1");
                intent.putExtra("title", "Courses");
                startActivity(intent);
                break;
            }
            case Register: {
                Intent intent = new Intent(this, ActivityRegistration.class);
                startActivity(intent);
                break;
            }
            case Login: {
                Intent intent = new Intent(this, ActivityLogin.class);
                startActivity(intent);
                break;
            }

            case Home: {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main_container, homeFragment, "home").commit();
                break;
            }
            case CandidateHome: {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main_container, candidateHomeFragment, "candidateHome").commit();
                break;
            }

        }
        // The drawer is closed after every case, including the ones that start another activity.
        if(drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawers();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_old);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        jobsUrl = "https://api.jobsearch.example/v6/jobs/";

        user = AppDataManager.getUser(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navOptionsFragment = new FragmentNavMainOptions();

        // The drawer panel gets its options fragment here, in a container separate from the main
        // content.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_settings, new FragmentNavMainOptions(), "home_fragment").commit();
        // When the activity is recreated, these new instances are swapped for the restored page
        // further down.
        homeFragment = new FragmentHome();
        jobListingFragment = new FragmentJobListing();
        candidateHomeFragment = new FragmentCandidateHome();
        // Home is added rather than replaced as the first content. The main fragments are created
        // once here and reused by every later replace, so their state carries across screen
        // switches. A recreated screen already has its page back from its saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_main_container, homeFragment, "home").commit();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer. On each open and close the
        // overrides also retitle the toolbar and rebuild the options menu.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                toolbar.setTitle(R.string.drawer_close);
                invalidateOptionsMenu();
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                toolbar.setTitle("Settings");
                invalidateOptionsMenu();
            }
        };
        // The toggle's icon and its open and close callbacks only follow the drawer once it is
        // registered as a listener.
        drawerLayout.addDrawerListener(drawerToggle);

        drawerLayout.setDrawerShadow(R.drawable.home_arrow_right, GravityCompat.START);
        // Cancellable with back. onResult cancels it, but only while it is showing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);

        assessmentListFragment = new FragmentAssessment();
        assessmentTestFragment = new FragmentAssessment();
        // The two assessment pages differ only in their type and mode arguments, which have to be
        // set before the fragments are attached.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("mode", 2389);
        assessmentListFragment.setArguments(bundle);

        bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putInt("mode", 9009);
        assessmentTestFragment.setArguments(bundle);

        // On a recreated screen the page restored in the container takes the place of its new
        // instance. Only the list assessment is ever shown there.
        Fragment restored = getCurrentFragment();
        if (restored instanceof FragmentHome) homeFragment = (FragmentHome) restored;
        if (restored instanceof FragmentJobListing) jobListingFragment = (FragmentJobListing) restored;
        if (restored instanceof FragmentCandidateHome) candidateHomeFragment = (FragmentCandidateHome) restored;
        if (restored instanceof FragmentAssessment) assessmentListFragment = (FragmentAssessment) restored;

        // The search lists arrive later through onSearchDataLoaded and stay null until then.
        StaticDataLoader staticDataLoader = new StaticDataLoader(this, this);
        staticDataLoader.loadStaticData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The search and login/register entries of the inflated menu are always removed. The
        // register entry stays only while no user is stored.
        menu.removeItem(R.id.menu_search);
        menu.removeItem(R.id.menu_login_register);
        if(user != null)
            menu.removeItem(R.id.action_register);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Advanced search requires a connection. The dialog receives the lists as last loaded,
        // which are null if the static data has not arrived yet.
        if (id == R.id.action_advanced_search) {
            if (NetworkUtils.isConnected(getBaseContext()))
                AppUtils.showAdvancedSearchDialog(this, searchLocations, searchJobTitles, searchCourses,searchFunctionalAreas,searchRoles,null);
            else
                MessageUtils.showToastText(getApplicationContext(), getString(R.string.not_connected));
        } else if (id == R.id.action_register) {
            Intent intent = new Intent(this, ActivityRegistration.class);
            // Unlike the drawer's Register option, this launch carries a src extra.
            intent.putExtra("src","app_home_header");
            startActivity(intent);
        }
        // Returns true for every item, so unmatched items are reported as handled as well.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after the saved state has been restored, so the toggle icon matches a
        // drawer that came back open.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public void onResult(ApiResult result) {
        // The dialog is cancelled on any result, whether it succeeded or not.
        if(Validator.isDialogShowing(progressDialog))
            progressDialog.cancel();
        if(Validator.isSuccessResponse(result)) {
            Validator.isNotEmpty(result.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return, so a login or registration made in another activity is picked
        // up. invalidateOptionsMenu then runs onCreateOptionsMenu again to drop or keep the
        // register item.
        user = AppDataManager.getUser(this);
        resumeFlag = false;
        invalidateOptionsMenu();
    }

    @Override
    public void onSearch(JSONObject params, String title) {
        try {
            // The listing receives the title as its label whichever branch runs. If the listing is
            // already showing, it only reloads. From the home page or either assessment page, it
            // is given the params, swapped in and loaded. With the candidate home page or an empty
            // container, only the label changes.
            Fragment currentFragment = getCurrentFragment();
            jobListingFragment.setStateLabel(title);
            if(currentFragment != null && currentFragment instanceof FragmentJobListing) {
                jobListingFragment.loadJobs(jobsUrl,params);
            } else if(currentFragment != null &&  currentFragment instanceof FragmentHome )    {
                jobListingFragment.setParams(params);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main_container, jobListingFragment, "listing").commit();
                // commit() only schedules the swap, so this loadJobs call reaches the listing
                // before it is back in the container.
                jobListingFragment.loadJobs(jobsUrl,params);
            }
            else if(currentFragment != null && currentFragment == assessmentListFragment)    {
                jobListingFragment.setParams(params);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main_container, jobListingFragment, "listing").commit();
                jobListingFragment.loadJobs(jobsUrl,params);
            }
            else if(currentFragment != null && currentFragment == assessmentTestFragment)    {
                jobListingFragment.setParams(params);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main_container, jobListingFragment, "listing").commit();
                jobListingFragment.loadJobs(jobsUrl,params);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public void onUserSelect(Dialog dialog, ListItem option, ProfileField field) {
        // Turns a state picked in the selection dialog into a job search. The option's id is
        // wrapped in a one-element JSON array and sent as state_id, and the label names the state.
        // Example: an option with id 12 and name Kerala gives state_id [12] and the label
        // Apprenticeship Opportunities in Kerala. The dialog and field arguments are not read.
        try {
            String title = option.getName();
            int value = option.getId();
            ArrayList<Integer> ints = new ArrayList<>();
            ints.add(value);
            JSONArray ids = AppUtils.toJsonArray(ints);
            JSONObject paramsObj = AppUtils.buildSearchParams();
            // The id 789 takes its own branch: the default params are used with no state filter
            // and no label.
            if(value == 789) {
                jobListingFragment.setStateLabel(null);
                jobListingFragment.loadJobs(jobsUrl,paramsObj);
            }
            else if(Validator.isNotEmpty(paramsObj)) {
                paramsObj.put("state_id",ids);
                jobListingFragment.setStateLabel("Apprenticeship Opportunities in " + title);
                jobListingFragment.loadJobs(jobsUrl,paramsObj);
            }
            // Runs after either load, and also when neither branch loaded anything. An exception
            // from any earlier step skips it.
            jobListingFragment.onFilterSelected();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
        // Shows or hides the action bar's custom view instead of a progress bar.
        getSupportActionBar().getCustomView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

/*
 * Main screen with a navigation drawer and one content frame that swaps between home, job listing,
 * assessment and candidate pages. Each page fragment is created once in onCreate, or taken back
 * from the frame after recreation, and reused by every replace. Drawer taps, category picks,
 * searches and state picks all end in jobListingFragment.loadJobs with jobsUrl and a JSON params
 * object, so the listing's title is set first and its params kept across a pending replace. Filter
 * lists for the advanced search arrive asynchronously through onSearchDataLoaded, and back closes
 * the app only when pressed twice within two seconds.
 */
package in.alroto.trainee.app_v2.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.assessment.FragmentAssessment;
import in.alroto.trainee.app_v1.assessment.TabListener;
import in.alroto.trainee.app_v1.core.ActionCallback;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ProfileField;
import in.alroto.trainee.app_v1.core.UserSelectListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.home.FragmentJobListing;
import in.alroto.trainee.app_v1.home.SearchListener;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v2.home.candidate.FragmentCandidate;
import in.alroto.trainee.app_v2.home.search.StaticDataLoader;
import in.alroto.trainee.app_v2.home.search.SearchDataListener;
import in.alroto.trainee.app_v2.home.search.StaticRegistrationData;
import in.alroto.trainee.app_v2.navigation.FragmentNavigation;
import in.alroto.trainee.app_v2.navigation.NavItemListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHome extends AppCompatActivity implements TabListener, ActionCallback,
        UserSelectListener, SearchListener, CategoryListener, SearchDataListener, NavItemListener {

    private Toolbar toolbar ;
    private DrawerLayout drawerLayout ;
    private ActionBarDrawerToggle drawerToggle ;
    private FragmentNavigation navigationFragment ;
    private FragmentHome homeFragment;
    private FragmentJobListing jobListingFragment ;
    private FragmentAssessment assessmentFragment ;
    private FragmentCandidate candidateFragment;

    private FrameLayout contentFrame;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later; while true,
     * back finishes the screen.
     */
    private boolean exitPending;
    private User currentUser ;

    private String jobsUrl ;
    /**
     * These filter lists stay null until static data arrives through onSearchDataLoaded and are
     * passed as they are to the advanced search dialog.
     */
    private ArrayList<String> jobTitleFilters;
    private ArrayList<String> locationFilters;
    private ArrayList<ListItem> courseFilters;
    private ArrayList<ListItem> functionalAreaFilters;
    private ArrayList<ListItem> roleFilters;

    /**
     * Returns the fragment in the content frame as the fragment manager holds it now; a replace
     * that was committed but not yet run still leaves the old page here, and on a first launch
     * this is null until the initial add runs.
     */
    private Fragment getCurrentFragment() {

        FragmentManager manager = getSupportFragmentManager() ;
        return manager.findFragmentById(R.id.frame_activity_content);
    }

    /**
     * A null result leaves all five lists as they were, which is null if nothing has loaded yet.
     */
    @Override
    public void onSearchDataLoaded(StaticRegistrationData data) {

        if ( data == null ) return ;
        roleFilters = data.getRoles();
        jobTitleFilters = data.getJobTitles();
        courseFilters = data.getCourses();
        locationFilters = data.getCityNames();
        functionalAreaFilters = data.getFunctionalAreas();
    }

    /**
     * Jobs always load from jobsUrl. The title argument is used only as the listing title.
     */
    @Override
    public void makeApiCallByCategory(JSONObject params, String title) {

        Fragment fragment = getCurrentFragment() ;

        try {
            if ( fragment instanceof FragmentJobListing ) {

                // The listing is already shown, so it reloads in place with the new title.
                jobListingFragment.setStateLabel(title);
                jobListingFragment.loadJobs(jobsUrl, params);

            }  else {

                // commit() is applied later on the main thread. The calls below reach the listing
                // fragment before it is attached to the frame, so the title goes first: loadJobs
                // keeps the params and then throws until the view exists, and onCreateView loads them.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_activity_content,
                        jobListingFragment, "listing").commit();
                jobListingFragment.setStateLabel(title);
                jobListingFragment.loadJobs(jobsUrl, params);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void moveTabs() {

    }

    /**
     * Index 1 shows the assessment page, 2 opens the courses page in ActivityWeb, 3 the candidate
     * page, 4 the home page and 5 all jobs; any other index only closes the drawer. A page already
     * in the frame is not replaced again.
     */
    @Override
    public void navItemClick(int index) {

        Bundle arguments ;
        Fragment fragment = getCurrentFragment();
        FragmentManager manager;

        switch (index) {

            case 1: { // Assessment

                if ( fragment instanceof FragmentAssessment )
                    drawerLayout.closeDrawers();
                else {

                    drawerLayout.closeDrawers();
                    arguments = new Bundle();
                    arguments.putInt("type", 1);
                    arguments.putInt("mode", 2389);

                    // The arguments are set on the same reused instance each time it is brought
                    // back.
                    assessmentFragment.setArguments(arguments);
                    manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.frame_activity_content,
                            assessmentFragment, "assessment").commit();
                }
                break ;
            }

            case 2: { // Courses
                Intent nextIntent = new Intent(this, ActivityWeb.class);
                nextIntent.putExtra("url", "https://www.courseportal.example/courses?app=1");
                nextIntent.putExtra("title", "Courses");
                startActivity(nextIntent);
                break ;
            }
            case 3:{ // Candidates
                if (fragment instanceof FragmentCandidate)
                    drawerLayout.closeDrawers();
                else {

                    drawerLayout.closeDrawers();
                    manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.frame_activity_content,
                            candidateFragment, "Candidate").commit();
                }
                break ;
            }

            case 4: { // Home

                if (fragment instanceof FragmentHome)
                    drawerLayout.closeDrawers();
                else {

                    drawerLayout.closeDrawers();
                    manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.frame_activity_content,
                            homeFragment, "Fragment Home").commit();
                }

                break ;
            }
            case 5: {
                JSONObject params = AppUtils.buildSearchParams();
                // Goes through the same path as a category pick, with default params and "All" as
                // the listing title.
                makeApiCallByCategory(params, "All");
                break ;
            }
        }

        // Runs for every index, so the drawer closes even when no case matched or a case already
        // closed it.
        drawerLayout.closeDrawers();
    }

    /**
     * Resets the listing to the default search: no title and params from
     * AppUtils.buildSearchParams.
     */
    @Override
    public void onAction() {

        jobListingFragment.setStateLabel(null) ;
        JSONObject params = AppUtils.buildSearchParams();
        jobListingFragment.loadJobs(jobsUrl, params);
    }

    @Override
    public void onBackPressed() {

        try {

            /* Close the app only if back is pressed twice successively within 2 seconds */
            if ( exitPending ) {

                super.onBackPressed();

            } else {

                // An open drawer takes the back press, and the exit is not armed.
                if ( drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawers();
                else {

                    exitPending = true;
                    MessageUtils.showToastText(this, "Click back again to close the app.");

                    // The Handler is created on the main thread, so the reset runs there after
                    // 2000 ms; for example presses at 0 ms and 1500 ms exit, while presses at 0 ms
                    // and 2500 ms only show the toast twice.
                    Handler handler = new Handler();
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    };
                    handler.postDelayed(action, 2000);
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {

        super.onCreate(savedInstance);

        setContentView(R.layout.activity_home);

        contentFrame = (FrameLayout) findViewById(R.id.frame_activity_content);
        // Hides the frame's foreground overlay; the search action raises it to 220 of 255 when it
        // opens the advanced search dialog.
        contentFrame.getForeground().setAlpha(0);
        toolbar = (Toolbar) findViewById(R.id.toolbar) ;

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        navigationFragment = new FragmentNavigation() ;
        homeFragment = new FragmentHome();
        assessmentFragment = new FragmentAssessment() ;
        candidateFragment = new FragmentCandidate() ;

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_home_root);
        // The toggle links the drawer to the toolbar's navigation icon and sets the toolbar title
        // when the drawer opens or closes.
        drawerToggle = new ActionBarDrawerToggle( this, drawerLayout, toolbar,
                 R.string.empty, R.string.empty ) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                toolbar.setTitle(R.string.empty);
                invalidateOptionsMenu();
            }


            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                toolbar.setTitle("Settings");
                invalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);

        // Content and sidebar go in separate transactions, and both are applied after onCreate
        // returns. A recreated screen already has them back from its saved state.
        if (savedInstance == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_activity_content,
                    homeFragment, "home").commit();

            getSupportFragmentManager().beginTransaction().add(R.id.container_sidebar,
                    navigationFragment, "navigation_menu").commit();
        }
        // Every load in this class reads jobs from this address.
        jobsUrl = "https://api.jobboard.example/v6/jobs/";
        jobListingFragment = new FragmentJobListing();
        // On a recreated screen the page restored in the frame takes the place of its new instance.
        Fragment restored = getCurrentFragment();
        // On a first launch the adds above have not run yet, so restored is null and the new
        // instances stay; after recreation only the one page found in the frame is swapped in, and
        // the others remain new instances.
        if (restored instanceof FragmentHome) homeFragment = (FragmentHome) restored;
        if (restored instanceof FragmentJobListing) jobListingFragment = (FragmentJobListing) restored;
        if (restored instanceof FragmentAssessment) assessmentFragment = (FragmentAssessment) restored;
        if (restored instanceof FragmentCandidate) candidateFragment = (FragmentCandidate) restored;

        // Results come back through onSearchDataLoaded, as this activity is passed as the listener.
        StaticDataLoader dataLoader = new StaticDataLoader(this, this);
        dataLoader.loadStaticData();
        // The user is read again in onCreateOptionsMenu, which decides the login item's
        // visibility.
        currentUser = AppDataManager.getUser(this);
    }

    /**
     * Inflates the options menu and hides the login item when a user is stored.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_home, menu);
        // These two items are removed on every build of the menu, whatever the user state.
        menu.removeItem(R.id.action_advanced_search);
        menu.removeItem(R.id.action_register);

        MenuItem login = menu.findItem(R.id.menu_login_register);
        currentUser = AppDataManager.getUser(this);

        if ( currentUser != null )
            login.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch ( item.getItemId() ) {

            case R.id.menu_login_register : {

                Intent nextIntent = new Intent(this, ActivityRegistration.class);
                startActivity(nextIntent);
                break;
            }
            case R.id.menu_search : {

                // Network is checked before showing the dialog; the filter lists may still be null
                // if static data has not arrived.
                if( NetworkUtils.isNetworkAvailable(getBaseContext()) ) {

                    AppUtils.showAdvancedSearchDialog(this, locationFilters, jobTitleFilters,
                            courseFilters, functionalAreaFilters, roleFilters, contentFrame);
                    contentFrame.getForeground().setAlpha(220);

                } else {
                    MessageUtils.showToastText(getApplicationContext(), getString(R.string.msg_no_internet));
                }
                break ;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item) ;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after onCreate, including any restored state, makes the toolbar icon match
        // whether the drawer is open.
        if ( drawerToggle != null) drawerToggle.syncState() ;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Rebuilding the menu here re-reads the stored user, so the login item hides after
        // returning from registration with a user saved.
        invalidateOptionsMenu();
    }

    /**
     * The title is set before the branch, so it is applied even when nothing loads. From the
     * listing it reloads in place; from home, assessment or candidate it stores the params,
     * replaces the frame and loads; from any other page, or none, nothing loads.
     */
    @Override
    public void onSearch(JSONObject params, String title) {

        try {

            Fragment fragment = getCurrentFragment() ;
            jobListingFragment.setStateLabel(title);

            if ( fragment != null && fragment instanceof FragmentJobListing) {
                jobListingFragment.loadJobs(jobsUrl, params);
            } else {
                if ( fragment != null && fragment instanceof FragmentHome ) {
                    // Params are stored on the fragment before the replace, since the load call
                    // that follows reaches it before its view exists.
                    jobListingFragment.setParams(params);
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_activity_content,
                            jobListingFragment, "listing").commit();
                    jobListingFragment.loadJobs(jobsUrl, params);

                } else {
                    // The assessment and candidate pages are matched by identity, which holds
                    // after recreation because onCreate swaps the restored page into these fields.
                    if (fragment != null && fragment == assessmentFragment ) {
                        jobListingFragment.setParams(params);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_activity_content,
                                jobListingFragment, "listing").commit();
                        jobListingFragment.loadJobs(jobsUrl, params);
                    } else {
                        if (fragment != null && fragment == candidateFragment ) {
                            jobListingFragment.setParams(params);
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame_activity_content,
                                    jobListingFragment, "listing").commit();
                            jobListingFragment.loadJobs(jobsUrl, params);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Picks a state for the job listing: the default item reloads the unfiltered search, and any
     * other item adds its id as state_id and titles the listing with the state's name. The state
     * popup is dismissed either way.
     */
    @Override
    public void onUserSelect(Dialog dialog, ListItem item, ProfileField field) {

        try {
            String state = item.getName();
            int id = item.getId();
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(id);

            // The picked id is wrapped in a one-element list, e.g. id 12 gives [12], and converted
            // with AppUtils.toJsonArray before being put as state_id.
            JSONArray states = AppUtils.toJsonArray(ids);
            JSONObject params = AppUtils.buildSearchParams();

            if ( id == 789 ) { //default

                jobListingFragment.setStateLabel(null);
                jobListingFragment.loadJobs(jobsUrl, params);

            } else { // job listing for a state

                // When Validator.isNotEmpty rejects the params, nothing loads, but the popup is
                // still dismissed below.
                if (Validator.isNotEmpty(params)) {

                    params.put("state_id", states);
                    jobListingFragment.setStateLabel("Apprenticeship Opportunities in " + state);
                    jobListingFragment.loadJobs(jobsUrl, params);
                }
            }

            jobListingFragment.dismissStatePopup();

        } catch (Exception e) {

            // Failures, such as a JSONException from put, are only logged.
            Logger.logException(e);
        }
    }
}

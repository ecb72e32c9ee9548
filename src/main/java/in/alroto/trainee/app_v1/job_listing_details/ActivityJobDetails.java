/*
 * Shows one job posting fetched from a remote API and lets the user apply to it. onCreate binds
 * the views, reads the job id from the launching intent, posts the details request, hides the
 * content and starts an async load of a local roles file. Both ApiRequest responses return to
 * onResult, which routes them by request code: details go to parseData, and a successful apply
 * disables the button and records the job id in a local file. The job role name needs both the
 * roles JSON and the collar details, so whichever of onDataLoaded and parseData runs second fills
 * it in. Swipe refresh and onNewIntent rerun initValues with the current intent.
 */
package in.alroto.trainee.app_v1.job_listing_details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.HtmlDetector;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.AsyncTextFileLoader;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v1.core.DataLoadListener;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.models.gson.common.Course;
import in.alroto.trainee.app_v1.models.gson.common.GrayCollarDetails;
import in.alroto.trainee.app_v1.models.gson.job_details.Company;
import in.alroto.trainee.app_v1.models.gson.job_details.JobDetails;
import in.alroto.trainee.app_v1.models.gson.job_details.JobDetailsApiResponse;
import in.alroto.trainee.app_v1.models.gson.job_details.JobInfo;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityJobDetails extends BaseActivity implements View.OnClickListener
	, ResultListener, DataLoadListener {
	private static final String TAG = "ActivityJobDetails";
	/**
	 * Each request code is passed to its ApiRequest and matched again in onResult's switch, so the
	 * two codes must stay distinct.
	 */
	private final int jobDetailsRequestCode = 1111;
	private final int applyRequestCode = 2222;
	/**
	 * Holds -1 when the intent has no "job_id" extra; initValues sends no request unless the id is
	 * positive.
	 */
	private long jobId;
	private long userId;
	/**
	 * A null user means logged out, which changes the apply button label and makes applyJob open
	 * the login screen instead of sending a request.
	 */
	private User user;
	private LinearLayout noDataLayout;
	private LinearLayout locationLayout;
	private LinearLayout coursesLayout;
	private LinearLayout yearOfPassingLayout;
	private LinearLayout experienceLayout;
	private LinearLayout salaryLayout;
	private LinearLayout skillsLayout;
	private LinearLayout contentLayout;
	private WebView profileWebView;
	private WebView bodyWebView;
	private TextView profileText;
	private TextView bodyText;
	private TextView coursesText;
	private TextView locationText;
	private TextView jobTitleText;
	private TextView companyNameText;
	private TextView yearOfPassingText;
	private TextView experienceText;
	private TextView salaryText;
	private TextView skillsText;
	private TextView jobRoleText;
	private TextView lastDateText;
	private TextView jobRoleLayoutText;
	private TextView hiringLabelText;
	private TextView hiringProcessText;
	private ImageView logoImage;
	private TextView jobPositionText;
	private SwipeRefreshLayout swipeRefresh;
	private Button applyButton;
	/**
	 * Filled by parseData from the details response; share does nothing until jobUrl is set.
	 */
	private String jobUrl;
	private String companyProfile;
	/**
	 * Raw roles JSON from the local file, delivered by onDataLoaded; it stays null until that load
	 * finishes.
	 */
	private String rolesJson;
	private String companyName;
	private String jobBody = "";
	private String jobPosition = "";
	private String logoUrl = "";
	private String lastDate = "";
	/**
	 * Set by parseData and read by onDataLoaded, so the role name can be resolved whichever of the
	 * two finishes last.
	 */
	GrayCollarDetails collarDetails;
	/**
	 * Read from the intent in initValues and cleared in parseData after its single use.
	 */
	boolean autoApply = false;

	@Override
	public void onBackPressed() {
		// Calls finish directly instead of the superclass handler, so back always closes this
		// screen.
		finish();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.button_apply:
				applyJob();
				break;
			case R.id.imageview_share:
				// jobUrl is only known after a details response, so a tap before then does
				// nothing.
				if (Validator.isNotEmpty(jobUrl)) {
					AppUtils.shareText(this, jobUrl);
				}
		}
	}

	/**
	 * Builds the course line, or returns null when nothing is shown, so the caller hides the
	 * course layout.
	 */
	private String getCourses(List<Course> courseArray) {
		try {
			// A null or empty list returns null at once, and so does a list whose entries all have
			// empty names.
			if (!Validator.isNotEmpty(courseArray))
				return null;
			List<String> courses = new ArrayList<>();

			for (Course course : courseArray) {
				String name = course.getName();
				if (Validator.isNotEmpty(name))
					courses.add(name);
			}
			if (Validator.isNotEmpty(courses)) {
				// Joined with a bare comma and no space, so names "B.Tech" and "MBA" give
				// "B.Tech,MBA".
				return TextUtils.join(",", courses);
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
		return null;

	}

	/**
	 * Maps a numeric role id to its display name through the roles file, returning null until that
	 * file has loaded or on any parse error.
	 */
	private String getJobRole(int jobRole) {
		try {
			if (!Validator.isNotEmpty(rolesJson))
				return null;
			JSONArray jsonArray = new JSONArray(rolesJson);
			// The roles JSON is expected to be an array of objects with "role_id" and "role_name";
			// it is parsed again on every call.
			HashMap<Integer, String> roleHashMap = AppUtils.parseItemsAsMap(jsonArray, "role_id", "role_name");
			return AppUtils.findNameById(roleHashMap, jobRole);
		} catch (Exception ex) {
			Logger.logException(ex);
		}
		return null;
	}

	/**
	 * Binds every view field and sets their starting states; it must run before initValues, whose
	 * response handling writes to these views.
	 */
	private void initViews() {
		noDataLayout = findViewById(R.id.err_msg_layout_job_details);
		noDataLayout.setVisibility(View.GONE);
		locationLayout = findViewById(R.id.location_layout);
		coursesLayout = findViewById(R.id.course_layout);
		yearOfPassingLayout = findViewById(R.id.year_of_passing_layout);
		experienceLayout = findViewById(R.id.exp_layout);
		salaryLayout = findViewById(R.id.salary_layout);
		skillsLayout = findViewById(R.id.skills_layout);
		swipeRefresh = findViewById(R.id.recycler_home);
		swipeRefresh.setColorSchemeResources(R.color.colorBabyPowder);
		logoImage = findViewById(R.id.imageview_logo);
		profileWebView = findViewById(R.id.web_view_company_profile);
		bodyWebView = findViewById(R.id.web_view_job_details);
		profileText = findViewById(R.id.textview_company_profile);
		bodyText = findViewById(R.id.textview_job_details);
		// JavaScript is kept off in both web views, and parseData turns it off again before
		// loading HTML into them.
		bodyWebView.getSettings().setJavaScriptEnabled(false);
		profileWebView.getSettings().setJavaScriptEnabled(false);
		coursesText = findViewById(R.id.textview_course);
		locationText = findViewById(R.id.textview_location);
		jobTitleText = findViewById(R.id.textview_job_title);
		companyNameText = findViewById(R.id.textview_company_name);
		yearOfPassingText = findViewById(R.id.textview_year_of_passing);
		experienceText = findViewById(R.id.textview_exp);
		salaryText = findViewById(R.id.textview_salary);
		skillsText = findViewById(R.id.textview_key_skills);
		lastDateText = findViewById(R.id.textview_last_date);
		hiringProcessText = findViewById(R.id.hiring_process);
		jobRoleText = findViewById(R.id.job_role);
		findViewById(R.id.imageview_share).setOnClickListener(this);
		hiringLabelText = findViewById(R.id.hiring_process_lable);
		jobRoleLayoutText = findViewById(R.id.job_role_label);
		applyButton = findViewById(R.id.button_apply);
		applyButton.setVisibility(View.GONE);
		contentLayout = findViewById(R.id.content_layout);
		jobPositionText = findViewById(R.id.textview_job_position);
		applyButton.setOnClickListener(this);
		// With no stored user, the apply button is shown at once with a login label, before any
		// job data arrives.
		user = AppDataManager.getUser(ActivityJobDetails.this);
		if (user == null) {
			applyButton.setVisibility(View.VISIBLE);
			applyButton.setText("Login and Apply");
		}
	}

	/**
	 * Called from onCreate, swipe refresh and onNewIntent, so it rereads the user each time and
	 * picks up a login that happened in between.
	 */
	private void initValues(Intent intent) {
		jobId = intent.getLongExtra("job_id", -1);
		user = AppDataManager.getUser(ActivityJobDetails.this);
		autoApply = intent.getBooleanExtra("autoApply", false);
		// With no network or a non-positive job id nothing is requested, and the screen stays as
		// setViewInvisible left it.
		if (NetworkUtils.isNetworkAvailable(ActivityJobDetails.this)) {
			if (Validator.isPositive(jobId)) {
				makeApiCallForJobDetails(jobId);
			}
		}
	}

	private void loadLocalData() {
		HashMap<Integer, String> files = new HashMap<>();
		// The key 1239 is how onDataLoaded finds this file's text in the returned map, so the two
		// places must use the same key.
		files.put(1239, "Roles.txt");
		AsyncTextFileLoader asyncTextFileLoader = new AsyncTextFileLoader(this, files);
		asyncTextFileLoader.execute();
	}

	/**
	 * Sends an application for jobId, or redirects to login when no user is stored; the response
	 * comes back to onResult under applyRequestCode.
	 */
	private void applyJob() {
		try {
			// Offline taps only show a toast and send nothing.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				MessageUtils.showToast(this, R.string.no_internet_connection);
				return;
			}
			if (user == null) {
				//open Login Screen
				Intent intent = new Intent(this, ActivityLogin.class);
				intent.putExtra("job_id", jobId);
				intent.putExtra("mode", 2392);
				startActivity(intent);
				return;
			}
			// Starting the spinner through post puts it on the view's message queue, so it runs
			// after any layout work already queued.
			swipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
				}
			});
			userId = user.getUid();
			// The body wraps a single application object in a "data" array, sent as PATCH to this
			// job's applications URL.
			JSONArray array = new JSONArray();
			JSONObject applicationJson = new JSONObject();
			applicationJson.put("user_id", userId);
			applicationJson.put("applier_id", userId);
			applicationJson.put("owner_type", "jobs");
			applicationJson.put("owner_id", jobId);
			applicationJson.put("status", 0);
			applicationJson.put("applier_type", "c");
			applicationJson.put("source_id", 6);
			applicationJson.put("status", 15);
			array.put(applicationJson);

			JSONObject requestJson = new JSONObject();
			requestJson.put("data", array);
			requestJson.put("partner_site_id", 2);
			requestJson.put("mode", 2);
			String url = "https://api.jobportal.example/v3/jobs/" + jobId + "/applications/";
			showProgressDialog("Applying...");
			ApiRequest apiRequest = new ApiRequest(ActivityJobDetails.this,
					url, requestJson.toString(), "PATCH", false,
					ResponseType.Response, applyRequestCode);
			apiRequest.execute();
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Posts the job id, plus the user id when logged in, to the details endpoint; the reply
	 * reaches onResult under jobDetailsRequestCode.
	 */
	private void makeApiCallForJobDetails(long jobId) {
		try {
			showProgressDialog(null);
			JSONObject requestJson = new JSONObject();
			requestJson.put("job_id", jobId);
			if (user != null)
				requestJson.put("uid", user.getUid());
			String url = "https://api.jobportal.example/v8/app-jobs/";
			ApiRequest apiRequest = new ApiRequest(ActivityJobDetails.this,
					url, requestJson.toString(), "POST", false,
					ResponseType.Response, jobDetailsRequestCode);
			apiRequest.execute();
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Hides the content until a response arrives; INVISIBLE keeps layout space while the logo is
	 * removed with GONE, and parseData restores these views only when the response has collar
	 * details.
	 */
	private void setViewInvisible() {
		try {
			contentLayout.setVisibility(View.INVISIBLE);
			profileWebView.setVisibility(View.INVISIBLE);
			bodyWebView.setVisibility(View.INVISIBLE);
			coursesText.setVisibility(View.INVISIBLE);
			locationText.setVisibility(View.INVISIBLE);
			jobTitleText.setVisibility(View.INVISIBLE);
			logoImage.setVisibility(View.GONE);
		} catch (Exception ex) {
			Logger.logMessage(TAG, ex.toString() + "");
		}
	}

	/**
	 * Appends jobId to a JSON array kept in a local file, for example file text "[12,40]" with job
	 * 57 becomes "[12,40,57]", and a missing or empty file gives "[57]".
	 */
	private void updateAppliedJobIds() {
		try {
			String jobIdFile = "applied_job_ids.txt";
			String jobIds = AppDataManager.readFile(jobIdFile, this);
			String savedJobsJson = "";
			// Existing text is parsed as a JSON array; if it fails to parse, the exception is
			// logged and the file is left unchanged.
			if (Validator.isNotEmpty(jobIds)) {
				JSONArray jobIdArray = new JSONArray(jobIds);
				jobIdArray.put(jobId);
				savedJobsJson = jobIdArray.toString();
			} else {
				JSONArray jobIdArray = new JSONArray();
				jobIdArray.put(jobId);
				savedJobsJson = jobIdArray.toString();
			}
			if (Validator.isNotEmpty(savedJobsJson))
				AppDataManager.writeFile(jobIdFile, savedJobsJson, this);
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setViews and initViews look up views, and initViews must
		// run before initValues so the response handler finds bound views.
		setContentView(R.layout.activity_job_details);
		setViews();
		initViews();
		initValues(getIntent());
		setViewInvisible();
		// The roles file loads in parallel with the details request, and either may finish first.
		loadLocalData();
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The swipe spinner stops at once because makeApiCallForJobDetails shows a
				// progress dialog during the reload.
				swipeRefresh.setRefreshing(false);
				initValues(getIntent());
			}
		});
	}

	/**
	 * Receives the text files from loadLocalData keyed as they were requested; the role is
	 * resolved here only if parseData already stored collar details, otherwise parseData resolves
	 * it later.
	 */
	@Override
	public void onDataLoaded(HashMap<Integer, String> items) {
		if (!Validator.isNotEmpty(items))
			return;
		rolesJson = items.get(1239);
		if (Validator.isNotEmpty(rolesJson) && (collarDetails != null)) {
			String JobRoleName = getJobRole(collarDetails.getJob_role());
			if (Validator.isNotEmpty(JobRoleName)) {
				jobRoleText.setVisibility(View.VISIBLE);
				jobRoleText.setText(JobRoleName);
				jobRoleLayoutText.setVisibility(View.VISIBLE);
			} else {
				jobRoleLayoutText.setVisibility(View.GONE);
				jobRoleText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The new intent becomes getIntent(), so a later swipe refresh reloads the job it names.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.logDebug(TAG, "onNewIntent()");
		setIntent(intent);
		initValues(intent);
	}

	@Override
	public void onResult(ApiResult result) {
		String body;
		// Both spinner and dialog are cleared first, for every outcome, including a null result.
		swipeRefresh.setRefreshing(false);
		cancelProgressDialog();
		if (result == null) {
			MessageUtils.showToast(this, R.string.contatct_failed);
			return;
		}
		result.getCode();
		int status = result.getStatus();
		// The switch treats the result's status as the request code that was given to ApiRequest,
		// so each response reaches its own branch.
		switch (status) {
			case jobDetailsRequestCode:
				body = result.getMessage();
				// A non-empty body shows the content now, but parseData can still switch to the
				// no-data layout if the payload's own status is not 1.
				if (Validator.isNotEmpty(body)) {
					noDataLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					applyButton.setVisibility(View.VISIBLE);
					parseData(body);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					applyButton.setVisibility(View.GONE);
				}
				break;
			case applyRequestCode:
				// On success the button is locked as "Applied" and the id is saved locally;
				// failures show a generic error and leave the button usable.
				if (Validator.isSuccessResponse(result)) {
					applyButton.setText("Applied");
					applyButton.setEnabled(false);
					updateAppliedJobIds();
				} else {
					AppUtils.showGenericError(this);
				}
		}
	}

	/**
	 * Parses the details JSON with Gson and fills every section, hiding each one that has no data;
	 * the whole body runs inside one try, so an exception stops filling at that point and is only
	 * logged.
	 */
	public void parseData(String body) {
		try {
			if (!Validator.isNotEmpty(body)) {
				MessageUtils.showToast(this, R.string.contatct_failed);
				return;
			}
			Gson jobDetailGson = new Gson();
			JobDetailsApiResponse jobDetailsApiResponse = jobDetailGson.fromJson(body, JobDetailsApiResponse.class);
			JobDetails jobDetailsData = jobDetailsApiResponse.getData();
			int status = jobDetailsApiResponse.getStatus();
			// Only a payload status of 1 counts as found; otherwise the no-data layout is shown,
			// but the fields below are still filled from whatever data is present.
			if (status == 1) {
				noDataLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				applyButton.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				applyButton.setVisibility(View.GONE);
			}
			jobUrl = jobDetailsData.getJob_url();
			logoUrl = jobDetailsData.getLogo_image_url();
			Company company = jobDetailsData.getCompany();
			if (company != null) {
				companyProfile = company.getCompany_profile();
				companyName = company.getName();
			}
			JobInfo jobInfo = jobDetailsData.getJob_details();
			if (jobInfo != null) {
				String rawLastDate = jobInfo.getLast_date();
				if (Validator.isNotEmpty(rawLastDate)) {
					// The raw date is parsed with the pattern "yyyy-MM-dd'T'HH:mm:ss"; the display
					// form comes from AppUtils, and the label stays unchanged when conversion
					// gives nothing.
					String convertedLastDate =
							AppUtils.convertDate(rawLastDate, "yyyy-MM-dd'T'HH:mm:ss");
					if (Validator.isNotEmpty(convertedLastDate))
						lastDateText.setText("Last Date " + convertedLastDate);
				}
				lastDate = jobInfo.getLast_date();
				jobBody = jobInfo.getBody();
				String location =AppUtils.joinLocationNames( jobDetailsData.getJob_details().getLocation());
				if (Validator.isNotEmpty(location))
					locationText.setText(location);
				else
					locationLayout.setVisibility(View.GONE);
				jobPosition = null;
				jobPosition = jobDetailsData.getJob_position();
				String jobTitle = jobDetailsData.getJob_position();
				if (!Validator.isNotEmpty(jobTitle))
					jobTitle = "Job Details";
				setToolbarTitle(jobTitle);
				if (Validator.isNotEmpty(jobPosition)) {
					jobPositionText.setText(jobPosition);
				} else
					jobPositionText.setVisibility(View.GONE);
				lastDate = AppUtils.convertDate(jobInfo.getLast_date(), "yyyy-MM-dd'T'HH:mm:ss");
				// jobPosition is reused as the title line, for example "Driver", "Pune" and a
				// converted date give "Driver in Pune,Last Date to Apply: " followed by that date.
				if (!Validator.isNotEmpty(jobPosition))
					jobPosition = "";
				if (Validator.isNotEmpty(location))
					jobPosition += " in " + location;
				if (Validator.isNotEmpty(lastDate))
					jobPosition += ",Last Date to Apply: " + lastDate;
				String courses = getCourses(jobInfo.getEligible_courses());
				if (Validator.isNotEmpty(courses)) {
					coursesLayout.setVisibility(View.VISIBLE);
					coursesText.setText(courses);
				} else
					coursesLayout.setVisibility(View.GONE);
			}
			// Salary, year, experience, skills, the visibility restore, web content, company name,
			// logo and role are all set only when collar details exist.
			collarDetails = jobDetailsData.getGrey_collar_details();
			if (collarDetails != null) {
				String from = collarDetails.getSalary_range_from();
				String to = collarDetails.getSalary_range_to();
				String rangeType = collarDetails.getSalary_type();
				String salary = null;
				// Either end may be missing, for example from "10000" with an empty to shows the
				// formatted 10000 alone, and the salary type is appended after a space when
				// present.
				if (Validator.isNotEmpty(from) && Validator.isNotEmpty(to)) {
					salary = AppUtils.formatNumber(from) + " - " + AppUtils.formatNumber(to);
				} else if (Validator.isNotEmpty(from) && !Validator.isNotEmpty(to)) {
					salary = AppUtils.formatNumber(from);
				} else if (!Validator.isNotEmpty(from) && Validator.isNotEmpty(to)) {
					salary = AppUtils.formatNumber(to);
				}
				if (Validator.isNotEmpty(salary)) {
					if (Validator.isNotEmpty(rangeType)) {
						salary = salary + " " + rangeType;
					}
					salaryText.setText(salary);
				} else
					salaryLayout.setVisibility(View.GONE);

				String year_from = collarDetails.getYear_of_passing_from();
				String year_to = collarDetails.getYear_of_passing_to();

				// Years that are zero or negative after parsing count as missing, so 2018 and 0
				// display as "2018".
				int fromYear = AppUtils.parseNumber(year_from);
				int toYear = AppUtils.parseNumber(year_to);
				String yearToDisplay = null;
				//Case-1,Both From and To Year
				if (Validator.isPositive(fromYear)
						&& Validator.isPositive(toYear)) {
					yearToDisplay = fromYear + " - " + toYear;
				}//Case-2,From Year Only Pass
				else if (Validator.isPositive(fromYear)
						&& !Validator.isPositive(toYear)) {
					yearToDisplay = fromYear + "";
				}//Case-3,To Year Only Pass
				else if (!Validator.isPositive(fromYear)
						&& Validator.isPositive(toYear)) {
					yearToDisplay = "" + toYear;
				}
				if (Validator.isNotEmpty(yearToDisplay)) {
					yearOfPassingText.setText(yearToDisplay);
				} else
					yearOfPassingLayout.setVisibility(View.GONE);
				try {
					double experienceFrom = collarDetails.getExperience_from();
					double experienceTo = collarDetails.getExperience_to();
					// Any non-negative lower bound passes, so 0 to 0 reaches the formatter, and an
					// empty result from it hides the layout.
					if ((experienceFrom >= 0) || (experienceTo > 0)) {
						String experience = AppUtils.formatExperienceRange(experienceFrom, experienceTo);
						if (Validator.isNotEmpty(experience))
							experienceText.setText(experience);
						else {
							experienceLayout.setVisibility(View.GONE);
						}
					} else {
						experienceLayout.setVisibility(View.GONE);

					}

				} catch (Exception ex) {
					Logger.logException(ex);
				}
				try {
					String keySkills = collarDetails.getSkills_direct();
					if (Validator.isNotEmpty(keySkills))
						skillsText.setText(keySkills);
					else
						skillsLayout.setVisibility(View.GONE);
				} catch (Exception ex) {
					Logger.logException(ex);
					skillsLayout.setVisibility(View.GONE);
				}
				contentLayout.setVisibility(View.VISIBLE);
				profileWebView.setVisibility(View.VISIBLE);
				bodyWebView.setVisibility(View.VISIBLE);
				coursesText.setVisibility(View.VISIBLE);
				locationText.setVisibility(View.VISIBLE);
				jobTitleText.setVisibility(View.VISIBLE);
				logoImage.setVisibility(View.VISIBLE);
				bodyWebView.getSettings().setJavaScriptEnabled(false);
				profileWebView.getSettings().setJavaScriptEnabled(false);
				// HTML text goes to the web view and hides the plain text view; plain text goes to
				// the text view and hides the web view; an empty value leaves both as they were.
				if (Validator.isNotEmpty(companyProfile)) {
					if (HtmlDetector.isHtml(companyProfile)) {
						profileWebView.loadData(companyProfile, "text/html", "UTF-8");
						profileText.setVisibility(View.GONE);
					} else {
						profileText.setText(companyProfile);
						profileWebView.setVisibility(View.GONE);
					}
				}
				if (Validator.isNotEmpty(jobBody)) {
					if (HtmlDetector.isHtml(jobBody)) {
						bodyWebView.loadData(jobBody, "text/html", "UTF-8");
						bodyText.setVisibility(View.GONE);
					} else {
						bodyWebView.setVisibility(View.GONE);
						bodyText.setText(jobBody);
					}
				}
				companyNameText.setText(companyName);
				jobTitleText.setText(jobPosition);
				try {
					// Glide loads the logo asynchronously; an empty URL or a thrown exception
					// hides the logo instead.
					if (Validator.isNotEmpty(logoUrl))
						Glide.with(this)
								.load(logoUrl)
								.into(logoImage);
					else
						logoImage.setVisibility(View.GONE);
				} catch (Exception ex) {
					Logger.logException(ex);
					logoImage.setVisibility(View.GONE);
				}
				// Resolves now if the roles file arrived first; otherwise getJobRole returns null,
				// the role views are hidden, and onDataLoaded shows them later.
				String JobRoleName = getJobRole(collarDetails.getJob_role());
				if (Validator.isNotEmpty(JobRoleName)) {
					jobRoleText.setText(JobRoleName);
					jobRoleLayoutText.setVisibility(View.VISIBLE);
					jobRoleText.setVisibility(View.VISIBLE);
				} else {
					jobRoleLayoutText.setVisibility(View.GONE);
					jobRoleText.setVisibility(View.GONE);
				}
			}
			if (jobInfo != null) {
				// Hiring steps are read from the job info, so this section is set even when collar
				// details are absent.
				String hiringProcess = AppUtils.joinStepNames(jobInfo.getHiring_process());
				if (Validator.isNotEmpty(hiringProcess)) {
					hiringProcessText.setText(hiringProcess);
					hiringProcessText.setVisibility(View.VISIBLE);
					hiringLabelText.setVisibility(View.VISIBLE);
				} else {
					hiringProcessText.setVisibility(View.GONE);
					hiringLabelText.setVisibility(View.GONE);
				}
			}
			int applied = jobDetailsApiResponse.getApplied();
			applyButton.setVisibility(View.VISIBLE);
			applyButton.setTextColor(Color.WHITE);
			// Applied 1 locks the button and 0 enables it; any other value leaves its previous
			// state and label.
			if (applied == 1) {
				applyButton.setEnabled(false);
				applyButton.setText("Applied");
			} else if (applied == 0) {
				applyButton.setEnabled(true);
				applyButton.setText("Apply");
			}
			// Logged-out users keep the enable state chosen above but see a login label, and
			// tapping it leads to the login screen through applyJob.
			if (user == null) {
				applyButton.setText("Log in and Apply");
			}
			// autoApply comes from the intent and applies once, on the first details load, unless
			// the job is applied already; it is dropped from the intent so a refresh does not apply
			// again. Applying right after details load means a logged-out user is sent to the login
			// screen from here.
			if (autoApply) {
				autoApply = false;
				getIntent().removeExtra("autoApply");
				if (applied != 1)
					applyJob();
			}


		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}
}

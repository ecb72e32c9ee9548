/*
 * Shows the details of one assessment (type 1) or course (type 2), chosen by the "id" and "type"
 * intent extras, and launches the test or enrollment page. Control runs in a fixed order: onCreate
 * binds views and labels them by type, then loadLocalFiles reads a bundled lookup file
 * asynchronously. onDataLoaded then starts the details request and fills three id-to-name lookup
 * lists. onResult parses the reply through getDetails, fills the views and stores the test,
 * schedule and client ids and the URL in fields that onClick reads later. A progress dialog stays
 * up from the file load until the details reply arrives.
 */
package in.alroto.trainee.app_v1.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.HtmlDetector;
import in.alroto.trainee.app_v1.util.JsonParser;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.assessment.model.ModelAssessment;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.core.AsyncTextFileLoader;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.DataLoadListener;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAssessmentDetails extends BaseActivity implements ResultListener,
		DataLoadListener {

    /**
     * Request code passed to ApiRequest for the details call; onResult does not check it.
     */
    private final int DETAILS = 1233;

    /**
     * Both default to -1 and are overwritten from the intent extras in onCreate. Type selects
     * every type-specific branch below, and any value other than 1 or 2 matches none of them.
     */
    private long id = -1;
	private int type = -1;
	/**
	 * Set from the details reply in onResult; for type 1, onClick replaces it with the test launch
	 * URL.
	 */
	private String url = null;

    private TextView tvTitle, tvTitle2, tvDescription, tvPricing;
	private TextView tvModeOfLearning, tvFunction, tvDomain;
	private TextView tvDuration, tvDifficulty, tvStatsOn;
	private Button buttonTakeTest;
	private LinearLayout llStaticContent;
	private ImageView ivLogo;
	private WebView webDescription;
    private User user;

    /**
     * Id-to-name lookup lists parsed from the bundled file in onDataLoaded and used only for
     * courses (type 2) in onResult. They stay null until that parse succeeds.
     */
    private ArrayList<ListItem> optionsModelOfLearning, optionsCourseFunction, optionsCourseDomain;

    /**
     * Key that ties the bundled file name to its content: it goes into the map handed to
     * AsyncTextFileLoader and is used again to read the text back in onDataLoaded.
     */
    private final int AssessmentCourseData = 1236;

    /**
     * Turns an id held as text into its display name; for example, "3" is parsed to 3 and looked
     * up in options. A zero or negative id, a blank name, or any exception (which is logged) all
     * give null, so the caller leaves that label unchanged.
     */
    private String getName(ArrayList<ListItem> options, String idText){
        try {
            int id = AppUtils.parseNumber(idText);
            if (Validator.isPositive(id)) {
                String name = AppUtils.findNameById(options, id);
                if(Validator.isNotEmpty(name)){
                    return name;
                }
            }
        }catch (Exception e){
            Logger.logException(e);
        }
        return null;
    }

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment_details);
		setViews();

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle2 = (TextView) findViewById(R.id.tv_title2);
		tvDescription = (TextView) findViewById(R.id.tv_description);
		tvPricing = (TextView) findViewById(R.id.tv_pricing);
		buttonTakeTest = (Button) findViewById(R.id.button_take_test);
		buttonTakeTest.setOnClickListener(this);
		llStaticContent = (LinearLayout) findViewById(R.id.ll_static_content);
		tvModeOfLearning = (TextView) findViewById(R.id.tv_mode_of_learning);
		tvDomain = (TextView) findViewById(R.id.tv_domain);
		tvFunction = (TextView) findViewById(R.id.tv_function);

		webDescription = (WebView) findViewById(R.id.web_description);
		webDescription.getSettings().setJavaScriptEnabled(true); // enable javascript

		ivLogo = (ImageView) findViewById(R.id.iv_logo);
		tvStatsOn = (TextView) findViewById(R.id.tv_stats_on);
		tvDuration = (TextView) findViewById(R.id.tv_duration);
		tvDifficulty = (TextView) findViewById(R.id.tv_difficulty);

		// Read before the type switch and before loading, because makeDetailsApi and onClick build
		// their URLs and intents from these values.
		id = getIntent().getLongExtra("id", -1);
		type = getIntent().getIntExtra("type", -1);

		Logger.logDebug("id", "" + id);
		Logger.logDebug("type", "" + type);

        // Type 1 shows the static content block and a test button; type 2 hides that block and
        // shows an enroll button. Other types keep the layout defaults.
        switch (type) {
            case 1:
                tvTitle2.setText("Assessment at a Glance");
                llStaticContent.setVisibility(View.VISIBLE);
                buttonTakeTest.setText("Take Test");
                break;
            case 2:
                tvTitle2.setText("Course at a Glance");
                llStaticContent.setVisibility(View.GONE);
                buttonTakeTest.setText("Click to Enroll");
                break;
        }

        // A null user makes onClick send the person to login instead of launching the test or
        // course.
        user = AppDataManager.getUser(this);

        // The details request is not sent here; onDataLoaded sends it once the file load finishes.
        loadLocalFiles();
	}

    private void loadLocalFiles() {
        HashMap<Integer, String> fileName = new HashMap<>();
        fileName.put(AssessmentCourseData, "AssessmentCourseData.txt");
        // The dialog stays up through the details request and is dismissed only in onResult.
        showProgressDialog(null);
        AsyncTextFileLoader asyncTextFileLoader = new AsyncTextFileLoader(ActivityAssessmentDetails.this, fileName);
        asyncTextFileLoader.execute();
    }

    /**
     * Returns the first element of the reply's "data" array as a ModelAssessment. It returns null
     * for a failed response, an empty body, a missing or empty "data" array, a first element that
     * is not an object, or a logged parsing exception. onResult treats every null as a generic
     * error.
     */
    public ModelAssessment getDetails(ApiResult apiResult){
        try {
            if (!Validator.isSuccessResponse(apiResult)) {
                return null;
            }
            if (!Validator.isNotEmpty(apiResult.getMessage())) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(apiResult.getMessage());
            JSONArray data = jsonObject.optJSONArray("data");
            if (!Validator.isNotEmpty(data)) {
                return null;
            }
            JSONObject json = data.optJSONObject(0);
            if(!Validator.isNotEmpty(json)){
                return null;
            }
            return JsonParser.parseAssessment(json);
        } catch (Exception e) {
            Logger.logException(e);

        }
        return null;
    }

    private void makeDetailsApi() {
        try {
            String url = null;
            // Assessments query with type=1, status=1 and test_id; courses query with type=2 and
            // test_course_id. Only these two types produce a URL.
            if (type == 1) {
                url = "https://api.apprentice-jobs.example/v0/" +
                        "assessment-course-list/" +
                        "?type=" + 1 +
                        "&status=" + 1 +
                        "&test_id=" + id;
            } else if (type == 2) {
                url = "https://api.apprentice-jobs.example/v0/" +
                        "assessment-course-list/" +
                        "?type=" + 2 +
                        "&test_course_id=" + id;
            }

            // A GET with an empty body; the reply comes back through onResult(ApiResult).
            new ApiRequest(
                    this,
                    url,
                    "",
                    "GET",
                    false,
                    ResponseType.Response,
                    DETAILS).execute();
        }catch(Exception e){
            Logger.logException(e);
        }
    }

    @Override
    public void onResult(ApiResult apiResult) {
        // Dismissed first so the dialog closes on both the success path and the error path.
        cancelProgressDialog();
        ModelAssessment model = getDetails(apiResult);
        if(model!=null){
            String title = model.getTest_course_name();
            String logo = model.getLogo();
            String description = model.getDescription();
            int isPaid = model.getIs_paid();
            // The start and end values are multiplied by 1000 to get milliseconds, so 1000 becomes
            // 1000000. The long literal makes the multiplication use long arithmetic.
            long timeStart = model.getTest_starts() * 1000L;
            long timeEnds = model.getTest_ends() * 1000L;
            url = model.getUrl();
            // Kept in fields because onClick needs them to build the type 1 launch URL.
            testId = model.getTest_course_id();
            scheduledId = model.getSchedule_id();
            client = model.getClient_id();

            String modeOfLearning = model.getMode_learning_id();
            String function = model.getCourse_function_id();
            String domain = model.getCourse_domain_id();

            // An HTML description renders in the WebView with the TextView hidden; any other text
            // goes to the TextView with the WebView hidden. An empty description changes neither
            // view.
            if (Validator.isNotEmpty(description)) {
                if (HtmlDetector.isHtml(description)) {
                    webDescription.loadData(description, "text/html", "UTF-8");
                    tvDescription.setVisibility(View.GONE);
                }else {
                    webDescription.setVisibility(View.GONE);
                    tvDescription.setText(description);
                }
            }

            if(Validator.isNotEmpty(title)){
                tvTitle.setText(title);
                setToolbarTitle(title);
            }

            // The same drawable serves as both placeholder and error image, so a logo that fails
            // to load shows the type's default image.
            int defaultImage = 1;
            switch (type) {
                case 1:
                    defaultImage = R.drawable.ic_assessment_default;
                    break;
                case 2:
                    defaultImage = R.drawable.ic_course_default;
                    break;
            }

            Glide
                    .with(this)
                    .load(logo)
                    .apply(new RequestOptions().placeholder(defaultImage).error
                            (defaultImage))
                    .into(ivLogo);

            // The text follows is_paid (1 gives Paid, 0 gives Free, and any other value leaves the
            // text unchanged), but the label is hidden right afterwards in every case.
            if(isPaid == 1){
                tvPricing.setText("Paid");
            }else if(isPaid == 0){
                tvPricing.setText("Free");
            }
            tvPricing.setVisibility(View.GONE);

            // The formatted start-to-end range only decides whether a duration is shown at all.
            // Type 1 instead shows total_duration in minutes when it is positive, so 45 becomes
            // "45 mins"; type 2 shows the range itself.
            String duration = AppUtils.formatDuration(timeStart, timeEnds);

            if(Validator.isNotEmpty(duration)){
                switch (type){
                    case 1:
                        int timeDuration = model.getTotal_duration();
                        if(Validator.isPositive(timeDuration)) {
                            tvDuration.setVisibility(View.VISIBLE);
                            tvDuration.setText(timeDuration + " mins");
                        }else {
                            tvDuration.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        tvDuration.setText(duration);
                        break;
                }
            }else {
                tvDuration.setVisibility(View.GONE);
            }

            String statsOn = AppUtils.formatDate(timeStart);

            if(Validator.isNotEmpty(statsOn)){
                tvStatsOn.setText(statsOn);
            }

            tvDifficulty.setText("Medium");

            // Lookup names are filled only for courses, and each label becomes visible only when
            // its id resolves to a non-empty name.
            if(type == 2){
                String modeOfLearningName =getName(optionsModelOfLearning,modeOfLearning);

                if (Validator.isNotEmpty(modeOfLearningName)) {
                    tvModeOfLearning.setVisibility(View.VISIBLE);
                    tvModeOfLearning.setText(modeOfLearningName);
                }

                String functionName = getName(optionsCourseFunction,function);
                if(Validator.isNotEmpty(functionName)) {
                    tvFunction.setVisibility(View.VISIBLE);
                    tvFunction.setText(functionName);
                }

                String domainName = getName(optionsCourseDomain, domain);
                if (Validator.isNotEmpty(domainName)) {
                    tvDomain.setVisibility(View.VISIBLE);
                    tvDomain.setText(domainName);
                }
            }
        }else {
            AppUtils.showGenericError(this);
        }
    }

    /**
     * Filled in onResult from the details reply; they stay 0 if the button is pressed before the
     * reply arrives.
     */
    private long testId, scheduledId, client;

    public void onResult(String result) {

    }

    @Override
    public void onClick(View v) {
        // Without a signed-in user, the id, type and mode 2391 are passed to the login screen and
        // this activity finishes.
        if (v.getId() == R.id.button_take_test) {
            if(user == null){
                MessageUtils.showToastText(this, "Please Login first");
                Intent intent = new Intent(this, ActivityLogin.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                intent.putExtra("mode", 2391);
                startActivity(intent);
                finish();
                return;
            }
            // Type 1 opens an external launch URL whose five query values are each the Base64
            // encoding of a number's decimal string; the partner site id, for example, is the text
            // "2" encoded. Type 2 opens the URL from the details reply in ActivityWeb with its
            // toolbar hidden.
            if (type == 1) {
                url = "https://testengine.partner-assessments.example/assessment/general_login";
                String uid = AppUtils.base64Encode(String.valueOf(user.getUid()));
                String partnerSiteId = AppUtils.base64Encode(String.valueOf(2));
                String testId = AppUtils.base64Encode(String.valueOf(this.testId));
                String schId = AppUtils.base64Encode(String.valueOf(this.scheduledId));
                String client = AppUtils.base64Encode(String.valueOf(this.client));

                url += "?uid=" + uid +
                        "&partner_site_id=" + partnerSiteId +
                        "&test_id=" + testId +
                        "&sch_id=" + schId +
                        "&client_id=" + client;
                AppUtils.openUrl(this, url);
            } else if (type == 2) {
                Intent intent = new Intent(this, ActivityWeb.class);
                intent.putExtra("url", url);
                intent.putExtra("hideToolbar", true);
                startActivity(intent);
            }
        }
    }

    /**
     * The details request is started first, so it goes out even if the file content is empty or
     * fails to parse. A parsing exception leaves the lookup lists null.
     */
    @Override
    public void onDataLoaded(HashMap<Integer, String> jsonStrings) {
        try{
            makeDetailsApi();
            if(Validator.isNotEmpty(jsonStrings)) {
                String courseData = jsonStrings.get(AssessmentCourseData);
                if(Validator.isNotEmpty(courseData)){
                    JSONObject jsonObject = new JSONObject(courseData);

                    JSONArray arrayModeOfLearning = AppUtils.getJsonArray(jsonObject, "mode_of_learning");
                    JSONArray arrayDomain = AppUtils.getJsonArray(jsonObject, "course_domain");
                    JSONArray arrayFunction = AppUtils.getJsonArray(jsonObject, "course_function");

                    // Each list pairs the id field with the name field of its JSON array, for
                    // example mode_id with mode_name.
                    optionsModelOfLearning = AppUtils.parseItems(arrayModeOfLearning,"mode_id","mode_name");
                    optionsCourseDomain = AppUtils.parseItems(arrayDomain, "domain_id", "domain_name");
                    optionsCourseFunction = AppUtils.parseItems(arrayFunction, "function_id", "function_name");
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}

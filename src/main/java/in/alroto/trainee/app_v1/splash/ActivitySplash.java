/*
 * Runs the launch check that decides where the app goes next. When a network is available it sends
 * a GET to the status endpoint, and onResult reads an integer status from the reply. Depending on
 * that status it shows a server error, continues to Home or the story boarding screens, or sends
 * the user to the forced update screen. With no network, or after any failure, it shows the
 * offline or error state, and the retry button repeats the check.
 */
package in.alroto.trainee.app_v1.splash;

import io.fabric.sdk.android.Fabric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.JsonParser;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.PrefsHelper;
import in.alroto.trainee.app_v2.home.ActivityHome;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySplash extends AppCompatActivity implements ResultListener {

    private static String TAG = ActivitySplash.class.getSimpleName();
    private final int requestCode = 3333;
    /**
     * Holds the last status parsed in onResult; it is kept as a field but only read inside that
     * method.
     */
    int updateStatus;
    private ProgressBar progressBar;
    private Button retryButton;
    private ImageView logoImage;
    private LinearLayout contentLayout;
    private ImageView offlineIcon;
    private TextView messageText;

    /**
     * The URL is fixed, with partner id and app version in the query string. 3333 is the same
     * value that onResult compares with result.getStatus(), so changing one without the other
     * makes replies go unhandled.
     */
    private void callAsync(){
        String url = "https://api.apprentice-portal.example/v8/appstatus/?partner_site_id=2&app_version=1.2";
        new ApiRequest(ActivitySplash.this,url, null,"GET",false,ResponseType.Response,3333).execute();
    }

    /**
     * Offline layout: the logo is swapped for the content container with the offline icon, the
     * spinner is stopped and hidden, and retry is offered.
     */
    private void callOfflineStatus(){
        logoImage.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        offlineIcon.setImageResource(R.drawable.ic_offline);
    }

    /**
     * Only stops the spinner and offers retry; the logo and content container keep their current
     * visibility.
     */
    private void errorStatus(){
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the first element of the reply's "data" array and returns its "updates" string.
     * Returns null when the array is empty or when parsing throws, since the exception is only
     * logged.
     */
    private String getUpdateString(String message){
        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONArray dataArray = AppUtils.getJsonArray(jsonObject,"data");
            if(Validator.isNotEmpty(dataArray)){
                JSONObject dataObject = dataArray.optJSONObject(0);
                String updateList = AppUtils.optStringSafe(dataObject,"updates");
                return updateList;
            }
        }catch (Exception e){Logger.logException(e);}
        return null;
    }

    /**
     * Whether story_board_completed is set in the shared preferences decides between Home and
     * story boarding. ActivityStoryBoarding writes this flag, so it is false on first launch.
     */
    private void validateAndProceed(boolean update,String message){
        boolean storyBoardCompleted = PrefsHelper.open(ActivitySplash.this, "in.alroto.trainee.SHARED_PREFERENCES_KEY")
                .getBoolean("story_board_completed", false);
        if(storyBoardCompleted) {
            // Stays empty when the reply is empty, so no update_list extra is added.
            String updates="";
            if(Validator.isNotEmpty(message))
                updates= getUpdateString(message);

            Intent intent = new Intent(ActivitySplash.this,ActivityHome.class);
            if(Validator.isNotEmpty(updates)) {
                intent.putExtra("update_list", updates);
            }
            // The update flag is always sent to Home, true only for status 2.
            intent.putExtra("update",update);
            startActivity(intent);
        }
        else{
            startActivity(new Intent(ActivitySplash.this, ActivityStoryBoarding.class));
        }
        // Finishing removes the splash from the back stack on either path.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is registered before any view work, so failures during layout inflation
        // are reported too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        retryButton = (Button) findViewById(R.id.btn_retry);
        logoImage = (ImageView)findViewById(R.id.splash_logo);
        contentLayout = (LinearLayout)findViewById(R.id.content_container);
        offlineIcon = (ImageView)findViewById(R.id.offline_icon);
        messageText = (TextView)findViewById(R.id.message);

        // The message and retry views start hidden; they only appear on error or offline paths.
        messageText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-checks connectivity first. With a network it hides retry, restarts the
                // spinner and sends the request again; without one it falls back to the offline
                // layout.
                if(NetworkUtils.isNetworkAvailable(getBaseContext())){
                    retryButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(true);
                    callAsync();
                }else
                    callOfflineStatus();
            }
        });

        // The content container is hidden while online so only the logo and spinner show during
        // the request.
        if(NetworkUtils.isNetworkAvailable(ActivitySplash.this)) {
            contentLayout.setVisibility(View.GONE);
            callAsync();
        }
        else{
            callOfflineStatus();
        }

    }

    @Override
    public void onResult(ApiResult result) {
        // A reply that is not a success, or that has an empty message, goes straight to the error
        // state. A successful reply whose status is not 3333 is ignored and leaves the spinner
        // state unchanged.
        if(Validator.isSuccessResponse(result)&& Validator.isNotEmpty(result.getMessage())) {
            if (result.getStatus()==3333) {
                progressBar.setIndeterminate(false);
                String responseTxt = result.getMessage();
                try {
                    String appStatusString = JsonParser.getAppStatus(responseTxt);
                    if(Validator.isNotEmpty(appStatusString)) {
                        // A non-numeric status makes parseInt throw; the catch below logs it and
                        // shows the error state.
                        updateStatus = Integer.parseInt(appStatusString);
                        // Status 0 is a server-side refusal: the server's error text is shown
                        // above the retry button when it is present. For example, "2" leads to
                        // validateAndProceed(true, ...) and Home gets update=true, while "3" opens
                        // the update screen.
                        if (updateStatus == 0) {
                            errorStatus();

                            String message = JsonParser.getAppError(responseTxt);
                            // The container holds messageText, so it must be visible for the error
                            // text to appear.
                            contentLayout.setVisibility(View.VISIBLE);
                            progressBar.setIndeterminate(false);
                            progressBar.setVisibility(View.GONE);
                            retryButton.setVisibility(View.VISIBLE);
                            if(Validator.isNotEmpty(message)){
                                messageText.setVisibility(View.VISIBLE);
                                messageText.setText(message);
                            }
                        } else if (updateStatus == 1) {
                            validateAndProceed(false,responseTxt);
                        } else if (updateStatus == 2) {
                            validateAndProceed(true,responseTxt);
                        } else if (updateStatus == 3) {
                            startActivity(new Intent(ActivitySplash.this, ActivityAppUpdate.class));
                            finish();
                        }  else {
                            errorStatus();
                        }
                    }
                    else {
                        errorStatus();
                    }
                } catch (Exception e) {
                    Logger.logMessage(TAG,""+e.toString());
                    errorStatus();
                }
            }
        }
        else{
            errorStatus();
        }
    }
}

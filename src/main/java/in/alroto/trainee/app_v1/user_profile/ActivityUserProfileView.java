/*
 * Shows the stored user's profile screen (name, first qualification, location, photo and resume
 * state) and lets the user change the photo and resume from it. On create and on every resume the
 * user is read from AppDataManager and drawn, and on create a GET sync refreshes it from the
 * server. Photo and resume uploads go through a permission check, a document picker, validation in
 * onActivityResult, and then AsyncUploadFile, which Base64-encodes the file off the main thread
 * and posts it as JSON. onResult matches each ApiResult status against the request codes given to
 * ApiRequest, updates and saves the shared user field, and redraws the affected views.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.AppUtils2;
import in.alroto.trainee.app_v1.applied_jobs.ActivityAppliedJobs;
import in.alroto.trainee.app_v1.assessment.ActivityAssessmentCourseListing;
import in.alroto.trainee.app_v1.assessment.ActivityAssessmentHome;
import in.alroto.trainee.app_v1.core.AbstractRuntimePermissionActivity;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.core.FileUtils;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.AttachmentType;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.login.HQ;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ActivityUserProfileView extends AbstractRuntimePermissionActivity implements View.OnClickListener, ResultListener {

    private static final String LOG_TAG = "ActivityUserProfileView";
    /**
     * These values are used as case labels in onActivityResult and onResult, so they must stay
     * compile-time constants. imageRequestCode and resumeRequestCode serve twice: as picker
     * request codes and as the ApiRequest codes of the matching uploads.
     */
    private final int imageRequestCode = 88, resumeRequestCode = 1111, deleteRequestCode = 2222, syncRequestCode = 3333;
    private Context context;
    private TextView instituteText, nameText, locationText, resumeUpdatedText, resumeNameText;
    private TextView courseText;
    private ImageView profilePic, deleteResumeButton, downloadButton;
    private RelativeLayout appliedJobsLayout, educationLayout, personalInfoLayout, workExperienceLayout, skillsLayout, assessmentLayout, assessmentCourseLayout;
    private RelativeLayout toggleOne, toggleTwo, faqLayout;
    private LinearLayout expandLayoutOne, expandLayoutTwo, resumeDetailsLayout, courseLayout;
    private ImageView arrowOne, arrowTwo;
    /**
     * Shared state for the screen. It is replaced by onCreate, onResume and the sync reply,
     * changed and saved by the upload and delete replies, and read by the click handlers and
     * AsyncUploadFile.
     */
    private User user;
    private String pendingPath = null;

    /**
     * Does nothing when no user is loaded or the resume path is empty. Otherwise it appends the
     * stored relative path to the static host, shows a toast, and passes the full URL to
     * AppUtils2.downloadFile.
     */
    private void beginDownload() {
        if (user != null && Validator.isNotEmpty(user.getResume_path())) {
            String downloadPath = "https://static.careerhub.example/" + user.getResume_path();
            MessageUtils.showToastText(getBaseContext(), "Download resume started.");
            AppUtils2.downloadFile(getBaseContext(), downloadPath);
        }
    }

    /**
     * Sends a GET with an empty body. The reply comes back under syncRequestCode, and onResult
     * rebuilds the user from it. With no user loaded, getUid throws, the exception is only logged,
     * and no request is made.
     */
    private void callSyncWeb() {
        try {
            String url = "https://api.careerhub.example/v1/candidates/" + user.getUid() + "/?param=personal";
            new ApiRequest(this, url, "", "GET", false, ResponseType.Response, syncRequestCode).execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Sends a PUT whose body is just the uid. The result is handled under deleteRequestCode.
     * onClick has already shown the "Deleting..." dialog, and onResult closes it.
     */
    private void deleteResume() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("uid", user.getUid());

                    new ApiRequest(context, "https://api.careerhub.example/v2/delete-candidate-resume/", jsonData.toString(), "PUT", false, ResponseType.Response, deleteRequestCode).execute();

                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * Same gate as the upload paths. It downloads straight away when checkBuild() is false or
     * checkState(...) is true. Otherwise it asks for storage permission with code 13, and
     * onPermissionResult continues the flow.
     */
    private void initResumeDownload() {
        if (!super.checkBuild() || super.checkState(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            beginDownload();
        } else {
            super.requestPermission(13, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Must run after setContentView, because every findViewById here looks up ids in the inflated
     * layout. Both FAQ panels start hidden with down arrows, and onClick's isShown toggles depend
     * on that starting state.
     */
    private void initViews() {
        setViews();

        setToolbarTitle("My Profile");

        resumeDetailsLayout = (LinearLayout) findViewById(R.id.layout_resume_detail);
        resumeUpdatedText = (TextView) findViewById(R.id.tv_last_updated_resume);
        courseLayout = (LinearLayout) findViewById(R.id.layout_course);
        appliedJobsLayout = (RelativeLayout) findViewById(R.id.layout_appliedJobs);
        educationLayout = (RelativeLayout) findViewById(R.id.layout_educationDetails);
        personalInfoLayout = (RelativeLayout) findViewById(R.id.layout_personalInfo);
        workExperienceLayout = (RelativeLayout) findViewById(R.id.layout_workExperience);
        skillsLayout = (RelativeLayout) findViewById(R.id.layout_skills);
        assessmentLayout = (RelativeLayout) findViewById(R.id.layout_assessments);
        assessmentCourseLayout = (RelativeLayout) findViewById(R.id.layout_assessment_courses);

        appliedJobsLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        workExperienceLayout.setOnClickListener(this);
        skillsLayout.setOnClickListener(this);
        assessmentLayout.setOnClickListener(this);
        assessmentCourseLayout.setOnClickListener(this);

        deleteResumeButton = (ImageView) findViewById(R.id.iv_delete_resume);
        downloadButton = (ImageView) findViewById(R.id.iv_download_resume);
        deleteResumeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        findViewById(R.id.iv_upload_resume_btn).setOnClickListener(this);
        resumeNameText = (TextView) findViewById(R.id.tv_resume_name);
        nameText = (TextView) findViewById(R.id.tv_name);
        courseText = (TextView) findViewById(R.id.tv_course);
        instituteText = (TextView) findViewById(R.id.tv_institute);
        locationText = (TextView) findViewById(R.id.tv_location);
        profilePic = (ImageView) findViewById(R.id.iv_profilePicture);
        profilePic.setOnClickListener(this);
        arrowOne = (ImageView) findViewById(R.id.iv_arrow2);
        arrowTwo = (ImageView) findViewById(R.id.iv_arrow22);
        arrowOne.setImageResource(R.drawable.baseline_arrow_drop_down_black_48);
        arrowTwo.setImageResource(R.drawable.baseline_arrow_drop_down_black_48);
        toggleOne = (RelativeLayout) findViewById(R.id.layout_FAQ1);
        expandLayoutOne = (LinearLayout) findViewById(R.id.expand_FAQ1);
        toggleTwo = (RelativeLayout) findViewById(R.id.layout_FAQ2);
        expandLayoutTwo = (LinearLayout) findViewById(R.id.expand_FAQ2);
        faqLayout = (RelativeLayout) findViewById(R.id.layout_FAQ4);
        expandLayoutOne.setVisibility(View.GONE);
        expandLayoutTwo.setVisibility(View.GONE);
        toggleOne.setOnClickListener(this);
        toggleTwo.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
    }

    /**
     * Views are only overwritten when a value is present, so an empty name or institute leaves the
     * previous text in place. Only the first qualification in the list is used.
     */
    private void setBasicDetails(User user) {
        if (user != null) {
            String name = AppUtils.formatUserName(user);

            // Falls back to the raw name when AppUtils.formatUserName yields nothing.
            if (!Validator.isNotEmpty(name))
                name = user.getName();

            List<HQ> hq_qualification_details = user.getHq_qualification_details();
            if (Validator.isNotEmpty(hq_qualification_details)) {
                HQ hq_qualification = hq_qualification_details.get(0);
                String instituteName = hq_qualification.getInstitute_name();
                String courseName = hq_qualification.getCourse_name();
                String branchName = hq_qualification.getBranch_name();
                String course = null;
                if (Validator.isNotEmpty(courseName)) {
                    course = courseName;
                }
                // The branch is appended only when a course name exists. For example, course
                // "B.Tech" with branch "CSE" gives "B.Tech( CSE )". A branch with no course leaves
                // course null, which later shows as "na".
                if (Validator.isNotEmpty(branchName) && Validator.isNotEmpty(course)) {
                    course = course + "( " + branchName + " )";
                }
                // Concatenating with "" turns the id into text, e.g. 40 becomes "40", so it can be
                // matched against the string labels below.
                String courseId = "" + hq_qualification.getCourse_id();
                if (Validator.isNotEmpty(courseId)) {
                    switch (courseId) {
                        case "40":
                        case "41":
                        case "42":
                        case "38":
                        case "39":
                            courseLayout.setVisibility(View.GONE);
                            // these courses show the course name without the branch
                            course = courseName;
                            break;
                        default:
                            courseLayout.setVisibility(View.VISIBLE);

                    }
                }
                if (Validator.isNotEmpty(course)) {
                    courseText.setText(course);
                } else {
                    courseText.setText("na");
                }

                if (Validator.isNotEmpty(instituteName)) {
                    instituteText.setText(instituteName);
                }
                // This check runs after the switch, so it decides the final visibility of
                // courseLayout. With an institute name the layout is shown even for ids 38 to 42,
                // and without one it is hidden.
                if (Validator.isNotEmpty(instituteName)) {
                    courseLayout.setVisibility(View.VISIBLE);
                } else {
                    courseLayout.setVisibility(View.GONE);
                }
            }

            if (Validator.isNotEmpty(name)) {
                nameText.setText(name);
            }

            // Shows the city alone, or "X - Y" when a sublocation is also set. A sublocation with
            // no city leaves the old text unchanged.
            if (user.getCurrent_city_name() != null) {
                if (user.getCurrent_sublocation_name() == null) {
                    locationText.setText(user.getCurrent_city_name());
                } else {
                    locationText.setText(user.getCurrent_city_name() + " - " + user.getCurrent_sublocation_name());
                }
            }
            setPic(user);
        }
    }

    /**
     * Common redraw entry used by onCreate, onResume and the sync reply. A null user leaves every
     * view as it was.
     */
    private void setUpUserProfile(User user) {
        if (user != null) {
            setBasicDetails(user);
            setUserResume(user);
            setPic(user);
        }
    }

    /**
     * A resume counts as present only when its path is non-empty and its status is positive. Any
     * exception thrown while drawing is logged, and the views stay as far as they got.
     */
    private void setUserResume(User user) {

        if (user == null)
            return;

        try {
            int resumeStatus = user.getResume_status();
            String resumePath = user.getResume_path();

            if (Validator.isNotEmpty(resumePath) && Validator.isPositive(resumeStatus)) {

                long updateTimestamp = user.getResume_created_time();
                // The stored creation time is in seconds, and the formatter takes milliseconds.
                // For example, 90 becomes 90,000. The upload reply stores seconds to match this
                // conversion.
                long updateTimeMillis = updateTimestamp * 1000L;

                String date = AppUtils.formatDateWithPattern(updateTimeMillis, "d MMM yyyy HH:mm:ss");
                deleteResumeButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.VISIBLE);

                // The label is fixed text plus the extension of the stored path. A path ending in
                // ".pdf" shows "My Resume.pdf", because getFileExtension returns the extension
                // without its dot.
                String resumeName = "My Resume";
                String resumeFileExt = AppUtils2.getFileExtension(user.getResume_path());

                if (Validator.isNotEmpty(resumeName)) {
                    resumeName = resumeName + "." + resumeFileExt;
                }

                resumeNameText.setText(resumeName);

                if (Validator.isNotEmpty(date)) {
                    resumeUpdatedText.setText("Resume Last Updated On: " + date);
                    resumeDetailsLayout.setVisibility(View.VISIBLE);
                } else {
                    resumeDetailsLayout.setVisibility(View.GONE);
                }

            } else {
                // No-resume state: the details and both action buttons are hidden and an upload
                // prompt is shown. A successful delete leads here by clearing the path and setting
                // the status to 0.
                resumeDetailsLayout.setVisibility(View.GONE);
                deleteResumeButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                resumeNameText.setText("Please upload the Resume.");
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Starts the image picker under imageRequestCode, and the chosen item returns to
     * onActivityResult. Without a connection only a toast is shown and the picker is not opened.
     */
    private void uploadImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE exists from API 19 and limits the picker to
        // items whose content can be opened. Older releases use ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT < 19) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        if (NetworkUtils.isNetworkAvailable(this)) {
            startActivityForResult(intent, imageRequestCode);
        } else {
            Toast.makeText(getBaseContext(), "Check your connection please", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The resume picker accepts every MIME type. The pdf/doc/docx filter is applied afterwards in
     * onActivityResult, by file extension.
     */
    private void uploadResume() {
        Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (Build.VERSION.SDK_INT < 19) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("*/*");
        if (NetworkUtils.isNetworkAvailable(this)) {
            startActivityForResult(intent, resumeRequestCode);
        } else {
            MessageUtils.showToastText(getBaseContext(), getString(R.string.msg_no_network));
        }
    }

    /**
     * A null file ends the flow with a toast before any task starts. Callers show the
     * "Uploading..." dialog before calling this method.
     */
    public void beginUpload(File file, String fileExt, AttachmentType attachment) {
        if (null == file) {
            MessageUtils.showToastText(this, "Could not find the filepath of the selected file");
            return;
        }
        // 0 marks an image and 1 a resume. AsyncUploadFile branches on these values for the file
        // name, the flag and the request code. Any other attachment gets -1.
        int type = -1;
        if (attachment == AttachmentType.Image) {
            type = 0;
        } else if (attachment == AttachmentType.Resume) {
            type = 1;
        }
        // The file travels through the constructor, not through the execute arguments, so an empty
        // array is passed.
        new AsyncUploadFile(file, type).execute(new File[0]);
    }

    /**
     * Same gate as initResumeDownload. Here the permission request uses code 11, and
     * onPermissionResult opens the image picker once it is granted.
     */
    public void initImageUpload() {
        if (!super.checkBuild() || super.checkState(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            uploadImage();
        } else {
            super.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
        }
    }

    /**
     * Requests storage permission with code 12 when needed, and onPermissionResult then opens the
     * resume picker.
     */
    public void initResumeUpload() {
        if (!super.checkBuild() || super.checkState(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            uploadResume();
        } else {
            super.requestPermission(12, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Only RESULT_OK is handled, and any other result is just logged. A request code other than
     * the two pickers falls through the switch with no effect. In both branches the progress
     * dialog is shown only after every check has passed.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent returnedIntent) {
        if (resultCode == RESULT_OK) {
            Uri uri = returnedIntent.getData();
            Toast toast;
            switch (requestCode) {
                case imageRequestCode:
                    try {
                        // The path is resolved from the returned Uri and then passed through
                        // compressImage. The compressed file is what is measured and uploaded. A
                        // null or empty result gives the "Please choose proper image" toast.
                        String imagePath = FileUtils.compressImage(FileUtils.getPathFromUri(uri, AttachmentType.Image, this));
                        if (null != imagePath && imagePath.length() > 0) {
                            File file = new File(imagePath);
                            float imageSizeInMb = FileUtils.fileSizeInMb(file);
                            // The size check runs on the file returned by compressImage, so the 1
                            // MB limit applies to the prepared image. Exactly 1.0 passes, since
                            // only a larger value is rejected. The progress dialog is shown only
                            // after this check, so the early return leaves none open.
                            if (imageSizeInMb > 1.0F) {
                                MessageUtils.showToastText(getBaseContext(), "Image size must be less than 1MB.");
                                return;
                            }
                            showProgressDialog("Uploading...");
                            beginUpload(file, "", AttachmentType.Image);
                        } else {
                            MessageUtils.showToastText(this, "Please choose proper image");
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                        toast = Toast.makeText(this, "Please choose valid image", Toast.LENGTH_LONG);
                        toast.show();
                    }

                    break;
                case resumeRequestCode:
                    try {
                        // Resumes are not compressed. Their limit is 2 MB, and exactly 2.0 passes
                        // because only a larger value is rejected.
                        String resumePath = FileUtils.getPathFromUri(uri, AttachmentType.Resume, this);
                        if (Validator.isNotEmpty(resumePath)) {
                            File file = new File(resumePath);
                            float fileSizeInMb = FileUtils.fileSizeInMb(file);
                            if (fileSizeInMb > 2.0F) {
                                MessageUtils.showToastText(getBaseContext(), "File size must be less than 2MB.");
                                return;
                            }
                            String fileExtension = AppUtils2.getFileExtension(resumePath);
                            if (Validator.isNotEmpty(fileExtension)) {
                                // Lower-casing makes the check case-insensitive, so "CV.PDF" is
                                // accepted. A missing path, a missing extension, a type other than
                                // pdf/doc/docx, and any exception all end in the same "Please
                                // choose valid file" toast.
                                fileExtension = fileExtension.toLowerCase();
                                if (fileExtension.equals("pdf") || fileExtension.equals("doc") || fileExtension.equals("docx")) {
                                    showProgressDialog("Uploading...");
                                    beginUpload(file, "", AttachmentType.Resume);
                                } else {
                                    toast = Toast.makeText(getBaseContext(), "Please choose valid file", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {
                                toast = Toast.makeText(getBaseContext(), "Please choose valid file", Toast.LENGTH_SHORT);
                                toast.show();
                            }

                        } else {
                            toast = Toast.makeText(getBaseContext(), "Please choose valid file", Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    } catch (Exception e) {
                        Logger.logException(e);
                        toast = Toast.makeText(getBaseContext(), "Please choose valid file", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    break;
            }
        } else {
            Logger.logMessage("Tag", "unknown request type");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked view's id. Ids with no case return without doing anything.
        switch (v.getId()) {
            case R.id.iv_delete_resume:
                // The dialog is shown before the request is sent. onResult closes it whether or
                // not the delete succeeds.
                showProgressDialog("Deleting...");
                deleteResume();
                break;
            case R.id.layout_FAQ4:
                intent = new Intent(this, ActivityWeb.class);
                intent.putExtra("url", "https://www.learnerportal.example/faq?app=1");
                intent.putExtra("title", "FAQ");
                startActivity(intent);
                break;
            case R.id.iv_upload_resume_btn:
                initResumeUpload();
                break;
            case R.id.iv_download_resume:
                initResumeDownload();
                break;
            case R.id.iv_profilePicture:
                initImageUpload();
                break;
            case R.id.layout_appliedJobs:
                intent = new Intent(this, ActivityAppliedJobs.class);
                startActivity(intent);
                break;
            case R.id.layout_FAQ1:
                // Works like an accordion. Opening one FAQ panel collapses the other if it is
                // showing, and each arrow icon is switched to match its panel's new state.
                if (this.expandLayoutOne.isShown()) {
                    arrowOne.setImageResource(R.drawable.baseline_arrow_drop_down_black_48);
                    AppUtils.collapseView(expandLayoutOne);
                } else {
                    arrowOne.setImageResource(R.drawable.trans_arrow_drop_up_black_48);
                    AppUtils.expandView(expandLayoutOne);
                    if (expandLayoutTwo.isShown()) {
                        arrowTwo.setImageResource(R.drawable.baseline_arrow_drop_down_black_48);
                        AppUtils.collapseView(expandLayoutTwo);
                    }
                }
                break;
            case R.id.layout_FAQ2:
                if (this.expandLayoutTwo.isShown()) {
                    arrowTwo.setImageResource(R.drawable.baseline_arrow_drop_down_black_48);
                    AppUtils.collapseView(expandLayoutTwo);
                } else {
                    arrowTwo.setImageResource(R.drawable.trans_arrow_drop_up_black_48);
                    AppUtils.expandView(expandLayoutTwo);
                    if (expandLayoutOne.isShown()) {
                        arrowOne.setImageResource(R.drawable.baseline_arrow_drop_down_black_48);
                        AppUtils.collapseView(expandLayoutOne);
                    }
                }
                break;
            case R.id.layout_educationDetails:
                intent = new Intent(this, ActivityEducationalInfoEdit.class);
                startActivity(intent);
                break;
            case R.id.layout_personalInfo:
                intent = new Intent(this, ActivityPersonalInfoEdit.class);
                startActivity(intent);
                break;
            case R.id.layout_workExperience:
                intent = new Intent(this, ActivityWorkExpInfoEdit.class);
                startActivity(intent);
                break;
            case R.id.layout_skills:
                intent = new Intent(this, ActivitySkillEdit.class);
                // The skills extra is added only when a user is loaded. Otherwise the edit screen
                // opens without it.
                if (user != null) {
                    intent.putExtra("skills", user.getSkills());
                }
                startActivity(intent);
                break;
            case R.id.layout_assessments:
                intent = new Intent(this, ActivityAssessmentHome.class);
                intent.putExtra("mode", 2389);
                startActivity(intent);
                break;
            case R.id.layout_assessment_courses:
                intent = new Intent(this, ActivityAssessmentCourseListing.class);
                intent.putExtra("mode", 9009);
                startActivity(intent);
                break;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here. The layout must be inflated before initViews, the stored user is
        // drawn at once, and the server sync runs last so its reply redraws over the cached data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_view);
        user = AppDataManager.getUser(this);
        context = this;
        initViews();
        setUpUserProfile(user);

        callSyncWeb();

    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 11, 12 and 13 match the requests made in initImageUpload, initResumeUpload and
        // initResumeDownload. Each request asks for one permission, so only grantResults[0] is
        // checked. An empty array counts as rejected.
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadImage();
                } else {
                    MessageUtils.showToastText(this, "Rejected");
                }
                break;
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadResume();
                } else {
                    MessageUtils.showToastText(this, "Rejected");
                }
                break;
            case 13:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-enters initResumeDownload instead of calling beginDownload directly, so
                    // the permission gate is checked again.
                    initResumeDownload();
                } else {
                    MessageUtils.showToastText(this, "Rejected");
                }
                break;
        }
    }

    @Override
    public void onResult(ApiResult data) {

        // The dialog is closed first for every reply, successful or not, so a failed upload or
        // delete doesn't leave it open. A reply that fails isSuccessResponse changes nothing else.
        cancelProgressDialog();

        if (Validator.isSuccessResponse(data)) {
            JSONObject jsonObject;
            switch (data.getStatus()) {
                case syncRequestCode:
                    if (Validator.isNotEmpty(data.getMessage())) {
                        try {
                            // The parsed user replaces the shared field and is redrawn. A parse
                            // exception is logged and the previous user stays on screen.
                            user = AppUtils.loadUserFromJson(data.getMessage(), this);
                            setUpUserProfile(user);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                    break;
                case imageRequestCode:
                    Logger.logDebug("file path", data.getMessage());
                    try {
                        jsonObject = new JSONObject(data.getMessage());
                        if (Validator.isNotEmpty(jsonObject)) {
                            // The server returns the new picture's path under "comment". It is
                            // stored on the user, saved, and loaded through setPic.
                            String profilePicPath = AppUtils.optStringSafe(jsonObject, "comment");
                            user.setProfile_pic(profilePicPath);
                            AppDataManager.saveUser(user, getBaseContext());
                            setPic(user);
                            Logger.logDebug("imagePath: ", profilePicPath);
                            MessageUtils.showToastText(this, "Image Uploaded Successfully");
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
                case resumeRequestCode:
                    try {
                        jsonObject = new JSONObject(data.getMessage());
                        if (Validator.isNotEmpty(jsonObject)) {
                            // The uploaded path comes back under "path". The status is set to 1
                            // and the time is stored in whole seconds, so 5,250 ms becomes 5,
                            // which matches the times-1000 conversion in setUserResume.
                            String path = AppUtils.optStringSafe(jsonObject, "path");
                            user.setResume_path(path);
                            user.setResume_status(1);
                            long timeStamp = System.currentTimeMillis() / 1000L;
                            user.setResume_created_time(timeStamp);
                            AppDataManager.saveUser(user, getBaseContext());
                            setUserResume(user);
                            Logger.logDebug("resume Path", path);
                            MessageUtils.showToastText(this, "Resume Uploaded Successfully.");
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
                case deleteRequestCode:
                    if (Validator.isNotEmpty(data.getMessage())) {
                        // The delete counts as done only when the reply's "status" equals 1. Any
                        // other value, or an empty message, shows the generic error and keeps the
                        // resume on screen.
                        int status = AppUtils.optIntFromJson(data.getMessage(), "status");
                        if (status == 1) {
                            user.setResume_path(null);
                            user.setResume_status(0);
                            AppDataManager.saveUser(user, getBaseContext());
                            setUserResume(user);
                        } else {
                            AppUtils.showGenericError(this);
                        }
                    } else {
                        AppUtils.showGenericError(this);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        // Reloads the user from storage so changes saved by the edit screens appear on return.
        // This also runs right after onCreate.
        super.onResume();
        user = AppDataManager.getUser(this);
        setUpUserProfile(user);
    }

    /**
     * An empty path loads nothing and keeps the current image. A null user throws, and the
     * exception is logged. Glide shows the placeholder while loading, requests a 150 by 150 image,
     * and skips the fade animation.
     */
    public void setPic(User user) {
        try {
            String profilePicPath = user.getProfile_pic();
            if (Validator.isNotEmpty(profilePicPath)) {
                String profilePicUrl = "https://static.careerhub.example/" + profilePicPath;
                Glide.with(this).load(profilePicUrl).apply(new RequestOptions().placeholder(R.drawable.empty_profile_image).dontAnimate().override(150, 150)).into(profilePic);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * onPreExecute runs on the UI thread and shows a dialog. doInBackground encodes the file off
     * the main thread. onPostExecute runs back on the UI thread, builds the JSON body and starts
     * the upload request.
     */
    private class AsyncUploadFile extends AsyncTask<File, Void, String> {

        private File file;
        private String path = null;
        /**
         * Holds the type from beginUpload: 1 for a resume, 0 for an image, -1 for anything else.
         */
        private int resume;

        AsyncUploadFile(File file, int resume) {
            this.file = file;
            this.resume = resume;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(null);
        }

        @Override
        protected String doInBackground(File... files) {
            try {
                // The path is captured here and read in onPostExecute. AsyncTask makes fields set
                // in doInBackground visible to onPostExecute.
                path = file.getPath();
                String fileBase64 = FileUtils.encodeFileToBase64(file);
                // An empty encoding is treated like a failure and returns null.
                if (Validator.isNotEmpty(fileBase64)) {
                    return fileBase64;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String fileBase64) {
            try {
                // A file that could not be encoded is not sent; the user is told instead.
                if (fileBase64 == null) {
                    cancelProgressDialog();
                    AppUtils.showGenericError(context);
                    return;
                }
                // Only resumes and images get a file_name and a flag. A type of -1 gets neither.
                JSONObject jsonData = new JSONObject();
                if (resume == 1) {
                    // The file name is a prefix plus the current time in seconds. For example,
                    // 5,250 ms gives "resume_5".
                    long fileId = System.currentTimeMillis() / 1000L;
                    jsonData.put("file_name", "resume_" + fileId);
                    jsonData.put("is_resume", 1);
                } else if (resume == 0) {
                    long fileId = System.currentTimeMillis() / 1000L;
                    jsonData.put("file_name", "image_" + fileId);
                    jsonData.put("is_profile_pic", 1);
                }
                // "type" is the local file's extension, "content_type" is the MIME type FileUtils
                // derives from the local path, and "file_blob" carries the Base64 content.
                jsonData.put("uid", user.getUid());
                jsonData.put("type", AppUtils2.getFileExtension(path));
                jsonData.put("content_type", FileUtils.getMimeType(path));
                jsonData.put("partner_site_id", 2);
                jsonData.put("save_data", 1);
                jsonData.put("file_blob", fileBase64);
                // The request code follows the type, so onResult knows which user fields to
                // update. A code of -1 matches none of onResult's cases.
                int requestCode = -1;
                if (resume == 1) {
                    requestCode = resumeRequestCode;
                } else if (resume == 0) {
                    requestCode = imageRequestCode;
                }

                // Sends the upload as a POST of the JSON text. Its reply arrives in onResult under
                // the code chosen above.
                new ApiRequest(context, "https://api.careerhub.example/v1/upload-file/", jsonData.toString(), "POST", false, ResponseType.Response, requestCode).execute();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

    }
}

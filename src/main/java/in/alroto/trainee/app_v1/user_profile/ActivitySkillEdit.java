/*
 * Edits the user's skills as tokens and, outside registration, also their preferred job role.
 * onCreate requests the skill suggestions and, when not registering, prefills the job role from
 * the stored user. onResult handles three request codes: the suggestion list, the job-role list
 * fetched when the job-role field is tapped, and the save response. In registration mode the
 * submit item returns the comma-joined skills to the caller. Otherwise it sends a PUT with the
 * skills and job role and, on status 1, updates and stores the local user before finishing.
 * onTokenAdded and onTokenRemoved keep the suggestion adapter in step with the tokens, so a chosen
 * suggestion is not offered again.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tokenautocomplete.TokenCompleteTextView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.ProfileField;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.UserSelectListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.common.Role;
import in.alroto.trainee.app_v1.models.gson.static_api.Skill;
import in.alroto.trainee.app_v1.models.gson.static_api.SkillData;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.user_profile.skill_capture.SkillsView;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.DialogHelper;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySkillEdit extends BaseActivity implements TokenCompleteTextView.TokenListener<String>, ResultListener, UserSelectListener {

    /**
     * Backing list of skillAdapter. Suggestions are appended here, and adding or removing tokens
     * changes it through the adapter.
     */
    private ArrayList<String> skillList;
    private SkillsView skillsView;
    private ArrayAdapter<String> skillAdapter;
    private LinearLayout contentLayout;
    private Intent launchIntent;
    /**
     * Read once from the launch intent. Only when it is false is the job-role section made visible
     * and the skills saved to the server.
     */
    private boolean isRegistration = false;
    private EditText jobRoleInput;
    private TextView jobRoleLabel;
    /**
     * This must stay final with a constant initializer so it can serve as a switch case label.
     * onClick sends the job role request with it.
     */
    private final int jobRoleRequestCode = 1120;
    /**
     * -1 until set from the stored role or from a dialog pick; sent as fst_prefered_job_role on
     * save.
     */
    private int preferredJobRoleId = -1;
    /**
     * Stays null until it comes from the stored role or a pick, and submit refuses to save while
     * it is empty.
     */
    private String jobRole = null;
    private User user;

    /**
     * Returns null for empty input or any parse failure. Entries are read with the keys role_id
     * and role_name, and a missing data array is passed on as null by optJSONArray.
     */
    private ArrayList<ListItem> getJobRole(String responseMessage) {

        try {
            if (!Validator.isNotEmpty(responseMessage))
                return null;

            JSONObject object = new JSONObject(responseMessage);
            JSONArray jsonArray = object.optJSONArray("data");
            return AppUtils.parseItems(jsonArray, "role_id", "role_name");

        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Gson maps the whole response onto Skill. Any exception gives null, including when fromJson
     * itself yields null.
     */
    private List<SkillData> getSkillData(String response) {
        try {
            Skill skill = new Gson().fromJson(response, Skill.class);
            return skill.getData();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Joins with commas, so ["Java", "SQL"] gives "Java,SQL" and an empty list gives "".
     */
    private String getSkills(List<String> objects) {
        try {
            return TextUtils.join(",", objects);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Registration path. It returns the skills under the skills extra with RESULT_OK, or shows a
     * toast and stays open when the joined string is empty.
     */
    private void setResult(List<String> objects) {

        String skills = getSkills(objects);
        if (Validator.isNotEmpty(skills)) {
            Intent intent = new Intent();
            intent.putExtra("skills", skills);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            MessageUtils.showToastText(this, "Please select skills ");
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap on the job-role field fetches the role list again. The reply arrives in
        // onResult under jobRoleRequestCode.
        if (v.getId() == R.id.jobrole) {
            showProgressDialog(null);
            ApiRequest request = new ApiRequest(this, "https://api.jobs-portal.example/v0/static/job-roles/?partner_site_id=2", "", "GET", false, ResponseType.Response, jobRoleRequestCode);
            request.execute();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_edit);
        setViews();

        launchIntent = getIntent();
        // Defaults to false, so a caller that omits the extra gets the full edit-and-save flow.
        isRegistration = launchIntent.getBooleanExtra("registration", false);

        setToolbarTitle(isRegistration ? "Skills" : "Skills and Job Role/Trade");
        setToolbarColor(R.color.customWhite);
        setToolbarTitleColor(R.color.black_color);
        setToolbarBackButton(R.drawable.ic_close_white_24dp);

        skillsView = (SkillsView) findViewById(R.id.et_Skills);

        jobRoleInput = (EditText) findViewById(R.id.jobrole);
        jobRoleInput.addTextChangedListener(AppUtils.createTextValidator(jobRoleInput));
        jobRoleInput.setOnClickListener(this);

        jobRoleLabel = (TextView) findViewById(R.id.jobrole_label);
        AppUtils.setRequiredText(jobRoleLabel, "Job Role/Trade", true);

        jobRoleInput.addTextChangedListener(AppUtils.createTextValidator(jobRoleInput));
        jobRoleInput.setHint("Select Job Role/Trade");

        skillsView.setTokenListener(this);
        skillsView.allowDuplicates(false);

        final TextView editProfile = (TextView) findViewById(R.id.skillMandatory);
        AppUtils.setRequiredText(editProfile, "Skills", false);

        // The suggestions arrive in onResult under 3435, and that handler also adds the launch
        // skills as tokens.
        showProgressDialog("Loading...");
        ApiRequest request = new ApiRequest(this, "https://api.jobs-portal.example/v0/static/skills", "", "GET", false, ResponseType.Response, 3435);
        request.execute();

        // onResult appends the suggestions to this list and then notifies skillAdapter.
        skillList = new ArrayList<>();
        skillAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, skillList);
        skillsView.setAdapter(skillAdapter);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        if (!isRegistration) {
            // user is loaded only on this path. The save branch of onOptionsItemSelected and case
            // 3434 both read it, and they run only when isRegistration is false.
            user = AppDataManager.getUser(this);
            contentLayout.setVisibility(View.VISIBLE);
            Role role = user.getUsers_career_preferences_details();
            if (role != null) {
                preferredJobRoleId = role.getFst_prefered_job_role();
                jobRole = role.getJob_role();
            }
            // The field is prefilled only when both a positive id and a non-empty name are stored.
            // Either value alone leaves the field blank, but the values are still kept for saving.
            if (Validator.isPositive(preferredJobRoleId) && Validator.isNotEmpty(jobRole))
                jobRoleInput.setText(jobRole);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        super.onOptionsItemSelected(item);
        if (itemId == R.id.submit) {
            List<String> selectedSkills = skillsView.getObjects();
            if (isRegistration) {
                setResult(selectedSkills);
            } else {
                String skills = getSkills(skillsView.getObjects());

                // A job role must be chosen before saving. Skills may be empty, in which case ""
                // is sent.
                if (!Validator.isNotEmpty(jobRole)) {
                    AppUtils.showFieldError(jobRoleInput, "Select Job Role/Trade", null, this, false);
                    return false;
                }

                try {
                    String url = "https://api.jobs-portal.example/v2/candidates/" + user.getUid() + "/?partner_site_id=2";

                    // Builds a body of the form
                    // {"career_details":{"fst_prefered_job_role":id,"job_role":name},"users_additional_details":{"skills":"a,b"}}.
                    JSONObject data = new JSONObject();
                    JSONObject usersAdditionalDetails = new JSONObject();
                    usersAdditionalDetails.put("skills", skills);
                    JSONObject careerPreferenceDetails = new JSONObject();
                    careerPreferenceDetails.put("fst_prefered_job_role", preferredJobRoleId);
                    careerPreferenceDetails.put("job_role", jobRole);

                    data.put("career_details", careerPreferenceDetails);
                    data.put("users_additional_details", usersAdditionalDetails);

                    showProgressDialog("Saving...");
                    // Code 3434 routes the reply to the save branch of onResult.
                    ApiRequest request = new ApiRequest(this, url, data.toString(), "PUT", false, ResponseType.Response, 3434);
                    request.execute();

                } catch (Exception e) {
                    Logger.logException(e);
                }

            }
        }
        return false;
    }

    @Override
    public void onResult(ApiResult result) {
        // The dialog is closed for every reply before the status is examined.
        cancelProgressDialog();
        if (Validator.isSuccessResponse(result) && Validator.isNotEmpty(result.getMessage())) {
            int requestCode = result.getStatus();
            switch (requestCode) {
                // Only a non-empty role list opens the dialog. The pick comes back through
                // onUserSelect as ProfileField.Roles.
                case jobRoleRequestCode:
                    ArrayList<ListItem> roles = getJobRole(result.getMessage());
                    if (Validator.isNotEmpty(roles)) {
                        DialogHelper.showSelectionDialog(this, ProfileField.Roles, roles, true);
                    }
                    return;
                case 3435:
                    List<SkillData> skillDataList = getSkillData(result.getMessage());
                    if (Validator.isNotEmpty(skillDataList)) {
                        // Appending to skillList and then notifying updates the adapter that
                        // already backs skillsView.
                        for (SkillData newSkill : skillDataList) {
                            String skill = newSkill.getSkill();
                            skillList.add(skill);
                        }
                        skillAdapter.notifyDataSetChanged();
                    }

                    // Launch skills become tokens only after the suggestions are loaded, so
                    // onTokenAdded can drop each of them from the now filled adapter.
                    addLaunchSkills();
                    return;
                case 3434:
                    int status = AppUtils.optIntFromJson(result.getMessage(), "status");
                    // Only status 1 counts as saved. Any other value breaks out to the generic
                    // error below.
                    if (status == 1) {
                        List<String> selectedSkills = skillsView.getObjects();
                        // Copies the sent values into the cached user, so the stored copy reflects
                        // what was saved.
                        Role role = user.getUsers_career_preferences_details();
                        if (role == null) {
                            role = new Role();
                        }
                        if (Validator.isPositive(preferredJobRoleId)) {
                            role.setFst_prefered_job_role(preferredJobRoleId);
                        }
                        if (Validator.isNotEmpty(jobRole)) {
                            role.setJob_role(jobRole);
                        }
                        user.setUsers_career_preferences_details(role);
                        if (Validator.isNotEmpty(selectedSkills)) {

                            String skills = TextUtils.join(",", selectedSkills);
                            if (!Validator.isNotEmpty(skills))
                                break;
                            user.setSkills(skills);
                        } else {
                            // An empty selection clears the stored skills rather than keeping the
                            // old ones.
                            user.setSkills(null);
                        }
                        AppDataManager.saveUser(user, this);
                        AppUtils.showUpdateSuccess(this);
                        finish();
                        return;
                    }
                    break;
                // Unknown codes return without showing the error toast.
                default:
                    return;
            }
        }
        // Reached on failed or empty responses, and when a save did not report status 1. A failed
        // suggestion load still keeps the preselected skills.
        if (result.getStatus() == 3435)
            addLaunchSkills();
        AppUtils.showGenericError(this);
    }

    private void addLaunchSkills() {
        String synchSkills = launchIntent.getStringExtra("skills");
        if (Validator.isNotEmpty(synchSkills)) {
            // Splits on commas, so "Java,SQL" is added as two tokens.
            String[] skillArray = synchSkills.split(",");
            if (skillArray.length > 0) {
                for (String currentSkill : skillArray) {
                    skillsView.addObject(currentSkill);
                }
            }
        }
    }

    @Override
    public void onTokenAdded(String token) {
        Logger.logDebug("onTokenAdded()", token);
        // Only suggested skills are removed. A typed skill that is not in the list leaves the
        // adapter alone.
        if (skillList.contains(token)) {
            skillAdapter.remove(token);
        }
    }

    @Override
    public void onTokenRemoved(String token) {
        Logger.logDebug("onTokenRemoved()", token);
        // Every removed token is offered as a suggestion again, including a typed one that was
        // never in the list.
        skillAdapter.add(token);
    }

    @Override
    public void onUserSelect(Dialog dialog, ListItem selectedItem, ProfileField pickerType) {
        // The dialog may be null or already closed, so it is cancelled only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        switch (pickerType) {
            case Roles:
                // Both values are kept even when the name is empty, but only a non-empty name
                // reaches the field and passes the submit check.
                preferredJobRoleId = selectedItem.getId();
                jobRole = selectedItem.getName();
                if (Validator.isNotEmpty(jobRole))
                    jobRoleInput.setText(jobRole);
                break;
        }
    }
}

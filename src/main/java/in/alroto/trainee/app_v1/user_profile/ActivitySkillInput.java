/*
 * Lets the user enter skills in a comma-separated autocomplete field whose suggestions are fetched
 * when the screen opens. The "registration" intent extra picks the mode. In registration mode the
 * typed text goes back to the caller as the "skills" result extra. Otherwise the stored user is
 * loaded, its skills are prefilled, and Done sends a PUT that saves the skills on the server. Both
 * network calls report through onResult, which branches on the status value equal to the request
 * code given to ApiRequest.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.google.gson.Gson;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.static_api.Skill;
import in.alroto.trainee.app_v1.models.gson.static_api.SkillData;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivitySkillInput extends BaseActivity implements ResultListener{

    private MultiAutoCompleteTextView skillInput;

    @Override
    public void onClick(View v) {

    }

    /**
     * Read from the intent in onCreate; decides whether Done returns the text to the caller or
     * saves it to the server, and whether user is loaded at all.
     */
    private boolean isRegistration=false;
    ArrayAdapter<String> skillAdapter;
    private ArrayList<String> skillList;
    private User user;
    /**
     * Skills passed in by the caller; applied only after suggestions load, where they replace any
     * text already in the field.
     */
    private String existingSkills=null;

    /**
     * Deserializes the response into Skill with Gson and keeps each non-empty skill name in order.
     * Returns null when the data list is empty or parsing throws, so callers must handle null.
     */
    private ArrayList<String> getSkillData(String message) {
        try {
            ArrayList<String> newSkills = new ArrayList<>();
            List<SkillData> data = new Gson().fromJson(message, Skill.class).getData();
            if (Validator.isNotEmpty(data))
            {
                for (SkillData skill : data) {
                    String skillData = skill.getSkill();
                    if (Validator.isNotEmpty(skillData)) {
                        newSkills.add(skillData);
                    }
                }
                return newSkills;
            }
        }
        catch (Exception e){
            Logger.logException(e);
        }

        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills_java);
        setViews();
        setToolbarTitle("Select Skills");

        skillInput = (MultiAutoCompleteTextView) findViewById(R.id.skill_input);
        skillInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only logs the trimmed text and a character; the field's content is never changed
                // here.
                if(s.length()>0) {
                    String lastToken = s.toString().trim();
                    Logger.logDebug("lastToken",lastToken);
                    if(!lastToken.isEmpty()) {
                        Logger.logDebug("lastToken",s.charAt(lastToken.length() - 1)+"");
                    }
                }
            }
        });

        // Both extras are read before the request is sent, because onResult consults
        // existingSkills when the suggestions arrive.
        isRegistration=getIntent().getBooleanExtra("registration",false);
        existingSkills = getIntent().getStringExtra("skills");

        // user stays null in registration mode; only the non-registration paths read it.
        if(!isRegistration){
            user=AppDataManager.getUser(this);
        }

        // Closed in onResult, which runs for both requests.
        showProgressDialog("Loading...");
        // 3435: request code of the skill list call
        new ApiRequest(this,"https://api.trainee-portal.example/v0/static/skills","","GET",false, ResponseType.Response, 3435).execute();

        if(!isRegistration){
            String preSkills=getSkills(user);
            if(Validator.isNotEmpty(preSkills)) {

                // Normalizes the stored value to end in exactly one comma: "Java, Android, " loses
                // its trailing ", " to give "Java, Android", then gains "," to give "Java,
                // Android,". The cursor is put at the end so the next token can be typed.
                String editText=preSkills.replaceAll(", $", "")+",";
                skillInput.setText(editText);
                skillInput.setSelection(editText.length());
            }
        }
    }

    /**
     * Returns null for a null user or when reading the skills throws.
     */
    private String getSkills(User user) {
        try{
            if(user!=null){
                return user.getSkills();
            }
        }
        catch (Exception e){
            Logger.logException(e);
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_genereic,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        // The id is read first; the method returns false whatever the item is.
        super.onOptionsItemSelected(item);

        if(id==R.id.grab_done_action){
            final String skill=skillInput.getText().toString();
            // Empty input only shows a toast and keeps the screen open.
            if(Validator.isNotEmpty(skill)){

                if(isRegistration){
                    setResult(skill);
                }
                else{
                    if(Validator.isNotEmpty(skill)) {
                        try {
                            // The candidate is addressed by the stored user's uid. The body nests
                            // the raw field text, e.g.
                            // {"users_additional_details":{"skills":"Java, Android,"}}.
                            String url="https://api.trainee-portal.example/v2/candidates/"+user.getUid() +"/?partner_site_id=2";

                            JSONObject payload=new JSONObject();
                            JSONObject details=new JSONObject();
                            details.put("skills",skill);
                            payload.put("users_additional_details",details);

                            showProgressDialog("Saving...");
                            // 3434: request code of the user detail update call
                            new ApiRequest(this, url, payload.toString(), "PUT", false, ResponseType.Response, 3434).execute();

                        }
                        catch (Exception e){
                            Logger.logException(e);
                        }
                    }
                }
            }
            else{
                MessageUtils.showToastText(getBaseContext(),"Please enter Skills");
            }
        }
        return false;
    }

    /**
     * Sends the text back in the "skills" extra with RESULT_OK and closes the screen; empty text
     * shows a toast instead.
     */
    private void setResult(String skill) {
        if(Validator.isNotEmpty(skill)) {
            Intent intent = new Intent();
            intent.putExtra("skills",skill);
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            MessageUtils.showToastText(this,"Please select skills ");
        }
    }

    @Override
    public void onResult(ApiResult result) {
        cancelProgressDialog();
        // The dialog is dismissed before this check, so a missing result or empty message shows an
        // error and never leaves the spinner open.
        if(!Validator.isNotNull(result)||!Validator.isNotEmpty(result.getMessage())) {
            AppUtils.showGenericError(this);
            return;
        }

        switch (result.getStatus()){

            case 3434:

                // Success only when the JSON "status" field is 1. The local user is then updated
                // from the current field text rather than from the response, saved, and the screen
                // closes.
                if (AppUtils.optIntFromJson(result.getMessage(),"status")==1){
                    String skill=skillInput.getText().toString();
                    if(Validator.isNotEmpty(skill)) {
                        user.setSkills(skill);
                        AppDataManager.saveUser(user, this);
                        finish();
                    }
                }
                else{
                    AppUtils.showGenericError(this);
                }
                break;

            case 3435:
                skillList =getSkillData(result.getMessage());
                // Adapter and tokenizer are attached only when at least one skill was parsed;
                // otherwise the field stays plain text with no suggestions.
                if(Validator.isNotEmpty(skillList)) {
                    skillAdapter = new ArrayAdapter<>(this, R.layout.item_skill_suggestion, skillList);
                    skillInput.setAdapter(skillAdapter);
                    // CommaTokenizer treats each comma-separated segment as its own token, so
                    // suggestions match only the segment being typed, and picking one appends ",
                    // ".
                    skillInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

                    // This overwrites any text prefilled from the stored user in onCreate.
                    if(Validator.isNotEmpty(existingSkills)){
                        skillInput.setText(existingSkills);
                        skillInput.setSelection(existingSkills.length());
                    }
                    skillInput.requestFocus();
                }
                break;


        }

    }
}

/*
 * Lets the user edit their highest qualification and their school marks, then saves the result to
 * the server and to the locally cached user. onCreate loads the cached user, wires the views and
 * starts loading two asset files in the background. onDataLoaded builds the qualification list and
 * fills the form from the user's first stored qualification. Pickers set the shared fields:
 * courseId and qualificationType from the selection dialog, branch and college from child screens,
 * stateId from a list, and xiithSkipFlag from the 12th radio group. checkValidations reads those
 * fields to build and send a PUT body, and onResult with status 1111 copies the form into the user
 * before finishing.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.DialogHelper;
import in.alroto.trainee.app_v1.util.JsonParser;
import in.alroto.trainee.app_v1.util.LookupLists;
import in.alroto.trainee.app_v1.core.AlertDialogListener;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.AsyncTextFileLoader;
import in.alroto.trainee.app_v1.core.BaseActivity;
import in.alroto.trainee.app_v1.core.DataLoadListener;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ProfileField;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.UserSelectListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.common.Item;
import in.alroto.trainee.app_v1.models.gson.login.HQ;
import in.alroto.trainee.app_v1.models.gson.static_api.CourseData;
import in.alroto.trainee.app_v1.models.gson.static_api.StaticDataForReg;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets callbacks from several helpers: onDataLoaded from the file loader, onResult from
 * ApiRequest, and onUserSelect from DialogHelper selection lists.
 */
public class ActivityEducationalInfoEdit extends BaseActivity implements View.OnClickListener, AlertDialogListener, ResultListener, DataLoadListener, UserSelectListener {
	private static final String LOG_TAG = ActivityEducationalInfoEdit.class.getSimpleName();



	/**
	 * The qualification, branch, passout year, state and college inputs each open a picker on
	 * click. The marks inputs take typed text. All eight are assigned in initViews.
	 */
	private EditText qualificationInput
			, branchInput
			, passoutYearInput
			, stateInput
			, collegeInput
			, marksInput
			, twelfthMarksInput
			, tenthMarksInput;
	/**
	 * Both are rebuilt on every setYears call. The item-click listener in loadYears writes the
	 * chosen year and dismisses yearsDialog, so the two must belong to the same dialog.
	 */
	private ListView yearsList;
	private AlertDialog yearsDialog;
	/**
	 * The cached user read in initValues. Its first qualification entry fills the form, its uid
	 * goes into the save URL, and onResult updates and stores it.
	 */
	private User user;
	/**
	 * Holds the two mark type labels used for the spinner adapter in initViews. They are the same
	 * strings that checkMarksValues accepts.
	 */
	private List<String> markTypes;
	/**
	 * branchName starts empty and is set by the branch screen result. checkValidations and
	 * onResult then overwrite it with the trimmed text of branchInput. The collegeName field is
	 * set only by the college screen result.
	 */
	private String branchName=""
			,collegeName;
	/**
	 * -1 means "not chosen yet". A non-positive branchId makes checkValidations look the id up by
	 * name. collegeId starts at Java's default 0. xiithSkipFlag is 0 when 12th marks are given and
	 * 1 when they are skipped, and only the twelfthChoiceGroup listener changes it.
	 */
	private int branchId = -1
			, collegeId
			, courseId=-1
			, qualificationType = -1
			, xiithSkipFlag=0;
	/**
	 * Stays -1 until a state is picked or loaded. callCollege will not open the college screen
	 * until this value is positive.
	 */
	private int stateId = -1;
	private String courseName, stateName = null;
	/**
	 * getHqMarkTypeInt and getHqMarkType map the checked button of markTypeGroup to a code and a
	 * label. twelfthChoiceGroup drives xiithSkipFlag through its listener.
	 */
	private RadioGroup markTypeGroup, twelfthChoiceGroup;
	/**
	 * hideShowViews and onResult show or hide these sections depending on the qualification
	 * category and course.
	 */
	private LinearLayout layoutMarksSection, layoutMarkTypeSection,layoutCollegeSection, layoutBranchSection,layoutPassoutSection, layoutStateSection;

	/**
	 * Stays null until onDataLoaded parses the static data. setQualification and
	 * getQualificationTypeById both read it.
	 */
	ArrayList<ListItem> qualifications;


	/**
	 * The anchor view for every validation snackbar.
	 */
	private View rootView;

	/**
	 * Validates the form for the selected qualification and, if it passes, sends the update. Each
	 * failed check gives the field an error border, shows a message and returns before any
	 * request. For example, a 2234 course with CGPA checked and marks "8.5" passes the marks
	 * check, while "10" fails it.
	 */
	private void checkValidations() {
		try {
			JSONObject mainJsonObject;
			JSONObject hqQualificationDetails = new JSONObject();
			JSONObject schoolDetails = new JSONObject();
			// When offline, no field is read or checked; the only result is the connectivity
			// toast.
			if (NetworkUtils.isConnected(this)) {
				String qualification = AppUtils.getTrimmedText(qualificationInput);
				branchName = AppUtils.getTrimmedText(branchInput);
				String aggregateMark = AppUtils.getTrimmedText(marksInput);
				// This local hides the collegeName field, so validation uses whatever text
				// collegeInput holds. The institute id sent comes from the collegeId field
				// instead.
				String collegeName = AppUtils.getTrimmedText(collegeInput);
				String passoutYear = AppUtils.getTrimmedText(passoutYearInput);
				String state = AppUtils.getTrimmedText(stateInput);
				String tenthAggregateMark = AppUtils.getTrimmedText(tenthMarksInput);
				String twelfthAggregateMark = AppUtils.getTrimmedText(twelfthMarksInput);

				// A qualification is required on every path, before the category is even looked
				// at.
				if (!Validator.isNotEmpty(qualification)) {
					qualificationInput.setBackgroundResource(R.drawable.input_border_error);
					MessageUtils.showSnackbar(rootView, "Choose Highest Qualification");
					return;
				}
				// Categories 2234 and 2235 validate the full form, and 2236 branches on courseId.
				// Any other category, including the result for an unset qualificationType, falls
				// to default and sends both objects empty.
				switch (AppUtils.mapCategoryToId(qualificationType)) {
					case 2234:
					case 2235:
						if (!Validator.isNotEmpty(branchName)) {
							branchInput.setBackgroundResource(R.drawable.input_border_error);
							MessageUtils.showSnackbar(rootView, "Choose your branch of Study");
							return;
						}
						if (!Validator.isNotEmpty(passoutYear)) {
							passoutYearInput.setBackgroundResource(R.drawable.input_border_error);
							MessageUtils.showSnackbar(rootView, "Choose pass out year");
							return;
						}

						// An entered year is still rejected, with the same message, if its parsed
						// value is not positive.
						if(!Validator.isPositive(AppUtils.parseNumber(passoutYear))){
							passoutYearInput.setBackgroundResource(R.drawable.input_border_error);
							MessageUtils.showSnackbar(rootView, "Choose pass out year");
							return;
						}

						if (!Validator.isNotEmpty(state)) {
							stateInput.setBackgroundResource(R.drawable.input_border_error);
							MessageUtils.showSnackbar(rootView, "Select State Name");
							return;
						}
						if (!Validator.isNotEmpty(collegeName)) {
							collegeInput.setBackgroundResource(R.drawable.input_border_error);
							MessageUtils.showSnackbar(rootView, "Choose your College Name");
							return;
						}
						if (!Validator.isNotEmpty(aggregateMark)) {
							marksInput.setBackgroundResource(R.drawable.input_border_error);
							MessageUtils.showSnackbar(rootView, "Choose Marks");
							return;
						}

						// If no mark type button is checked, getHqMarkType returns null.
						// checkMarksValues then fails inside its try and returns false, so this
						// shows "Enter Valid Marks".
						if (!checkMarksValues(getHqMarkType(), aggregateMark)) {
							marksInput.setBackgroundResource(R.drawable.input_border_error);
							MessageUtils.showToastText(this, "Enter Valid Marks");
							return;
						}
						// 12th marks are required and range-checked only while the Yes button is
						// checked. With No checked they are skipped entirely.
						if (twelfthChoiceGroup.getCheckedRadioButtonId() == R.id.ahi_radiobutton_xii_yes) {
							if (!Validator.isNotEmpty(twelfthAggregateMark)) {
								twelfthMarksInput.setBackgroundResource(R.drawable.input_border_error);
								MessageUtils.showSnackbar(rootView, "Choose your 12th Marks");
								return;
							}

							if (twelfthChoiceGroup.getCheckedRadioButtonId() == R.id.ahi_radiobutton_xii_yes && !checkMarksValues("Percentage", twelfthAggregateMark)) {
								twelfthMarksInput.setBackgroundResource(R.drawable.input_border_error);
								MessageUtils.showToastText(this, "Enter Valid 12th Marks");
								return;
							}
						}

						// 10th marks are required in this category whatever the 12th choice is,
						// and they are always checked as a percentage.
						if (!Validator.isNotEmpty(tenthAggregateMark)) {
							tenthMarksInput.setBackgroundResource(R.drawable.input_border_error);
							MessageUtils.showSnackbar(rootView, "Choose your 10th Marks");
							return;
						}

						if (!checkMarksValues("Percentage", tenthAggregateMark)) {
							tenthMarksInput.setBackgroundResource(R.drawable.input_border_error);
							MessageUtils.showToastText(this, "Enter valid 10th Marks");
							return;
						}

						// Branch id is looked up by name when none was picked from the branch screen
						if (!Validator.isPositive(branchId)) {
							// The asset's "data" array is mapped with bid as the id and
							// branch_name as the name. The typed branch text is then matched
							// against those names.
							String branchJson = AppUtils.readAssetFile("Branch.txt", this);
							JSONObject json = new JSONObject(branchJson);
							JSONArray jArray = json.optJSONArray("data");
							List<ListItem> items = AppUtils.parseItems(jArray, "bid", "branch_name");
							branchId = AppUtils.findIdByName(items,branchName);
						}
						// country_id is the fixed value 91 on every path. passout_year and
						// aggregate_marks are sent as the trimmed strings, not as numbers.
						hqQualificationDetails.put("course_id", courseId);
						hqQualificationDetails.put("branch_id", branchId);
						hqQualificationDetails.put("country_id", 91);
						hqQualificationDetails.put("state_id", stateId);
						hqQualificationDetails.put("institute_id", collegeId);
						hqQualificationDetails.put("institute_name", collegeName);
						hqQualificationDetails.put("passout_year", passoutYear);
						hqQualificationDetails.put("mark_type", getHqMarkTypeInt());
						hqQualificationDetails.put("aggregate_marks", aggregateMark);
						hqQualificationDetails.put("qualification_type", qualificationType);
						hqQualificationDetails.put("hq_qualification_flag", 1);

						// xiith_marks follows the skip flag: the typed text when the flag is 0, or
						// 0 when it is 1. Both school mark types are always sent as 1.
						schoolDetails.put("xth_marks",tenthAggregateMark);
						schoolDetails.put("xiith_skip_flag", xiithSkipFlag);
						if (xiithSkipFlag == 0) {
							schoolDetails.put("xiith_marks", twelfthAggregateMark);
						}
						if (xiithSkipFlag == 1) {
							schoolDetails.put("xiith_marks", 0);
						}
						schoolDetails.put("xiith_mark_type", 1);
						schoolDetails.put("xth_mark_type", 1);
						break;
					// Category 2236 decides by courseId which fields are checked and which are
					// sent as zero or empty placeholders.
					case 2236:
                        switch (courseId) {
							// For courses 40, 42 and 41 nothing beyond the qualification is
							// checked. Every detail is sent as 0, and institute_name as an empty
							// string.
							case 40:
							case 42:
							case 41:
                                hqQualificationDetails.put("course_id", courseId);
                                hqQualificationDetails.put("branch_id", 0);
                                hqQualificationDetails.put("country_id", 91);
                                hqQualificationDetails.put("state_id", 0);
                                hqQualificationDetails.put("institute_id", 0);
                                hqQualificationDetails.put("institute_name","");
                                hqQualificationDetails.put("passout_year", 0);
                                hqQualificationDetails.put("mark_type", 0);
                                hqQualificationDetails.put("aggregate_marks", 0);
                                hqQualificationDetails.put("qualification_type", qualificationType);
                                hqQualificationDetails.put("hq_qualification_flag", 1);

                                schoolDetails.put("xiith_marks",0);
                                schoolDetails.put("xth_marks",0);
                                schoolDetails.put("xiith_skip_flag", xiithSkipFlag);
                                schoolDetails.put("xiith_mark_type", 1);
                                schoolDetails.put("xth_mark_type", 1);

								break;
                            case 3:
                            case 4:
                                // Section visibility is set again here before validating. In this
                                // branch marks are checked before state and college, so the first
                                // message can differ from the 2234 order.
                                layoutCollegeSection.setVisibility(View.VISIBLE);
                                layoutPassoutSection.setVisibility(View.VISIBLE);
                                layoutStateSection.setVisibility(View.VISIBLE);
                                layoutMarkTypeSection.setVisibility(View.GONE);
                                layoutBranchSection.setVisibility(View.VISIBLE);
                                if (!Validator.isNotEmpty(branchName)) {
                                    branchInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showSnackbar(rootView, "Choose your branch of Study");
                                    return;
                                }
                                if (!Validator.isNotEmpty(passoutYear)) {
                                    passoutYearInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showSnackbar(rootView, "Choose pass out year");
                                    return;
                                }

                                if(!Validator.isPositive(AppUtils.parseNumber(passoutYear))){
                                    passoutYearInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showSnackbar(rootView, "Choose pass out year");
                                    return;
                                }

								if (!Validator.isNotEmpty(aggregateMark)) {
									marksInput.setBackgroundResource(R.drawable.input_border_error);
									MessageUtils.showSnackbar(rootView, "Choose Marks");
									return;
								}

								if (!checkMarksValues(getHqMarkType(), aggregateMark)) {
									marksInput.setBackgroundResource(R.drawable.input_border_error);
									MessageUtils.showToastText(this, "Enter Valid Marks");
									return;
								}

								if (!Validator.isNotEmpty(state)) {
									stateInput.setBackgroundResource(R.drawable.input_border_error);
									MessageUtils.showSnackbar(rootView, "Select State Name");
									return;
								}
								if (!Validator.isNotEmpty(collegeName)) {
									collegeInput.setBackgroundResource(R.drawable.input_border_error);
									MessageUtils.showSnackbar(rootView, "Choose your College Name");
									return;
								}

                                hqQualificationDetails.put("course_id", courseId);
                                hqQualificationDetails.put("branch_id", branchId);
                                hqQualificationDetails.put("country_id", 91);
                                hqQualificationDetails.put("state_id", stateId);
                                hqQualificationDetails.put("institute_id", collegeId);
                                hqQualificationDetails.put("institute_name", collegeName);
                                hqQualificationDetails.put("passout_year", passoutYear);
                                hqQualificationDetails.put("mark_type", getHqMarkTypeInt());
                                hqQualificationDetails.put("aggregate_marks", aggregateMark);
                                hqQualificationDetails.put("qualification_type", qualificationType);
                                hqQualificationDetails.put("hq_qualification_flag", 1);

                                schoolDetails.put("xiith_marks", 0);
                                schoolDetails.put("xth_marks", 0);
                                schoolDetails.put("xiith_skip_flag", xiithSkipFlag);
                                schoolDetails.put("xiith_mark_type", 1);
                                schoolDetails.put("xth_mark_type", 1);
                                break;
                            // Course 38 checks only the parsed passout year and the marks. Branch,
                            // state and institute go out as 0 or empty whatever the form shows.
                            case 38:
                                if(!Validator.isPositive(AppUtils.parseNumber(passoutYear))){
                                    passoutYearInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showSnackbar(rootView, "Choose pass out year");
                                    return;
                                }

                                if (!Validator.isNotEmpty(aggregateMark)) {
                                    marksInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showSnackbar(rootView, "Choose Marks");
                                    return;
                                }

                                if (!checkMarksValues(getHqMarkType(), aggregateMark)) {
                                    marksInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showToastText(this, "Enter Valid Marks");
                                    return;
                                }

                                hqQualificationDetails.put("course_id", courseId);
                                hqQualificationDetails.put("branch_id", 0);
                                hqQualificationDetails.put("aggregate_marks", aggregateMark);
                                hqQualificationDetails.put("mark_type", getHqMarkTypeInt());
                                hqQualificationDetails.put("country_id", 91);
                                hqQualificationDetails.put("state_id", 0);
                                hqQualificationDetails.put("institute_id", 0);
                                hqQualificationDetails.put("institute_name", "");
                                hqQualificationDetails.put("passout_year", passoutYear);
                                hqQualificationDetails.put("qualification_type", qualificationType);
                                hqQualificationDetails.put("hq_qualification_flag", 1);

                                schoolDetails.put("xiith_marks", 0);
                                schoolDetails.put("xth_marks", 0);
                                schoolDetails.put("xiith_skip_flag", xiithSkipFlag);
                                schoolDetails.put("xiith_mark_type", 1);
                                schoolDetails.put("xth_mark_type", 1);
                                break;
                            // Any other 2236 course needs passout year, marks and 10th marks, but
                            // neither 12th marks, state nor college.
                            default:
                                if (!Validator.isNotEmpty(passoutYear)) {
                                    passoutYearInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showSnackbar(rootView, "Choose pass out year");
                                    return;
                                }

                                if(!Validator.isPositive(AppUtils.parseNumber(passoutYear))){
                                    passoutYearInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showSnackbar(rootView, "Choose pass out year");
                                    return;
                                }

                                if (!Validator.isNotEmpty(aggregateMark)) {
                                    marksInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showSnackbar(rootView, "Choose Marks");
                                    return;
                                }

                                if (!checkMarksValues(getHqMarkType(), aggregateMark)) {
                                    marksInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showToastText(this, "Enter Valid Marks");
                                    return;
                                }

                                if (!Validator.isNotEmpty(tenthAggregateMark)) {
                                    tenthMarksInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showSnackbar(rootView, "Choose your 10th Marks");
                                    return;
                                }

                                if (!checkMarksValues("Percentage", tenthAggregateMark)) {
                                    tenthMarksInput.setBackgroundResource(R.drawable.input_border_error);
                                    MessageUtils.showToastText(this, "Enter valid 10th Marks");
                                    return;
                                }

                                hqQualificationDetails.put("course_id", courseId);
                                hqQualificationDetails.put("branch_id", 0);
                                hqQualificationDetails.put("country_id", 91);
                                hqQualificationDetails.put("state_id", 0);
                                hqQualificationDetails.put("institute_id", 0);
                                // Android's org.json removes a key when put gets a null value, so
                                // this body has no institute_name at all.
                                hqQualificationDetails.put("institute_name", null);
                                hqQualificationDetails.put("passout_year", passoutYear);
                                hqQualificationDetails.put("mark_type", getHqMarkTypeInt());
                                hqQualificationDetails.put("aggregate_marks", aggregateMark);
                                hqQualificationDetails.put("qualification_type", qualificationType);
                                hqQualificationDetails.put("hq_qualification_flag", 1);

                                schoolDetails.put("xiith_marks", 0);
                                schoolDetails.put("xth_marks", tenthAggregateMark);
                                schoolDetails.put("xiith_skip_flag", xiithSkipFlag);
                                schoolDetails.put("xiith_mark_type", 1);
                                schoolDetails.put("xth_mark_type", 1);
                                break;
                        }
						break;
					default:
						break;
				}
				// The server receives two nested objects, hq_qualification_details and
				// school_details, which are always present even when empty.
				mainJsonObject = new JSONObject();
				mainJsonObject.put("hq_qualification_details", hqQualificationDetails);
				mainJsonObject.put("school_details", schoolDetails);
				validateAndSync(mainJsonObject);
			} else {
				MessageUtils.showToast(this, R.string.err_connectivity);
			}
		}catch (Exception e){
			Logger.logException(e);
		}
	}

	/**
	 * Inflates the search-list dialog layout and keeps its ListView in yearsList, which loadYears
	 * fills afterwards.
	 */
	private AlertDialog createYearsList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_search_view, null);
		yearsList = (ListView) v.findViewById(R.id.search_list);
		builder.setCancelable(true);
		builder.setView(v);
		return builder.create();
	}

	/**
	 * States.txt is parsed as a JSON list of Item and wrapped as ListItem. Returns null after logging
	 * when reading or parsing fails.
	 */
	private ArrayList<ListItem> getStateList() {
		try {
			String statesJson = AppUtils.readAssetFile("States.txt", this);
			// The anonymous TypeToken subclass captures the generic List<Item> type, which Gson
			// needs to build a typed list.
			Type listType = new TypeToken<List<Item>>() {
			}.getType();
			List<Item> items = new Gson().fromJson(statesJson, listType);
			return AppUtils.itemsToWrappers(items);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return null;
	}

	/**
	 * Sends courseId to the branch screen as course_id. The chosen branch comes back through
	 * onActivityResult with request code 2.
	 */
	private void goBranch() {
		if(NetworkUtils.isConnected(this)) {
			Intent branch = new Intent(this, ActivityBranchInput.class);
			branch.putExtra("course_id", courseId);
			startActivityForResult(branch, 2);
		}
		else
			MessageUtils.showToast(this,R.string.err_connectivity);
	}

	/**
	 * The college screen needs a positive stateId, so a state must be picked first. Its result
	 * returns with request code 3.
	 */
	private void callCollege(){
		try {
			if(NetworkUtils.isConnected(this)) {
                if (Validator.isPositive(stateId)) {
                    Intent collegeActivity = new Intent(this, ActivityCollegeInput.class);
                    collegeActivity.putExtra("state_id", stateId);
                    startActivityForResult(collegeActivity, 3);
                } else
                    MessageUtils.showToastText(getBaseContext(), "Enter Institute Location");
            }
            else
                MessageUtils.showToast(getBaseContext(), R.string.err_connectivity);
		}catch(Exception e){
			Logger.logMessage(LOG_TAG, "" + e.toString());
		}
	}

	/**
	 * Gives the numeric mark type sent to the server and stored on the user: 1 for percentage, 2
	 * for CGPA, -1 when neither is checked. setHighestQualification reads the same codes back.
	 */
	private int getHqMarkTypeInt() {
		if (markTypeGroup.getCheckedRadioButtonId() == R.id.ahi_radiobutton_percentage)
			return 1;

		else if (markTypeGroup.getCheckedRadioButtonId() == R.id.ahi_radiobutton_cgpa)
			return 2;
		else
			return -1;
	}
	/**
	 * Gives the label form of the checked mark type for checkMarksValues, or null when none is
	 * checked.
	 */
	private String getHqMarkType() {
		if (markTypeGroup.getCheckedRadioButtonId() == R.id.ahi_radiobutton_percentage)
			return "Percentage";

		else if (markTypeGroup.getCheckedRadioButtonId() == R.id.ahi_radiobutton_cgpa)
			return "CGPA";
		else
			return null;
	}

	/**
	 * Shows or hides form sections for a qualification and course. A non-positive qualification is
	 * first derived from the course's entry in qualifications. A non-positive or unmatched
	 * category leaves visibility as it was. The 10th and 12th sections are never touched here.
	 */
	private void hideShowViews(int qualification, int course_id){
		try {
			if (!Validator.isPositive(qualification)) {
				qualification = getQualificationTypeById(course_id);
			}
			int category =  AppUtils.mapCategoryToId(qualification);
			if(Validator.isPositive(category)) {
				switch (category) {
					case 2234:
					case 2235:
						layoutPassoutSection.setVisibility(View.VISIBLE);
						layoutBranchSection.setVisibility(View.VISIBLE);
						layoutCollegeSection.setVisibility(View.VISIBLE);
						layoutMarkTypeSection.setVisibility(View.VISIBLE);
						layoutMarksSection.setVisibility(View.VISIBLE);
						layoutStateSection.setVisibility(View.VISIBLE);
						break;
					case 2236:
						// Courses 40, 41 and 42 hide every detail section. Courses 3 and 4 hide
						// only mark type. Course 38 hides branch and mark type. Other courses hide
						// only branch.
						switch (course_id) {
							case 40:
							case 42:
							case 41:
								layoutStateSection.setVisibility(View.GONE);
								layoutBranchSection.setVisibility(View.GONE);
								layoutCollegeSection.setVisibility(View.GONE);
								layoutPassoutSection.setVisibility(View.GONE);
								layoutMarkTypeSection.setVisibility(View.GONE);
								layoutMarksSection.setVisibility(View.GONE);
								break;
							case 3:
							case 4:
								layoutCollegeSection.setVisibility(View.VISIBLE);
								layoutPassoutSection.setVisibility(View.VISIBLE);
								layoutStateSection.setVisibility(View.VISIBLE);
								layoutMarkTypeSection.setVisibility(View.GONE);
								layoutMarksSection.setVisibility(View.VISIBLE);
								layoutBranchSection.setVisibility(View.VISIBLE);
								break;
							case 38:
								layoutStateSection.setVisibility(View.VISIBLE);
								layoutCollegeSection.setVisibility(View.VISIBLE);
								layoutBranchSection.setVisibility(View.GONE);
								layoutPassoutSection.setVisibility(View.VISIBLE);
								layoutMarkTypeSection.setVisibility(View.GONE);
								layoutMarksSection.setVisibility(View.VISIBLE);
								break;
							default:
								layoutMarksSection.setVisibility(View.VISIBLE);
								layoutStateSection.setVisibility(View.VISIBLE);
								layoutCollegeSection.setVisibility(View.VISIBLE);
								layoutBranchSection.setVisibility(View.GONE);
								layoutMarkTypeSection.setVisibility(View.VISIBLE);
								layoutPassoutSection.setVisibility(View.VISIBLE);
								break;
						}
						break;
				}
			}
		}catch (Exception e){
			Logger.logException(e);
		}
	}

	/**
	 * Searches qualifications linearly for the course id and converts the match's subtitle to a
	 * category with JsonParser.categoryId. It returns -1 when nothing matches, or when the list is
	 * still null and the loop throws.
	 */
	private int getQualificationTypeById(int course_id){
		try{
            for (ListItem item : qualifications){
                if(item.getId() == course_id) {
                    return JsonParser.categoryId(item.getSubtitle());
                }
            }
		}catch(Exception e){
			Logger.logException(e);
		}
		return -1;
	}

	/**
	 * Must run before initViews, because the spinner adapter built there reads markTypes. user can
	 * be null if nothing is cached.
	 */
	private void initValues() {
		user = AppDataManager.getUser(this);
		markTypes = new ArrayList<>();
		markTypes.add("Percentage");
		markTypes.add("CGPA");
	}

	/**
	 * The progress dialog shown here is cancelled in onDataLoaded once the files arrive. The
	 * loader is given keys 1114 and 1115, but onDataLoaded reads only 1114.
	 */
	private void initViews() {
		setViews();
		HashMap<Integer, String> fileNames = new HashMap<>();
		fileNames.put(1114, "Static_Data.txt");
		fileNames.put(1115, "Courses.txt");
		showProgressDialog(null);
		new AsyncTextFileLoader(this, fileNames).execute();
		setToolbarTitle("Educational Details");
		setToolbarColor(R.color.toolbar_background);
		setToolbarTitleColor(R.color.text_color_primary);
		setToolbarBackButton(R.drawable.arrow_back);
		TextView highQualification = (TextView) findViewById(R.id.ahi_label_qualification);
		TextView qualificationBranch = (TextView) findViewById(R.id.ahi_label_branch);
		TextView passoutYear = (TextView) findViewById(R.id.ahi_label_passout);
		TextView state = (TextView) findViewById(R.id.ahi_label_state);
		TextView collegeName = (TextView) findViewById(R.id.ahi_text_college_name);
		TextView markTypeLabel = (TextView) findViewById(R.id.ahi_text_mark_type_label);
		TextView marksLabel      = (TextView) findViewById(R.id.ahi_text_marks_label);
		TextView qualification12Label      = (TextView) findViewById(R.id.ahi_text_12_marks_label);
		TextView qualification10Label      = (TextView) findViewById(R.id.ahi_text_10_marks_label);
		markTypeGroup = (RadioGroup) findViewById(R.id.ahi_radiogroup_mark_type);

		twelfthChoiceGroup   =   (RadioGroup) findViewById(R.id.ahi_radiogroup_xii);
		layoutMarkTypeSection        = (LinearLayout) findViewById(R.id.ahi_layout_mark_type);

		// Keeps xiithSkipFlag in step with the Yes and No buttons and shows or hides the 12th
		// input. The check calls in setHighestQualification reach this listener when they change
		// the selection.
		twelfthChoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
					case R.id.ahi_radiobutton_xii_yes:
						twelfthMarksInput.setVisibility(View.VISIBLE);
						xiithSkipFlag = 0;
						break;
					case R.id.ahi_radiobutton_xii_no:
						twelfthMarksInput.setVisibility(View.GONE);
						xiithSkipFlag = 1;
						break;
				}
			}
		});
		AppUtils.setRequiredText(highQualification, "Qualification", true);
		AppUtils.setRequiredText(qualificationBranch, "Branch", true);
		AppUtils.setRequiredText(passoutYear, "Passout Year", true);
		AppUtils.setRequiredText(state, "State Name", true);
		AppUtils.setRequiredText(collegeName, "Institute Name", true);
		AppUtils.setRequiredText(markTypeLabel, "Marks Type", true);
		AppUtils.setRequiredText(marksLabel, "Marks", true);
		AppUtils.setRequiredText(qualification12Label, "Class 12th Details", true);
		AppUtils.setRequiredText(qualification10Label, "Class 10th Details", true);

		marksInput = (EditText) findViewById(R.id.ahi_input_marks);
		collegeInput = (EditText) findViewById(R.id.ahi_input_college_name);
		branchInput = (EditText) findViewById(R.id.ahi_input_branch);
		branchInput.setOnClickListener(this);
		qualificationInput = (EditText) findViewById(R.id.ahi_input_qualification);
		qualificationInput.setOnClickListener(this);
		passoutYearInput = (EditText) findViewById(R.id.ahi_input_passout_year);
		passoutYearInput.setOnClickListener(this);
		stateInput = (EditText) findViewById(R.id.ahi_input_state);
		stateInput.setOnClickListener(this);
		twelfthMarksInput = (EditText) findViewById(R.id.ahi_input_12th_marks);

		// Each of these inputs gets a watcher from AppUtils.createTextValidator. The 10th marks
		// input is assigned later and gets none.
		marksInput.addTextChangedListener(AppUtils.createTextValidator(marksInput));
		collegeInput.addTextChangedListener(AppUtils.createTextValidator(collegeInput));
		branchInput.addTextChangedListener(AppUtils.createTextValidator(branchInput));
		qualificationInput.addTextChangedListener(AppUtils.createTextValidator(qualificationInput));
		passoutYearInput.addTextChangedListener(AppUtils.createTextValidator(passoutYearInput));
		stateInput.addTextChangedListener(AppUtils.createTextValidator(stateInput));
		twelfthMarksInput.addTextChangedListener(AppUtils.createTextValidator(twelfthMarksInput));

		rootView = findViewById(R.id.root);
		layoutCollegeSection = (LinearLayout) findViewById(R.id.ahi_layout_college_name);
		layoutBranchSection = (LinearLayout) findViewById(R.id.ahi_layout_branch);
		layoutPassoutSection = (LinearLayout) findViewById(R.id.ahi_layout_passout);
		layoutStateSection = (LinearLayout) findViewById(R.id.ahi_layout_state);

		collegeInput.setOnClickListener(this);




		tenthMarksInput = (EditText) findViewById(R.id.ahi_input_10th_marks);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, markTypes) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.text_color_primary));
				return v;
			}
		};
		typeAdapter.setDropDownViewResource(R.layout.spinner_item);
		// Clears the marks error border only once more than one character is entered. "8" keeps
		// the border, while "85" clears it.
		marksInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (marksInput.getText().length() > 1) {
					marksInput.setBackgroundResource(R.drawable.input_border_normal);
				}
			}
		});
		layoutMarksSection = (LinearLayout) findViewById(R.id.ahi_layout_marks);
	}

	/**
	 * Fills yearsList from the years array resource. It needs createYearsList to have run first,
	 * which setYears ensures.
	 */
	private void loadYears() {
		try {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getBaseContext(), R.array.years, android.R.layout.simple_list_item_1);
			adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			yearsList.setAdapter(adapter);
			yearsList.setSelection(0);
			yearsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// Clicking an item puts that position's text into the passout year input and
					// closes the current yearsDialog.
					yearsList.getSelectedItem();
					String year = yearsList.getItemAtPosition(position).toString();
					passoutYearInput.setText(year);
					yearsDialog.dismiss();
				}
			});
		} catch (Exception e) {
			Logger.logMessage(LOG_TAG, "" + e.toString());
		}
	}

	/**
	 * Fills the form from the user's first stored qualification. It runs from onDataLoaded, so
	 * qualifications is ready for the hideShowViews fallback. A user with an empty list makes
	 * get(0) throw, and the exception is logged with the form left blank.
	 */
	private void setHighestQualification() {
		try {
			if (user == null) return;
			HQ hq = user.getHq_qualification_details().get(0);
			courseId = hq.getCourse_id();
			courseName = hq.getCourse_name();
			branchId = hq.getBranch_id();
			collegeId = AppUtils.parseNumber(hq.getInstitute_id());
			int passout = hq.getPassout_year();
			// The aggregate is turned into text from a number, for example 72.5 gives "72.5", so
			// the non-empty check below always passes, even for "0.0".
			String aggregateMark = "" + hq.getAggregate_marks();
			String branch = hq.getBranch_name();
			String college = hq.getInstitute_name();
			stateId = AppUtils.parseNumber(hq.getState_id());
			String state = hq.getState_name();
			final String markType = hq.getMark_type();
			qualificationType = AppUtils.parseNumber(hq.getQualification_type());
			String xiith_skip_flag = user.getXiith_skip_flag();
			// Only the stored text "1" selects No. Anything else, including null, selects Yes, and
			// the listener sets xiithSkipFlag to match.
			if (Validator.isNotEmpty(xiith_skip_flag)  && xiith_skip_flag.equals("1")) {
				twelfthMarksInput.setVisibility(View.GONE);
				twelfthChoiceGroup.check(R.id.ahi_radiobutton_xii_no);
			} else{
				twelfthMarksInput.setVisibility(View.VISIBLE);
				twelfthChoiceGroup.check(R.id.ahi_radiobutton_xii_yes);
			}

			// The school marks are parsed to ints and shown only when positive, so a stored 0 or
			// an empty value leaves the input blank.
			int xiithMarks = AppUtils.parseNumber(user.getXiith_marks());
			int xthMarks = AppUtils.parseNumber(user.getXth_marks());
			qualificationInput.setText(courseName);
			branchInput.setText(branch);
			if(Validator.isPositive(passout))
				passoutYearInput.setText(String.valueOf(passout));
			stateInput.setText(state);
			if (Validator.isNotEmpty(college)) {
				collegeInput.setText(college);
			}
			if (markType != null) {
				int markTypeId = AppUtils.parseNumber(markType);
				// Only stored mark types 1 and 2 select a button. Any other value leaves the group
				// at the layout's default, Percentage.
				if (markTypeId >= 1 && markTypeId <= 2) {
					if (markTypeId == 1)
						markTypeGroup.check(R.id.ahi_radiobutton_percentage);
					else if (markTypeId == 2)
						markTypeGroup.check(R.id.ahi_radiobutton_cgpa);
				}
			}

			if (Validator.isNotEmpty(aggregateMark)) {
				marksInput.setText(aggregateMark);
			}

			if (Validator.isPositive(xiithMarks)) {
				twelfthMarksInput.setText(String.valueOf(xiithMarks));
			}

			if (Validator.isPositive(xthMarks)) {
				tenthMarksInput.setText(String.valueOf(xthMarks));
			}
			// Section visibility is set only when a positive course id is stored. Otherwise the
			// layout's defaults stay.
			int course_id= hq.getCourse_id();
			if (Validator.isPositive(course_id)){
				hideShowViews(AppUtils.parseNumber(hq.getQualification_type()), course_id);
			}

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * The chosen qualification comes back through onUserSelect with ProfileField.Qualifications.
	 * Before onDataLoaded has run, qualifications is still null.
	 */
	private void setQualification() {
		DialogHelper.showSelectionDialog(this, ProfileField.Qualifications, qualifications, true);
	}

	/**
	 * A new dialog and list are created on each call, and the year listener always refers to the
	 * latest one.
	 */
	private void setYears() {
		yearsDialog = createYearsList();
		loadYears();
		yearsDialog.show();
	}

	/**
	 * Shows "Saving..." and sends the body as a PUT to the user's candidate URL, built from
	 * user.getUid(). Status 1111 tags the request so that onResult recognizes the reply.
	 */
	private void validateAndSync(JSONObject jsonObject) {
		try {
			showProgressDialog("Saving...");
			String url = "https://api.jobportal.example/v2/candidates/" + user.getUid() + "/?partner_site_id=2";
			ApiRequest request = new ApiRequest(this, url, jsonObject.toString(), "PUT", false, ResponseType.Response, 1111);
			request.execute();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Both ranges leave out their ends. Percentage must be strictly between 30 and 100, so 30 and
	 * 100 fail and 30.5 passes. CGPA must be strictly between 3 and 10, so 10 fails. Unparseable
	 * text, a null type or any other type returns false.
	 */
	public boolean checkMarksValues(String type, String value) {
		try {
			float marks = Float.parseFloat(value);
			if (type.equals("Percentage")) {
				if (marks < 100 && marks > 30)
					return true;
				else
					return false;
			} else if (type.equals("CGPA")) {
				if (marks < 10 && marks > 3)
					return true;
				else
					return false;
			} else
				return false;
		} catch (Exception e) {
			Logger.logException(e);
		}
		return false;
	}

	/**
	 * Only RESULT_OK results are applied. Branch results (code 2) and college results (code 3)
	 * update both the shown text and the stored id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 2:
					try {

						branchName = data.getStringExtra("branchName");
						// A result without branchId leaves -1, so checkValidations falls back to
						// looking the id up by name.
						branchId = data.getIntExtra("branchId", -1);
						branchInput.setText(branchName);
					}catch(Exception e){
						Logger.logMessage(LOG_TAG, "" + e.toString());
					}
					break;
				case 3:
					try {
						collegeName = data.getStringExtra("collegeName");
						// A result without collegeId stores 0.
						collegeId = data.getIntExtra("collegeId", 0);
						collegeInput.setText(collegeName);
					}catch(Exception e){
						Logger.logMessage(LOG_TAG, "" + e.toString());
					}
					break;
			}
		} else {
			Logger.logMessage("onActivityResult", "cancelled");
		}
	}

	@Override
	public void onAlertDialogNegativeClick(AlertDialog dialog, int command) {

	}

	@Override
	public void onAlertDialogPositiveClick(AlertDialog dialog, int actionType) {
		dialog.cancel();
	}

	/**
	 * Routes each picker input to its dialog or child screen, and the save id to checkValidations.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.ahi_input_qualification:
				setQualification();
				break;
			case R.id.ahi_input_college_name:
				callCollege();
				break;
			case R.id.ahi_input_branch:
				goBranch();
				break;
			case R.id.ahi_input_passout_year:
				setYears();
				break;
			case R.id.ahi_input_state:
				// If isNotEmpty accepts the loaded state list, its first entry is dropped before
				// the list is shown. Otherwise no dialog opens.
				ArrayList<ListItem> stateList = getStateList();
				if (Validator.isNotEmpty(stateList)) {
					stateList.remove(0);
					DialogHelper.showSelectionDialog(this,ProfileField.State, stateList, true);
				}
				break;
			case R.id.ahi_button_save:
				checkValidations();
				break;
		}

	}

	/**
	 * initValues must come before initViews, because the views read markTypes and the data
	 * callback later reads user.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_educational_info);
		initValues();
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_menu, menu);
		return true;
	}

	/**
	 * Only the static data under key 1114 is used. If it is missing or empty, qualifications stays
	 * null, but the form is still filled and the progress dialog cancelled.
	 */
	@Override
	public void onDataLoaded(HashMap<Integer, String> fileData) {
		try {
			String staticDataString = fileData.get(1114);
			if (Validator.isNotEmpty(staticDataString)) {
				Gson gson = new Gson();
				StaticDataForReg staticData = gson.fromJson(staticDataString, StaticDataForReg.class);
				if (staticData != null) {
					qualifications = LookupLists.buildQualifications(AppUtils.getStaticList(staticData, CourseData.class));
				}
			}
			setHighestQualification();
			cancelProgressDialog();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Handles the toolbar save item by running validation, and returns false after handling.
	 */
	@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			super.onOptionsItemSelected(item);
			if (item.getItemId() == R.id.material_save_toolbar) {
				checkValidations();
			}
			return false;
		}

	/**
	 * On a successful 1111 reply, the current form and picker fields are copied into the first
	 * qualification entry, the user is saved locally and the screen closes. A failed reply only
	 * shows a generic error toast.
	 */
	@Override
	public void onResult(ApiResult apiResult) {
		cancelProgressDialog();
		if (Validator.isSuccessResponse(apiResult)) {
			switch (apiResult.getStatus()) {
				case 1111:
					int category = AppUtils.mapCategoryToId(this.qualificationType);
					// Only the first highest-qualification entry is updated, matching the one
					// setHighestQualification loaded; a user with none gets a new one.
					if (!Validator.isNotEmpty(user.getHq_qualification_details()))
						user.setHq_qualification_details(new ArrayList<>(Collections.singletonList(new HQ())));
					HQ hq = user.getHq_qualification_details().get(0);
					String state, college, passoutYear, aggregateMarks, twelfthAggregateMark, tenthAggregateMark;
							// The values are read again from the inputs, not from the request
							// body. They match what was sent because the screen stays open only
							// until this reply.
							branchName = AppUtils.getTrimmedText(branchInput);
							aggregateMarks = AppUtils.getTrimmedText(marksInput);
							college = AppUtils.getTrimmedText(collegeInput);
							passoutYear = AppUtils.getTrimmedText(passoutYearInput);
							state    = AppUtils.getTrimmedText(stateInput);
							tenthAggregateMark = AppUtils.getTrimmedText(tenthMarksInput);
							twelfthAggregateMark = AppUtils.getTrimmedText(twelfthMarksInput);

					switch (category){
						case 	2234:
						case 	2235:
							hq.setCourse_name(courseName);
							hq.setCourse_id(courseId);
							hq.setBranch_name(branchName);
							hq.setBranch_id(branchId);
							hq.setMark_type(String.valueOf(getHqMarkTypeInt()));
							hq.setInstitute_id(collegeId + "");
							hq.setInstitute_name(college);
							hq.setPassout_year(AppUtils.parseNumber(passoutYear));
							hq.setState_id(String.valueOf(stateId));
							// Parsing cannot fail here, because checkValidations only sends this
							// category after checkMarksValues has parsed the same text.
							hq.setAggregate_marks(Double.parseDouble(aggregateMarks));
							hq.setState_name(state);
							hq.setQualification_type(qualificationType + "");

							user.setXiith_mark_type("");
							user.setXiith_marks(twelfthAggregateMark);
							user.setXth_marks(tenthAggregateMark);
							break;
						case    2236:
							switch (courseId){
								// Courses 40, 41 and 42 clear every detail on the stored entry,
								// set passout year to -1, and null out both school marks.
								case 	40:
								case    42:
								case 	41:
									layoutStateSection.setVisibility(View.GONE);
									layoutBranchSection.setVisibility(View.GONE);
									layoutCollegeSection.setVisibility(View.GONE);
									layoutPassoutSection.setVisibility(View.GONE);
									layoutMarkTypeSection.setVisibility(View.GONE);

									hq.setCourse_name(courseName);
									hq.setCourse_id(courseId);
									hq.setBranch_id(0);
									hq.setBranch_name(null);
									hq.setMark_type(null);
									hq.setInstitute_id(null);
									hq.setInstitute_name(null);
									hq.setPassout_year(-1);
									hq.setState_id(null);
									hq.setAggregate_marks(0.0);
									hq.setState_name(null);
									hq.setQualification_type(qualificationType + "");
									user.setXiith_mark_type(null);
									user.setXiith_marks(null);
									user.setXth_marks(null);
									break;
								// Courses 3 and 4 keep the full detail set, as categories 2234 and
								// 2235 do, but clear the school marks.
								case   3:
								case   4:
									hq.setCourse_name(courseName);
									hq.setCourse_id(courseId);
									hq.setBranch_id(branchId);
									hq.setBranch_name(branchName);
									hq.setMark_type(String.valueOf(getHqMarkTypeInt()));
									hq.setInstitute_id(collegeId + "");
									hq.setInstitute_name(college);
									hq.setPassout_year(AppUtils.parseNumber(passoutYear));
									hq.setState_id(String.valueOf(stateId));
									hq.setAggregate_marks(Double.parseDouble(aggregateMarks));
									hq.setState_name(state);
									hq.setQualification_type(qualificationType + "");

									user.setXiith_mark_type(null);
									user.setXiith_marks(null);
									user.setXth_marks(null);
									break;
								// Course 38 keeps the passout year, mark type and marks, and nulls
								// out branch, institute and state.
								case   38:
									layoutStateSection.setVisibility(View.VISIBLE);
									layoutCollegeSection.setVisibility(View.VISIBLE);
									layoutBranchSection.setVisibility(View.GONE);
									layoutPassoutSection.setVisibility(View.GONE);
									layoutMarkTypeSection.setVisibility(View.GONE);

									hq.setCourse_name(courseName);
									hq.setCourse_id(courseId);
									hq.setBranch_id(0);
									hq.setBranch_name(null);
									hq.setMark_type(String.valueOf(getHqMarkTypeInt()));
									hq.setInstitute_id(null);
									hq.setInstitute_name(null);
									hq.setPassout_year(AppUtils.parseNumber(passoutYear));
									hq.setState_id(null);
									hq.setAggregate_marks(Double.parseDouble(aggregateMarks));
									hq.setState_name(null);
									hq.setQualification_type(qualificationType + "");

									user.setXiith_mark_type(null);
									user.setXiith_marks(null);
									user.setXth_marks(null);
									break;
								// Other 2236 courses keep the 10th marks and the state id, and
								// null out the 12th marks, branch and institute.
								default:
									layoutStateSection.setVisibility(View.VISIBLE);
									layoutMarkTypeSection.setVisibility(View.VISIBLE);
									layoutMarksSection.setVisibility(View.VISIBLE);
									layoutCollegeSection.setVisibility(View.VISIBLE);
									layoutBranchSection.setVisibility(View.GONE);
									layoutPassoutSection.setVisibility(View.GONE);

									hq.setCourse_name(courseName);
									hq.setCourse_id(courseId);
									hq.setBranch_id(0);
									hq.setBranch_name(null);
									hq.setMark_type(String.valueOf(getHqMarkTypeInt()));
									hq.setInstitute_id(null);
									hq.setInstitute_name(null);
									hq.setPassout_year(AppUtils.parseNumber(passoutYear));
									hq.setState_id(String.valueOf(stateId));
									hq.setAggregate_marks(Double.parseDouble(aggregateMarks));
									hq.setState_name(null);
									hq.setQualification_type(qualificationType+"");
									user.setXiith_mark_type(null);
									user.setXiith_marks(null);
									user.setXth_marks(tenthAggregateMark);
									user.setXiith_skip_flag(xiithSkipFlag+"");
									break;
							}

						break;
					}
					// Stores the skip flag as "0" or "1" for every category, which is the text
					// setHighestQualification checks on the next load.
					user.setXiith_skip_flag(xiithSkipFlag+"");
					AppDataManager.saveUser(user, this);
					AppUtils.showUpdateSuccess(this);
					cancelProgressDialog();
					finish();
					break;
			}
		} else {
			MessageUtils.showToastText(this, getString(R.string.err_unknown));
		}
	}

	/**
	 * Closes the selection dialog, then applies the selection by its field type.
	 */
	@Override
	public void onUserSelect(Dialog dialog, ListItem selectedItem, ProfileField type) {
		dialog.dismiss();
		switch (type) {
			case Qualifications:
				courseName = selectedItem.getName();
				courseId = selectedItem.getId();
				qualificationInput.setText(courseName);
				// The selected item's subtitle gives the category code that both hideShowViews and
				// checkValidations switch on.
				qualificationType = JsonParser.categoryId(selectedItem.getSubtitle());
				hideShowViews(qualificationType, selectedItem.getId());
				// Changing the qualification blanks every dependent input, so values that fit the
				// old course cannot pass validation for the new one.
				branchInput.setText("");
				passoutYearInput.setText("");
				stateInput.setText("");
				collegeInput.setText("");
				marksInput.setText("");
				twelfthMarksInput.setText("");
				tenthMarksInput.setText("");
				break;
			case State:
				// stateId decides later whether callCollege opens the college screen, and
				// checkValidations sends it as state_id.
				stateId = selectedItem.getId();
				stateName = selectedItem.getName();
				stateInput.setText(stateName);
				break;
		}
	}
}

/*
 * Binds one list of ModelJob rows to five row layouts, chosen by each row's view type: job cards,
 * a loader, an end footer, a state header and an error row. The activity drives it through
 * addItems, clearItems, removeLoader and getItems, and each change notifies the RecyclerView.
 * Applied job ids are read from a stored JSON array into a set that sets each card's button label.
 * The header's button opens a popup of states parsed from an asset file, which dismissStatePopup
 * later closes, and the error row's button calls back into the context, which must implement
 * ActionCallback.
 */
package in.alroto.trainee.app_v1.job_listing_details;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.core.ActionCallback;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.ItemListAdapter;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NetworkUtils;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.common.Item;
import in.alroto.trainee.app_v1.models.jobs.ModelJob;
import in.alroto.trainee.app_v1.util.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

public class JobListingAdapter extends RecyclerView.Adapter implements ResultListener {
    private Context context;
    /**
     * JSON array of states, read from the asset once in the constructor and parsed again each time
     * the popup opens.
     */
    private String statesJson;
    /**
     * JSON array of applied job ids, from the stored file or from setAppliedJobsJson.
     */
    private String appliedJobsJson;
    /**
     * Ids parsed from appliedJobsJson; a card shows the applied label when its job id is in this
     * set.
     */
    private HashSet<Long> appliedJobIds;
    /**
     * The popup most recently opened, kept so dismissStatePopup can close it from the activity.
     */
    private PopupWindow statePopup;

    private String TAG = JobListingAdapter.class.getSimpleName();
    /**
     * All rows in display order. getItems hands out this same list, so the activity reads it
     * directly.
     */
    private ArrayList<ModelJob> items = new ArrayList<>();
    /**
     * Distinct view-type codes: getItemViewType maps each ListItemKind to one, and
     * onCreateViewHolder maps it back to a layout, so they must stay unique and both switches must
     * match.
     */
    private final int typeNormal = 88;
    private final int typeLoader = 99;
    private final int typeFinal = 111;
    private final int typeState = 112;
    private final int typeError = 113;

    /**
     * Reads the states asset and the applied-ids file up front. Items is still empty here, so
     * loadAppliedIds only fills the id set and marks no rows.
     */
    public JobListingAdapter(Context context) {
        this.context = context;
        statesJson = AppUtils.readAssetFile("States.txt", context);
        appliedJobsJson = AppDataManager.readFile("applied_job_ids.txt", context);

        appliedJobIds= new HashSet<>();
        loadAppliedIds();
    }

    /**
     * Builds a fresh popup on each call, listing every state from statesJson; a tap on the popup's
     * own root view closes it.
     */
    private void showStatePopup(View v) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View statePopupView = layoutInflater.inflate(R.layout.item_popup_state, null);
        statePopup = new PopupWindow(statePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RecyclerView recyclerView = statePopupView.findViewById(R.id.options_up_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        statePopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statePopup.dismiss();
            }
        });
        Type itemListType = new TypeToken<List<Item>>() {
        }.getType();
        // Gson parses statesJson into Item objects, which AppUtils turns into ListItem rows for
        // the popup's list adapter.
        ArrayList<ListItem> wrappers = AppUtils.itemsToWrappers(new Gson().fromJson(statesJson, itemListType));
        recyclerView.setAdapter(new ItemListAdapter(context, wrappers));
        statePopup.setOutsideTouchable(true);
        statePopup.setFocusable(true);
        // Some older platform versions only dismiss a PopupWindow on an outside touch when it has
        // a background, so an empty drawable is set alongside outside-touchable.
        statePopup.setBackgroundDrawable(new BitmapDrawable());
        // The negative y offset pulls the popup up over the anchor row so it opens 10 pixels below
        // the row's top; a 120-pixel header gives an offset of -110.
        statePopup.showAsDropDown(v, 0, -v.getHeight() + 10);
    }

    /**
     * Adds every entry of the JSON array to the id set and never removes any, so ids from earlier
     * calls stay. optLong yields 0 for an entry that is not a number. A parse error is logged, and
     * ids added before it stay in the set.
     */
    private void loadAppliedIds() {
        try {
            if (Validator.isNotEmpty(appliedJobsJson)) {
                JSONArray array = new JSONArray(appliedJobsJson);
                if (Validator.isNotEmpty(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        long id = array.optLong(i);
                        appliedJobIds.add(id);
                    }
                    // Flags rows already in the list whose id was just loaded.
                    markAppliedJobs();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    /**
     * Does nothing, and sends no notification, when the list is already empty.
     */
    public void clearItems(){
        try {
            if (Validator.isNotEmpty(items)){
                items.clear();
                notifyDataSetChanged();
            }
        }catch (Exception e){
            Logger.logException(e);
        }
    }
    /**
     * Appends one row at the end and redraws the whole list.
     */
    public void addItem(ModelJob job){
        try {
            items.add(job);
            notifyDataSetChanged();
        }catch (Exception e){
            Logger.logException(e);
        }
    }
    /**
     * Merges a new JSON id array into the set and flags any matching rows already shown.
     */
    public void setAppliedJobsJson(String resultString){
        this.appliedJobsJson = resultString;
        loadAppliedIds();
    }
    /**
     * Appends rows in their given order; a null or empty list changes nothing. A full data-set
     * notification is sent after each appended row.
     */
    public void addItems(ArrayList<ModelJob> newItems) {
        try {
            if (newItems != null && newItems.size() > 0 && items != null) {
                for (ModelJob item : newItems) {
                    items.add(item);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e){
            Logger.logException(e);
        }
    }
    /**
     * Removes whatever row is last, so callers must call it only while the loader row is last;
     * with 21 rows it removes position 20. An empty list is left alone.
     */
    public void removeLoader() {
        try {
            if (items != null && items.size() > 0) {
                int position = getItemCount() - 1;
                items.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        } catch (Exception e) {
            Logger.logMessage(TAG, e.toString() + "");
        }
    }
    /**
     * Closes the state popup only if one was opened and is still on screen.
     */
    public void dismissStatePopup(){
        if(statePopup!=null && statePopup.isShowing()){
            statePopup.dismiss();
        }
    }

    public ArrayList<ModelJob> getItems() {
        return items;
    }

    /**
     * For each applied id, flags the first row with that job id and stops looking; rows are never
     * unflagged. Nothing happens if either collection is empty.
     */
    public void markAppliedJobs() {
        try {
            if (Validator.isNotEmpty(items) && Validator.isNotEmpty(appliedJobIds)) {
                for (long id : appliedJobIds) {
                    for (ModelJob job : items) {
                        if (id == job.getJobId()){
                            job.setApplied(true);
                            break;
                        }
                    }
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * A kind outside the five maps to 0, which onCreateViewHolder rejects by throwing.
     */
    @Override
    public int getItemViewType(int position) {
        switch (items.get(position).getViewType()) {
            case NormalItem:
                return typeNormal;
            case Loader:
                return typeLoader;
            case FinalItem:
                return typeFinal;
            case StateOption:
                return typeState;
            case Error:
                return typeError;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof JobHolder) {
            final ModelJob job = items.get(position);
            // Each text below falls back to the na string when its value is empty.
            String lastDate = job.getLastDate();
            String qualification = job.getSkills();
            String title = job.getJobPosition();
            String companyName = job.getCompanyName();
            String location = job.getLocation();
            String courses= job.getCourses();


            if (Validator.isNotEmpty(lastDate)) {
                ((JobHolder) holder).lastDateView.setText(lastDate);
            } else {
                ((JobHolder) holder).lastDateView.setText(context.getString(R.string.na));
            }

            // Without skills the whole details block is hidden, not just the skills text.
            if (Validator.isNotEmpty(qualification)) {
                ((JobHolder) holder).detailsLayout.setVisibility(View.VISIBLE);
                ((JobHolder) holder).qualificationView.setText(qualification);
            } else {
                ((JobHolder) holder).detailsLayout.setVisibility(View.GONE);
                ((JobHolder) holder).qualificationView.setText(context.getString(R.string.na));
            }
            if (Validator.isNotEmpty(title)) {
                ((JobHolder) holder).titleView.setText(title);
            } else {
                ((JobHolder) holder).titleView.setText(context.getString(R.string.na));
            }
            if (Validator.isNotEmpty(companyName)) {
                ((JobHolder) holder).companyView.setText(companyName);
            } else {
                ((JobHolder) holder).companyView.setText(context.getString(R.string.na));
            }
            if (Validator.isNotEmpty(courses)) {
                ((JobHolder) holder).coursesView.setText(courses);
            } else {
                ((JobHolder) holder).coursesView.setText(context.getString(R.string.na));
            }
            if (Validator.isNotEmpty(location)) {
                ((JobHolder) holder).locationView.setText(location);
            } else {
                ((JobHolder) holder).locationView.setText(context.getString(R.string.na));
            }

            // The posting date is read with the d MMM yyyy pattern and turned into a short
            // elapsed-time text, to which ago is appended.
            String date = AppUtils.timeAgoShort(items.get(position).getPostingDate(), "d MMM yyyy");
            if (Validator.isNotEmpty(date)) {
                ((JobHolder) holder).dateView.setText(date + " ago");
            } else {
                ((JobHolder) holder).dateView.setText("na");
            }
            // The label comes from the id set, not from the row's applied flag, so an id added to
            // the set shows here on the next bind.
            if(appliedJobIds.contains(job.getJobId())){
                ((JobHolder) holder).applyButton.setText("Applied");
            }else {
                ((JobHolder) holder).applyButton.setText(context.getString(R.string.apply));
            }

            // Tapping the logo shares a link to the job
            ((JobHolder) holder).logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The share link is the site address followed by the job's path; without a
                        // path a fixed invitation text is shared instead.
                        String jobPath = items.get(position).getJobUrl();
                        String url = "https://www.jobportal.example"+jobPath;
                        if(Validator.isNotEmpty(jobPath)){
                            AppUtils.shareText(context, url);
                        }else {
                            AppUtils.shareText(context,"Download Alroto app for searching and applying Opportunities: ");
                        }

                    } catch (Exception e) {
                        Logger.logMessage(TAG, e.toString() + "");
                    }
                }
            });

        } else if (holder instanceof LoaderHolder) {
            ((LoaderHolder) holder).progressBar.setIndeterminate(true);
        } else if(holder instanceof FooterHolder){
            ((FooterHolder) holder).messageView.setText("That's All!");
            ((FooterHolder) holder).messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (holder instanceof StateHeaderHolder){
            // Header rows carry the state name in the position field and the total count in the
            // job id field, as the activity builds them. An empty name shows the default all-India
            // title, and a count that is not positive leaves the count text blank.
            String state = items.get(position).getJobPosition();
            long count = items.get(position).getJobId();
            if (!Validator.isNotEmpty(state)){
                state = "Apprenticeship Opportunities in India";
            }
            ((StateHeaderHolder) holder).titleView.setText(state);
            if(Validator.isPositive(count)){
                ((StateHeaderHolder) holder).countView.setText(count+" - Opportunitie(s)");
            }else {
                ((StateHeaderHolder) holder).countView.setText("");
            }
        } else if (holder instanceof ErrorHolder){
            // The error layout needs no data; its retry is wired once in ErrorHolder.
            Logger.logDebug("Tag","No Opportunities");
        }else {
            Logger.logMessage(TAG,"unknown holder instance at onBindView");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case typeLoader:
                v = mLayoutInflater.inflate(R.layout.item_loader, parent, false);
                return new LoaderHolder(v);
            case typeNormal:
                v = mLayoutInflater.inflate(R.layout.item_job, parent, false);
                return new JobHolder(v);
            case typeFinal:
                v = mLayoutInflater.inflate(R.layout.item_end, parent, false);
                return new FooterHolder(v);
            case typeState:
                v = mLayoutInflater.inflate(R.layout.item_header_state, parent, false);
                return new StateHeaderHolder(v);
            case typeError:
                v = mLayoutInflater.inflate(R.layout.item_error, parent, false);
                return new ErrorHolder(v);
            default:
                throw new NullPointerException("Define holder type");
        }
    }

    /**
     * Both the apply button and the whole card open the details screen for the job at the holder's
     * current adapter position, passing its id as job_id, but only while online; offline they show
     * a network-error toast.
     */
    public class JobHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView companyView;
        TextView coursesView;
        TextView locationView;
        TextView lastDateView;
        TextView qualificationView;
        LinearLayout detailsLayout;
        TextView dateView;
        ImageView logoView;
        Button applyButton;

        public JobHolder(final View view) {
            super(view);
            titleView = view.findViewById(R.id.job_text);
            companyView = view.findViewById(R.id.company_text);
            coursesView = view.findViewById(R.id.exp);
            locationView = view.findViewById(R.id.opportunity_location);
            lastDateView = view.findViewById(R.id.salary_details);
            qualificationView = view.findViewById(R.id.qualification);
            detailsLayout = view.findViewById(R.id.additional_details);
            dateView = view.findViewById(R.id.date_text);
            logoView = view.findViewById(R.id.logo);
            applyButton = view.findViewById(R.id.apply);

            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(NetworkUtils.isConnected(context)){
                            Intent i = new Intent(context, ActivityJobDetails.class);
                            // getAdapterPosition is read at tap time, so the id matches the row
                            // now at this position even after rows shift.
                            i.putExtra("job_id",items.get(getAdapterPosition()).getJobId());
                            context.startActivity(i);
                        }else {
                            MessageUtils.showToast(context,R.string.message_network_error);
                        }
                    } catch (Exception e) {
                        Logger.logMessage(TAG, e.toString() + "");
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(NetworkUtils.isConnected(context)){
                            Intent i = new Intent(context, ActivityJobDetails.class);
                            i.putExtra("job_id",items.get(getAdapterPosition()).getJobId());
                            context.startActivity(i);
                        }else {
                            MessageUtils.showToast(context,R.string.message_network_error);
                        }
                    } catch (Exception e) {
                        Logger.logMessage(TAG, e.toString() + "");
                    }
                }
            });
        }
    }

    public class LoaderHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoaderHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.lazy_progress);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        public FooterHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.time_message);
        }
    }

    /**
     * Tapping the popup button opens the states popup, anchored on the whole header row rather
     * than on the button.
     */
    private class StateHeaderHolder extends RecyclerView.ViewHolder {
        private TextView titleView,countView;
        private RelativeLayout container;

        public StateHeaderHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_title);

            container = itemView.findViewById(R.id.button_popup);
            countView = itemView.findViewById(R.id.text_count);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStatePopup(itemView);
                }
            });
        }
    }

    /**
     * The retry tap casts the context to ActionCallback, so a context that does not implement it
     * throws ClassCastException on tap.
     */
    private class ErrorHolder extends RecyclerView.ViewHolder{
        private TextView actionView;
        public ErrorHolder(View itemView) {
            super(itemView);
            actionView = itemView.findViewById(R.id.button_action);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActionCallback)context).onAction();
                }
            });
        }
    }

    @Override
    public void onResult(ApiResult result) {

    }
}

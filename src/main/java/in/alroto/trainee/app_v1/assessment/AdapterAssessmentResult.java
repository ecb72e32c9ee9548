/*
 * Shows a candidate's test results in a RecyclerView: an optional header row with a count of
 * tests, then one row per result. getItemViewType marks items whose ViewType is Header as HEADER
 * and everything else as LISTING, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills it. For each result, times in seconds become a start date and an elapsed
 * hh:mm:ss span, and marks are shown as scored over total.
 */
package in.alroto.trainee.app_v1.assessment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.assessment.model.ModelAssessmentResults.ResultsData;
import in.alroto.trainee.app_v1.assessment.model.ViewType;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.util.AppUtils;

import java.util.ArrayList;

public class AdapterAssessmentResult extends RecyclerView.Adapter {
    private final int HEADER = 1111;
    private final int LISTING = 1112;
    private Context context;
    private ArrayList<ResultsData> mData;

    public AdapterAssessmentResult(Context context) {
        this.context = context;
        this.mData = new ArrayList<>();
    }

    /**
     * Splits a millisecond span into hours, minutes and seconds with integer division and
     * remainders; hours are not wrapped at 24. For 3,725,000 ms this gives 1 h, 62 % 60 = 2 min
     * and 3725 % 60 = 5 s, so "01:02:05"; 90,000,000 ms gives "25:00:00".
     */
    private String calculateDifference(long diff) {
        int hours = (int) (diff / (1000 * 60 * 60));
        int mins = (int) (diff / (1000 * 60) % 60);
        int seconds = (int) (diff / 1000 % 60);
        return formatWithZero(hours) + ":" + formatWithZero(mins) + ":" + formatWithZero(seconds);
    }


    /**
     * Pads single digits with a leading zero, e.g. 7 becomes "07"; 10 and above are returned as
     * they are, so 125 hours prints as "125".
     */
    private String formatWithZero(int num) {
        try {
            if (num < 10) {
                return "0" + num;
            }
            return num + "";
        } catch (Exception e) {
            Logger.logException(e);
        }

        return num + "";
    }

    /**
     * Clears the held list in place and redraws; a null or empty list returns early. The list may
     * be the one handed to updateAdapter, so the caller's list is emptied as well.
     */
    public void emptyAdapter() {
        if (!Validator.isNotEmpty(mData)) {
            return;
        }
        mData.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing ViewType counts as a result row.
        ViewType viewType = mData.get(position).getViewType();
        if (viewType == null) {
            return LISTING;
        }

        if (viewType == ViewType.Header) {
            return HEADER;
        }

        return LISTING;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class, so each row type binds only the views its own holder
        // looked up.
        if (holder instanceof Listing) {
            ResultsData result = mData.get(position);
            if (result == null) {
                return;
            }

            String testName = result.getTest_name();
            // Start time is in seconds; multiplying by the long 1000L keeps the millisecond value
            // in long arithmetic before it is formatted as day, short month, year and 24-hour
            // time.
            String startTime = AppUtils.formatDateWithPattern(result.getStart_time() * 1000L, "d MMM yyyy HH:mm:ss");
            String testDuration = result.getTest_total_duration() + "";
            String totalQuestions = result.getTotal_no_of_questions() + "";
            String attempts = result.getAttempted_questions() + "";
            String skipped = result.getSkipped_questions() + "";
            String correct = result.getNo_of_correct_questions() + "";
            float myMarks = result.getTotal_result();
            // Total marks go through a string and AppUtils.parseNumber to end as an int, while the
            // scored marks stay a float, so a row can read e.g. "7.5/10".
            int totalMarks = AppUtils.parseNumber(result.getTotal_test_marks() + "");
            long timeStart = result.getStart_time() * 1000L;
            long timeEnd = result.getEnd_time() * 1000L;

            // Elapsed time is end minus start in milliseconds, e.g. start 1000 s and end 1930 s
            // give 930,000 ms, shown as "00:15:30".
            long diff = timeEnd - timeStart;

            String timeSpent = calculateDifference(diff);

            // An empty title is cleared; any other empty value skips setText, so the view keeps
            // whatever text it already holds.
            if (Validator.isNotEmpty(testName)) {
                ((Listing) holder).tvTitle.setText(testName);
            } else {
                ((Listing) holder).tvTitle.setText("");
            }

            if (Validator.isNotEmpty(timeSpent)) {
                ((Listing) holder).tvSpentTime.setText(timeSpent);
            }

            if (Validator.isNotEmpty(startTime)) {
                ((Listing) holder).tvStartTime.setText(startTime);
            }

            if (Validator.isNotEmpty(totalQuestions)) {
                ((Listing) holder).tvTotalQuestions.setText(totalQuestions);
            }

            if (Validator.isNotEmpty(attempts)) {
                ((Listing) holder).tvAttempts.setText(attempts);
            }

            if (Validator.isNotEmpty(skipped)) {
                ((Listing) holder).tvSkipped.setText(skipped);
            }

            if (Validator.isNotEmpty(correct)) {
                ((Listing) holder).tvCorrect.setText(correct);
            }

            ((Listing) holder).tvTotalMarks.setText(myMarks + "/" + totalMarks);
        } else if (holder instanceof HomeHeader) {
            // the header row itself is not a test
            int testTaken = getItemCount() - 1;
            // With four items, one header and three results, the header reads "Total Test Taken:
            // 3".
            String text = "Total Test Taken: " + testTaken;
            ((HomeHeader) holder).tvCount.setText(text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layout;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            // The header type uses the HomeHeader holder with the result header layout.
            case HEADER: {
                layout = inflater.inflate(R.layout.test_result_header, viewGroup, false);
                return new HomeHeader(layout);
            }
            case LISTING: {
                layout = inflater.inflate(R.layout.adapter_assessment_result, viewGroup, false);
                return new Listing(layout);
            }
        }

        return null;
    }


    /**
     * Keeps the caller's list instance, not a copy, and redraws every row.
     */
    public void updateAdapter(ArrayList<ResultsData> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    private class Listing extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvStartTime;
        private TextView tvTotalQuestions;
        private TextView tvAttempts;
        private TextView tvSkipped;
        private TextView tvCorrect;
        private TextView tvSpentTime;
        private TextView tvTotalMarks;

        public Listing(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.result_item_title);
            tvStartTime = view.findViewById(R.id.result_item_start_time);
            tvTotalQuestions = view.findViewById(R.id.result_item_total_questions);
            tvAttempts = view.findViewById(R.id.result_item_attempts);
            tvSkipped = view.findViewById(R.id.result_item_skipped);
            tvCorrect = view.findViewById(R.id.result_item_correct);
            tvSpentTime = view.findViewById(R.id.result_item_total_time);
            tvTotalMarks = view.findViewById(R.id.result_item_total_marks);
        }
    }

    private class HomeHeader extends RecyclerView.ViewHolder {
        private TextView tvCount;

        public HomeHeader(View view) {
            super(view);
            tvCount = view.findViewById(R.id.tv_test_header);
        }
    }
}

/*
 * Fetches a list of assessments or courses, reshapes it into Header, Home, Footer and item rows,
 * and shows it in a two-column grid with an empty-state view and pull-to-refresh. The arguments
 * read in onCreateView set mType and mode. makeApiCall then either sends an ApiRequest answered in
 * onResult(ApiResult), or for mode 2391 starts AsyncAssessmentListing with this fragment as its
 * listener. getData turns a raw ApiResult into a DataStatusWrapper whose status picks between the
 * list, the empty view and a generic error. The grid asks getSpan about each position, and getSpan
 * reads the adapter's current items through getAssessmentCount.
 */
package in.alroto.trainee.app_v1.assessment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.assessment.model.ModelAssessment;
import in.alroto.trainee.app_v1.assessment.model.ModelList;
import in.alroto.trainee.app_v1.assessment.model.ViewType;
import in.alroto.trainee.app_v1.core.ApiResultListener;
import in.alroto.trainee.app_v1.core.DataStatusWrapper;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.JsonParser;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentAssessment extends Fragment implements ResultListener, TabListener, ApiResultListener {
    private LinearLayout llEmptyView;
    private TextView tvEmptyView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private AdapterAssessment mAdapter;
    private RecyclerView mRv;
    private View mView;
    /**
     * Both stay -1 when no arguments bundle is given. mType feeds the default URL and the
     * empty-view text; mode selects the data source, the parsing branch and the extra rows.
     */
    private int mType = -1;
    private int mode = -1;

    /**
     * Request code handed to ApiRequest; onResult(ApiResult) does not check it, so every response
     * is handled as an assessment list.
     */
    private final int GET_ASSESSMENT = 1111;

    /**
     * Counts real items for getSpan by skipping Footer, Header and Home rows; -1 means the adapter
     * holds no items at all. In mode 2391 both sections count together, so 2 + 1 items give 3.
     */
    private int getAssessmentCount() {
        ArrayList<ModelAssessment> assessments = mAdapter.getItems();
        if (!Validator.isNotEmpty(assessments)) {
            return -1;
        }

        int count = 0;
        for (ModelAssessment item : assessments) {
            if (item.getViewType() != ViewType.Footer && item.getViewType() != ViewType.Header && item.getViewType() != ViewType.Home) {
                count++;
            }
        }
        return count;
    }

    @Nullable
    private DataStatusWrapper getData(ApiResult result) {
        try {
            DataStatusWrapper dataStatusWrapper = new DataStatusWrapper();

            if (!Validator.isSuccessResponse(result))
                return null;

            String responseMessage = result.getMessage();
            if (!Validator.isNotEmpty(responseMessage)) {
                return null;
            }

            // Mode 2389 hands the whole message to JsonParser and reports status 1 even when the
            // parsed list is empty; onResult then shows the empty view.
            if (mode == 2389) {
                ArrayList<ModelAssessment> modelAssessments = JsonParser.parseAssessments(result.getMessage());
                dataStatusWrapper.setStatus(1);
                dataStatusWrapper.setData(modelAssessments);
                return dataStatusWrapper;
            } else {
                JSONObject jsonObject = new JSONObject(responseMessage);
                if (!Validator.isNotEmpty(jsonObject)) {
                    return null;
                } else if (jsonObject.has("status")) {
                    dataStatusWrapper.setStatus(jsonObject.optInt("status"));
                    return dataStatusWrapper;
                }

                // Gson maps the same text onto ModelList: data holds the main items, and
                // additional_tests holds a second group that only mode 2391 shows.
                ModelList list = new Gson().fromJson(responseMessage, ModelList.class);

                if (list == null) {
                    return null;
                }

                ArrayList<ModelAssessment> assessments = list.getData();
                ArrayList<ModelAssessment> additionalAssessments = list.getAdditional_tests();

                // Status 0 only when both groups are null or empty; one non-empty group is enough
                // for status 1.
                if (!Validator.isNotEmpty(assessments) && !Validator.isNotEmpty(additionalAssessments)) {
                    dataStatusWrapper.setStatus(0);
                    return dataStatusWrapper;
                }
                dataStatusWrapper.setStatus(1);
                // Mode 2391 builds two sections in one list. With 2 data items and 1 additional
                // test the rows are Recommended Test, 2 items, Test Taken/ Tried, 1 item: 6 rows
                // in all.
                if (mode == 2391) {
                    ModelAssessment header = new ModelAssessment();
                    header.setViewType(ViewType.Header);
                    header.setTest_course_name("Recommended Test");

                    if (Validator.isNotEmpty(assessments)) {
                        // Inserting at 0 changes the list Gson returned, and that same list is
                        // passed on as the data.
                        assessments.add(0, header);
                    }

                    if (Validator.isNotEmpty(additionalAssessments)) {
                        // data can be absent from the JSON, so a fresh list holds the second
                        // section; with data empty only that second header and its items remain.
                        if (assessments == null) {
                            assessments = new ArrayList<>();
                        }
                        header = new ModelAssessment();
                        header.setTest_course_name("Test Taken/ Tried");
                        header.setViewType(ViewType.Header);
                        assessments.add(header);
                        assessments.addAll(additionalAssessments);
                    }
                } else if (mode == 9010) {
                    ModelAssessment header = new ModelAssessment();
                    header.setViewType(ViewType.Header);
                    header.setTest_course_name("Recommended Course");
                    if (Validator.isNotEmpty(assessments)) {
                        assessments.add(0, header);
                    }
                } else if (mode == 9009) {
                    dataStatusWrapper.setData(assessments);
                    return dataStatusWrapper;
                }

                // Every other mode, 9009 included, passes data through without headers.
                dataStatusWrapper.setData(assessments);
                return dataStatusWrapper;
            }
        } catch (Exception ex) {
            Logger.logException(ex);
            return null;
        }
    }

    /**
     * Span for each position in the two-column grid. HEADER, Home and FOOTER rows always take both
     * columns. For LISTING rows with an odd count, the last row before the Footer widens, or the
     * last row where there is no Footer. For example, Home + 3 items + Footer is 5 rows, so
     * position 3 spans 2 and no row is left half empty.
     */
    private int getSpan(int position) {
        // The adapter decides the view type; a type outside the four cases keeps span 1.
        int type = mAdapter.getItemViewType(position);
        int spanSize = 1;
        switch (type) {
            // these view types always span both columns
            case AdapterAssessment.HEADER:
            case AdapterAssessment.Home:
            case AdapterAssessment.FOOTER:
                spanSize = 2;
                break;
            case AdapterAssessment.LISTING:
                int assessmentCount = getAssessmentCount();
                // The -1 from an empty adapter ends up here, as does a count of 0.
                if (!Validator.isPositive(assessmentCount)) {
                    spanSize = 1;
                } else if (assessmentCount % 2 == 0) {
                    spanSize = 1;
                } else if (position == mAdapter.getItemCount() - (mAdapter.getItemViewType(mAdapter.getItemCount() - 1) == AdapterAssessment.FOOTER ? 2 : 1)) {
                    spanSize = 2;
                } else {
                    spanSize = 1;
                }
                break;
        }
        return spanSize;
    }

    @Override
    public void moveTabs() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is returned as is, so coming back to this fragment neither rebuilds the
        // grid nor sends another request.
        if (mView != null) {
            return mView;
        }

        // Bundle.getInt gives 0 for a missing key. No mode check matches 0, so such a fragment
        // uses the default URL.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
            mode = bundle.getInt("mode");
        }

        mView = inflater.inflate(R.layout.fragment_assessments, null, false);
        mRv = (RecyclerView) mView.findViewById(R.id.rv);

        llEmptyView = (LinearLayout) mView.findViewById(R.id.llEmptyView);
        llEmptyView.setVisibility(View.GONE);

        tvEmptyView = (TextView) mView.findViewById(R.id.tvEmptyView);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                makeApiCall();
            }
        });

        // The adapter exists before the span lookup is attached, because getSpan reads it for
        // every position.
        mAdapter = new AdapterAssessment(getActivity(), mType);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSpan(position);
            }
        });

        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(mAdapter);

        // The spinner is switched on through post, so it is applied from the view's message queue
        // and not while the view is still being created.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        makeApiCall();
        return mView;
    }

    @Override
    public void onResult(DataStatusWrapper result) {
        swipeRefreshLayout.setRefreshing(false);
        if (result == null) {
            AppUtils.showGenericError(getActivity());
            return;
        }

        switch (result.getStatus()) {
            // 222 is handled like 0. For an mType other than 1 or 2 the empty text keeps the
            // layout's value.
            case 222:
            case 0:
                mRv.setVisibility(View.GONE);
                llEmptyView.setVisibility(View.VISIBLE);
                switch (mType) {
                    case 1:
                        tvEmptyView.setText("No Assessment found");
                        break;
                    case 2:
                        tvEmptyView.setText("No Course found");
                        break;
                }
                break;
            case 1:
                mRv.setVisibility(View.VISIBLE);
                llEmptyView.setVisibility(View.GONE);
                ArrayList<ModelAssessment> assessments = result.getData();
                if (Validator.isNotEmpty(assessments)) {
                    if (mode == 2389 || mode == 9009) {
                        ModelAssessment row = new ModelAssessment();
                        row.setViewType(ViewType.Home);
                        assessments.add(0, row);
                    }
                    mAdapter.updateAdapter(assessments);
                } else {
                    mRv.setVisibility(View.GONE);
                    llEmptyView.setVisibility(View.VISIBLE);
                    AppUtils.showGenericError(getActivity());
                }
                break;
            default:
                AppUtils.showGenericError(getActivity());
                break;
        }
    }

    /**
     * Each call starts a new request. The default URL asks for 50 items of type mType from offset
     * 0, and the mode checks below replace it.
     */
    private void makeApiCall() {
        String url = "https://api.assessments.example/v0/assessment-course-list/?limit=50&type=" + mType + "&offset=0";
        if (mode == 2389) {
            url = "https://api.assessments.example/v0/assessment-course-list/?type=1&status=1";
        } else if (mode == 2391) {
            // Mode 2391 skips ApiRequest: AsyncAssessmentListing receives this fragment, and the
            // method returns without building a URL.
            new AsyncAssessmentListing(getActivity(), this).execute();
            return;
        } else if (mode == 7656 || mode == 9009) {
            // Modes 7656 and 9009 fix the type at 2 whatever mType holds.
            url = "https://api.assessments.example/v0/assessment-course-list/?limit=50&type=2&offset=0";
        }

        ApiRequest request = new ApiRequest(this, getActivity(), url, "", "GET", false, ResponseType.Response, GET_ASSESSMENT);
        request.execute();
    }

    public void onResult(String response) {

    }

    @Override
    public void onResult(ApiResult result) {
        swipeRefreshLayout.setRefreshing(false);
        DataStatusWrapper dataStatusWrapper = getData(result);
        if (dataStatusWrapper == null) {
            AppUtils.showGenericError(getActivity());
            return;
        }

        switch (dataStatusWrapper.getStatus()) {
            case 222:
            case 0:
                mRv.setVisibility(View.GONE);
                llEmptyView.setVisibility(View.VISIBLE);
                switch (mType) {
                    case 1:
                        tvEmptyView.setText("No Assessment found");
                        break;
                    case 2:
                        tvEmptyView.setText("No Course found");
                        break;
                }
                break;
            case 1:
                mRv.setVisibility(View.VISIBLE);
                llEmptyView.setVisibility(View.GONE);
                ArrayList<ModelAssessment> assessments = dataStatusWrapper.getData();
                if (Validator.isNotEmpty(assessments)) {
                    // Home goes first and Footer goes last. getAssessmentCount leaves both out,
                    // and getSpan widens the row before the Footer.
                    if (mode == 2389 || mode == 9009) {
                        ModelAssessment row = new ModelAssessment();
                        row.setViewType(ViewType.Home);
                        assessments.add(0, row);
                        row = new ModelAssessment();
                        row.setViewType(ViewType.Footer);
                        assessments.add(row);
                    }
                    mAdapter.updateAdapter(assessments);
                } else {
                    // Unlike the DataStatusWrapper path, an empty status-1 list shows the empty
                    // text and no generic error.
                    mRv.setVisibility(View.GONE);
                    llEmptyView.setVisibility(View.VISIBLE);
                    switch (mType) {
                        case 1:
                            tvEmptyView.setText("No Assessment found");
                            break;
                        case 2:
                            tvEmptyView.setText("No Course found");
                            break;
                    }
                }
                break;
            default:
                AppUtils.showGenericError(getActivity());
                break;
        }
    }
}

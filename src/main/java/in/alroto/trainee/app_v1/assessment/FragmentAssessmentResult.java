/*
 * Shows the stored user's assessment results as a single-column list with a Header row on top, an
 * empty-state message and pull-to-refresh. onCreateView builds the view once, loads the stored
 * User and starts the first request. onResult(ApiResult) parses the response through
 * ModelAssessmentResults and then either fills the adapter or shows the empty view.
 */
package in.alroto.trainee.app_v1.assessment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.assessment.model.ModelAssessmentResults;
import in.alroto.trainee.app_v1.assessment.model.ViewType;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.ApiResultListener;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;

public class FragmentAssessmentResult extends Fragment implements ApiResultListener {
    private LinearLayout llEmptyView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private AdapterAssessmentResult adapter;
    private RecyclerView mRv;
    private View mView;
    private User user;

    private final int GET_ASSESSMENT = 1111;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls get the cached view, so the user is read and a request is sent only on first
        // creation.
        if (mView != null) {
            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_assessments, null, false);
        mRv = (RecyclerView) mView.findViewById(R.id.rv);

        llEmptyView = (LinearLayout) mView.findViewById(R.id.llEmptyView);
        llEmptyView.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                makeApiCall();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(layoutManager);

        adapter = new AdapterAssessmentResult(getActivity());
        mRv.setAdapter(adapter);

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        // user must be set before makeApiCall, because its URL uses user.getUid(); every refresh
        // reuses this same User.
        user = AppDataManager.getUser(getActivity());

        makeApiCall();
        TextView tvEmptyView = (TextView) mView.findViewById(R.id.tvEmptyView);
        tvEmptyView.setText("No Assessment Result found");

        return mView;
    }

    private void makeApiCall() {
        // The partner site id is fixed at 2; only the candidate uid varies.
        String url = "https://api.assessments.example/v0/assessment-results/?partner_site_id=2&candidate_uid=" + user.getUid();
        ApiRequest request = new ApiRequest(this, getActivity(), url, "", "GET", false, ResponseType.Response, GET_ASSESSMENT);
        request.execute();
    }

    public void onResult(String response) {
    }

    @Override
    public void onResult(ApiResult result) {
        // The spinner stops before parsing, so it also stops when the response yields nothing.
        swipeRefreshLayout.setRefreshing(false);
        ArrayList<ModelAssessmentResults.ResultsData> results = ModelAssessmentResults.getResults(result);
        // Null or empty results show the empty view, and the Header row is added only when at
        // least one result exists.
        if (Validator.isNotEmpty(results)) {
            mRv.setVisibility(View.VISIBLE);
            llEmptyView.setVisibility(View.GONE);
            ModelAssessmentResults.ResultsData header = new ModelAssessmentResults.ResultsData();
            header.setViewType(ViewType.Header);
            results.add(0, header);
            adapter.updateAdapter(results);
        } else {
            mRv.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        }
    }
}

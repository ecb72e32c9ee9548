package in.alroto.trainee.app_v2.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.BannerItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.models.gson.ModelTestimonial;
import in.alroto.trainee.app_v1.models.jobs.ModelJob;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v2.adapter.JobListAdapter;
import in.alroto.trainee.app_v2.home.articles.ArticleItem;
import in.alroto.trainee.app_v2.home.data.HomeDataListener;
import in.alroto.trainee.app_v2.home.data.HomeDataLoader;
import in.alroto.trainee.app_v2.home.images.ImageAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Landing screen of the v2 home: banners, category tiles, a preview of the latest jobs and a
 * gallery. Tiles and "all jobs" hand their search params to the host, which must implement
 * CategoryListener.
 */
public class V2_FragmentHome extends Fragment implements HomeDataListener, View.OnClickListener
{
    /**
     * Tile titles; each searches jobs with its title as the keyword.
     */
    private static final String[] CATEGORIES = {"Fitter", "Electrician", "Welder", "Plumber", "Chef", "Trainee"};

    private CategoryListener categoryHost;
    private HomeDataLoader presenter;
    /**
     * Kept so that coming back to this fragment shows the loaded content again without new loads.
     */
    private View cachedView;

    private JobListAdapter jobsAdapter;
    private ProgressBar jobsLoading;
    private TextView jobsEmptyText;


    private void initViews(View baseView)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        LinearLayout bannerContainer = baseView.findViewById(R.id.banner_container);
        for (BannerItem banner : presenter.getBanners())
        {
            View bannerView = inflater.inflate(R.layout.item_banner, bannerContainer, false);
            ImageView bannerImage = bannerView.findViewById(R.id.banner_image);
            bannerImage.setImageResource(banner.getImageRes());
            TextView bannerText = bannerView.findViewById(R.id.banner_text);
            bannerText.setText(highlight(banner.getText(), banner.getHighlight()));
            bannerContainer.addView(bannerView);
        }

        Typeface titleTypeface = AppUtils.loadFont(getActivity(), "Raleway-Heavy.ttf");

        LinearLayout categoryContainer = baseView.findViewById(R.id.category_container);
        for (String category : CATEGORIES)
        {
            TextView tile = (TextView) inflater.inflate(R.layout.item_category, categoryContainer, false);
            tile.setText(category);
            tile.setTypeface(titleTypeface);
            tile.setTag(category);
            tile.setOnClickListener(this);
            categoryContainer.addView(tile);
        }

        RecyclerView jobList = baseView.findViewById(R.id.job_list);
        jobList.setLayoutManager(new LinearLayoutManager(getActivity()));
        jobList.setNestedScrollingEnabled(false);
        jobsAdapter = new JobListAdapter(getActivity());
        jobList.setAdapter(jobsAdapter);

        jobsLoading = baseView.findViewById(R.id.jobs_loading);
        jobsEmptyText = baseView.findViewById(R.id.jobs_empty);

        Button allJobsButton = baseView.findViewById(R.id.button_all_jobs);
        allJobsButton.setOnClickListener(this);

        RecyclerView galleryList = baseView.findViewById(R.id.gallery_list);
        galleryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ImageAdapter imageAdapter = new ImageAdapter(getActivity());
        galleryList.setAdapter(imageAdapter);
        imageAdapter.addImages(presenter.getGalleryImages());
    }


    /**
     * The text followed by the highlighted word in bold accent colour, e.g. "…TO A SUCCESSFUL CAREER".
     */
    private CharSequence highlight(String text, String word)
    {
        SpannableString spannable = new SpannableString(text + " " + word);
        int start = text.length() + 1;
        int end = spannable.length();
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorAccent)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    @Override
    public void onClick(View v)
    {
        try
        {
            JSONObject params = AppUtils.buildSearchParams();
            if (v.getId() == R.id.button_all_jobs)
            {
                categoryHost.makeApiCallByCategory(params, "All");
            } else
            {
                String category = (String) v.getTag();
                params.put("keyword", category);
                categoryHost.makeApiCallByCategory(params, category);
            }
        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement CategoryListener.
        categoryHost = (CategoryListener) context;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (cachedView != null) return cachedView;

        cachedView = inflater.inflate(R.layout.fragment_v2_home, container, false);
        presenter = new HomeDataLoader(this);
        initViews(cachedView);

        presenter.loadJobs();

        return cachedView;
    }


    @Override
    public void onJobsLoaded(ArrayList<ModelJob> jobs)
    {
        jobsLoading.setVisibility(View.GONE);
        if (Validator.isNotEmpty(jobs))
        {
            jobsEmptyText.setVisibility(View.GONE);
            jobsAdapter.addJobs(jobs);
        } else
        {
            jobsEmptyText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onTestimonialsLoaded(ArrayList<ModelTestimonial.Testimonial> testimonials)
    {
        // Testimonials are not shown on this screen
    }


    @Override
    public void onArticlesLoaded(ArrayList<ArticleItem> articles)
    {
        // Articles are not shown on this screen
    }
}

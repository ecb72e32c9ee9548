/*
 * Builds the home screen from three sources: banners and gallery images read from HomeDataLoader
 * at once in initViews, jobs that arrive later through onJobsLoaded, and category tiles built once
 * StaticDataLoader reports its job titles. Order matters: onAttach sets the host that tile clicks
 * call, onCreate makes the loader that onCreateView uses, and initViews fills the adapter and
 * container fields before onCreateView starts either load, so the callbacks find them ready. A
 * tile click turns the tile's own text into the search keyword and the listing title.
 */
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import in.alroto.trainee.app_v2.home.search.SearchDataListener;
import in.alroto.trainee.app_v2.home.search.StaticDataLoader;
import in.alroto.trainee.app_v2.home.search.StaticRegistrationData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Landing screen of the v2 home: banners, category tiles, the latest jobs and a gallery. The
 * categories are the job titles of the static data (the host's jobTitleFilters); a tile hands
 * its search params to the host, which must implement CategoryListener.
 */
public class FragmentHome extends Fragment implements HomeDataListener, SearchDataListener, View.OnClickListener
{
    /**
     * Set by the cast in onAttach and null before it; onClick sends every tile's search here.
     */
    private CategoryListener categoryHost;
    /**
     * Created once per fragment instance in onCreate; each onCreateView asks this same loader for
     * banners, gallery images and jobs.
     */
    private HomeDataLoader presenter;

    /**
     * Replaced by a new adapter in every initViews call; onJobsLoaded appends to whichever adapter
     * is current.
     */
    private JobListAdapter jobsAdapter;
    /**
     * Kept as a field because tiles are added later, from onSearchDataLoaded, not while initViews
     * runs.
     */
    private LinearLayout categoryContainer;


    /**
     * Banners and gallery images are filled in here, straight from the loader; jobs and categories
     * only get their empty containers, filled later by the callbacks.
     */
    private void initViews(View baseView)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        LinearLayout bannerContainer = baseView.findViewById(R.id.banner_container);
        for (BannerItem banner : presenter.getBanners())
        {
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // by hand on the next lines.
            View bannerView = inflater.inflate(R.layout.item_banner, bannerContainer, false);
            ImageView bannerImage = bannerView.findViewById(R.id.banner_image);
            bannerImage.setImageResource(banner.getImageRes());
            TextView bannerText = bannerView.findViewById(R.id.banner_text);
            bannerText.setText(highlight(banner.getText(), banner.getHighlight()));
            bannerContainer.addView(bannerView);
        }

        categoryContainer = baseView.findViewById(R.id.category_container);

        RecyclerView jobList = baseView.findViewById(R.id.job_list);
        jobList.setLayoutManager(new LinearLayoutManager(getActivity()));
        jobList.setNestedScrollingEnabled(false);
        jobsAdapter = new JobListAdapter(getActivity());
        jobList.setAdapter(jobsAdapter);

        RecyclerView galleryList = baseView.findViewById(R.id.gallery_list);
        galleryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ImageAdapter imageAdapter = new ImageAdapter(getActivity());
        galleryList.setAdapter(imageAdapter);
        // The gallery is filled at once from the loader, unlike the job list, which waits for
        // onJobsLoaded.
        imageAdapter.addImages(presenter.getGalleryImages());
    }


    /**
     * The text followed by the highlighted word in bold accent colour, e.g. "…TO A SUCCESSFUL CAREER".
     */
    private CharSequence highlight(String text, String word)
    {
        // Both spans cover only the word after the joining space: for text "ABC" and word "XY" the
        // string is "ABC XY", start is 4 and end is 6, so only "XY" is bold and in the accent
        // colour.
        SpannableString spannable = new SpannableString(text + " " + word);
        int start = text.length() + 1;
        int end = spannable.length();
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorAccent)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * One tile per job title; each searches jobs with its title as the keyword.
     */
    @Override
    public void onSearchDataLoaded(StaticRegistrationData data)
    {
        // No tiles are added unless Validator reports the job titles as not empty.
        if (Validator.isNotEmpty(data.getJobTitles()) == false) return;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (String category : data.getJobTitles())
        {
            // The cast needs the root of item_category to be a TextView; onClick casts the clicked
            // view the same way.
            TextView tile = (TextView) inflater.inflate(R.layout.item_category, categoryContainer, false);
            tile.setText(category);
            // One listener serves all tiles; it tells them apart by reading the tile text back in
            // onClick.
            tile.setOnClickListener(this);
            categoryContainer.addView(tile);
        }
    }


    @Override
    public void onClick(View v)
    {
        // Any failure, such as a JSON put error or a host not yet attached, is only logged; the
        // tap then does nothing visible.
        try
        {
            String category = ((TextView) v).getText().toString();
            // A tile reading "Fitter" sends the params from AppUtils plus keyword "Fitter", and
            // "Fitter" as the title.
            JSONObject params = AppUtils.buildSearchParams();
            params.put("keyword", category);
            categoryHost.makeApiCallByCategory(params, category);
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
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept with the fragment, so that coming back to it hands the loaded jobs back without a new request.
        presenter = new HomeDataLoader(this);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_v2_home, container, false);
        initViews(view);

        presenter.loadJobs();
        // A new StaticDataLoader is made each time the view is created, so tiles are rebuilt into
        // the fresh container.
        new StaticDataLoader(getActivity(), this).loadStaticData();

        return view;
    }


    @Override
    public void onJobsLoaded(ArrayList<ModelJob> jobs)
    {
        jobsAdapter.addJobs(jobs);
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

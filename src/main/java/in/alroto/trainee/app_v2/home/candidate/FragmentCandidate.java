/*
 * Builds the candidate home screen. It inflates the layout once, styles headings and buttons with
 * one shared typeface, sets up horizontal lists for media articles and testimonials, and routes
 * taps on links, login, registration and footer icons. onCreateView creates a HomeDataLoader with
 * this fragment as its listener and asks it for articles and testimonials. The loader answers
 * through onArticlesLoaded and onTestimonialsLoaded, which switch each section between its list
 * and its empty-with-retry state and pass the data to that section's adapter. onResume re-reads
 * the stored user to hide the sign-in buttons.
 */
package in.alroto.trainee.app_v2.home.candidate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.models.jobs.ModelJob;
import in.alroto.trainee.app_v1.models.gson.ModelTestimonial;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v2.home.data.HomeDataListener;
import in.alroto.trainee.app_v2.home.data.HomeDataLoader;
import in.alroto.trainee.app_v2.home.articles.ArticleAdapter;
import in.alroto.trainee.app_v2.home.articles.ArticleItem;
import in.alroto.trainee.app_v2.home.testimonial.TestimonialAdapter;
import in.alroto.trainee.app_v2.navigation.NavItemListener;

import java.util.ArrayList;

public class FragmentCandidate extends Fragment implements View.OnClickListener, HomeDataListener
{
    /**
     * Set by casting the host activity in onAttach; it is used only for the search tap.
     */
    private NavItemListener navigationHost;

    /**
     * Created with the first view. The retry buttons call it again, and it may answer
     * synchronously from its own stored lists.
     */
    private HomeDataLoader presenter;
    /**
     * The inflated view is kept across onCreateView calls, so views, adapters and the loader are
     * built only once per fragment instance.
     */
    private View cachedView;

    private TestimonialAdapter testimonialsAdapter;
    private ArticleAdapter articlesAdapter;

    private User user;


    private FrameLayout testimonialsSection, mediaSection;

    private RecyclerView testimonialsList;
    private RelativeLayout testimonialsEmptyLayout;
    private Button testimonialsRetryButton;
    private LinearLayout testimonialsLoadingLayout;
    private TextView testimonialsEmptyText;

    private RecyclerView mediaList;
    private RelativeLayout mediaEmptyLayout;
    private Button mediaRetryButton;
    private LinearLayout mediaLoadingLayout;
    private TextView mediaEmptyText;


    private Button registerButton;
    private Button loginButton;

    private TextView mediaTitle;


    /**
     * Must run after the fragment is attached, because the font and both adapters are created from
     * getActivity(). It runs once, from the first onCreateView.
     */
    public void initViews(View baseView)
    {
        // Loaded once here and applied to every heading and button below.
        Typeface ralewayTypeface  = AppUtils.loadFont(getActivity(), "Raleway-Heavy.ttf");

        FrameLayout bannerLayout = baseView.findViewById(R.id.banner_layout);

        TextView percentView = bannerLayout.findViewById(R.id.percent_view);
        percentView.setTypeface(ralewayTypeface);

        TextView discountView = bannerLayout.findViewById(R.id.discount_view);
        discountView.setTypeface(ralewayTypeface);

        TextView twoggleView = bannerLayout.findViewById(R.id.tweggle_view);
        twoggleView.setTypeface(ralewayTypeface);




        mediaSection = baseView.findViewById(R.id.media_section);

        // The media and testimonial sections reuse the same child ids (item_list, title_view,
        // empty_layout, retry, loading_layout, empty_text). Each lookup is therefore made inside
        // its own section, because a search on baseView would return the first match for both
        // sections.
        mediaList = mediaSection.findViewById(R.id.item_list);
        // Horizontal and not reversed, so articles scroll sideways in the order the adapter holds
        // them.
        LinearLayoutManager mediaLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mediaList.setLayoutManager(mediaLayoutManager);

        articlesAdapter = new ArticleAdapter(getActivity());
        mediaList.setAdapter(articlesAdapter);

        mediaSection.setBackgroundResource(R.drawable.group);

        mediaTitle = mediaSection.findViewById(R.id.title_view);
        mediaTitle.setText("MEDIA ARTICLES AND LINKS ");
        mediaTitle.setTypeface(ralewayTypeface);

        mediaEmptyLayout = mediaSection.findViewById(R.id.empty_layout);
        mediaRetryButton = mediaSection.findViewById(R.id.retry);
        mediaLoadingLayout = mediaSection.findViewById(R.id.loading_layout);
        mediaEmptyText = mediaSection.findViewById(R.id.empty_text);
        mediaEmptyText.setText("No Media Articles found");




        testimonialsSection = baseView.findViewById(R.id.testimonials_section);

        testimonialsList = testimonialsSection.findViewById(R.id.item_list);

        LinearLayoutManager testimonialsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        testimonialsList.setLayoutManager(testimonialsLayoutManager);

        testimonialsAdapter = new TestimonialAdapter(getActivity());
        testimonialsList.setAdapter(testimonialsAdapter);


        testimonialsSection.setBackgroundResource(R.drawable.group);

        TextView testimonialsTitle = testimonialsSection.findViewById(R.id.title_view);
        testimonialsTitle.setText("TESTIMONIALS");
        testimonialsTitle.setTypeface(ralewayTypeface);

        ImageView quoteOrigin = testimonialsSection.findViewById(R.id.quote_origin);
        // The quote images are switched on only in the testimonials section; the media section
        // leaves them at the layout's setting.
        quoteOrigin.setVisibility(View.VISIBLE);

        ImageView quoteEnd = testimonialsSection.findViewById(R.id.quote_end);
        quoteEnd.setVisibility(View.VISIBLE);

        testimonialsEmptyLayout = testimonialsSection.findViewById(R.id.empty_layout);
        testimonialsRetryButton = testimonialsSection.findViewById(R.id.retry);
        testimonialsLoadingLayout = testimonialsSection.findViewById(R.id.loading_layout);
        testimonialsEmptyText = testimonialsSection.findViewById(R.id.empty_text);
        testimonialsEmptyText.setText("No Testimonials found");



        FrameLayout authenticationLayout = baseView.findViewById(R.id.auth_layout);

        LinearLayout searchLayout = authenticationLayout.findViewById(R.id.search_layout);
        // This fragment is the click listener for all of these views, and onClick tells them apart
        // by view id.
        searchLayout.setOnClickListener(this);

        LinearLayout viewCoursesLayout = authenticationLayout.findViewById(R.id.view_courses_layout);
        viewCoursesLayout.setOnClickListener(this);

        registerButton = authenticationLayout.findViewById(R.id.register);
        registerButton.setOnClickListener(this);
        registerButton.setTypeface(ralewayTypeface);

        loginButton = authenticationLayout.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        loginButton.setTypeface(ralewayTypeface);


        TextView searchTextView = authenticationLayout.findViewById(R.id.search_view);
        searchTextView.setTypeface(ralewayTypeface);

        TextView coursesTextView = authenticationLayout.findViewById(R.id.courses_view);
        coursesTextView.setTypeface(ralewayTypeface);



        LinearLayout servicesLayout = baseView.findViewById(R.id.services_layout);
        RelativeLayout footerLayout = baseView.findViewById(R.id.footer_layout);


        FlexboxLayout socialLayout = footerLayout.findViewById(R.id.social_view);
        socialLayout.setVisibility(View.VISIBLE);

        ImageView facebookView = footerLayout.findViewById(R.id.facebook_view);
        facebookView.setOnClickListener(this);

        ImageView linkedinView = footerLayout.findViewById(R.id.linkedin_view);
        linkedinView.setOnClickListener(this);

        ImageView twitterView = footerLayout.findViewById(R.id.twitter_view);
        twitterView.setOnClickListener(this);


        View aboutUsView = baseView.findViewById(R.id.about_us_view);
        aboutUsView.setOnClickListener(this);

        View registerView = baseView.findViewById(R.id.register_view);
        registerView.setOnClickListener(this);

        View eduView = baseView.findViewById(R.id.edu_view);
        eduView.setOnClickListener(this);

        View studentsView = baseView.findViewById(R.id.out_view);
        studentsView.setOnClickListener(this);

        View scholarshipView = baseView.findViewById(R.id.scholar_view);
        scholarshipView.setOnClickListener(this);

        View faqView = baseView.findViewById(R.id.faq_view);
        faqView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v)
    {
        // Social icons open their URL at once and return. The other cases build an intent that is
        // started once, after the switch. An id with no case leaves intent null, so no activity
        // starts.
        Intent intent = null;

        switch (v.getId())
        {
            case R.id.facebook_view:
                AppUtils.openUrl(getActivity(), "https://www.facebook.com/examplepage/");
                return;

            case R.id.linkedin_view:
                AppUtils.openUrl(getActivity(), "https://www.linkedin.com/company/example-company");
                return;

            case R.id.twitter_view:
                AppUtils.openUrl(getActivity(), "https://twitter.com/ExamplePage");
                return;

            case R.id.about_us_view:
                // ActivityWeb receives its page through the "title" and "url" extras; the FAQ and
                // Courses cases use the same keys.
                intent = new Intent(getActivity(), ActivityWeb.class);
                intent.putExtra("title", "About Us");
                intent.putExtra("url", "https://www.portal.example/about-us?app=1");
                break;

            case R.id.register_view:
                // The register_view tap and the register button both open the same registration
                // screen.
                intent = new Intent(getActivity(), ActivityRegistration.class);
                break;

            case R.id.faq_view:
                intent = new Intent(getActivity(), ActivityWeb.class);
                intent.putExtra("title", "FAQ");
                intent.putExtra("url", "https://www.portal.example/faq?app=1");
                break;


            case R.id.register:
                intent = new Intent(getActivity(), ActivityRegistration.class);
                break;

            case R.id.login:
                intent = new Intent(getActivity(), ActivityLogin.class);
                break;

            case R.id.search_layout:
                // Search is handed to the host activity through NavItemListener instead of an
                // activity start, so intent stays null for this case.
                navigationHost.navItemClick(1);
                break;


            case R.id.view_courses_layout:
                intent = new Intent(getActivity(), ActivityWeb.class);
                intent.putExtra("title", "Courses");
                intent.putExtra("url", "https://www.portal.example/courses?app=1");
                break;
        }



        // Runs only for cases that built an intent; the social links and search have already been
        // handled by this point.
        if (intent != null) startActivity(intent);
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement NavItemListener.
        navigationHost = (NavItemListener) context;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // When the fragment's view is created again, the kept view is returned. This skips
        // re-inflating, re-wiring and reloading, and the loader and adapters keep their data.
        if (cachedView != null) return cachedView;

        cachedView = inflater.inflate(R.layout.f_candidate, container, false);
        initViews(cachedView);

        // The loader calls back into this fragment. For each list it has not stored yet, it starts
        // a network request and answers later from its onResult.
        presenter = new HomeDataLoader(this);

        presenter.loadArticles();
        presenter.loadTestimonials();

        // The user is read when the view is first created and again on every resume, so a login
        // made from this screen shows when the user comes back.
        user = AppDataManager.getUser(getActivity());

        return cachedView;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Relies on initViews having run, which onCreateView ensures before the first resume.
        user = AppDataManager.getUser(getActivity());

        if (user != null)
        {
            // INVISIBLE keeps the buttons' space in the layout, so the surrounding auth area does
            // not shift.
            registerButton.setVisibility(View.INVISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onJobsLoaded(ArrayList<ModelJob> jobs)
    {
        // Jobs are not shown on this screen
    }


    @Override
    public void onTestimonialsLoaded(ArrayList<ModelTestimonial.Testimonial> testimonials)
    {
        // A null list and an empty list both mean there is nothing to show, so the empty layout
        // with its retry button replaces the loading view. On retry, the loader makes a new
        // request, because its stored list fails Validator.isNotEmpty.
        if (Validator.isNotEmpty(testimonials) == false)
        {
            testimonialsEmptyLayout.setVisibility(View.VISIBLE);
            testimonialsLoadingLayout.setVisibility(View.GONE);

            // Each empty result sets the listener again, which replaces the earlier one, so taps
            // never stack calls.
            testimonialsRetryButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.loadTestimonials();
                }
            });

        } else
        {
            testimonialsEmptyLayout.setVisibility(View.GONE);
            testimonialsLoadingLayout.setVisibility(View.GONE);
        }

        // The list reaches the adapter in both branches, including when it is null or empty.
        testimonialsAdapter.addTestimonials(testimonials);
    }


    @Override
    public void onArticlesLoaded(ArrayList<ArticleItem> articles)
    {
        if (Validator.isNotEmpty(articles) == false)
        {
            mediaEmptyLayout.setVisibility(View.VISIBLE);
            mediaLoadingLayout.setVisibility(View.GONE);

            mediaRetryButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.loadArticles();
                }
            });

        } else
        {
            mediaEmptyLayout.setVisibility(View.GONE);
            mediaLoadingLayout.setVisibility(View.GONE);
        }

        // ArticleAdapter.addItems ignores null or empty input, so the empty branch adds no rows.
        // Otherwise the articles are appended.
        articlesAdapter.addItems(articles);
    }
}

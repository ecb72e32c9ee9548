/*
 * Fetches the home screen's jobs, testimonials and articles over HTTP and hands each parsed list
 * to a HomeDataListener. Each load method first checks its stored list; if that list holds items,
 * it calls the listener at once and makes no request. Otherwise it starts an ApiRequest tagged
 * with its own request code. Responses arrive in onResult, which matches the status against those
 * codes, parses the message with the matching parser, stores the result and calls the listener.
 * Because the parsers return null on failure, the next load call requests again. The class also
 * supplies fixed lists of drawable ids and banners.
 */
package in.alroto.trainee.app_v2.home.data;

import com.google.gson.Gson;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.JsonParser;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.BannerItem;
import in.alroto.trainee.app_v1.core.ListItemKind;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.models.jobs.ModelJob;
import in.alroto.trainee.app_v1.models.gson.ModelTestimonial;
import in.alroto.trainee.app_v2.feed.FeedParser;
import in.alroto.trainee.app_v2.home.articles.ArticleItem;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDataLoader implements ResultListener
{
    private HomeDataListener listener;

    /**
     * These codes let onResult tell responses apart, so they must stay distinct. They must also
     * stay final with constant initializers, because onResult uses them as case labels.
     */
    private final int jobsRequestCode = 123;
    private final int testimonialsRequestCode = 124;
    private final int articlesRequestCode = 125;

    /**
     * Holds the last parsed result for each kind, or null after a failure. A non-empty list makes
     * the next load call answer without a request.
     */
    private ArrayList<ModelTestimonial.Testimonial> testimonials;
    private ArrayList<ModelJob> jobs;
    private ArrayList<ArticleItem> articles;


    public HomeDataLoader(HomeDataListener listener)
    {
        this.listener = listener;
    }


    /**
     * Returns null for an unsuccessful response or an empty message; otherwise the message text is
     * parsed by FeedParser.
     */
    private ArrayList<ArticleItem> parseArticles(ApiResult result) {
        if (Validator.isSuccessResponse(result) == false) return null;
        String articleMessage = result.getMessage();
        if (Validator.isNotEmpty(articleMessage) == false) return null;

        return FeedParser.parseFeed(articleMessage);
    }


    private ArrayList<ModelTestimonial.Testimonial> parseTestimonials(ApiResult result)
    {
        try
        {
            if (Validator.isSuccessResponse(result) == false) return null;
            String message = result.getMessage();

            if (Validator.isNotEmpty(message) == false) return null;

            Gson gson = new Gson();
            // Maps the whole JSON message onto ModelTestimonial. Malformed JSON makes Gson throw,
            // which the catch below turns into a null result.
            ModelTestimonial testimonial = gson.fromJson(message, ModelTestimonial.class);

            if (testimonial == null) return null;

            return testimonial.getData();

        } catch (Exception e)
        {
            Logger.logException(e);
        }
        return null;
    }


    private ArrayList<ModelJob> parseJobs(ApiResult result)
    {
        try
        {
            if (Validator.isSuccessResponse(result) == false || Validator.isNotEmpty(result.getMessage()) == false) return null;
            String message = result.getMessage();

            if (Validator.isNotEmpty(message) == false) return null;

            ArrayList<ModelJob> searchJobs = JsonParser.parseSearchJobs(message);

            if (searchJobs != null)
            {
                ArrayList<ModelJob> filteredJobs = new ArrayList<>();
                // Each job is tagged as a normal list item and copied into a new list. A null
                // element would throw here, and the catch then turns the whole result into null.
                for (ModelJob job : searchJobs)
                {
                    job.setViewType(ListItemKind.NormalItem);
                    filteredJobs.add(job);
                }

                // An empty job list is returned as null, so it is treated like a failure and is
                // not kept as stored data.
                if (Validator.isNotEmpty(filteredJobs)) return filteredJobs;
            }
        } catch (Exception e)
        {
            Logger.logException(e);
        }

        return null;
    }


    public void loadArticles()
    {
        try
        {
            // Stored articles are delivered synchronously, before this method returns, and no
            // request is made.
            if (Validator.isNotEmpty(articles))
            {
                listener.onArticlesLoaded(articles);
                return;
            }

            String url = "https://articles.example/feed/";
            // A GET with an empty body, using the XML response type because the message is later
            // parsed by FeedParser rather than Gson.
            ApiRequest request = new ApiRequest(this, null, url, "", "GET", false, ResponseType.XML_Response, articlesRequestCode);
            request.execute();

        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }


    public void loadTestimonials()
    {
        try
        {
            if (Validator.isNotEmpty(testimonials))
            {
                listener.onTestimonialsLoaded(testimonials);
                return;
            }

            String url = "https://api.portal.example/v0/testimonials/";
            ApiRequest request = new ApiRequest(this, null, url, "", "GET", false, ResponseType.Response, testimonialsRequestCode);
            request.execute();

        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }



    public void loadJobs()
    {
        try
        {
            if (Validator.isNotEmpty(jobs))
            {
                listener.onJobsLoaded(jobs);
                return;
            }

            // The POST body is a JSON object with offset 0, limit 20, template "job-listing" and
            // partner_site_id set to the array [2].
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offset", 0);
            jsonObject.put("limit", 20);
            jsonObject.put("template", "job-listing");

            JSONArray array = new JSONArray();
            array.put(2);
            jsonObject.put("partner_site_id", array);

            String url = "https://api.jobs.example/v6/jobs/";
            ApiRequest request = new ApiRequest(this, null, url, jsonObject.toString(), "POST", false, ResponseType.Response, jobsRequestCode);
            request.execute();

        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }


    /**
     * Returns a new list of six drawable ids, in a fixed order, on every call; no request is made.
     */
    public ArrayList<Integer> getGalleryImages()
    {
        ArrayList<Integer> resIds = new ArrayList<>();
        resIds.add(R.drawable.web1);
        resIds.add(R.drawable.banner_small1);
        resIds.add(R.drawable.banner_small2);
        resIds.add(R.drawable.web2);
        resIds.add(R.drawable.web3);
        resIds.add(R.drawable.banner_small);
        return resIds;
    }


    /**
     * Builds three banners, each made of a drawable, a multi-line heading and a separate final
     * word.
     */
    public ArrayList<BannerItem> getBanners()
    {
        ArrayList<BannerItem> items = new ArrayList<>();
        items.add(new BannerItem(R.drawable.banner_main, "APPRENTICESHIP\nIS THE PATHWAY\nTO A SUCCESSFUL", "CAREER"));
        items.add(new BannerItem(R.drawable.banner_aux, "APPRENTICESHIP\nFOR EXPERIENCE,\nLEARNING &", "EARNING"));
        items.add(new BannerItem(R.drawable.banner_small2, "MAKE THE BEST USE OF\nYOUR TIME,BECOME\nAN APPRENTICE", "NOW"));

        return items;
    }



    @Override
    public void onResult(ApiResult result)
    {
        // A status that matches none of the three codes is ignored. Each branch overwrites the
        // stored list, even with null, before notifying the listener.
        switch (result.getStatus())
        {
            case jobsRequestCode:
                jobs = parseJobs(result);
                listener.onJobsLoaded(jobs);
                break;

            case testimonialsRequestCode:
                testimonials = parseTestimonials(result);
                listener.onTestimonialsLoaded(testimonials);
                break;

            case articlesRequestCode:
                articles = parseArticles(result);
                listener.onArticlesLoaded(articles);
                break;
        }
    }
}

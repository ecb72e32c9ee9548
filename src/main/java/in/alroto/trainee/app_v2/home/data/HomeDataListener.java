/*
 * Callbacks through which HomeDataLoader hands each parsed list to the screen. A list is null when
 * its request or parsing failed.
 */
package in.alroto.trainee.app_v2.home.data;

import in.alroto.trainee.app_v1.models.jobs.ModelJob;
import in.alroto.trainee.app_v1.models.gson.ModelTestimonial;
import in.alroto.trainee.app_v2.home.articles.ArticleItem;

import java.util.ArrayList;

public interface HomeDataListener
{
    void onJobsLoaded(ArrayList<ModelJob> jobs);

    void onTestimonialsLoaded(ArrayList<ModelTestimonial.Testimonial> testimonials);

    void onArticlesLoaded(ArrayList<ArticleItem> articles);
}

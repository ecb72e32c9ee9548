/*
 * Feeds a RecyclerView with assessment rows of four kinds: a top header, section headers,
 * assessment listings and a footer of links. getItemViewType maps each item's ViewType to one of
 * the int codes, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it by
 * checking the holder's class. The list type given to the constructor (mType) changes the top
 * header, the placeholders, the button labels and whether a listing shows its button or a finish
 * label. The hosting Context must implement TabListener, and a listing whose test is taken asks it
 * to switch tabs instead of opening the details screen.
 */
package in.alroto.trainee.app_v1.assessment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.assessment.model.ModelAssessment;
import in.alroto.trainee.app_v1.assessment.model.ViewType;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.home.ActivityContactUs;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v1.util.AppUtils;

import java.util.ArrayList;

public class AdapterAssessment extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ModelAssessment> mData;
    private TabListener tabListener;
    /**
     * Item view-type codes returned by getItemViewType and switched on in onCreateViewHolder; the
     * values only need to differ from each other.
     */
    public static final int Home = 1113;
    static final int HEADER = 1111;
    public static final int LISTING = 1112;
    static final int FOOTER = 1114;


    /**
     * List mode from the constructor; the bind code compares it with 1 and 2, and it is passed to
     * the details screen as the "type" extra.
     */
    private int mType = -1;


    /**
     * Clears the held list in place and redraws; a null or already empty list returns without
     * notifying. Because updateAdapter keeps the caller's list rather than copying it, this also
     * empties the list the caller passed in.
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
        // Counts every row, headers and footer included; mData must not be null, which holds as
        // long as updateAdapter is never given null.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An item with no ViewType counts as a listing, so plain assessments from the server need
        // no marker.
        ViewType viewType = mData.get(position).getViewType();
        if (viewType == null) {
            return LISTING;
        }

        switch (viewType) {
            case Header:
                return HEADER;
            // The Home case returns the constant of the same name; onCreateViewHolder then picks
            // the step-by-step header for type 1 lists and a plain home header for the others.
            case Home:
                return Home;
            case Footer:
                return FOOTER;
            default:
                return LISTING;
        }
    }

    public ArrayList<ModelAssessment> getItems() {
        return mData;
    }



    private class Listing extends RecyclerView.ViewHolder {
        private Button button;
        private ImageView image;
        private TextView date, title;
        private TextView tvFinish;

        public Listing(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            button = view.findViewById(R.id.button);
            tvFinish = view.findViewById(R.id.assessment_text_finish);

            // The listener reads the row's current position at click time, so a holder reused for
            // another row acts on that row's data.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean testTaken = mData.get(getAdapterPosition()).isTestTaken();
                    // A taken test sends the user to another tab through the host's TabListener
                    // instead of reopening the test.
                    if (testTaken) {
                        tabListener.moveTabs();
                        return;
                    }
                    // The details screen receives the course id and this adapter's list type as
                    // extras.
                    Intent intent = new Intent(context, ActivityAssessmentDetails.class);
                    intent.putExtra("id", mData.get(getAdapterPosition()).getTest_course_id());
                    intent.putExtra("type", mType);
                    context.startActivity(intent);
                }
            });
        }
    }



    AdapterAssessment(Context context, int type) {
        this.context = context;
        this.mData = new ArrayList<>();
        mType = type;
        // The cast fails with ClassCastException at construction for a Context that lacks the
        // interface, rather than at the first click.
        tabListener = (TabListener) context;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The top header for type 1 lists: both titles get the bundled heavy font and the three
        // numbered steps get their digits and step texts from string resources.
        if (holder instanceof AssessmentHeader) {
            AssessmentHeader header = (AssessmentHeader) holder;
            Typeface font = AppUtils.loadFont(context, "Raleway-Heavy.ttf");
            header.tvAssessmentList.setTypeface(font);
            header.tvAssessmentLabel.setTypeface(font);
            header.tvNumberOne.setText("1");
            header.tvNumberOneText.setText(context.getResources().getString(R.string.choose_assessment));
            header.tvNumberTwo.setText("2");
            header.tvNumberTwoText.setText(context.getResources().getString(R.string.fill_resume));

            header.tvNumberThree.setText("3");
            header.tvNumberThreeText.setText(context.getResources().getString(R.string.finish_assessment));
            return;
        }
        if (holder instanceof Listing) {
            ModelAssessment assessment = mData.get(position);
            if (assessment == null) {
                return;
            }
            String text = assessment.getTest_course_name();
            // Times come in seconds and are turned into milliseconds; the long literal keeps the
            // product in long arithmetic, since 1,700,000,000 seconds times 1000 would overflow an
            // int.
            String date = AppUtils.formatDate(assessment.getTest_starts() * 1000L);
            String endDate = AppUtils.formatDate(assessment.getTest_ends() * 1000L);
            String logo = assessment.getLogo();
            // A row counts as open while its end date, passed on as the formatted string, is still
            // in the future.
            boolean isOpen = AppUtils.isDateInFuture(endDate);
            // Only type 1 lists switch between the finish label and the button; other types leave
            // both visibilities untouched here. Type 1 also puts back the button's own label, which
            // a recycled row may have changed to "Check Result".
            if (mType == 1) {
                ((Listing) holder).button.setText(R.string.assessment_take_test);
                if (!isOpen) {
                    ((Listing) holder).tvFinish.setVisibility(View.VISIBLE);
                    ((Listing) holder).button.setVisibility(View.GONE);
                } else {
                    ((Listing) holder).tvFinish.setVisibility(View.GONE);
                    ((Listing) holder).button.setVisibility(View.VISIBLE);
                }
            }

            // A missing name or date falls back to "NA" so the row never shows a blank field.
            if (!Validator.isNotEmpty(text)) {
                text = "NA";
            }

            if (!Validator.isNotEmpty(date)) {
                date = "NA";
            }

            ((Listing) holder).title.setText(text);
            ((Listing) holder).date.setText(date);

            // Type 2 lists label every button "Details".
            if (mType == 2) {
                ((Listing) holder).button.setText("Details");
            }

            int placeholder;

            // Type 1 rows fall back to a work image and all other types to an assessment image;
            // the same drawable is shown while loading and when loading fails.
            if (mType == 1) {
                placeholder = R.drawable.ic_work_placeholder;
            } else {
                placeholder = R.drawable.ic_assessment_placeholder;
            }

            Glide.with(context).load(logo).apply(
                    new RequestOptions().placeholder(placeholder).error(placeholder)
            ).into(((Listing) holder).image);

            ((Listing) holder).date.setVisibility(View.GONE);

            // Only a type 1 row whose test is taken gets "Check Result"; every other row returns
            // with the label chosen above.
            if (!(mType == 1 && assessment.isTestTaken())) {
                return;
            }
            ((Listing) holder).button.setText("Check Result");
            return;

        }

        // The plain home header has no data to bind.
        if (holder instanceof HomeHeader) {
            Logger.logDebug("home", "home header");
            return;
        }

        // Section header rows reuse the course name field as their title text, e.g. the
        // "Recommended Test" heading.
        if (holder instanceof Header) {
            String text = mData.get(position).getTest_course_name();
            ((Header) holder).tvHeader.setText(text);
        }
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View layout;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each view type gets its own layout and holder class; onBindViewHolder later recognises
        // the row by that class.
        switch (viewType) {
            case Home: {
                if (mType == 1) {
                    layout = inflater.inflate(R.layout.adapter_assessment_header, viewGroup, false);
                    return new AssessmentHeader(layout);
                }

                layout = inflater.inflate(R.layout.home_header, viewGroup, false);
                return new HomeHeader(layout);
            }
            case HEADER: {
                layout = inflater.inflate(R.layout.adapter_header, viewGroup, false);
                return new Header(layout);
            }

            case LISTING: {
                layout = inflater.inflate(R.layout.adapter_assessment, viewGroup, false);
                return new Listing(layout);
            }

            case FOOTER: {
                layout = inflater.inflate(R.layout.app_footer, viewGroup, false);
                return new AssessmentFooter(layout);
            }
        }

        return null;
    }


    /**
     * Keeps the caller's own list instance and redraws everything; later changes to that list show
     * only after another notify call.
     */
    public void updateAdapter(ArrayList<ModelAssessment> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    private class HomeHeader extends RecyclerView.ViewHolder {
        public HomeHeader(View view) {
            super(view);
        }
    }

    public class Header extends RecyclerView.ViewHolder {
        private TextView tvHeader;

        public Header(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.home_label_header);
        }
    }

    private class AssessmentHeader extends RecyclerView.ViewHolder {
        TextView tvAssessmentList, tvAssessmentLabel, tvNumberOne, tvNumberTwo, tvNumberThree,
                tvNumberOneText, tvNumberTwoText, tvNumberThreeText;

        AssessmentHeader(View view) {
            super(view);
            tvAssessmentList = view.findViewById(R.id.assessment_list_tv);
            tvAssessmentLabel = view.findViewById(R.id.tv_assessment_single_line);

            // The three step blocks share one layout, so each number and text view is looked up
            // inside its own block to keep the repeated ids apart.
            LinearLayout oneLayout = view.findViewById(R.id.assessment_item_one);
            tvNumberOne = oneLayout.findViewById(R.id.home_item_number);
            tvNumberOneText = oneLayout.findViewById(R.id.home_item_number_text);

            LinearLayout twoLayout = view.findViewById(R.id.assessment_item_two);
            tvNumberTwo = twoLayout.findViewById(R.id.home_item_number);
            tvNumberTwoText = twoLayout.findViewById(R.id.home_item_number_text);

            LinearLayout threeLayout = view.findViewById(R.id.assessment_item_three);
            tvNumberThree = threeLayout.findViewById(R.id.home_item_number);
            tvNumberThreeText = threeLayout.findViewById(R.id.home_item_number_text);

        }
    }

    /**
     * Footer of site links; one click handler serves all twelve views registered in the
     * constructor.
     */
    public class AssessmentFooter extends RecyclerView.ViewHolder implements View.OnClickListener {

        AssessmentFooter(View view) {
            super(view);

            view.findViewById(R.id.about_us).setOnClickListener(this);
            view.findViewById(R.id.blog).setOnClickListener(this);
            view.findViewById(R.id.registration).setOnClickListener(this);
            view.findViewById(R.id.faq).setOnClickListener(this);
            view.findViewById(R.id.contact_us).setOnClickListener(this);
            view.findViewById(R.id.sitemap).setOnClickListener(this);
            view.findViewById(R.id.terms_and_conditions).setOnClickListener(this);
            view.findViewById(R.id.career).setOnClickListener(this);
            view.findViewById(R.id.media).setOnClickListener(this);
            view.findViewById(R.id.facebook).setOnClickListener(this);
            view.findViewById(R.id.twitter).setOnClickListener(this);
            view.findViewById(R.id.linkedin).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            Intent intent;
            // Site pages open in the in-app web screen with a title and url extra; registration
            // and contact open their own screens; blog, career and media only show a toast; the
            // three social links go to AppUtils.openUrl. An id not listed does nothing.
            switch (view.getId()) {
                case R.id.about_us: {
                    intent = new Intent(context, ActivityWeb.class);
                    intent.putExtra("title", "About Us");
                    intent.putExtra("url", "https://www.portal.example/about-us?app=1");
                    context.startActivity(intent);
                    break;
                }

                case R.id.blog: {
                    MessageUtils.showToastText(context, "Blog");
                    break;
                }

                case R.id.registration: {
                    intent = new Intent(context, ActivityRegistration.class);
                    context.startActivity(intent);
                    break;
                }

                case R.id.faq: {
                    intent = new Intent(context, ActivityWeb.class);
                    intent.putExtra("title", "FAQ");
                    intent.putExtra("url", "https://www.portal.example/faq?app=1");
                    context.startActivity(intent);
                    break;
                }

                case R.id.contact_us: {
                    intent = new Intent(context, ActivityContactUs.class);
                    context.startActivity(intent);
                    break;
                }

                case R.id.terms_and_conditions: {
                    intent = new Intent(context, ActivityWeb.class);
                    intent.putExtra("title", "Terms and Conditions");
                    intent.putExtra("url", "https://www.portal.example/terms-conditions?app=1");
                    context.startActivity(intent);
                    break;
                }

                case R.id.sitemap: {
                    intent = new Intent(context, ActivityWeb.class);
                    intent.putExtra("title", "Sitemap");
                    intent.putExtra("url", "https://www.portal.example/sitemap?app=1");
                    context.startActivity(intent);
                    break;
                }

                case R.id.career: {
                    MessageUtils.showToastText(context, "Career");
                    break;
                }

                case R.id.media: {
                    MessageUtils.showToastText(context, "Media");
                    break;
                }

                case R.id.facebook: {
                    String url = "https://www.facebook.com/sampleportal/";
                    AppUtils.openUrl(context, url);
                    break;
                }

                case R.id.twitter: {
                    String url = "https://twitter.com/sampleportal";
                    AppUtils.openUrl(context, url);
                    break;
                }

                case R.id.linkedin: {
                    String url = "https://www.linkedin.com/company/sampleportal";
                    AppUtils.openUrl(context, url);
                    break;
                }
            }
        }
    }
}

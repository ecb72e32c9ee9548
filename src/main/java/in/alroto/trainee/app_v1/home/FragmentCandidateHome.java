/*
 * Builds a static accordion page of apprenticeship benefit cards. Five top cards get only a title,
 * and ten expandable cards each get a heading and a body text. Clicking an expandable card flips
 * it open or shut, and then every other expandable card goes through collapseCard. Whether a card
 * counts as open is known only from its body's visibility, which toggleCard reads to choose the
 * direction of the flip. The view is inflated once and returned again on later onCreateView calls,
 * so open and shut cards keep their state across page switches.
 */
package in.alroto.trainee.app_v1.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.util.AppUtils;

import java.util.ArrayList;

public class FragmentCandidateHome extends Fragment {

    /**
     * Once set, onCreateView returns it unchanged, so the texts and listeners are set up only once
     * per fragment instance.
     */
    private View rootView;
    /**
     * Set to the host activity in onCreateView; collapseCard and expandCard resolve their colors
     * through it.
     */
    private Context context;

    private LinearLayout startCard;
    private LinearLayout earningCard;
    private LinearLayout viableCard;
    private LinearLayout practicalCard;
    private LinearLayout freshCard;
    private LinearLayout costCard;
    private LinearLayout choiceCard;
    private LinearLayout supportCard;
    private LinearLayout anyoneCard;
    private LinearLayout wageCard;


    /**
     * Holds every expandable card in page order. It is filled at the end of onCreateView, and the
     * early return on later calls keeps each card from being added twice.
     */
    private ArrayList<LinearLayout> cards = new ArrayList<>();

    /**
     * Cards are compared by reference. A card that is already shut still goes through collapseCard
     * again, which resets its colors and icon.
     */
    private void collapseOtherCards(LinearLayout except) {
        for(LinearLayout other: cards) {
            if(except != other)
                toggleCard(other,true);
        }
    }

    /**
     * A null card, or one with no title view, raises an exception that is logged, so the rest of
     * the page still builds.
     */
    private void setCardTitle(LinearLayout layout, int label)    {
        try {
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(label);
        } catch (Exception ex)  {
            Logger.logException(ex);
        }
    }

    /**
     * collapse=true always closes the card, hiding list_title through collapseCard. collapse=false
     * flips the card: a visible list_title is hidden, and a hidden one is shown through
     * expandCard.
     */
    private void toggleCard(LinearLayout card, boolean collapse) {

        // All four views are looked up by id inside the card, so every expandable card layout must
        // contain list_title, heading_title, heading_icon and title_container.
        TextView title =  (TextView) card.findViewById(R.id.list_title);
        TextView contentTitle = (TextView) card.findViewById(R.id.heading_title);
        ImageView image = (ImageView) card.findViewById(R.id.heading_icon);
        RelativeLayout container = (RelativeLayout) card.findViewById(R.id.title_container);

        if(collapse) {
            collapseCard(contentTitle,container,title,image);
        } else {
            if(title.getVisibility() == View.VISIBLE) {
                collapseCard(contentTitle,container,title,image);
            } else {
                expandCard(contentTitle,container,title,image);
            }
        }
    }

    /**
     * Shut look: the header text uses the header text color on the active background, the body is
     * hidden through AppUtils.collapseView, and the icon turns to 360 degrees, which looks the
     * same as no rotation.
     */
    private void collapseCard(TextView contentTitle, RelativeLayout container, TextView title, ImageView image) {
        contentTitle.setTextColor(ActivityCompat.getColor(this.context, R.color.home_header_txt_color));
        container.setBackgroundColor(ActivityCompat.getColor(context, R.color.home_active_bg));
        AppUtils.collapseView(title);
        image.animate().rotation(360).start();

    }

    /**
     * Open look, the counterpart of collapseCard: grey header text, the alternate header
     * background, the body shown through AppUtils.expandView, and the icon turned to 180 degrees.
     */
    private void expandCard(TextView contentTitle, RelativeLayout container, TextView title, ImageView image) {
        contentTitle.setTextColor(ActivityCompat.getColor(this.context, R.color.grey_4));
        container.setBackgroundColor(ActivityCompat.getColor(context, R.color.home_header_bg_to_left));
        AppUtils.expandView(title);
        image.animate().rotation(180).start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // A later call, for example after the page is swapped back into the container, reuses
            // the built view, so cards left open stay open.
            if(rootView != null)
            return rootView;
        Logger.logDebug("fragment", "FragmentHome +onCreateView()");
            // Inflated with no parent, so the layout params of the layout's root are not resolved
            // against the container.
            rootView = inflater.inflate(R.layout.fragment_home_student, null, false);
        startCard = (LinearLayout) rootView.findViewById(R.id.start_card);
        earningCard = (LinearLayout) rootView.findViewById(R.id.earning_card);
        viableCard = (LinearLayout) rootView.findViewById(R.id.viable_option_card);
        practicalCard = (LinearLayout) rootView.findViewById(R.id.practical_exp_card);
        freshCard = (LinearLayout) rootView.findViewById(R.id.fresh_card);
        costCard = (LinearLayout) rootView.findViewById(R.id.cost_card);
        choiceCard = (LinearLayout) rootView.findViewById(R.id.choice_card);
        supportCard = (LinearLayout) rootView.findViewById(R.id.support_card);
        anyoneCard = (LinearLayout) rootView.findViewById(R.id.anyone_can_become_card);
        wageCard = (LinearLayout) rootView.findViewById(R.id.high_wages_card);


        // The join cards are static: they get a title but no click handling, and they are not
        // added to cards.
        LinearLayout joinCardOne = (LinearLayout) rootView.findViewById(R.id.join_card_one);
        LinearLayout joinCardTwo = (LinearLayout) rootView.findViewById(R.id.join_card_two);
        LinearLayout joinCardThree = (LinearLayout) rootView.findViewById(R.id.join_card_three);
        LinearLayout joinCardFour = (LinearLayout) rootView.findViewById(R.id.join_card_four);
        LinearLayout joinCardFive = (LinearLayout) rootView.findViewById(R.id.join_card_five);
        setCardTitle(joinCardOne, R.string.benefits_top_card_one);
        setCardTitle(joinCardTwo,R.string.benefits_top_card_two);
        setCardTitle(joinCardThree, R.string.benefits_top_card_three);
        setCardTitle(joinCardFour,R.string.benefits_top_card_four);
        setCardTitle(joinCardFive, R.string.benefits_top_card_five);

        // This must come before the color lookups below and before any card click, because
        // collapseCard and expandCard read context.
        this.context = getActivity();



        // Each expandable card is filled the same way: the heading goes in heading_title inside
        // title_container, and the body text goes in list_title.
        RelativeLayout startCardContainer = (RelativeLayout) startCard.findViewById(R.id.title_container);
        TextView startCardTitle = (TextView) startCard.findViewById(R.id.list_title);
        TextView startCardTextView = (TextView) startCardContainer.findViewById(R.id.heading_title);
        startCardTextView.setText("Great start to a professional career");
        startCardTitle.setText(getText(R.string.how_this_works_start));
        ImageView startImage = (ImageView) startCard.findViewById(R.id.heading_icon);
        // The start card begins open, with the same look expandCard gives. The other cards keep
        // their layout defaults until first toggled.
        startCardTextView.setTextColor(ActivityCompat.getColor(this.context, R.color.grey_4));
        startCardContainer.setBackgroundColor(ActivityCompat.getColor(context, R.color.home_header_bg_to_left));
        AppUtils.expandView(startCardTitle);
        startImage.animate().rotation(180).start();

        RelativeLayout earningCardContainer = (RelativeLayout) earningCard.findViewById(R.id.title_container);
        TextView earningCardTitle = (TextView) earningCard.findViewById(R.id.list_title);
        TextView earningCardTextView = (TextView) earningCardContainer.findViewById(R.id.heading_title);
        earningCardTitle.setText(getText(R.string.how_this_works_earning));
        earningCardTextView.setText("Earning while Learning");


        RelativeLayout viableCardContainer = (RelativeLayout) viableCard.findViewById(R.id.title_container);
        TextView  viableCardTextView = (TextView) viableCardContainer.findViewById(R.id.heading_title);
        viableCardTextView.setText("Apprenticeships a viable option instead of attending university");
        TextView  viableCardTitle = (TextView) viableCard.findViewById(R.id.list_title);
        viableCardTitle.setText(getText(R.string.how_this_works_viable));


        RelativeLayout practicalCardContainer = (RelativeLayout) practicalCard.findViewById(R.id.title_container);
        TextView  practicalCardTextView = (TextView) practicalCardContainer.findViewById(R.id.heading_title);
        practicalCardTextView.setText("Gain practical training and relevant experience");
        TextView  practicalCardTitle = (TextView) practicalCard.findViewById(R.id.list_title);
        practicalCardTitle.setText(getText(R.string.how_this_works_practical));

        RelativeLayout freshCardContainer = (RelativeLayout) freshCard.findViewById(R.id.title_container);
        TextView  freshCardTextView = (TextView) freshCardContainer.findViewById(R.id.heading_title);
        freshCardTextView.setText("Great option for fresh pass outs and even school drop outs");
        TextView  freshCardTitle = (TextView) freshCard.findViewById(R.id.list_title);
        freshCardTitle.setText(getText(R.string.how_this_works_fresh));

        RelativeLayout costCardContainer = (RelativeLayout) costCard.findViewById(R.id.title_container);
        TextView  costCardTextView = (TextView) costCardContainer.findViewById(R.id.heading_title);
        costCardTextView.setText("No Cost");
        TextView  costCardTitle = (TextView) costCard.findViewById(R.id.list_title);
        costCardTitle.setText(getText(R.string.how_this_works_cost));

        RelativeLayout choiceCardContainer = (RelativeLayout) choiceCard.findViewById(R.id.title_container);
        TextView  choiceCardTextView = (TextView) choiceCardContainer.findViewById(R.id.heading_title);
        choiceCardTextView.setText("Range of Choice");
        TextView  choiceCardTitle = (TextView) choiceCard.findViewById(R.id.list_title);
        choiceCardTitle.setText(getText(R.string.how_this_works_choice));

        ImageView choiceImage = (ImageView) choiceCard.findViewById(R.id.heading_icon);


        RelativeLayout supportCardContainer = (RelativeLayout) supportCard.findViewById(R.id.title_container);
        TextView  supportCardTextView = (TextView) supportCardContainer.findViewById(R.id.heading_title);
        supportCardTextView.setText("Support available");
        TextView  supportCardTitle = (TextView) supportCard.findViewById(R.id.list_title);
        supportCardTitle.setText(getText(R.string.how_this_works_support));

        RelativeLayout anyoneCardContainer = (RelativeLayout) anyoneCard.findViewById(R.id.title_container);
        TextView  anyoneCardTextView = (TextView) anyoneCardContainer.findViewById(R.id.heading_title);
        anyoneCardTextView.setText("Anyone can become an apprentice");
        TextView  anyoneCardTitle = (TextView) anyoneCard.findViewById(R.id.list_title);
        anyoneCardTitle.setText(getText(R.string.how_this_works_anyone));

        RelativeLayout wageCardContainer = (RelativeLayout) wageCard.findViewById(R.id.title_container);
        TextView  wageCardTextView = (TextView) wageCardContainer.findViewById(R.id.heading_title);
        wageCardTextView.setText("High wage premium and fast track career");
        TextView  wageCardTitle = (TextView) wageCard.findViewById(R.id.list_title);
        wageCardTitle.setText(getText(R.string.how_this_works_high_wages));


        // Each listener flips its own card first and then shuts the rest. Example: with start
        // open, a click on earning opens earning, then collapseOtherCards shuts start and
        // collapses the other eight again. A second click on earning finds its body visible and
        // shuts it, which leaves every card shut.
        startCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(startCard,false);
                collapseOtherCards(startCard);
            }
        });

        earningCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(earningCard,false);
                collapseOtherCards(earningCard);
            }
        });

        viableCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(viableCard,false);
                collapseOtherCards(viableCard);
            }
        });

        practicalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(practicalCard,false);
                collapseOtherCards(practicalCard);
            }
        });

        freshCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(freshCard,false);
                collapseOtherCards(freshCard);
            }
        });
        costCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(costCard,false);
                collapseOtherCards(costCard);
            }
        });
        choiceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(choiceCard,false);
                collapseOtherCards(choiceCard);
            }
        });
        supportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(supportCard,false);
                collapseOtherCards(supportCard);
            }
        });
        anyoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(anyoneCard,false);
                collapseOtherCards(anyoneCard);
            }
        });
        wageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(wageCard,false);
                collapseOtherCards(wageCard);
            }
        });

        // Listeners only run once the view is on screen, and by then this list is complete.
        cards.add(startCard);
        cards.add(earningCard);
        cards.add(viableCard);
        cards.add(practicalCard);
        cards.add(freshCard);
        cards.add(costCard);
        cards.add(choiceCard);
        cards.add(supportCard);
        cards.add(anyoneCard);
        cards.add(wageCard);

        return rootView;
    }

}

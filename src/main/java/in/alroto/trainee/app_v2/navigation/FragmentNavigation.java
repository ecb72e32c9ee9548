/*
 * Builds the navigation drawer content: a header that changes with login state, a column of tabs
 * and a set of footer links, all sharing one click handler. onCreateView looks up every view,
 * labels the tabs and sets their font, registers this fragment as the listener, then binds the
 * stored user. onResume re-reads the user and binds again, so a login or logout done in other
 * screens shows on return. A click reports a numeric tab index to the host through
 * NavItemListener, opens another activity or a web address, shows a toast, or asks before logging
 * out.
 */
package in.alroto.trainee.app_v2.navigation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.home.ActivityContactUs;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v1.user_profile.ActivityUserProfileView;
import in.alroto.trainee.app_v2.home.AsyncLogout;

public class FragmentNavigation extends Fragment implements View.OnClickListener {
    /**
     * Tab views are the shared-id labels inside each group layout, found in onCreateView; onClick
     * compares them by identity.
     */
    private TextView homeTab, candidateTab, employerTab, instituteTab, governmentTab, assessmentTab, coursesTab;
    private TextView aboutUsLink, blogLink, registrationLink, faqLink, contactUsLink, sitemapLink, termsLink, careerLink, mediaLink;
    private TextView userName, logoutLink, profileLink, locationText;
    private TextView opportunitiesLink;
    /**
     * Group layouts wrap each tab; bindUser toggles the visibility of the profile, logout,
     * employer and institute groups.
     */
    private LinearLayout homeLayout, candidateLayout, employerLayout, instituteLayout, governmentLayout,
            assessmentLayout, coursesLayout, profileLayout, logoutLayout;
    private LinearLayout opportunitiesLayout;
    private Button loginButton, registerButton;
    private ImageView profileImage;
    /**
     * Set in onAttach from the host context and used for clicks that stay inside the host
     * activity.
     */
    private NavItemListener navListener;
    /**
     * Refreshed from AppDataManager in both onCreateView and onResume; bindUser treats null as the
     * logged-out state.
     */
    private User user;

    /**
     * Logout happens only after confirmation: Yes starts AsyncLogout with the host activity, and
     * No just cancels the dialog and leaves the session as it is.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to Logout?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                (new AsyncLogout(getActivity())).execute();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Switches between signed-in and guest views. With a user, the login and register buttons
     * hide, the profile and logout groups appear and the employer and institute groups hide;
     * without one, each of these flips back and the avatar is reset.
     */
    @SuppressWarnings("ConstantConditions")
    private void bindUser(User user) {
        if (user != null) {
            // The user's profile picture path is appended to a fixed base address to form the
            // image URL.
            final String profilePic = "http://static.staffing-portal.example/" + user.getProfile_pic();
            locationText.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            // Glide shows the placeholder while loading and the dummy image on failure, scaled to
            // 150 by 150 pixels and center-cropped.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.profile_placeholder)
                    .centerCrop()
                    .error(R.drawable.profile_dummy)
                    .override(150, 150);
            Glide.with(getActivity())
                    .load(profilePic)
                    .apply(options)
                    .into(profileImage);
            // Falls back to the raw name when the formatted full name is empty.
            String fullName = AppUtils.formatUserName(user);

            if (Validator.isNotEmpty(fullName)) {
                userName.setText(fullName);
            } else {
                userName.setText(user.getName());
            }
            String city = user.getCurrent_city_name();
            String state = user.getCurrent_state_name();
            String location = null;
            // Example: city Pune with state Maharashtra gives "Pune, Maharashtra", and only one of
            // them gives just that one. Neither leaves location null, which is still passed to
            // setText.
            if (Validator.isNotEmpty(city) && Validator.isNotEmpty(state)) {
                location = city + ", " + state;
            } else if (Validator.isNotEmpty(city)) {
                location = city;
            } else if (Validator.isNotEmpty(state)) {
                location = state;
            }
            locationText.setText(location);
            logoutLayout.setVisibility(View.VISIBLE);
            profileLayout.setVisibility(View.VISIBLE);
            employerLayout.setVisibility(View.GONE);
            instituteLayout.setVisibility(View.GONE);
        } else {
            // Clearing Glide first stops a pending avatar load from overwriting the dummy image
            // set next.
            Glide.with(getActivity()).clear(profileImage);
            profileImage.setImageResource(R.drawable.profile_dummy);
            locationText.setVisibility(View.GONE);
            userName.setText("Welcome !");
            loginButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
            employerLayout.setVisibility(View.VISIBLE);
            instituteLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement NavItemListener; otherwise this cast throws
        // ClassCastException on attach.
        navListener = (NavItemListener) context;
    }

    /**
     * Views are matched by reference, and each tab branch returns right after reporting its index,
     * so it never reaches the intent code.
     */
    @Override
    public void onClick(View view) {
        // Indices sent to the host: assessment 1, courses 2, candidate 3, home 4, and
        // opportunities 5 further down.
        if (view == assessmentTab) {
            navListener.navItemClick(1);
            return;
        }

        if (view == coursesTab) {
            navListener.navItemClick(2);
            return;
        }

        if (view == candidateTab) {
            navListener.navItemClick(3);
            return;
        }

        if (view == homeTab) {
            navListener.navItemClick(4);
            return;
        }

        // Branches that build an intent fall through to startActivity below; branches that toast,
        // open a URL, show the logout dialog or report a tab return early.
        Intent intent = null;

        if (view == loginButton) {
            intent = new Intent(getActivity(), ActivityLogin.class);
        }

        else if (view == registerButton) {
            intent = new Intent(getActivity(), ActivityRegistration.class);
        }

        else if (view == aboutUsLink) {
            // Passes the page title and address as the "title" and "url" extras; FAQ, sitemap and
            // terms use the same pair.
            intent = new Intent(getActivity(), ActivityWeb.class);
            intent.putExtra("title", "About Us");
            String url = "https://www.skills-portal.example/about-us?app=1";
            intent.putExtra("url", url);
        }

        else if (view == blogLink) {
            MessageUtils.showToastText(getActivity(), "Blog");
            return;
        }

        else if (view == registrationLink) {
            intent = new Intent(getActivity(), ActivityRegistration.class);
        }

        else if (view == faqLink) {
            intent = new Intent(getActivity(), ActivityWeb.class);
            intent.putExtra("title", "FAQ");
            String url = "https://www.skills-portal.example/faq?app=1";
            intent.putExtra("url", url);
        }

        else if (view == contactUsLink) {
            intent = new Intent(getActivity(), ActivityContactUs.class);
        }

        else if (view == sitemapLink) {
            intent = new Intent(getActivity(), ActivityWeb.class);
            intent.putExtra("title", "Sitemap");
            String url = "https://www.skills-portal.example/sitemap?app=1";
            intent.putExtra("url", url);
        }

        else if (view == termsLink) {
            intent = new Intent(getActivity(), ActivityWeb.class);
            intent.putExtra("title", "Terms and Conditions");
            String url = "https://www.skills-portal.example/terms-conditions?app=1";
            intent.putExtra("url", url);
        }

        else if (view == careerLink) {
            MessageUtils.showToastText(getActivity(), "Career");
            return;
        }

        else if (view == mediaLink) {
            MessageUtils.showToastText(getActivity(), "Media");
            return;
        }

        else if (view == profileLink) {
            intent = new Intent(getActivity(), ActivityUserProfileView.class);
        }

        else if (view == employerTab) {
            // Employer and institute pages open through AppUtils.openUrl instead of ActivityWeb
            // and return without building an intent.
            AppUtils.openUrl(getActivity(), "https://corp.skills-portal.example/employer");
            return;
        }

        else if (view == instituteTab) {
            AppUtils.openUrl(getActivity(), "https://corp.skills-portal.example/institute");
            return;
        }

        else if (view == governmentTab) {
            MessageUtils.showToastText(getActivity(), "Government");
            return;
        }
        else if (view == logoutLink) {
            showLogoutDialog();
            return;
        }
        else if (view == opportunitiesLink) {
            navListener.navItemClick(5);
            return;
        }

        // A click on any view not matched above leaves intent null, so nothing starts.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Every view must be looked up before bindUser runs at the end, since bindUser changes their
     * visibility and content.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        Typeface templateFont = AppUtils.loadFont(getActivity(), "Raleway-Heavy.ttf");
        user = AppDataManager.getUser(getActivity());

        homeLayout = view.findViewById(R.id.group_home);
        candidateLayout = view.findViewById(R.id.group_candidate);
        employerLayout = view.findViewById(R.id.group_employer);
        instituteLayout = view.findViewById(R.id.group_institute);
        governmentLayout = view.findViewById(R.id.group_government);
        assessmentLayout = view.findViewById(R.id.group_assessment);
        coursesLayout = view.findViewById(R.id.group_courses);
        profileLayout = view.findViewById(R.id.group_profile);
        logoutLayout = view.findViewById(R.id.group_logout);
        opportunitiesLayout = view.findViewById(R.id.group_job_search);

        // Every group reuses the same text_tab_name id, so each label is searched within its own
        // group; a lookup from the root view would return the same first match for all of them.
        homeTab = homeLayout.findViewById(R.id.text_tab_name);
        candidateTab = candidateLayout.findViewById(R.id.text_tab_name);
        employerTab = employerLayout.findViewById(R.id.text_tab_name);
        instituteTab = instituteLayout.findViewById(R.id.text_tab_name);
        governmentTab = governmentLayout.findViewById(R.id.text_tab_name);
        assessmentTab = assessmentLayout.findViewById(R.id.text_tab_name);
        coursesTab = coursesLayout.findViewById(R.id.text_tab_name);
        profileLink = profileLayout.findViewById(R.id.text_tab_name);
        logoutLink = logoutLayout.findViewById(R.id.text_tab_name);
        opportunitiesLink = opportunitiesLayout.findViewById(R.id.text_tab_name);

        // Tab captions are set in code rather than taken from the layout, all in the font loaded
        // once above.
        homeTab.setText("HOME");
        homeTab.setTypeface(templateFont);
        candidateTab.setText("CANDIDATE");
        candidateTab.setTypeface(templateFont);
        employerTab.setText("EMPLOYER");
        employerTab.setTypeface(templateFont);
        instituteTab.setText("INSTITUTE");
        instituteTab.setTypeface(templateFont);
        governmentTab.setText("GOVERNMENT");
        governmentTab.setTypeface(templateFont);
        assessmentTab.setText("ASSESSMENT");
        assessmentTab.setTypeface(templateFont);
        coursesTab.setText("COURSES");
        coursesTab.setTypeface(templateFont);
        profileLink.setText("MY PROFILE");
        profileLink.setTypeface(templateFont);
        logoutLink.setText("LOGOUT");
        logoutLink.setTypeface(templateFont);
        opportunitiesLink.setText("OPPORTUNITIES");
        opportunitiesLink.setTypeface(templateFont);

        // This fragment handles every click, and onClick tells the sources apart by reference.
        homeTab.setOnClickListener(this);
        candidateTab.setOnClickListener(this);
        employerTab.setOnClickListener(this);
        instituteTab.setOnClickListener(this);
        governmentTab.setOnClickListener(this);
        assessmentTab.setOnClickListener(this);
        coursesTab.setOnClickListener(this);
        profileLink.setOnClickListener(this);
        logoutLink.setOnClickListener(this);
        opportunitiesLink.setOnClickListener(this);

        loginButton = view.findViewById(R.id.button_login);
        loginButton.setTypeface(templateFont);
        loginButton.setOnClickListener(this);

        registerButton = view.findViewById(R.id.button_registration);
        registerButton.setTypeface(templateFont);
        registerButton.setOnClickListener(this);

        userName = view.findViewById(R.id.tv_nav_user_name);
        userName.setTypeface(templateFont);

        // Footer links keep the default font; only the tabs, the two buttons and the user name use
        // the loaded one.
        aboutUsLink = view.findViewById(R.id.text_about_us);
        aboutUsLink.setOnClickListener(this);
        blogLink = view.findViewById(R.id.text_blog);
        blogLink.setOnClickListener(this);
        registrationLink = view.findViewById(R.id.text_registration);
        registrationLink.setOnClickListener(this);
        faqLink = view.findViewById(R.id.text_faq);
        faqLink.setOnClickListener(this);
        contactUsLink = view.findViewById(R.id.text_contact_us);
        contactUsLink.setOnClickListener(this);
        sitemapLink = view.findViewById(R.id.text_sitemap);
        sitemapLink.setOnClickListener(this);
        termsLink = view.findViewById(R.id.text_terms_link);
        termsLink.setOnClickListener(this);
        careerLink = view.findViewById(R.id.text_career);
        careerLink.setOnClickListener(this);
        mediaLink = view.findViewById(R.id.text_media);
        mediaLink.setOnClickListener(this);

        profileImage = view.findViewById(R.id.image_avatar);
        locationText = view.findViewById(R.id.text_navigation_location);

        bindUser(user);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        user = AppDataManager.getUser(getActivity());
        bindUser(user);
    }
}

/*
 * Builds the rows of the main navigation menu and shows them in a RecyclerView through
 * HomeMenuAdapter. The rows depend on whether a stored user exists: with a user, My Profile and
 * Logout appear, and without one a Candidate entry with Home, Register and Login sub items is
 * shown instead. The list is rebuilt on every resume and passed to the adapter together with the
 * user, so signing in or out changes the menu when the fragment returns.
 */
package in.alroto.trainee.app_v1.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.Screen;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.models.gson.user.User;

import java.util.ArrayList;

public class FragmentNavMainOptions extends Fragment {

    private HomeMenuAdapter adapter;

    /**
     * Every option is created, but only those matching the user's presence are added; the order of
     * the add calls below is the order shown, from the Header row down to the AppVersion row at
     * the end.
     */
    private ArrayList<OptionModel> buildOptions(User user) {
        ArrayList<OptionModel> items = new ArrayList<>();

        OptionModel header = new OptionModel();
        header.setItemType(ItemType.Header);

        OptionModel myProfileItem = new OptionModel();
        myProfileItem.setIcon(R.drawable.ic_menu_profile);
        myProfileItem.setItemType(ItemType.NormalItem);
        myProfileItem.setName("My Profile");
        myProfileItem.setClickType(Screen.EditProfile);

        OptionModel homeItem = new OptionModel();
        homeItem.setItemType(ItemType.NormalItem);
        homeItem.setName("Home");
        homeItem.setClickType(Screen.Home);

        OptionModel oppItem = new OptionModel();
        oppItem.setItemType(ItemType.NormalItem);
        oppItem.setClickType(Screen.Opportunities);
        oppItem.setName("Apprenticeship Opportunities");

        OptionModel learningOption = new OptionModel();
        // An arrow item holds no screen of its own; each sub item label is paired with the Screen
        // set by the matching setSubMenuNClickItem call, two here and three for Candidate.
        learningOption.setItemType(ItemType.NormalItemArrow);
        learningOption.setSubMenu1("Assessment");
        learningOption.setSubMenu2("Courses");
        learningOption.setSubMenu1ClickItem(Screen.Assessments);
        learningOption.setSubMenu2ClickItem(Screen.Courses);
        learningOption.setName("Learning");

        OptionModel candidate = new OptionModel();
        candidate.setItemType(ItemType.NormalItemArrow);
        candidate.setName("Candidate");
        candidate.setSubMenu3("Login");
        candidate.setSubMenu1("Home");
        candidate.setSubMenu2("Register");

        candidate.setSubMenu1ClickItem(Screen.CandidateHome);
        candidate.setSubMenu2ClickItem(Screen.Register);
        candidate.setSubMenu3ClickItem(Screen.Login);


        OptionModel aboutUs = new OptionModel();
        aboutUs.setIcon(-1);
        aboutUs.setItemType(ItemType.GrayItem);
        aboutUs.setClickType(Screen.AboutUS);
        aboutUs.setName("About Us");

        OptionModel netap = new OptionModel();
        netap.setName("NETAP");
        netap.setItemType(ItemType.GrayItem);
        netap.setClickType(Screen.NETAP);

        OptionModel naps = new OptionModel();
        naps.setName("NAPS");
        naps.setItemType(ItemType.GrayItem);
        naps.setClickType(Screen.NAPS);

        OptionModel faq = new OptionModel();
        faq.setIcon(-1);
        faq.setItemType(ItemType.GrayItem);
        faq.setClickType(Screen.Faq);
        faq.setName("FAQ");

        OptionModel contactUs = new OptionModel();
        contactUs.setItemType(ItemType.GrayItem);
        contactUs.setClickType(Screen.ContactUs);
        contactUs.setName("Contact Us");

        OptionModel logout = new OptionModel();
        logout.setClickType(Screen.LogOut);
        logout.setItemType(ItemType.GrayItem);
        logout.setName("Logout");

        OptionModel terms = new OptionModel();
        terms.setName("Terms and Conditions");
        terms.setClickType(Screen.Terms);
        terms.setItemType(ItemType.GrayItem);

        OptionModel emptyItem = new OptionModel();
        emptyItem.setItemType(ItemType.Empty);

        OptionModel emptyItem1 = new OptionModel();
        emptyItem1.setItemType(ItemType.Empty);

        OptionModel appVersion = new OptionModel();
        appVersion.setItemType(ItemType.AppVersion);

        OptionModel appUiV2 = new OptionModel();
        appUiV2.setName("New UI * ");
        appUiV2.setItemType(ItemType.NormalItem);
        appUiV2.setClickType(Screen.V2AppUi);


        // With a user the menu has 15 rows and without one 14, since My Profile and Logout are
        // replaced by the single Candidate row.
        items.add(header);
        items.add(homeItem);
        items.add(oppItem);
        if (user != null)
            items.add(myProfileItem);

        if (user == null) {
            items.add(candidate);
        }
        items.add(learningOption);

        items.add(appUiV2);
        // Two Empty rows separate the main entries from the gray information items.
        items.add(emptyItem);
        items.add(emptyItem1);

        items.add(aboutUs);
        items.add(netap);
        items.add(naps);
        items.add(faq);
        items.add(terms);
        items.add(contactUs);

        if (user != null)
            items.add(logout);

        items.add(appVersion);


        return items;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_main_options, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.nav_options_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        User user = AppDataManager.getUser(getContext());
        // Passes this fragment to the adapter along with the options built for the user stored
        // when the view is created.
        adapter = new HomeMenuAdapter(getActivity(), buildOptions(user), this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again, since it may have changed while the fragment was paused, and the
        // list is rebuilt so the right entries appear.
        User user = AppDataManager.getUser(getActivity());
        ArrayList<OptionModel> options = buildOptions(user);
        adapter.updateItems(options, user);
    }
}

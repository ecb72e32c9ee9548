/*
 * Turns a list of OptionModel entries into the rows of a menu shown in a RecyclerView, and routes
 * taps on those rows. Each entry's ItemType becomes a view-type constant in getItemViewType.
 * onCreateViewHolder turns that constant into a layout and a holder class. onBindViewHolder then
 * fills the holder by checking its class rather than the view type. Click listeners inside the
 * holders read the entry at the holder's current position from the shared items list, then either
 * call the NavigationListener (the context itself), start an activity, show a toast or open a
 * dialog. The user field decides whether the header shows a profile or the login and register
 * buttons; updateItems swaps both the list and the user and redraws.
 */
package in.alroto.trainee.app_v1.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import in.alroto.trainee.app_v1.applied_jobs.ActivityAppliedJobs;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.core.AppConfig;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.NavigationListener;
import in.alroto.trainee.app_v1.core.Screen;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.login.ActivityLogin;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.registration.ActivityRegistration;
import in.alroto.trainee.app_v1.user_profile.ActivityUserProfileView;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v2.home.AsyncLogout;

import java.util.ArrayList;

public class HomeMenuAdapter extends RecyclerView.Adapter {
    private final String TAG = HomeMenuAdapter.class.getSimpleName();

    /**
     * Each ItemType is mapped to one of these in getItemViewType and back to a layout and holder
     * in onCreateViewHolder. The values only need to differ from one another and match between
     * those two switches.
     */
    private final int headerViewType = 1111;
    private final int normalItemViewType = 2222;
    private final int normalItemArrowViewType = 2223;
    private final int grayItemViewType = 3333;
    private final int profileEditViewType = 4444;
    private final int  footerViewType = 5555;
    private final int  sectionHeaderViewType = 6666;
    private final int emptyViewType = 7777;
    private final int appVersionViewType = 8888;


    /**
     * Shared with every holder's click listener, which indexes it by adapter position, and mutated
     * by ExpandableHolder through setExpanded on its entries.
     */
    private ArrayList<OptionModel> items;
    private Context context;
    private NavigationListener listener;
    /**
     * Null means no one is logged in: the header then shows the guest buttons instead of photo,
     * name and location.
     */
    private User user;
    /**
     * Passed on to the NavigationListener only for the AllJobs and EditProfile taps on
     * section-header rows; other listener calls pass null.
     */
    private Fragment fragment;


    /**
     * The context must implement NavigationListener, since the constructor casts it; otherwise
     * construction fails with a ClassCastException. The user is read once here and afterwards
     * changes only through updateItems.
     */
    public HomeMenuAdapter(Context context, ArrayList<OptionModel> items, Fragment fragment) {
        this.context= context;
        this.items= items;
        listener= (NavigationListener) context;
        this.fragment = fragment;
        user = AppDataManager.getUser(context);
    }

    /**
     * Opened only from the LogOut gray row. Yes starts an AsyncLogout on the adapter's context; No
     * just cancels the dialog, so logout never runs without a confirmation.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to Logout?");
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        AsyncLogout asyncLogout = new AsyncLogout(context);
                        asyncLogout.execute();
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * When Validator.isNotEmpty rejects the list, the call returns before anything changes, not
     * even the user. Any exception is logged and swallowed, so a failed update leaves the menu as
     * it was.
     */
    public void updateItems(ArrayList<OptionModel> items, User user) {
        try {
            if (!Validator.isNotEmpty(items))
                return;
            this.user = user;
            // This empties the old list object before the new list replaces it, so a caller still
            // holding the old list sees it empty. The same list passed again is kept as it is. The
            // new list is kept by reference.
            if (this.items != items)
                this.items.clear();
            this.items = items;
            // A full refresh is needed because both the rows and the header's user may have
            // changed.
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // Every entry counts as a row, including header, spacer, footer and version rows.
        return items.size();
    }

    /**
     * Reads the entry's ItemType and returns the matching constant; for example an entry of type
     * GrayItem gives grayItemViewType, which onCreateViewHolder inflates as a GrayItemHolder.
     */
    @Override
    public int getItemViewType(int position) {
        ItemType itemType = items.get(position).getItemType();
        switch (itemType) {
            case Header:
                return headerViewType;
            case NormalItem:
                return normalItemViewType;
            case NormalItemArrow:
                return normalItemArrowViewType;
            case GrayItem:
                return grayItemViewType;
            case ProfileEdit:
                return profileEditViewType;
            case Footer:
                return footerViewType;
            case SectionHeader:
                return sectionHeaderViewType;
            case Empty:
                return emptyViewType;
            case AppVersion:
                return appVersionViewType;
        }
        // Reached for ItemType.Home, the one value with no case above.
        return 0;
    }

    /**
     * Picks a branch by holder class. Branches that only need one TextView filled set text and
     * textView and fall through to the single setText at the end; the others set their views
     * directly and return early. The same holder is reused for other positions, so anything a
     * branch does not set keeps its value from an earlier bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OptionModel optionModel = items.get(position);

        // Assigned in every branch that reaches the final setText; every other branch returns
        // first.
        CharSequence text;
        TextView textView;

        if (holder instanceof HeaderHolder) {
            // Logged-in header: the guest buttons are hidden and the profile photo, name and
            // location are filled in.
            if (user != null) {
                ((HeaderHolder) holder).guestButtons.setVisibility(View.GONE);
                // The image path is the user's stored profile picture value appended to a fixed
                // base address.
                String image = "http://static.staffing.example/" + user.getProfile_pic();
                // Glide center-crops and resizes the image to 150×150. The same drawable serves as
                // placeholder and as error image, so a missing or failed picture shows the default
                // sprite.
                Glide.with(context).load(image)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.sprite_male)
                                .error(R.drawable.sprite_male)
                                .override(150, 150)
                        ).into(((HeaderHolder) holder).photo);

                // The formatted name is preferred; when it is empty, the raw name from the user
                // record is shown.
                String userName = AppUtils.formatUserName(user);
                if (Validator.isNotEmpty(userName)) {
                    ((HeaderHolder) holder).nameText.setText(userName);
                }else {
                    ((HeaderHolder) holder).nameText.setText(user.getName());
                }


                // Either part of the location may be missing.
                String cityName = user.getCurrent_city_name();
                String stateName = user.getCurrent_state_name();

                String locationText= null;

                // With both parts set, city "Pune" and state "Maharashtra" give "Pune,
                // Maharashtra"; with only one set, that one is shown; with neither, locationText
                // stays null and the final setText shows empty text.
                if (Validator.isNotEmpty(cityName) && Validator.isNotEmpty(stateName)) {
                    locationText= cityName +", "+ stateName;
                }else if (Validator.isNotEmpty(cityName)) {
                    locationText= cityName;
                }else if (Validator.isNotEmpty(stateName)){
                    locationText= stateName;
                }

                text= locationText;
                textView= ((HeaderHolder) holder).locationText;
            } else {
                ((HeaderHolder) holder).guestButtons.setVisibility(View.VISIBLE);
                ((HeaderHolder) holder).nameText.setText("Welcome !");
                // A single space replaces any location left over from an earlier bind of this
                // recycled header.
                text= " ";
                textView= ((HeaderHolder) holder).locationText;
            }
        } else if (holder instanceof ProfileEditHolder) {
            // The title of the profile-edit row is always this fixed text; the entry's name is not
            // used.
            text= "My Profile";
            textView= ((ProfileEditHolder) holder).title;
        }  else if (holder instanceof NormalItemHolder) {
            // With an empty name the holder is left untouched, so a recycled row keeps its
            // previous title.
            String name = optionModel.getName();
            if (!Validator.isNotEmpty(name))
                return;
            if (optionModel.getClickType() == Screen.V2AppUi) {
                // The last two characters of the new-UI entry are shown in red
                final SpannableString spannableString= new SpannableString(name);
                // The span covers the last two characters; for a 10-character name that is indexes
                // 8 and 9. The name needs at least two characters here, otherwise the start index
                // is negative and setSpan throws.
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.RED), name.length()-2, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text= spannableString;
                textView= ((NormalItemHolder) holder).title;
            } else {
                ((NormalItemHolder) holder).title.setText(name);
                return;
            }
        } else if (holder instanceof GrayItemHolder) {
            String name = optionModel.getName();
            // An empty name leaves a recycled gray row showing its previous label.
            if (!Validator.isNotEmpty(name))
                return;
            text= optionModel.getName();
            textView= ((GrayItemHolder) holder).label;
        } else if (holder instanceof ImageHolder) {
            // Bound for section-header rows, which onCreateViewHolder builds as ImageHolder.
            int imageId = optionModel.getIcon();
            String name = optionModel.getName();
            if (Validator.isNotEmpty(name)) {
                ((ImageHolder) holder).title.setText(name);
            }
            // Any exception from setting the icon is only logged, so the row still shows its
            // title.
            try {
                ((ImageHolder) holder).icon.setImageResource(imageId);
            } catch (Exception e) {
                Logger.logException(e);
            }
            return;
        } else if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).spacer.setVisibility(View.INVISIBLE);
            ((EmptyHolder) holder).label.setVisibility(View.INVISIBLE);
            // INVISIBLE, unlike GONE, keeps the space of both views, so the spacer row takes up
            // height but shows nothing.
            return;
        } else if (holder instanceof ExpandableHolder) {
            // Sub-menu texts are set even when null; only the third one changes visibility.
            String title = optionModel.getName();
            String subMenu1 = optionModel.getSubMenu1();
            String subMenu2 = optionModel.getSubMenu2();
            String subMenu3 = optionModel.getSubMenu3();

            ((ExpandableHolder) holder).title.setText(title);
            ((ExpandableHolder) holder).subMenu1Text.setText(subMenu1);
            ((ExpandableHolder) holder).subMenu2Text.setText(subMenu2);
            ((ExpandableHolder) holder).subMenu3Text.setText(subMenu3);

            // With no third sub-menu entry, both the row and its divider are removed from the
            // layout. With one, a recycled row shows them again.
            if (!Validator.isNotEmpty(subMenu3)) {
                ((ExpandableHolder) holder).subMenu3Text.setVisibility(View.GONE);
                ((ExpandableHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((ExpandableHolder) holder).subMenu3Text.setVisibility(View.VISIBLE);
                ((ExpandableHolder) holder).divider.setVisibility(View.VISIBLE);
            }

            // In this adapter, isExpanded() true means the sub-menu is shown, with the arrow
            // turned 180°. False hides it and turns the arrow to 360°, which looks the same as 0°.
            boolean expanded = optionModel.isExpanded();
            if (expanded) {
                // Rebinding happens on every notifyDataSetChanged, so these animations restart
                // each time; when the arrow already sits at the target angle, nothing visibly
                // moves.
                AppUtils.expandView(((ExpandableHolder) holder).subMenuLayout);
                ((ExpandableHolder) holder).arrow.animate().rotation(180).start();
            } else {
                AppUtils.collapseView(((ExpandableHolder) holder).subMenuLayout);
                ((ExpandableHolder) holder).arrow.animate().rotation(360).start();
            }
            return;
        } else if (holder instanceof AppVersionHolder) {

            ((AppVersionHolder) holder).versionText.setTextSize(10);
            // The size just set is 10 scaled pixels, the unit setTextSize uses by default. The
            // label is "App Version: " followed by AppConfig's value.
            text = "App Version: "+ AppConfig.getVersion();
            textView= ((AppVersionHolder) holder).versionText;
        }else {
            // FooterHolder and any other holder type end here with nothing bound.
            return;
        }
        // Shared final step for the header, profile-edit, V2AppUi normal, gray and version
        // branches.
        textView.setText(text);
    }

    /**
     * Maps a view type to a layout and a holder. Several pairings differ from what the names
     * suggest: normalItemArrow builds an ExpandableHolder, sectionHeader builds an ImageHolder,
     * profileEdit uses the header-image layout, and the empty type reuses the normal-item layout.
     * Any other view type reaches the final return null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case headerViewType:
                View headerView = LayoutInflater.from(context).inflate(R.layout.list_item_home_menu_header, parent, false);
                return new HeaderHolder(headerView);
            case normalItemViewType:
                View normalView = LayoutInflater.from(context).inflate(R.layout.list_item_home_menu_normal_item, parent, false);
                return new NormalItemHolder(normalView);
            case normalItemArrowViewType:
                View normalArrowView = LayoutInflater.from(context).inflate(R.layout.list_item_home_menu_normal_item_arrow, parent, false);
                return new ExpandableHolder(normalArrowView);
            case grayItemViewType:
                View grayView = LayoutInflater.from(context).inflate(R.layout.list_item_home_menu_gray_item, parent, false);
                return new GrayItemHolder(grayView);
            case profileEditViewType:
                View imageView = LayoutInflater.from(context).inflate(R.layout.list_item_home_menu_header_image, parent, false);
                return new ProfileEditHolder(imageView);
            case footerViewType:
                View footerView = LayoutInflater.from(context).inflate(R.layout.list_item_home_menu_footer, parent, false);
                return new FooterHolder(footerView);
            case sectionHeaderViewType:
                View sectionView = LayoutInflater.from(context).inflate(R.layout.list_item_home_menu_header_section, parent, false);
                return new ImageHolder(sectionView);
            case emptyViewType:
                // Same layout as a normal row; EmptyHolder keeps only its title and spacer, and
                // binding hides both.
                View emptyView = LayoutInflater.from(context).inflate(R.layout.list_item_home_menu_normal_item, parent, false);
                return new EmptyHolder(emptyView);
            case appVersionViewType:
                View appVersionView = LayoutInflater.from(context).inflate(R.layout.list_item_app_info, parent, false);
                return new AppVersionHolder(appVersionView);
        }
        return null;
    }

    /**
     * Looks up the header views once and wires the guest login and register buttons.
     * onBindViewHolder shows those buttons only while user is null.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView nameText;
        TextView locationText;
        Button loginButton;
        Button registerButton;
        LinearLayout guestButtons;

        public HeaderHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            locationText = (TextView) itemView.findViewById(R.id.location_text);

            loginButton = (Button) itemView.findViewById(R.id.login_button);
            registerButton = (Button) itemView.findViewById(R.id.registration_button);
            guestButtons = (LinearLayout) itemView.findViewById(R.id.guest_buttons);

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityLogin.class);
                    context.startActivity(intent);
                }
            });

            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registration gets a "src" extra of "app_menu" to mark where it was opened
                    // from; login gets no extras.
                    Intent intent = new Intent(context, ActivityRegistration.class);
                    intent.putExtra("src", "app_menu");
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holder for section-header rows. A tap routes on the entry's click type: AllJobs and
     * EditProfile go to the listener together with the fragment, ContactUs starts
     * ActivityContactUs, and a null or any other type only shows a "Pending" toast.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        ImageView arrow;

        public ImageHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title_text);
            arrow = (ImageView) itemView.findViewById(R.id.menu_arrow);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up by the holder's current adapter position at tap time,
                    // not by the position it was bound at.
                    OptionModel optionModel= items.get(getAdapterPosition());

                    Screen clickType = optionModel.getClickType();
                    if (clickType == null) {
                        MessageUtils.showToastText(context,"Pending");
                        return;
                    }
                    switch (clickType) {
                        case AllJobs:
                            // The entry's own name is passed to the listener as the title.
                            listener.onClick(optionModel.getName(),null, fragment, Screen.AllJobs);
                            break;
                        case EditProfile:
                            listener.onClick(optionModel.getName(),null, fragment, Screen.EditProfile);
                            break;
                        case ContactUs:
                            Intent intent= new Intent(context, ActivityContactUs.class);
                            context.startActivity(intent);
                            break;
                        default:
                            MessageUtils.showToastText(context,"Pending");
                    }
                }
            });
        }
    }

    /**
     * Holds the title view that onBindViewHolder fills with the fixed profile text.
     */
    private class ProfileEditHolder extends RecyclerView.ViewHolder {

        TextView title;

        public ProfileEditHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.sub_title_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Binds no views; the row shows whatever its layout inflates to.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for gray rows. Faq, NAPS, AboutUS and Terms open ActivityWeb with a "title" and a
     * "url" extra. NETAP goes through AppUtils.openUrl instead, ContactUs starts
     * ActivityContactUs, and LogOut asks for confirmation first. Click types without a case do
     * nothing.
     */
    private class GrayItemHolder extends RecyclerView.ViewHolder {

        TextView label;

        public GrayItemHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OptionModel optionModel= items.get(getAdapterPosition());
                    Intent intent;
                    Screen clickType = optionModel.getClickType();
                    switch (clickType) {
                        case Faq:
                            intent= new Intent(context, ActivityWeb.class);
                            intent.putExtra("title", "FAQ");
                            intent.putExtra("url", "https://www.skillportal.example/faq?app=1");
                            context.startActivity(intent);
                            break;
                        case NAPS:
                            intent= new Intent(context, ActivityWeb.class);
                            intent.putExtra("title", "NAPS");
                            intent.putExtra("url", "https://www.skillportal.example/naps?app=1");
                            context.startActivity(intent);
                            break;
                        case NETAP:
                            // This one entry is handed to AppUtils.openUrl rather than to
                            // ActivityWeb, and its address carries app=0 where the others carry
                            // app=1.
                            AppUtils.openUrl(context, "https://www.skillportal.example/netap?app=0");
                            break;
                        case AboutUS:
                            intent= new Intent(context, ActivityWeb.class);
                            intent.putExtra("title", "About Us");
                            intent.putExtra("url", "https://www.skillportal.example/about-us?app=1");
                            context.startActivity(intent);
                            break;
                        case Terms:
                            intent= new Intent(context, ActivityWeb.class);
                            intent.putExtra("title", "Terms and Conditions");
                            intent.putExtra("url", "https://www.skillportal.example/terms-conditions?app=1");
                            context.startActivity(intent);
                            break;
                        case ContactUs:
                            intent= new Intent(context, ActivityContactUs.class);
                            context.startActivity(intent);
                            break;
                        case LogOut:
                            // The dialog owns the rest: logout runs only after the user answers
                            // Yes.
                            showLogoutDialog();
                    }

                }
            });
        }
    }

    /**
     * Holder for plain rows. Assessments, Courses, Home and Opportunities go to the listener with
     * a fixed title and a null fragment. AppliedJobs, EditProfile and V2AppUi start activities.
     * Any other click type is only logged.
     */
    private class NormalItemHolder extends RecyclerView.ViewHolder {

        TextView title;

        public NormalItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OptionModel optionModel= items.get(getAdapterPosition());
                    Intent intent;
                    Screen clickType = optionModel.getClickType();
                    switch (clickType) {
                        case Assessments:
                            listener.onClick("Assessments",null, null, Screen.Assessments);
                            break;
                        case AppliedJobs:
                            intent= new Intent(context, ActivityAppliedJobs.class);
                            context.startActivity(intent);
                            break;
                        case Courses:
                            listener.onClick("Courses",null, null, Screen.Courses);
                            break;
                        case EditProfile:
                            // Here EditProfile opens the profile view screen; on a section-header
                            // row the same click type goes to the listener instead.
                            intent= new Intent(context, ActivityUserProfileView.class);
                            context.startActivity(intent);
                            break;
                        case Home:
                            listener.onClick("Home",null, null, Screen.Home);
                            break;
                        case Opportunities:
                            // The Opportunities screen is opened with the title "Jobs".
                            listener.onClick("Jobs",null, null, Screen.Opportunities);
                            break;
                        case V2AppUi:
                            // Opens the home screen from the app_v2 package; this is the row whose
                            // last two characters are drawn in red.
                            intent = new Intent(context, in.alroto.trainee.app_v2.home.ActivityHome.class);
                            context.startActivity(intent);
                            break;
                        default:
                            Logger.logMessage("click type", "unknown click type");
                    }
                }
            });

        }
    }


    /**
     * Holder for rows with an arrow and up to three sub-menu entries. Tapping the row flips the
     * entry's expanded flag, and the rebind that follows shows or hides the sub-menu. Each
     * sub-menu text has its own tap target routed to the listener.
     */
    private class ExpandableHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView arrow;
        LinearLayout subMenuLayout;
        TextView subMenu1Text;
        TextView subMenu2Text;
        TextView subMenu3Text;
        View divider;

        public ExpandableHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_text);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            subMenuLayout = (LinearLayout) itemView.findViewById(R.id.sub_menu_layout);
            subMenu1Text = (TextView) itemView.findViewById(R.id.sub_menu_1);
            subMenu2Text = (TextView) itemView.findViewById(R.id.sub_menu_2);
            subMenu3Text = (TextView) itemView.findViewById(R.id.sub_menu_3);
            divider = itemView.findViewById(R.id.divider);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read by current position, so the flag toggled belongs to the entry now shown
                    // in this row.
                    OptionModel optionModel= items.get(getAdapterPosition());
                    boolean expanded = optionModel.isExpanded();
                    if (expanded) {
                        optionModel= items.get(getAdapterPosition());
                        optionModel.setExpanded(false);
                    } else {
                        // Only one entry is open at a time
                        for (OptionModel model: items) {
                            model.setExpanded(false);
                        }
                        optionModel= items.get(getAdapterPosition());
                        optionModel.setExpanded(true);
                    }
                    // A full rebind is needed because the loop may have closed other entries too;
                    // each row then collapses or expands in onBindViewHolder according to its
                    // flag.
                    notifyDataSetChanged();
                }
            });

            // First sub-menu: Assessments, or CandidateHome with the title "Home". A null target
            // or any other screen does nothing.
            subMenu1Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OptionModel optionModel= items.get(getAdapterPosition());
                    Screen screen = optionModel.getSubMenu1ClickItem();
                    if (screen == null) {
                        return;
                    }
                    switch (screen) {
                        case Assessments:
                            listener.onClick("Assessments",null, null, Screen.Assessments);
                            break;
                        case CandidateHome:
                            listener.onClick("Home",null, null, Screen.CandidateHome);
                            break;
                    }
                }
            });

            // Second sub-menu: Courses or Register. A null target or any other screen does
            // nothing.
            subMenu2Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OptionModel optionModel= items.get(getAdapterPosition());
                    Screen screen = optionModel.getSubMenu2ClickItem();
                    if (screen == null) {
                        return;
                    }
                    switch (screen) {
                        case Courses:
                            listener.onClick("Courses",null, null, Screen.Courses);
                            break;
                        case Register:
                            listener.onClick("Register",null, null, Screen.Register);
                            break;
                    }
                }
            });

            // The third sub-menu always asks the listener for Login; the entry's stored targets
            // are not read.
            subMenu3Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        listener.onClick("Login", null, null, Screen.Login);
                }
            });
        }
    }

    /**
     * Built for the Empty view type; both views are hidden on every bind.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private View spacer;

        public EmptyHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.title_text);
            spacer = itemView.findViewById(R.id.spacer);
        }
    }

    /**
     * Holder for the version row.
     */
    private class AppVersionHolder extends RecyclerView.ViewHolder {
        private TextView versionText;
        public AppVersionHolder(View itemView) {
            super(itemView);
            // Uses the platform's text1 id, so list_item_app_info must contain a TextView with
            // that id.
            versionText = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}

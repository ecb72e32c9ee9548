package in.alroto.trainee.app_v1.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import in.alroto.trainee.app_v1.R;
import in.alroto.trainee.app_v1.core.AppConfig;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;
import in.alroto.trainee.app_v1.database_manager.PrefsHelper;
import in.alroto.trainee.app_v1.home.SearchListener;
import in.alroto.trainee.app_v1.models.gson.common.Item;
import in.alroto.trainee.app_v1.models.gson.common.Location;
import in.alroto.trainee.app_v1.models.gson.static_api.CityData;
import in.alroto.trainee.app_v1.models.gson.static_api.CourseData;
import in.alroto.trainee.app_v1.models.gson.static_api.State;
import in.alroto.trainee.app_v1.models.gson.static_api.StaticDataForReg;
import in.alroto.trainee.app_v1.models.gson.static_api.StaticDataObj;
import in.alroto.trainee.app_v1.models.gson.user.User;
import in.alroto.trainee.app_v1.models.gson.user.UserWraper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens: text fields, dates, JSON, assets, intents and the advanced
 * search dialog. Display dates use "d MMM yyyy" in the default locale, the same form AppUtils2
 * reads back.
 */
public class AppUtils {

    private static final String DISPLAY_DATE = "d MMM yyyy";

    /**
     * classifyInput result for an email identifier. ActivityLogin tests for this value.
     */
    public static final int INPUT_EMAIL = 121232;
    private static final int INPUT_MOBILE = 121233;

    // ---------------------------------------------------------------------------------------
    // Text fields

    /**
     * The field's text without surrounding spaces. A missing field gives "".
     */
    public static String getTrimmedText(EditText editText) {
        if (editText == null || editText.getText() == null)
            return "";
        return editText.getText().toString().trim();
    }

    /**
     * Shows the label, with a red "*" after it when the field is required.
     */
    public static void setRequiredText(TextView textView, String label, boolean required) {
        if (textView == null)
            return;
        if (!required) {
            textView.setText(label);
            return;
        }
        SpannableString text = new SpannableString(label + " *");
        text.setSpan(new ForegroundColorSpan(Color.RED), text.length() - 1, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /**
     * Marks the field with the error and shows the message as a toast too, because fields opened
     * by a picker cannot take focus and so never show the error popup. Scrolls to the field when
     * asked and a ScrollView is given.
     */
    public static void showFieldError(EditText editText, String message, ScrollView scrollView,
                                      Context context, boolean scrollTo) {
        editText.requestFocus();
        editText.setError(message);
        MessageUtils.showToastText(context, message);
        if (scrollTo && scrollView != null)
            scrollToView(editText, scrollView);
    }

    /**
     * Clears the error look on the next edit: the error mark set by showFieldError, and any error
     * background the screen set, by putting back the background the field has now.
     */
    public static TextWatcher createTextValidator(final EditText editText) {
        final Drawable background = editText.getBackground();
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editText.setError(null);
                if (editText.getBackground() != background)
                    editText.setBackground(background);
            }
        };
    }

    /**
     * Scrolls so that the view's top edge is at the top of the ScrollView, once layout has run.
     */
    public static void scrollToView(final View view, final ScrollView scrollView) {
        if (view == null || scrollView == null)
            return;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int top = 0;
                View current = view;
                while (current != null && current != scrollView) {
                    top += current.getTop();
                    ViewParent parent = current.getParent();
                    current = (parent instanceof View) ? (View) parent : null;
                }
                scrollView.smoothScrollTo(0, top);
            }
        });
    }

    /**
     * Switches the password field between shown and hidden text. The transformation is set too,
     * because a field given its own PasswordTransformationMethod keeps it through setInputType.
     */
    public static void setInputTypeKeepSelection(EditText editText, int inputType, boolean keepSelection) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        editText.setInputType(inputType);
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        if (keepSelection && start >= 0 && end >= 0 && end <= editText.length())
            editText.setSelection(start, end);
    }

    /**
     * Animates the view open to its full height and leaves it VISIBLE with a wrap_content height.
     */
    public static void expandView(final View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (view.getVisibility() == View.VISIBLE && view.getAnimation() == null && view.getHeight() > 0
                && params.height == ViewGroup.LayoutParams.WRAP_CONTENT)
            return;

        int parentWidth = (view.getParent() instanceof View) ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        params.height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                params.height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(animationDuration(view, targetHeight));
        view.startAnimation(animation);
    }

    /**
     * Animates the view's height to 0, then makes it GONE and gives it back a wrap_content
     * height.
     */
    public static void collapseView(final View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (view.getVisibility() == View.GONE)
            return;

        final int initialHeight = view.getMeasuredHeight();
        if (initialHeight <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(animationDuration(view, initialHeight));
        view.startAnimation(animation);
    }

    /**
     * One millisecond per dp of height travelled.
     */
    private static long animationDuration(View view, int heightPx) {
        float density = view.getContext().getResources().getDisplayMetrics().density;
        return Math.max(1, (long) (heightPx / density));
    }

    public static ArrayAdapter<CharSequence> createSpinnerAdapter(Context context, int arrayRes) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, arrayRes,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    // ---------------------------------------------------------------------------------------
    // Messages and intents

    public static void showGenericError(Context context) {
        MessageUtils.showToast(context, R.string.generic_error);
    }

    public static void showUpdateSuccess(Context context) {
        MessageUtils.showToast(context, R.string.apputils_update_success);
    }

    /**
     * Opens the url in the browser. An empty url is ignored, and a device without a browser only
     * logs.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || !Validator.isNotEmpty(url))
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException(e);
        }
    }

    /**
     * Opens this app's Play Store page, in the browser when the Play Store app is missing. The
     * caller passes a base context, hence the new-task flag.
     */
    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openIntent(context, web);
        }
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.apputils_share_title));
        if (!(context instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent(context, chooser);
    }

    private static void openIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Assets, fonts and images

    /**
     * The whole text of the asset. A missing or unreadable asset gives "" (not null), so callers
     * such as AuthUtils still go on.
     */
    public static String readAssetFile(String asset, Context context) {
        try {
            InputStream in = context.getAssets().open(asset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return "";
    }

    /**
     * The font from the root of the assets, or the default typeface when it cannot be loaded.
     */
    public static Typeface loadFont(Context context, String font) {
        try {
            return Typeface.createFromAsset(context.getAssets(), font);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return Typeface.DEFAULT;
    }

    /**
     * Loads the url into the view with Glide. A null context falls back to the view's own.
     */
    public static void loadImage(ImageView imageView, Context context, String url) {
        if (imageView == null)
            return;
        Glide.with(context != null ? context : imageView.getContext()).load(url).into(imageView);
    }

    // ---------------------------------------------------------------------------------------
    // Numbers and text

    /**
     * The number in the text; a decimal such as "30.0" or "72.5" is cut to its whole part. Returns
     * -1 for empty or non-numeric text.
     */
    public static int parseNumber(String text) {
        if (!Validator.isNotEmpty(text))
            return -1;
        String value = text.trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e1) {
                Logger.logException(e1);
            }
        }
        return -1;
    }

    /**
     * The first whole number in a label such as "2 Years". Returns -1 when there is none.
     */
    public static int extractNumber(String text) {
        if (!Validator.isNotEmpty(text))
            return -1;
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        if (matcher.find())
            return parseNumber(matcher.group());
        return -1;
    }

    /**
     * years * 12 + months, from spinner labels such as "3 Months" and "2 Years". A null or
     * numberless label counts as 0.
     */
    public static int totalMonths(String months, String years) {
        int m = Math.max(0, extractNumber(months));
        int y = Math.max(0, extractNumber(years));
        return y * 12 + m;
    }

    /**
     * The amount with grouping separators, e.g. "15000" gives "15,000". Non-numeric text comes back
     * as it is.
     */
    public static String formatNumber(String number) {
        try {
            return NumberFormat.getNumberInstance().format(Double.parseDouble(number.trim()));
        } catch (Exception e) {
            Logger.logException(e);
        }
        return number;
    }

    /**
     * e.g. (1, 3) gives "1 - 3 Years" and (2, 0) gives "2 Years".
     */
    public static String formatExperienceRange(double from, double to) {
        double start = Math.max(0, from);
        if (to > start)
            return wholeNumber(start) + " - " + wholeNumber(to) + " Years";
        return wholeNumber(start) + (start == 1 ? " Year" : " Years");
    }

    private static String wholeNumber(double value) {
        if (value == Math.floor(value))
            return String.valueOf((long) value);
        return String.valueOf(value);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, or null if it cannot be computed.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Single-line Base64 of the UTF-8 text, as it goes straight into a query string.
     */
    public static String base64Encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Login identifier: 121232 for an email, 121233 for a mobile number, -1 for anything else.
     */
    public static int classifyInput(String input) {
        if (Validator.isValidEmail(input))
            return INPUT_EMAIL;
        if (Validator.isValidMobile(input))
            return INPUT_MOBILE;
        return -1;
    }

    /**
     * The hiring-process steps joined with ", ", or null when there are none.
     */
    public static String joinStepNames(ArrayList<Item> steps) {
        if (!Validator.isNotEmpty(steps))
            return null;
        List<String> names = new ArrayList<>();
        for (Item step : steps) {
            if (step != null && Validator.isNotEmpty(step.getName()))
                names.add(step.getName());
        }
        return names.isEmpty() ? null : TextUtils.join(", ", names);
    }

    /**
     * The location names joined with ", ", or null when there are none.
     */
    public static String joinLocationNames(List<Location> locations) {
        if (!Validator.isNotEmpty(locations))
            return null;
        List<String> names = new ArrayList<>();
        for (Location location : locations) {
            if (location != null && Validator.isNotEmpty(location.getName()))
                names.add(location.getName());
        }
        return names.isEmpty() ? null : TextUtils.join(", ", names);
    }

    /**
     * The user's name with each word capitalised, e.g. "ravi kumar" gives "Ravi Kumar". Null when
     * there is no name.
     */
    public static String formatUserName(User user) {
        if (user == null || !Validator.isNotEmpty(user.getName()))
            return null;
        String[] words = user.getName().trim().split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (word.length() == 0)
                continue;
            if (builder.length() > 0)
                builder.append(' ');
            builder.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
        }
        return builder.toString();
    }

    public static String getVersion() {
        return AppConfig.getVersion();
    }

    /**
     * The first IPv4 address of the device that is not a loopback, or null.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                 interfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = interfaces.nextElement();
                for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                     addresses.hasMoreElements(); ) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Dates

    public static String formatDate(long millis) {
        return formatDateWithPattern(millis, DISPLAY_DATE);
    }

    public static String formatDateWithPattern(long millis, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(millis));
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Rewrites the date from one pattern to another. Null on empty or unparsable input.
     */
    public static String convertDateBetween(String date, String fromPattern, String toPattern) {
        if (!Validator.isNotEmpty(date))
            return null;
        try {
            Date parsed = new SimpleDateFormat(fromPattern).parse(date);
            return new SimpleDateFormat(toPattern).format(parsed);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Rewrites the date into the display form "d MMM yyyy".
     */
    public static String convertDate(String date, String pattern) {
        return convertDateBetween(date, pattern, DISPLAY_DATE);
    }

    /**
     * True while the "d MMM yyyy" date is today or later, so a test ending today is still open.
     */
    public static boolean isDateInFuture(String date) {
        if (!Validator.isNotEmpty(date))
            return false;
        try {
            Date parsed = new SimpleDateFormat(DISPLAY_DATE).parse(date);
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return !parsed.before(today.getTime());
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * How long ago the date was, e.g. "3 days" or "2 months"; the caller adds " ago". Null when the
     * date cannot be parsed.
     */
    public static String timeAgoShort(String date, String pattern) {
        if (!Validator.isNotEmpty(date))
            return null;
        try {
            Date parsed = new SimpleDateFormat(pattern).parse(date);
            long days = (System.currentTimeMillis() - parsed.getTime()) / (24L * 60 * 60 * 1000);
            if (days >= 365)
                return plural(days / 365, "year");
            if (days >= 30)
                return plural(days / 30, "month");
            if (days >= 7)
                return plural(days / 7, "week");
            if (days >= 1)
                return plural(days, "day");
            return "few hours";
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * The span between the two times, e.g. "3 months", "2 weeks" or "45 minutes". Null when the end
     * is not after the start.
     */
    public static String formatDuration(long startMillis, long endMillis) {
        if (startMillis <= 0 || endMillis <= startMillis)
            return null;
        long minutes = (endMillis - startMillis) / (60 * 1000);
        long days = minutes / (60 * 24);
        if (days >= 30)
            return plural(days / 30, "month");
        if (days >= 7)
            return plural(days / 7, "week");
        if (days >= 1)
            return plural(days, "day");
        if (minutes >= 60)
            return plural(minutes / 60, "hour");
        return plural(minutes, "minute");
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s");
    }

    /**
     * The date-of-birth picker starts 18 years before today.
     */
    public static Calendar getDefaultBirthDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        return calendar;
    }

    // ---------------------------------------------------------------------------------------
    // JSON

    public static JSONArray getJsonArray(JSONObject object, String key) {
        if (object == null)
            return null;
        return object.optJSONArray(key);
    }

    /**
     * The value as text (numbers included), or null when the key is missing or JSON null.
     */
    public static String optStringSafe(JSONObject object, String key) {
        if (object == null || !object.has(key) || object.isNull(key))
            return null;
        return object.optString(key);
    }

    public static int optIntSafe(JSONObject object, String key) {
        if (object == null)
            return 0;
        return object.optInt(key);
    }

    /**
     * The int under key in the JSON text, 0 when it is missing, -1 when the text does not parse.
     */
    public static int optIntFromJson(String json, String key) {
        try {
            return new JSONObject(json).optInt(key);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return -1;
    }

    public static ArrayList<String> jsonArrayToStrings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array == null)
            return list;
        for (int i = 0; i < array.length(); i++) {
            String value = array.optString(i);
            if (Validator.isNotEmpty(value))
                list.add(value);
        }
        return list;
    }

    public static JSONArray toJsonArray(ArrayList<Integer> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Integer value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /**
     * The names of the {id, name} objects under arrayKey, joined with ", ". Null when there are
     * none.
     */
    public static String parseJsonNames(JSONObject object, String arrayKey, String idKey, String nameKey) {
        JSONArray array = getJsonArray(object, arrayKey);
        if (!Validator.isNotEmpty(array))
            return null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null)
                continue;
            String name = optStringSafe(item, nameKey);
            if (Validator.isNotEmpty(name))
                names.add(name);
        }
        return names.isEmpty() ? null : TextUtils.join(", ", names);
    }

    /**
     * One ListItem per object with a non-empty name. A null array gives an empty list.
     */
    public static ArrayList<ListItem> parseItems(JSONArray array, String idKey, String nameKey) {
        ArrayList<ListItem> list = new ArrayList<>();
        if (array == null)
            return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null)
                continue;
            String name = optStringSafe(object, nameKey);
            if (Validator.isNotEmpty(name))
                list.add(new ListItem(object.optInt(idKey), name));
        }
        return list;
    }

    /**
     * parseItems as an id to name map.
     */
    public static HashMap<Integer, String> parseItemsAsMap(JSONArray array, String idKey, String nameKey) {
        HashMap<Integer, String> map = new HashMap<>();
        for (ListItem item : parseItems(array, idKey, nameKey)) {
            map.put(item.getId(), item.getName());
        }
        return map;
    }

    /**
     * parseItems keeping the category value (e.g. a role's functional_area_id) as the subtitle.
     */
    public static ArrayList<ListItem> parseItemsWithCategory(JSONArray array, String idKey, String nameKey,
                                                          String categoryKey) {
        ArrayList<ListItem> list = new ArrayList<>();
        if (array == null)
            return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null)
                continue;
            String name = optStringSafe(object, nameKey);
            if (Validator.isNotEmpty(name))
                list.add(new ListItem(object.optInt(idKey), name, optStringSafe(object, categoryKey)));
        }
        return list;
    }

    /**
     * Branches of {"data":[{"branches":[{"branch_id","branch_name"}]}]}, the shape of
     * BranchResult. Null when the response does not parse.
     */
    public static ArrayList<ListItem> parseBranches(String json) {
        try {
            ArrayList<ListItem> list = new ArrayList<>();
            JSONArray data = getJsonArray(new JSONObject(json), "data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject wrapper = data.optJSONObject(i);
                    if (wrapper != null)
                        list.addAll(parseItems(wrapper.optJSONArray("branches"), "branch_id", "branch_name"));
                }
            }
            return list;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Parses the candidate reply {"status":..,"data":[User]}, stores the first user as the signed-in
     * user and returns it. Null when there is none.
     */
    public static User loadUserFromJson(String json, Context context) {
        try {
            UserWraper wrapper = new Gson().fromJson(json, UserWraper.class);
            if (wrapper != null && Validator.isNotEmpty(wrapper.getResult())) {
                User user = wrapper.getResult().get(0);
                if (user != null)
                    AppDataManager.saveUser(user, context);
                return user;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Lists and lookups

    /**
     * data.cities.data for CityData, data.courses.data for CourseData, else null.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getStaticList(StaticDataForReg staticData, Class<T> type) {
        try {
            StaticDataObj data = staticData.getData();
            if (type == CityData.class)
                return (List<T>) (List<?>) data.getCities().getData();
            if (type == CourseData.class)
                return (List<T>) (List<?>) data.getCourses().getData();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Cities grouped under a header (id -1) per state, in the order the states first appear.
     * Each city has id = city id, subtitle = state id and description = state name. Cities
     * without a state come last under "Others". A null list gives an empty one.
     */
    public static ArrayList<ListItem> groupCities(List<CityData> cities) {
        ArrayList<ListItem> list = new ArrayList<>();
        if (cities == null)
            return list;
        LinkedHashMap<String, ArrayList<ListItem>> groups = new LinkedHashMap<>();
        ArrayList<ListItem> others = new ArrayList<>();
        for (CityData city : cities) {
            if (city == null || !Validator.isPositive(city.getId()) || !Validator.isNotEmpty(city.getName()))
                continue;
            State state = city.getState();
            if (state == null || !Validator.isNotEmpty(state.getName())) {
                others.add(new ListItem(city.getId(), city.getName()));
                continue;
            }
            ListItem item = new ListItem(city.getId(), city.getName(), String.valueOf(state.getId()));
            item.setDescription(state.getName());
            ArrayList<ListItem> group = groups.get(state.getName());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(state.getName(), group);
            }
            group.add(item);
        }
        for (Map.Entry<String, ArrayList<ListItem>> entry : groups.entrySet()) {
            list.add(new ListItem(-1, entry.getKey()));
            list.addAll(entry.getValue());
        }
        if (!others.isEmpty()) {
            list.add(new ListItem(-1, "Others"));
            list.addAll(others);
        }
        return list;
    }

    public static ArrayList<ListItem> itemsToWrappers(List<Item> items) {
        ArrayList<ListItem> list = new ArrayList<>();
        if (items == null)
            return list;
        for (Item item : items) {
            if (item != null)
                list.add(new ListItem(item.getId(), item.getName()));
        }
        return list;
    }

    public static String findNameById(ArrayList<ListItem> items, int id) {
        if (items == null)
            return null;
        for (ListItem item : items) {
            if (item != null && item.getId() == id)
                return item.getName();
        }
        return null;
    }

    public static String findNameById(HashMap<Integer, String> items, int id) {
        if (items == null)
            return null;
        return items.get(id);
    }

    /**
     * Id of the first item whose name matches, ignoring case and outer spaces; -1 if none.
     */
    public static int findIdByName(List<ListItem> items, String name) {
        if (items == null || !Validator.isNotEmpty(name))
            return -1;
        for (ListItem item : items) {
            if (item != null && item.getName() != null && item.getName().trim().equalsIgnoreCase(name.trim()))
                return item.getId();
        }
        return -1;
    }

    /**
     * Category choices; the id is the user_category code.
     */
    public static ArrayList<ListItem> getCategoryOptions() {
        ArrayList<ListItem> list = new ArrayList<>();
        list.add(new ListItem(1, "General"));
        list.add(new ListItem(2, "OBC"));
        list.add(new ListItem(3, "SC"));
        list.add(new ListItem(4, "ST"));
        return list;
    }

    /**
     * Position 0 is the prompt; positions 1 to 3 are the gender codes.
     */
    public static ArrayList<String> getGenderOptions() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Select Gender");
        list.add("Male");
        list.add("Female");
        list.add("Other");
        return list;
    }

    /**
     * Qualification type (JsonParser.categoryId: 1 pg, 2 graduation, 3 others_category) to the
     * education-form category 2234, 2235 or 2236; -1 otherwise.
     */
    public static int mapCategoryToId(int qualificationType) {
        switch (qualificationType) {
            case 1:
                return 2234;
            case 2:
                return 2235;
            case 3:
                return 2236;
        }
        return -1;
    }

    /**
     * Whether the course asks for a pass-out year. Courses 40, 41 and 42 are the ones the
     * education form saves without one.
     */
    public static boolean isRegularCode(int courseId) {
        return courseId != 40 && courseId != 41 && courseId != 42;
    }

    // ---------------------------------------------------------------------------------------
    // Session

    /**
     * Forgets the signed-in user: the stored user, the job tables and the applied-job files.
     */
    public static void clearUserData(Context context) {
        try {
            PrefsHelper.open(context, "in.alroto.trainee.Shared_Preferences_Key").putString("user", null);
            AppDataManager.clearSavedData(context);
            // StorageHelper adds ".txt" to the names its callers pass.
            context.deleteFile("applied_job_ids.txt" + ".txt");
            context.deleteFile("AppliedJobs" + ".txt");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Job search

    /**
     * A new default body for POST /v6/jobs/ on every call: first page of 20, job-listing template,
     * partner site 2. Callers add offset, state_id and filters to their own copy.
     */
    public static JSONObject buildSearchParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("offset", 0);
            params.put("limit", 20);
            params.put("template", "job-listing");
            JSONArray partner = new JSONArray();
            partner.put(2);
            params.put("partner_site_id", partner);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return params;
    }

    /**
     * The search dialog. Job title and city are typed with suggestions from the lists; course,
     * functional area and role are picked, and the roles follow the chosen functional area. Search
     * sends buildSearchParams() plus "keyword", "city" [name], "course_id" [id],
     * "functional_area_id" [id] and "role_id" [id] (only the ones chosen) to the activity's
     * SearchListener.onSearch, with a title such as "Fitter in Pune". Any list may be null. When
     * the dialog closes, the dimmed frame's foreground goes back to alpha 0.
     */
    public static void showAdvancedSearchDialog(final Activity activity, ArrayList<String> cityNames,
                                                ArrayList<String> jobTitles, ArrayList<ListItem> courses,
                                                ArrayList<ListItem> functionalAreas, final ArrayList<ListItem> roles,
                                                final FrameLayout dimFrame) {

        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_advanced_search, null, false);
        final AutoCompleteTextView keywordInput = (AutoCompleteTextView) content.findViewById(R.id.adv_search_keyword);
        final AutoCompleteTextView cityInput = (AutoCompleteTextView) content.findViewById(R.id.adv_search_city);
        final Spinner courseSpinner = (Spinner) content.findViewById(R.id.adv_search_course);
        final Spinner areaSpinner = (Spinner) content.findViewById(R.id.adv_search_functional_area);
        final Spinner roleSpinner = (Spinner) content.findViewById(R.id.adv_search_role);

        if (jobTitles != null)
            keywordInput.setAdapter(new ArrayAdapter<String>(activity,
                    android.R.layout.simple_dropdown_item_1line, jobTitles));
        if (cityNames != null)
            cityInput.setAdapter(new ArrayAdapter<String>(activity,
                    android.R.layout.simple_dropdown_item_1line, cityNames));

        courseSpinner.setAdapter(createFilterAdapter(activity, courses,
                activity.getString(R.string.adv_search_any_course), null));
        areaSpinner.setAdapter(createFilterAdapter(activity, functionalAreas,
                activity.getString(R.string.adv_search_any_functional_area), null));
        roleSpinner.setAdapter(createFilterAdapter(activity, roles,
                activity.getString(R.string.adv_search_any_role), null));

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ListItem area = (ListItem) parent.getItemAtPosition(position);
                String areaId = Validator.isPositive(area.getId()) ? String.valueOf(area.getId()) : null;
                roleSpinner.setAdapter(createFilterAdapter(activity, roles,
                        activity.getString(R.string.adv_search_any_role), areaId));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.adv_search_title)
                .setView(content)
                .setPositiveButton(R.string.adv_search_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            String keyword = getTrimmedText(keywordInput);
                            String city = getTrimmedText(cityInput);
                            ListItem course = (ListItem) courseSpinner.getSelectedItem();
                            ListItem area = (ListItem) areaSpinner.getSelectedItem();
                            ListItem role = (ListItem) roleSpinner.getSelectedItem();

                            JSONObject params = buildSearchParams();
                            String what = null;
                            if (Validator.isNotEmpty(keyword)) {
                                params.put("keyword", keyword);
                                what = keyword;
                            }
                            if (role != null && Validator.isPositive(role.getId())) {
                                params.put("role_id", new JSONArray().put(role.getId()));
                                if (what == null) what = role.getName();
                            }
                            if (course != null && Validator.isPositive(course.getId())) {
                                params.put("course_id", new JSONArray().put(course.getId()));
                                if (what == null) what = course.getName();
                            }
                            if (area != null && Validator.isPositive(area.getId())) {
                                params.put("functional_area_id", new JSONArray().put(area.getId()));
                                if (what == null) what = area.getName();
                            }
                            String title = what;
                            if (Validator.isNotEmpty(city)) {
                                params.put("city", new JSONArray().put(city));
                                title = (what != null ? what : activity.getString(R.string.adv_search_jobs))
                                        + " in " + city;
                            }
                            ((SearchListener) activity).onSearch(params, title);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                })
                .setNegativeButton(R.string.adv_search_cancel, null)
                .create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dimFrame != null && dimFrame.getForeground() != null)
                    dimFrame.getForeground().setAlpha(0);
            }
        });
        dialog.show();
    }

    /**
     * A spinner adapter whose first entry (id 0) means "any". Header rows (id -1) are left out,
     * and when category is given only items with that subtitle are kept.
     */
    private static ArrayAdapter<ListItem> createFilterAdapter(Context context, ArrayList<ListItem> items,
                                                          String anyLabel, String category) {
        ArrayList<ListItem> entries = new ArrayList<>();
        entries.add(new ListItem(0, anyLabel));
        if (items != null) {
            for (ListItem item : items) {
                if (item == null || item.getId() == -1)
                    continue;
                if (category != null && !category.equals(item.getSubtitle()))
                    continue;
                entries.add(item);
            }
        }
        ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(context, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}

/*
 * Static null-safe checks used across the app. Each isNotEmpty overload returns false for null and
 * for an empty value. The remaining methods test HTTP success, dialog visibility, email syntax and
 * ten-digit mobile numbers.
 */
package in.alroto.trainee.app_v1.core;

import android.app.ProgressDialog;
import android.util.Patterns;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Validator {

    public static boolean isPositive(int value) {
        return value > 0;
    }

    public static boolean isPositive(long value) {
        return value > 0;
    }

    public static boolean isDialogShowing(ProgressDialog progressDialog) {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Success means a non-null result whose code is 200 through 299, so 204 passes and 304 fails.
     */
    public static boolean isSuccessResponse(ApiResult result) {
        return result != null && result.getCode() >= 200 && result.getCode() < 300;
    }

    /**
     * A result counts as non-empty only when it exists and carries a body. ApiClient gives null on
     * failure, and ApiRequest leaves the message null for a non-2xx reply.
     */
    public static boolean isNotEmpty(ApiResult result) {
        return result != null && isNotEmpty(result.getMessage());
    }

    public static boolean isNotNull(ApiResult result) {
        return result != null;
    }

    /**
     * The literal text null also counts as empty, so a value serialised from a null field is
     * rejected.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && !str.equals("null") && str.length() > 0;
    }

    /**
     * Unlike isNotEmpty, this does not treat the text null as empty.
     */
    public static boolean areNotEmpty(String first, String second) {
        return (first != null && first.length() > 0) && (second != null && second.length() > 0);
    }

    public static <E, T> boolean isNotEmpty(HashMap<E, T> map) {
        return map != null && map.keySet().size() > 0 && map.values().size() > 0;
    }

    public static <E> boolean isNotEmpty(HashSet<E> set) {
        return set != null && set.size() > 0;
    }

    public static <E> boolean isNotEmpty(List<E> list) {
        return list != null && list.size() > 0;
    }

    public static boolean isNotEmpty(JSONArray array) {
        return array != null && array.length() > 0;
    }

    /**
     * JSONObject.NULL is the sentinel for JSON null, so it is rejected even though it is a
     * non-null Java object.
     */
    public static boolean isNotEmpty(JSONObject object) {
        return object != null && object != JSONObject.NULL && object.length() > 0;
    }

    public static boolean isValidEmail(String email) {
        return isNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Accepts exactly ten digits whose first digit is 6, 7, 8 or 9. For example, 9876543210
     * passes, while 5876543210, a nine-digit value or one with a +91 prefix fails.
     */
    public static boolean isValidMobile(String phone) {
        if (!isNotEmpty(phone)) {
            return false;
        }
        Pattern sPattern = Pattern.compile("^[6789]\\d{9}$");
        return sPattern.matcher(phone).matches();
    }
}

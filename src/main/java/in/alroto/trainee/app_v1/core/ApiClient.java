/*
 * Sends one blocking HTTP request with Basic authorization and returns the reply as an ApiResult,
 * or null when anything inside the try throws. request gets the credential from getAuthToken and
 * sends PATCH as POST. For every method other than GET it writes the message as the request body,
 * then reads the whole reply into one string. The content type of that body follows the
 * ResponseType argument. The result carries the body only when it is non-empty, and the status
 * only when it is nonzero.
 */
package in.alroto.trainee.app_v1.core;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@Deprecated
public class ApiClient {

    private static final String TAG = "ApiClient";

    public static ApiResult request(String strUrl, String message, String method, ResponseType responseType) {
        Logger.logDebug(TAG, "" + strUrl);
        Logger.logDebug(TAG, "" + message);
        Logger.logDebug(TAG, "" + method);
        // Computed before the try, so an exception from getAuthToken reaches the caller instead of
        // becoming a null result.
        String authToken = getAuthToken();
        try {
            URL url = new URL(strUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Authorization", "Basic " + authToken);
            urlConnection.setReadTimeout(60 * 1000);
            urlConnection.setConnectTimeout(65 * 1000);
            if (method.equals("PATCH")) {
                // HttpURLConnection does not support PATCH, so it is sent as POST with an override header
                urlConnection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                urlConnection.setRequestMethod("POST");
            } else {
                urlConnection.setRequestMethod(method);
            }
            // GET sends no body. Every other method, PATCH included, writes message as the body,
            // so message must be non-null for those.
            if (!method.equals("GET")) {
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                if (responseType == ResponseType.Response) {
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                } else {
                    urlConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
                }
                OutputStream os = urlConnection.getOutputStream();
                // String.getBytes uses the platform default charset.
                os.write(message.getBytes());
                os.flush();
            }
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            // HttpURLConnection throws from getInputStream for error statuses such as 404 or 500.
            // Those replies therefore end in the catch block, and the caller gets null rather than
            // a result holding the code.
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line keeps a trailing carriage return, so a one-line body ok comes back as
                // ok\r.
                buffer.append(line).append('\r');
            }
            reader.close();
            Logger.logDebug(TAG, buffer.toString());
            Logger.logDebug(TAG, String.valueOf(responseCode));
            ApiResult result = new ApiResult();
            if (Validator.isNotEmpty(buffer.toString())) {
                result.setMessage(buffer.toString());
            }
            if (responseCode != 0) {
                result.setCode(responseCode);
            }
            return result;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    private static String getAuthToken() {
        String authToken;
        // Debug builds Base64-encode a fixed user and password pair written into the code. Other
        // builds use whatever AuthUtils.readAssetFile returns as the token.
        if (AppConfig.debug) {
            byte[] bytes = Base64.encode("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
            authToken = new String(bytes);
        } else {
            authToken = AuthUtils.readAssetFile();
        }
        return authToken;
    }
}

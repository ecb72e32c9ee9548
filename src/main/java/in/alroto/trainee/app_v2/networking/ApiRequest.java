/*
 * Wraps one asynchronous HTTP request whose outcome is reported to a ResultListener. A constructor
 * stores the target, body, method, listener and status code, and builds a progress dialog from the
 * context. execute() may show that dialog, asks RetrofitClient for a call and enqueues it. Success
 * and failure callbacks both go through handleResponse, which dismisses the dialog and passes an
 * ApiResult to the listener. Exceptions at each stage are logged instead of thrown.
 */
package in.alroto.trainee.app_v2.networking;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.ResponseType;
import in.alroto.trainee.app_v1.core.ResultListener;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.Validator;

import java.lang.ref.WeakReference;

public class ApiRequest {
    private final String TAG = ApiRequest.class.getSimpleName();

    private ResultListener listener;
    /**
     * Held weakly so a pending request does not keep the context alive; get() may return null once
     * the context is collected.
     */
    private WeakReference<Context> contextRef;
    private String url;
    private String body, method;
    private boolean showProgress;
    private ResponseType responseType;
    private long startTime;
    /**
     * Copied into every ApiResult as its status; it stays 0 when the seven-argument constructor is
     * used.
     */
    private int resultCode;
    private ProgressDialog progressDialog;


    public ApiRequest(Context context, String url, String body, String method, boolean showProgress, ResponseType responseType, int resultCode) {
        this.contextRef = new WeakReference<>(context);
        this.url = url;
        this.body = body;
        this.method = method;
        // The context must implement ResultListener, or this cast throws ClassCastException out of
        // the constructor.
        this.listener = (ResultListener) context;
        this.showProgress = showProgress;
        this.responseType = responseType;
        this.resultCode = resultCode;

        initProgressDialog();
    }

    public ApiRequest(ResultListener resultListener, Context context, String url, String body, String method, boolean showProgress, ResponseType responseType) {
        this.contextRef = new WeakReference<>(context);
        this.url = url;
        this.body = body;
        this.method = method;
        this.listener = resultListener;
        this.showProgress = showProgress;
        this.responseType = responseType;
        initProgressDialog();
    }

    public ApiRequest(ResultListener resultListener, Context context, String url, String body, String method, boolean showProgress, ResponseType responseType, int resultCode) {
        this.contextRef = new WeakReference<>(context);
        this.url = url;
        this.body = body;
        this.method = method;
        this.listener = resultListener;
        this.showProgress = showProgress;
        this.responseType = responseType;
        this.resultCode = resultCode;

        initProgressDialog();
    }

    /**
     * Called for both success and failure, where failure passes null, so the listener always gets
     * a result with status set to resultCode; code and message are filled only for a non-null
     * response whose isSuccessful() is true.
     */
    private void handleResponse(Response<String> response) {

        try {
            // Dismissal has its own try, so a failure here is only logged and the listener below
            // is still called.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {

            ApiResult apiResult = new ApiResult();
            apiResult.setStatus(this.resultCode);
            // A 404 reaches this check with isSuccessful() false, so code and message stay unset,
            // exactly as on a network failure.
            if (response != null && response.isSuccessful()) {
                apiResult.setCode(response.code());
                String message = response.body();
                // An empty or null body leaves the message unset instead of storing an empty
                // string.
                if (Validator.isNotEmpty(message)) {
                    apiResult.setMessage(message);
                }
            }
            listener.onResult(apiResult);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void initProgressDialog() {
        try {
            // Built in every constructor even when showProgress is false; setCancelable(false)
            // stops the back button from closing it, so it closes only in handleResponse.
            progressDialog = new ProgressDialog(contextRef.get());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void execute() {

        try {

            if (showProgress) {
                progressDialog.show();
            }

            startTime = System.currentTimeMillis();

            // A null responseType is replaced with ResponseType.Response before the call is made.
            if (responseType == null)
                responseType = ResponseType.Response;

            // createCall returns null for any method other than GET, POST, PUT or PATCH; then
            // nothing is enqueued and the listener is never called.
            Call<String> call = RetrofitClient.createCall(method, url, body);

            if (call != null) {
                // enqueue runs the request off the calling thread, and on Android Retrofit
                // delivers both callbacks on the main thread.
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        // Timeouts and connection errors land here and give a result with only the
                        // status set.
                        handleResponse(null);
                    }
                });

            }

        } catch (Exception e) {

            // Also catches the NullPointerException that a null method raises in createCall's
            // switch.
            Logger.logException(e);

        }
    }
}

/*
 * Callback that is handed an ApiResult.
 */
package in.alroto.trainee.app_v1.core;

public interface ResultListener {
    void onResult(ApiResult result);
}

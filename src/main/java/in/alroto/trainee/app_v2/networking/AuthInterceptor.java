/*
 * Rewrites each request passing through the OkHttp chain to carry an Authorization header from
 * AuthUtils.getAuthHeader(), replacing any existing value, then continues the chain.
 */
package in.alroto.trainee.app_v2.networking;

import android.support.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Response;

import in.alroto.trainee.app_v1.core.AuthUtils;

import java.io.IOException;

/**
 * Adds the Authorization header to every outgoing request.
 */
public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {

        return chain.proceed(chain.request().newBuilder().header("Authorization", AuthUtils.getAuthHeader()).build());
    }
}

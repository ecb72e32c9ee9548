/*
 * Declares Retrofit endpoints that each take the full target through @Url, which Retrofit resolves
 * against the client's base URL, and return the response body as a String; the JSON methods send a
 * String body under a fixed Content-Type header.
 */
package in.alroto.trainee.app_v2.networking;

import android.support.annotation.Keep;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface RetroInterface {
    @GET
    @Keep
    Call<String> getApi(@Url String url);

    @POST
    @Headers("Content-Type:application/json")
    @Keep
    Call<String> getPOST(@Url String url, @Body String request);

    @PUT
    @Headers("Content-Type:application/json")
    @Keep
    Call<String> getPUT(@Url String url, @Body String request);

    @PATCH
    @Headers("Content-Type:application/json")
    @Keep
    Call<String> getPatch(@Url String url, @Body String request);

    /**
     * No Content-Type is fixed here, so the RequestBody's own media type is sent.
     */
    @PUT
    @Keep
    Call<String> uploadFile(@Url String url, @Body RequestBody file);

}

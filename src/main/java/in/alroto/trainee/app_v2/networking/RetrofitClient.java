/*
 * Turns an HTTP method name, URL and body into a Retrofit call whose response is a plain string.
 * Each createCall builds a fresh OkHttpClient and Retrofit instance with body logging, an optional
 * auth header and long timeouts, then picks the matching RetroInterface method.
 */
package in.alroto.trainee.app_v2.networking;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

class RetrofitClient {

    static Call<String> createCall(String method, String url, String body) {
        Call<String> call = null;
        // A new client is built for every request, so no connection pool is shared between
        // requests.
        RetroInterface retroClient = createClient(true).create(RetroInterface.class);
        // Matching is case-sensitive: "get" matches no case, so null is returned.
        switch (method) {
            case "GET":
                call = retroClient.getApi(url);
                break;
            case "POST":
                call = retroClient.getPOST(url, body);
                break;
            case "PUT":
                call = retroClient.getPUT(url, body);
                break;
            case "PATCH":
                call = retroClient.getPatch(url, body);
                break;
        }


        return call;
    }

    private static Retrofit createClient(boolean includeAuth) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and full bodies of both requests and responses.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        AuthInterceptor authInterceptor = new AuthInterceptor();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(600L, TimeUnit.SECONDS);
        // Added after the logging interceptor, so the logged request does not yet carry the
        // Authorization header.
        if (includeAuth)
            httpClient.addInterceptor(authInterceptor);
        // 600 seconds gives ten-minute connect and read limits.
        httpClient.readTimeout(600, TimeUnit.SECONDS);

        OkHttpClient okHttpClient = httpClient.build();

        // Scalars is registered before Gson so String bodies are read and written as plain text;
        // Retrofit tries converters in the order added.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://api.service.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    }
}

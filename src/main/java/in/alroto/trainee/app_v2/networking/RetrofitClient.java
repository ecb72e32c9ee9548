package in.alroto.trainee.app_v2.networking;

import b.x;

import d.m;

import java.util.concurrent.TimeUnit;

class RetrofitClient {

    /**
     * Returns null for any method other than GET, POST, PUT or PATCH; the match is case-sensitive,
     * so "get" also yields null.
     */
    static d.b_2<String> createCall(String method, String url, String body) {
        d.b_2<String> call = null;
        // A new client is built on every call, and always with the auth interceptor added.
        RetroInterface retroClient = createClient(true).a(RetroInterface.class);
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

    private static m createClient(boolean includeAuth) {
        b.b.a_2 loggingInterceptor = new b.b.a_2();
        loggingInterceptor.a(b.b.a_2.a_3.BODY);
        AuthInterceptor authInterceptor = new AuthInterceptor();

        x.a_2 httpClient = new x.a_2()
                .a(loggingInterceptor)
                .a(600L, TimeUnit.SECONDS);
        if (includeAuth)
            httpClient.a(authInterceptor);
        httpClient.b(600, TimeUnit.SECONDS);

        x okHttpClient = httpClient.a();

        return new m.a_2()
                .a(okHttpClient)
                .a("https://api.service.example")
                .a(d.a.b.c_2.a())
                .a(d.a.a.a_2.a())
                .a();

    }
}

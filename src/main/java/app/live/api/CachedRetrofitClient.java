package app.live.api;

import h.n;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CachedRetrofitClient {

    public static n retrofit;

    /**
     * A separate client from RetrofitClient's, with the same timeouts.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES) // connect timeout
            .readTimeout(600, TimeUnit.SECONDS) // socket timeout
            .writeTimeout(650, TimeUnit.SECONDS) // socket timeout
            .build();

    public static n getRetrofit(final String apiUrl) {
        // Built once from the first apiUrl; later calls with any other URL still get that first
        // instance.
        if (retrofit == null) {
            retrofit = new n.b_2()
                    .a(httpClient)
                    .a(apiUrl)
                    .a(h.q.a.a_2.a())
                    .a();
        }
        return retrofit;
    }
}

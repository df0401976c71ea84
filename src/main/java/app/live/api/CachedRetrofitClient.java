/*
 * Keeps one lazily built Retrofit instance for the process. The base URL passed on the first call
 * is the only one ever used, and later URLs are ignored once the instance exists. Its client uses
 * the same timeouts as RetrofitClient.
 */
package app.live.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CachedRetrofitClient {

    public static Retrofit retrofit;

    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES) // connect timeout
            .readTimeout(600, TimeUnit.SECONDS) // socket timeout
            .writeTimeout(650, TimeUnit.SECONDS) // socket timeout
            .build();

    public static Retrofit getRetrofit(final String apiUrl) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(apiUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

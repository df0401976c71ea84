/*
 * Builds a new Retrofit instance on each call to createRetrofit and stores the latest one in the
 * static field. ApiFactory calls it for every service it creates. All instances share one
 * OkHttpClient, so they share its connection pool and its timeouts: 1 minute to connect, 600 s to
 * read and 650 s to write.
 */
package app.live.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RetrofitClient {

    public static Retrofit retrofit;

    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES) // connect timeout
            .readTimeout(600, TimeUnit.SECONDS) // socket timeout
            .writeTimeout(650, TimeUnit.SECONDS) // socket timeout
            .build();

    /** Returns a Retrofit instance */
    public static Retrofit createRetrofit(final String apiUrl) {
        return retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }


}

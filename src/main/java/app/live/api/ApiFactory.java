package app.live.api;

public class ApiFactory {

    /**
     * Returns an instance of {@code ApiService} to make network calls using Retrofit
     */
    public static ApiService createService(final String apiUrl) {

        // Builds a new instance on each call and replaces RetrofitClient.retrofit.
        return RetrofitClient.createRetrofit(apiUrl).
                create(ApiService.class);

    }
}

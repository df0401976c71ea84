/*
 * Creates ApiService proxies from the single shared Retrofit instance kept by
 * CachedRetrofitClient.
 */
package app.live.api;

public class CachedApiFactory {

    public static ApiService createService(final String apiUrl) {

        return CachedRetrofitClient.getRetrofit(apiUrl).
                create(ApiService.class);

    }
}

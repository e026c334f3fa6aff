/*
 * Builds Retrofit clients for UpiApi on top of OkHttp, with basic request logging, 300-second read
 * and connect timeouts, and Gson conversion. Each call creates a new, unshared OkHttp client.
 */
package app.upi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient {

    public ApiClient() {
    }

    /**
     * Adds "/ws/mobile/v5/" to apiUrl, so an apiUrl of X becomes X/ws/mobile/v5/, which ends in
     * the slash Retrofit requires of a base URL.
     */
    public static UpiApi createMobileService(String apiUrl) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(logging);
        httpClient.readTimeout(300, TimeUnit.SECONDS);
        httpClient.connectTimeout(300, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .baseUrl(apiUrl + "/ws/mobile/v5/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build()
                .create(UpiApi.class);
    }

    /**
     * Uses apiUrl as the base URL unchanged, so the caller must include the trailing slash that
     * Retrofit requires.
     */
    public static UpiApi createService(String apiUrl) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(logging);
        httpClient.readTimeout(300, TimeUnit.SECONDS);
        httpClient.connectTimeout(300, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build()
                .create(UpiApi.class);
    }
}

package app.upi;

import ij.u_2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient {

    public ApiClient() {
    }

    /**
     * This matches createService, except that "/ws/mobile/v5/" is appended to apiUrl. An apiUrl of
     * "x" gives the base "x/ws/mobile/v5/", so apiUrl must not end in a slash.
     */
    public static UpiApi createMobileService(String apiUrl) {

        fj.a_2 logging = new fj.a_2();
        logging.c(fj.a_2.a_3.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(logging);
        // Read and connect each allow 300 seconds (five minutes) before OkHttp fails the call.
        httpClient.readTimeout(300, TimeUnit.SECONDS);
        httpClient.connectTimeout(300, TimeUnit.SECONDS);
        return new u_2.b_2()
                .b(apiUrl + "/ws/mobile/v5/")
                .a(jj.a_2.f())
                .f(httpClient.build())
                .d()
                .b(UpiApi.class);
    }

    /**
     * Uses apiUrl unchanged as the base.
     */
    public static UpiApi createService(String apiUrl) {

        fj.a_2 logging = new fj.a_2();
        logging.c(fj.a_2.a_3.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(logging);
        httpClient.readTimeout(300, TimeUnit.SECONDS);
        httpClient.connectTimeout(300, TimeUnit.SECONDS);
        return new u_2.b_2()
                .b(apiUrl)
                .a(jj.a_2.f())
                .f(httpClient.build())
                .d()
                .b(UpiApi.class);
    }
}

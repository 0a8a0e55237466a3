/*
 * Builds one shared Retrofit instance on first use. It points at AppUtil.getSvcAllianceHost and
 * uses Gson conversion and an RxJava3 call adapter, so API methods can return Observables.
 */
package app.net.tap;

import androidx.annotation.NonNull;

import app.util.AppUtil;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HttpClient provider
 *
 */
public class HttpClientProvider {

    public static volatile Retrofit retrofit;

    @NonNull
    public static Retrofit getRetrofit() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside it stops two threads from each building a client.
        if (retrofit == null) {
            synchronized (HttpClientProvider.class) {
                if (retrofit == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Connects may wait up to 10 seconds and reads or writes up to 15; a timeout
                    // arrives as SocketTimeoutException, which BaseErrorConsumer maps to a fixed
                    // message.
                    builder.connectTimeout(10L, TimeUnit.SECONDS);
                    builder.readTimeout(15L, TimeUnit.SECONDS);
                    builder.writeTimeout(15L, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(true);
                    String host = AppUtil.getSvcAllianceHost();
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(host);
                    retrofitBuilder.client(AppUtil.createSecureClient(builder));
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
                    retrofitBuilder.addCallAdapterFactory(RxJava3CallAdapterFactory.create());
                    retrofit = retrofitBuilder.build();
                }
            }
        }
        return retrofit;
    }
}

package app.net.tap;

import androidx.annotation.NonNull;

import app.util.AppUtil;

import com.google.gson.Gson;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HttpClient provider
 *
 */
public class HttpClientProvider {

    /**
     * Volatile so the double-checked lock below publishes a fully built instance.
     */
    public static volatile Retrofit client;

    /**
     * Built once on the first call. The host is read only then, so later changes to it are not
     * picked up.
     */
    @NonNull
    public static Retrofit getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(10L, TimeUnit.SECONDS);
                    builder.readTimeout(15L, TimeUnit.SECONDS);
                    builder.writeTimeout(15L, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(true);
                    String host = AppUtil.getStatementHost();
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(host);
                    retrofitBuilder.callFactory(Objects.requireNonNull(
                        (Call.Factory) Objects.requireNonNull(AppUtil.createSecureClient(builder), "client == null"),
                        "factory == null"));
                    Gson jsonConfig = new Gson();
                    GsonConverterFactory converterFactory = GsonConverterFactory.create(jsonConfig);
                    retrofitBuilder.addConverterFactory(Objects.requireNonNull(converterFactory, "factory == null"));
                    RxJava3CallAdapterFactory callAdapterFactory = RxJava3CallAdapterFactory.create();
                    retrofitBuilder.addCallAdapterFactory(Objects.requireNonNull(callAdapterFactory, "factory == null"));
                    client = retrofitBuilder.build();
                }
            }
        }
        return client;
    }
}

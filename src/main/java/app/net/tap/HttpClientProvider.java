package app.net.tap;

import androidx.annotation.NonNull;

import app.util.AppUtil;
import b.c.a.j;

import e.a0;

import h.d0;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * HttpClient provider
 *
 */
public class HttpClientProvider {

    /**
     * Volatile so the double-checked lock below publishes a fully built instance.
     */
    public static volatile d0 client;

    /**
     * Built once on the first call. The host is read only then, so later changes to it are not
     * picked up.
     */
    @NonNull
    public static d0 getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    a0.b_2 builder = new a0.b_2();
                    builder.a(10L, TimeUnit.SECONDS);
                    builder.c(15L, TimeUnit.SECONDS);
                    builder.d(15L, TimeUnit.SECONDS);
                    builder.w = true;
                    String host = AppUtil.getStatementHost();
                    d0.b_2 retrofitBuilder = new d0.b_2();
                    retrofitBuilder.a(host);
                    retrofitBuilder.b = Objects.requireNonNull(
                        (e.f_2.a_2) Objects.requireNonNull(AppUtil.createCertClient(builder), "client == null"),
                        "factory == null");
                    j jsonConfig = new j();
                    h.h0.a.a_2 converterFactory = new h.h0.a.a_2(jsonConfig);
                    retrofitBuilder.d.add(Objects.requireNonNull(converterFactory, "factory == null"));
                    h.g0.a.h_2 callAdapterFactory = new h.g0.a.h_2(null, true);
                    retrofitBuilder.e_3.add(Objects.requireNonNull(callAdapterFactory, "factory == null"));
                    client = retrofitBuilder.a();
                }
            }
        }
        return client;
    }
}

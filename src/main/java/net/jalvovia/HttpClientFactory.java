/*
 * Builds Retrofit instances that turn response bodies into Strings and return them as RxJava 2
 * Observables. All of them share one static OkHttpClient.Builder. Each buildRetrofit call sets a
 * fresh TLS socket factory on that shared builder before building a client from it.
 */
package net.jalvovia;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpClientFactory {

    /**
     * Shared and changed on every buildRetrofit call, so each new client takes the socket factory
     * set most recently.
     */
    public static OkHttpClient.Builder client;

    static {
        //各项超时均为10秒
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
    }


    public static Retrofit buildRetrofit(String url) {

        // CertTrustManager.getInstance reports failure by returning null rather than throwing.
        CertTrustManager crtMgr = null;
        try {
            crtMgr = CertTrustManager.getInstance();
        } catch (Exception e) {

        }

        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // If crtMgr is null, passing null trust managers makes the SSLContext use the platform
            // default. Any exception here leaves the builder's socket factory as it was.
            ctx.init(null, crtMgr == null ? null : new TrustManager[]{crtMgr}, null);
            client.sslSocketFactory(ctx.getSocketFactory());
        } catch (Exception e) {

        }

        return new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .build();
    }

}

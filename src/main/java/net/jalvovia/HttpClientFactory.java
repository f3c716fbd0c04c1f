package net.jalvovia;

import j.f0;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import m.u;
import m.z.a.h_2;

public class HttpClientFactory {

    /**
     * One builder shared by every caller, so settings made in buildRetrofit carry into later
     * clients.
     */
    public static f0.b_2 client;

    static {
        //各项超时均为10秒
        client = new f0.b_2()
                .i(10, TimeUnit.SECONDS)
                .I(10, TimeUnit.SECONDS)
                .C(10, TimeUnit.SECONDS);
    }


    /**
     * Each call installs a fresh TLS socket factory on the shared builder. If that fails, the
     * builder keeps its previous one.
     */
    public static u buildRetrofit(String url) {

        CertTrustManager crtMgr = null;
        try {
            crtMgr = CertTrustManager.getInstance();
        } catch (Exception e) {

        }

        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers and random source let the provider choose its defaults.
            ctx.init(null, new TrustManager[]{crtMgr}, null);
            client.G(ctx.getSocketFactory());
        } catch (Exception e) {

        }

        return new u.b_2().c(url)
                .b(m.a0.b.c_2.f())
                .a(h_2.d())
                .j(client.d())
                .f();
    }

}

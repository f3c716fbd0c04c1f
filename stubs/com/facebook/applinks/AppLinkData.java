// Stand-in for Facebook App Links AppLinkData.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The deferred link is the system property "applinks.deferred" (a URI); without it the handler gets null.
 */
public class AppLinkData {
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        // No network call is made, while the real method asks Facebook's servers for the deferred
        // link.
        String link = System.getProperty("applinks.deferred");
        final AppLinkData data = TextUtils.isEmpty(link) ? null : new AppLinkData(Uri.parse(link));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onDeferredAppLinkDataFetched(data);
            }
        });
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {

        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}

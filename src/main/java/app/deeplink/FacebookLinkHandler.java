/*
 * Handles deferred app links delivered through the Facebook SDK. start stamps the request time and
 * asks AppLinkData for a deferred link, and the SDK later calls onDeferredAppLinkDataFetched on
 * this object. That callback drops late, missing or non-Facebook links and optionally stores a
 * gender code in CacheStore. It then maps the action query value to a search, sort-page or
 * rank-page call inherited from AbstractLinkHandler, passing the content value. start must run
 * before the callback so that requestTime is set.
 */
package app.deeplink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.applinks.AppLinkData;

import app.shelf.CacheStore;
import app.util.AppLog;

import java.util.Map;

/**
 *
 *  'flare://book?source=facebook&action=classification&content=1'
 *  facebook link handler
 *
 * facebook app 深度链接处理
 */
public class FacebookLinkHandler extends AbstractLinkHandler implements AppLinkData.CompletionHandler {

    private long requestTime;
    private long timeoutMillis;

    public FacebookLinkHandler(Context context) {
        // Long.MAX_VALUE means the elapsed-time check in onDeferredAppLinkDataFetched never rejects a response.
        this(context, Long.MAX_VALUE);
    }

    public FacebookLinkHandler(Context context, long timeoutMillis) {
        super(context);
        this.timeoutMillis = timeoutMillis;
    }


    @Override
    public void start() {
        // Recorded before the request so that onDeferredAppLinkDataFetched measures elapsed time from here against
        // timeoutMillis.
        requestTime = System.currentTimeMillis();
        AppLinkData.fetchDeferredAppLinkData(context, this);
    }

    @Override
    public void onDeferredAppLinkDataFetched(@Nullable AppLinkData appLinkData) {

        // A response that arrives after timeoutMillis is ignored entirely, including its gender
        // value.
        if (System.currentTimeMillis() - requestTime > timeoutMillis) {
            AppLog.warn("Response timeout");
            return;
        }
        if (appLinkData == null) {
            AppLog.warn("facebook appLinkData is null");
            return;
        }
        String targetUrl = appLinkData.getTargetUri().toString();

        Map<String, String> queryValues = LinkParser.getInstance().parseQuery(targetUrl);
        String source = queryValues.get(LinkParser.SOURCE_KEY);
        // The source query value must equal "facebook". A missing source, or a URL the parser
        // rejected, yields null here and is rejected.
        if (!type().getValue().equals(source)) {
            AppLog.warn("not facebook LinkData");
            return;
        }

        String genderValue = queryValues.get(LinkParser.GENDER_KEY);
        if (genderValue != null && genderValue.length() > 0) {
            try {
                int gender = Integer.parseInt(genderValue);
                // Codes other than 0 or 1 fall back to 0; e.g. gender=7 saves 0. A non-numeric
                // value throws and skips saving.
                gender = (gender == LinkParser.GENDER_CODE_0 || gender == LinkParser.GENDER_CODE_1) ? gender : LinkParser.GENDER_CODE_0;
                int oldGender = CacheStore.getInstance().getGender();
                // Writes only when the value differs from the stored one.
                if (oldGender != gender) {
                    CacheStore.getInstance().saveInt("gender", gender);
                }
            } catch (Throwable igonre) {
            }
        }

        // A missing or unknown action maps to FAILED, which does nothing.
        LinkAction action = LinkAction.fromName(queryValues.get(LinkParser.ACTION_KEY));
        switch (action) {
            case SEARCH:
                searchBookLink(queryValues.get(LinkParser.CONTENT_KEY));
                break;
            case CLASSIFICATION:
                openSortPage(queryValues.get(LinkParser.CONTENT_KEY));
                break;
            case LIST:
                openRankPage(queryValues.get(LinkParser.CONTENT_KEY));
                break;
            case FAILED:
                break;
        }
    }

    @NonNull
    @Override
    public LinkType type() {
        return LinkType.FACEBOOK;
    }


}

package app.deeplink;

import androidx.annotation.NonNull;

import app.util.AppLog;

import java.util.HashMap;
import java.util.Map;

public class LinkParser {
    public static final String BOOK_URL_PREFIX = "flare://book";
    public static final String SOURCE_KEY = "source";
    public static final String ACTION_KEY = "action";
    public static final String CONTENT_KEY = "content";
    public static final String GENDER_KEY = "gender";
    public static final int GENDER_CODE_0 = 0;
    public static final int GENDER_CODE_1 = 1;

    private static LinkParser instance;

    private LinkParser() {

    }

    public static LinkParser getInstance() {
        if (instance == null) {
            synchronized (LinkParser.class) {
                if (instance == null) {
                    instance = new LinkParser();
                }
            }
        }
        return instance;
    }

    @NonNull
    public Map<String, String> parseQuery(String targetUrl) {
        Map<String, String> queryMap = new HashMap<>();
        // A null URL or one with another prefix gives an empty map, so every lookup returns null.
        if (targetUrl == null || !targetUrl.startsWith(BOOK_URL_PREFIX)) {
            AppLog.warn("app link failed");
            return queryMap;
        }
        int position = targetUrl.indexOf("?");
        // Without a "?", indexOf returns -1 and the whole URL is split.
        targetUrl = targetUrl.substring(position + 1);
        String[] querys = targetUrl.split("&");
        for (String query : querys) {
            // Values are not URL-decoded, and a later duplicate key overwrites an earlier one;
            // e.g. "source=facebook&content=1" gives {source=facebook, content=1}, while "a=b=c"
            // keeps only "b".
            String[] kv = query.split("=");
            // skip parts without a value
            if (kv.length < 2) {
                continue;
            }
            queryMap.put(kv[0], kv[1]);
        }
        return queryMap;
    }
}

/*
 * Finds the device's country code and sorts country codes into regions. FetchCountryTask fetches a
 * JSON document with httpGet, reads its "country" field and passes the code to the SplashActivity
 * callback; on any failure it passes an empty string instead. httpGet can append a query string
 * built by buildQueryUrl from a map, and returns an empty string for a non-2xx status. The is*
 * predicates compare a code against fixed two-letter codes, case-sensitively, so a null or empty
 * code matches none of them.
 */
package app.splash.support;

import android.util.Log;

import in.happy.bookhouse.app.splash.ui.activity.SplashActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class CountryLookup {

    /**
     * Runnable that does the lookup on whatever thread runs it; with a null callback the request
     * still runs and its result is dropped.
     */
    public static class FetchCountryTask implements Runnable {
        public SplashActivity.InitCallback callback;

        public FetchCountryTask(SplashActivity.InitCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = httpGet("http://ipinfo.io/json", null);
                // A reply without "country" gives "" here. An empty body from a non-2xx status
                // makes the JSONObject constructor throw, and the catch also reports "".
                String country = new JSONObject(response).optString("country", "");
                if (callback != null) {
                    callback.onInitialized(country);
                }
            } catch (Exception e) {
                Log.e("jdoe", "FetchIPRunnable", e);
                if (callback != null) {
                    callback.onInitialized("");
                }
            }
        }
    }

    /**
     * Returns the whole body with its line breaks removed, because readLine strips them and the
     * lines are appended back to back. For a status outside 200–299 the body is not read and "" is
     * returned, while connection failures propagate as IOException.
     */
    public static String httpGet(String url, Map localMap) throws IOException {
        StringBuilder resultBuilder = new StringBuilder();
        BufferedReader bufferedReader;
        String urlNameString = buildQueryUrl(url, localMap);
        URL realUrl = new URL(urlNameString);
        HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
        // Both timeouts are 6 × 10 × 1000 = 60,000 ms, one minute each.
        connection.setConnectTimeout(6 * 10 * 1000);
        connection.setReadTimeout(6 * 10 * 1000);
        connection.connect();
        int statusCode = connection.getResponseCode();
        // For example 204 counts as success, while 301 or 404 gives an empty result.
        boolean isSuccessful = statusCode >= 200 && statusCode < 300;
        if (isSuccessful) {
            bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                resultBuilder.append(line);
            }
            bufferedReader.close();
        }
        return resultBuilder.toString();
    }

    /**
     * Returns url unchanged for a null map; otherwise it appends "key=value&" for each entry, then
     * trims the last character. For example "u" with {a: "x y"} becomes "u?a=x+y", and an empty
     * map gives "u?", trimmed back to "u". Keys and values must be Strings, or the casts throw
     * ClassCastException.
     */
    private static String buildQueryUrl(String url, Map localMap) {
        String encodedUrl = url;
        if (localMap == null) {
            return encodedUrl;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(encodedUrl).append("?");
        for (Object obj : localMap.keySet()) {
            String key = (String) obj;
            String value = (String) localMap.get(key);
            try {
                // UTF-8 is always supported in Java, so the catch should not run; if it did, the
                // unencoded value would be appended.
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            builder.append(key).append("=").append(value).append("&");
        }
        // drop the trailing separator
        return builder.substring(0, builder.length() - 1);
    }


    /**
     * Matches only the exact uppercase code, so "cn" or null gives false.
     */
    public static boolean isChina(String country) {
        return "CN".equals(country);
    }

    /**
     * True for any listed European code; the literal is the receiver of equals, so a null argument
     * gives false rather than throwing.
     */
    public static boolean isEurope(String country) {
        return "FI".equals(country) ||
                "SE".equals(country) ||
                "NO".equals(country) ||
                "IS".equals(country) ||
                "DK".equals(country) ||
                "FO".equals(country) ||
                "PL".equals(country) ||
                "CZ".equals(country) ||
                "SK".equals(country) ||
                "HU".equals(country) ||
                "DE".equals(country) ||
                "AT".equals(country) ||
                "CH".equals(country) ||
                "LI".equals(country) ||
                "GB".equals(country) ||
                "IE".equals(country) ||
                "NL".equals(country) ||
                "BE".equals(country) ||
                "LU".equals(country) ||
                "FR".equals(country) ||
                "MC".equals(country) ||
                "RO".equals(country) ||
                "BG".equals(country) ||
                "RS".equals(country) ||
                "MK".equals(country) ||
                "AL".equals(country) ||
                "GR".equals(country) ||
                "SI".equals(country) ||
                "HR".equals(country) ||
                "IT".equals(country) ||
                "VA".equals(country) ||
                "SM".equals(country) ||
                "MT".equals(country) ||
                "ES".equals(country) ||
                "PT".equals(country) ||
                "AD".equals(country);
    }


    /**
     * True for the three listed codes only, matched case-sensitively.
     */
    public static boolean isSouthAsia(String country) {
        return "IN".equals(country) ||
                "DZ".equals(country) ||
                "BD".equals(country);
    }



    /**
     * Matches only the exact uppercase code; null gives false.
     */
    public static boolean isRussia(String country) {
        return "RU".equals(country);
    }

    /**
     * True for any of the listed South American codes, matched case-sensitively; null gives false.
     */
    public static boolean isSouthAmerica(String country) {
        return "CO".equals(country) ||
                "VE".equals(country) ||
                "GY".equals(country) ||
                "SR".equals(country) ||
                "EC".equals(country) ||
                "PE".equals(country) ||
                "BR".equals(country) ||
                "BO".equals(country) ||
                "CL".equals(country) ||
                "PY".equals(country) ||
                "UY".equals(country) ||
                "AR".equals(country);
    }


    /**
     * Matches only the exact uppercase code; null gives false.
     */
    public static boolean isUnitedStates(String country) {
        return "US".equals(country);
    }


}

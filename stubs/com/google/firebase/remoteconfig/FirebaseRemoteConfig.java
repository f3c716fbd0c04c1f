// Stand-in for Firebase Remote Config FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Defaults come from the XML resource given to setDefaultsAsync. fetchAndActivate activates the "remote"
 * values of the properties file named by the system property "remoteconfig.file" (none when it is absent).
 * Getters answer from the active values, else the defaults.
 */
public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> active = new ConcurrentHashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(null);
    }

    /**
     * Parses the XML at once, on the calling thread, before the task is returned, while the real
     * call applies the defaults in the background.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value);
                        key = null;
                        value = "";
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "defaults not read", e);
        }
        return new Task<>(null);
    }

    /**
     * The real call fetches from the Firebase backend; here the result is true whenever the file
     * holds any property, even if those values are already active.
     */
    public Task<Boolean> fetchAndActivate() {
        String file = System.getProperty("remoteconfig.file");
        boolean activated = false;
        if (file != null) {
            Properties remote = new Properties();
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                remote.load(reader);
                for (String name : remote.stringPropertyNames()) {
                    active.put(name, remote.getProperty(name));
                }
                activated = !remote.isEmpty();
            } catch (Exception e) {
                Log.w(TAG, "remote values not read from " + file, e);
            }
        }
        return new Task<>(activated);
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Only "true", in any case, counts as true, while the real getter also accepts values such as
     * 1, yes and on.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key).trim());
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(getString(key));
    }
}

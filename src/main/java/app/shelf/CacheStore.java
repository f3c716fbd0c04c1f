/*
 * Wraps Android SharedPreferences with typed getters and setters that swallow exceptions and fall
 * back to defaults. Two routes reach the data: the single-key methods use the preferences field
 * opened from the constructor's context, while the overloads taking a file name open the file
 * through the application context and build the key as cacheName + role. Both routes default to
 * the file named by CACHE_NAME, so a value written one way can be read the other. Writes use
 * commit, which blocks the calling thread until the write finishes. getInstance builds a new
 * object on every call.
 */
package app.shelf;

import android.content.Context;
import android.content.SharedPreferences;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;

import java.util.Set;

public class CacheStore {

    /**
     * Same value as Context.MODE_PRIVATE.
     */
    public static final int MODE_PRIVATE = 0;
    /**
     * Returned by getGender when no gender has been saved.
     */
    public static final int DEFAULT_GENDER = 1;
    /**
     * Default preferences file for both the field route and the file-name overloads.
     */
    public static final String CACHE_NAME = "ACache";

    public static final String KEY_NAME = "name";
    public static final String KEY_ANDROID_ID = "android_id";
    public static final String KEY_COVER = "cover";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_USER_LANGUAGE = "user_language";
    public static final String KEY_VIP = "vip";
    public static final String KEY_RD_T = "rd_t";
    public static final String KEY_YUEPIAO = "yuepiao";

    public static final String KEY_READ_BOOK_TIME = "read_book_time";
    public static final String KEY_WELFARE_REWARD_JSON = "welfare_reward_json";
    public static final String KEY_WELFARE_TASK_JSON = "welfare_task_json";
    public static final String KEY_WELFARE_SHARE_TIME = "welfare_share_time";
    public static final String KEY_WELFARE_CALENDAR = "welfare_calendar";
    public static final String KEY_READ_BOOK_END_TIME = "read_book_end_time";
    public static final String KEY_NOT_ORGANIC_USER = "not_organic_user";

    public static final String KEY_READ_20_CHAPTERS = "read_20_chapters";
    public static final String KEY_FIRST_RUN = "first_run";
    public static final String KEY_FIRST_RUN2 = "first_run2";
    public static final String KEY_FIRST_UNLOCK = "first_unlock";
    public static final String KEY_FIRST_RUN_SELECT = "first_run_select";
    public static final String KEY_CURRENT_READ_BOOK_NAME = "current_read_book_name";
    public static final String KEY_CURRENT_READ_BOOK_CHAPTER = "current_read_book_chapter";
    public static final String KEY_CURRENT_READ_BOOK_COVER = "current_read_book_bookcover";
    public static final String KEY_TODAY_REWARD_TIME = "today_reward_time";
    public static final String KEY_WELFARE_BAG_TIME = "welfare_bag_time";
    public static final String KEY_READ_BOOK_START_TIME = "read_book_start_time";
    /**
     * Private keys reached only through the dedicated main, recommend and rank cache methods
     * below.
     */
    private static final String CACHE_M_MAIN = "m_main_cache";
    private static final String CACHE_W_MAIN = "w_main_cache";
    private static final String CACHE_M_RECOMMEND = "m_recommend_cache";
    private static final String CACHE_W_RECOMMEND = "w_recommend_cache";
    private static final String CACHE_RANK_READINDEX = "rank_readindex_cache";

    /**
     * Opened once per instance from the constructor's context and used by the single-key
     * overloads.
     */
    private SharedPreferences preferences;

    private CacheStore(Context context) {
        preferences = context.getSharedPreferences(CACHE_NAME, MODE_PRIVATE);
    }

    public static CacheStore getInstance() {
        return new CacheStore(MainApplication.getContext());
    }

    public static CacheStore getInstance(Context context) {
        return new CacheStore(context);
    }

    /**
     * Ignores the constructor's context and uses the application context for the named file.
     */
    private SharedPreferences getPrefs(String cacheName) {
        return MainApplication.getContext().getSharedPreferences(cacheName, MODE_PRIVATE);
    }

    /**
     * Looks up cacheName + role, e.g. "a" with role "b" reads key "ab"; a failure prints the stack
     * trace and returns defaultValue.
     */
    public Set<String> getStringSetValue(String fileName, String cacheName, String role, Set<String> defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            if (prefs != null) {
                return prefs.getStringSet(cacheName + role, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Falls back to a string resource when no JSON has been saved.
     */
    public String getWelfareRewardJson() {
        return getString(KEY_WELFARE_REWARD_JSON, MainApplication.getContext().getString(R.string.b5));
    }

    public String getWebMainCache() {
        return getString(CACHE_W_MAIN);
    }

    public String getWebRecommendCache() {
        return getString(CACHE_W_RECOMMEND);
    }

    public boolean isNotOrganicUser() {
        return getBoolean(KEY_NOT_ORGANIC_USER, false);
    }

    /**
     * Writes through the field route; any exception is dropped without logging and the value is
     * not saved.
     */
    public void saveInt(String name, int value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(name, value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public void saveLong(String name, long value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(name, value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Two arguments mean key and value, whereas the three-argument overload means key, role and
     * value: saveString("a", "b") stores "b" under "a", but saveString("a", "b", "c") stores "c"
     * under "ab".
     */
    public void saveString(String cacheName, String value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(cacheName, value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Key is cacheName + role in the named file; failures print a stack trace and skip the write.
     */
    public void saveBoolean(String fileName, String cacheName, String role, boolean value) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(cacheName + role, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveBoolean(String cacheName, String role, boolean value) {
        saveBoolean(CACHE_NAME, cacheName, role, value);
    }

    /**
     * Empty role, so the key is cacheName unchanged.
     */
    public void saveBoolean(String cacheName, boolean value) {
        saveBoolean(CACHE_NAME, cacheName, "", value);
    }

    public void saveFloat(String cacheName, float value) {
        saveFloat(CACHE_NAME, cacheName, "", value);
    }

    public void saveFloat(String fileName, String cacheName, String role, float value) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putFloat(cacheName + role, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same file as saveInt(name, value) but through the application context, printing
     * errors instead of dropping them silently.
     */
    public void putInt(String cacheName, int value) {
        saveInt(CACHE_NAME, cacheName, value);
    }

    /**
     * The three-argument form takes a file name first, unlike the two-argument saveInt, which
     * writes through the field.
     */
    public void saveInt(String fileName, String cacheName, int value) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(cacheName, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putLong(String cacheName, long value) {
        saveLong(CACHE_NAME, cacheName, value);
    }

    /**
     * Same split as saveInt: the file name comes first, with no role appended to the key.
     */
    public void saveLong(String fileName, String cacheName, long value) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(cacheName, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty role, so the stored key equals cacheName.
     */
    public void putString(String cacheName, String value) {
        saveString(CACHE_NAME, cacheName, "", value);
    }

    public void saveString(String cacheName, String role, String value) {
        saveString(CACHE_NAME, cacheName, role, value);
    }

    /**
     * Key is cacheName + role in the named file.
     */
    public void saveString(String fileName, String cacheName, String role, String value) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(cacheName + role, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveStringSet(String fileName, String cacheName, String role, Set<String> value) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putStringSet(cacheName + role, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveStringSet(String cacheName, Set<String> value) {
        saveStringSet(CACHE_NAME, cacheName, "", value);
    }

    public void removeValue(String cacheName) {
        removeValue(CACHE_NAME, cacheName, "");
    }

    public void removeValue(String cacheName, String role) {
        removeValue(CACHE_NAME, cacheName, role);
    }

    /**
     * Removes cacheName + role, so callers must pass the same role used when saving.
     */
    public void removeValue(String fileName, String cacheName, String role) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(cacheName + role);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored through the field route under KEY_GENDER; getGender reads it back with a default of
     * 1.
     */
    public void saveGender(int gender) {
        saveInt(KEY_GENDER, gender);
    }

    /**
     * Stored through the two-argument saveString, i.e. the field route, as are the other cache
     * savers below.
     */
    public void saveMainCache(String cache) {
        saveString(CACHE_M_MAIN, cache);
    }

    public void saveMainRecommendCache(String cache) {
        saveString(CACHE_M_RECOMMEND, cache);
    }

    /**
     * Missing keys read as 0.
     */
    public int getInt(String cacheName) {
        return getInt(cacheName, 0);
    }

    public void setNotOrganicUser(boolean notOrganicUser) {
        saveBoolean(KEY_NOT_ORGANIC_USER, notOrganicUser);
    }

    /**
     * Reads through the field route; a failure, such as the key holding a non-int value, falls
     * back to defaultValue silently.
     */
    public int getInt(String cacheName, int defaultValue) {
        try {
            return preferences.getInt(cacheName, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public void saveRankReadIndexCache(String index) {
        saveString(CACHE_RANK_READINDEX, index);
    }

    /**
     * Missing keys and read failures both give 0.
     */
    public long getLong(String cacheName) {
        long result = 0;
        try {
            result = preferences.getLong(cacheName, 0);
        } catch (Exception e) {
        }
        return result;
    }

    public void saveReadBookTime(long time) {
        saveLong(KEY_READ_BOOK_TIME, time);
    }

    /**
     * Returns null for a missing key or a failed read, so getMainCache and the other cache getters
     * return null when nothing is stored.
     */
    public String getString(String cacheName) {
        try {
            return preferences.getString(cacheName, null);
        } catch (Exception e) {
        }
        return null;
    }

    public void saveReadBookStartTime(long time) {
        saveLong(KEY_READ_BOOK_START_TIME, time);
    }

    /**
     * Reads cacheName + role from the named file, giving defaultValue on absence or error.
     */
    public boolean getBoolean(String fileName, String cacheName, String role, boolean defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            return prefs != null ? prefs.getBoolean(cacheName + role, defaultValue) : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public void saveWelfareRewardJson(String json) {
        putString(KEY_WELFARE_REWARD_JSON, json);
    }

    public boolean getBoolean(String cacheName, String role, boolean defaultValue) {
        return getBoolean(CACHE_NAME, cacheName, role, defaultValue);
    }

    public void saveWebMainCache(String cache) {
        saveString(CACHE_W_MAIN, cache);
    }

    public boolean getBoolean(String cacheName, boolean defaultValue) {
        return getBoolean(CACHE_NAME, cacheName, "", defaultValue);
    }

    public void saveWebRecommendCache(String cache) {
        saveString(CACHE_W_RECOMMEND, cache);
    }

    public float getFloat(String cacheName, float defaultValue) {
        return getFloat(CACHE_NAME, cacheName, "", defaultValue);
    }

    public float getFloat(String fileName, String cacheName, String role, float defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            return prefs != null ? prefs.getFloat(cacheName + role, defaultValue) : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public int getGender() {
        return getInt(KEY_GENDER, DEFAULT_GENDER);
    }

    /**
     * Reads the same file as getInt(cacheName, defaultValue) but through the application context.
     */
    public int readInt(String cacheName, int defaultValue) {
        return getInt(CACHE_NAME, cacheName, defaultValue);
    }

    /**
     * No role is appended here, matching saveInt(fileName, cacheName, value).
     */
    public int getInt(String fileName, String cacheName, int defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            return prefs != null ? prefs.getInt(cacheName, defaultValue) : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public long getLong(String cacheName, long defaultValue) {
        return getLong(CACHE_NAME, cacheName, defaultValue);
    }

    public long getLong(String fileName, String cacheName, long defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            return prefs != null ? prefs.getLong(cacheName, defaultValue) : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public String getMainCache() {
        return getString(CACHE_M_MAIN);
    }

    public String getMainRecommendCache() {
        return getString(CACHE_M_RECOMMEND);
    }

    public String getRankReadIndexCache() {
        return getString(CACHE_RANK_READINDEX);
    }

    public long getReadBookTime() {
        return getLong(KEY_READ_BOOK_TIME, 0L);
    }

    /**
     * Defaults to the current time, so when no start time is saved, elapsed time measured from it
     * starts at about zero.
     */
    public long getReadBookStartTime() {
        return getLong(KEY_READ_BOOK_START_TIME, System.currentTimeMillis());
    }

    public String getString(String cacheName, String defaultValue) {
        return getString(CACHE_NAME, cacheName, "", defaultValue);
    }

    public String getString(String cacheName, String role, String defaultValue) {
        return getString(CACHE_NAME, cacheName, role, defaultValue);
    }

    /**
     * Key is cacheName + role; absence or error gives defaultValue.
     */
    public String getString(String fileName, String cacheName, String role, String defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(fileName);
            return prefs != null ? prefs.getString(cacheName + role, defaultValue) : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns null when the key is absent.
     */
    public Set<String> getStringSet(String cacheName) {
        return getStringSetValue(CACHE_NAME, cacheName, "", null);
    }

}

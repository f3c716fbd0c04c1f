/*
 * Static lookups that read one field of a fastjson JSONObject and return a fixed default when the
 * key is absent.
 */
package app.remote;

import com.alibaba.fastjson.JSONObject;

public abstract class JsonFieldReader {

    public static String getString(String key, JSONObject descriptor) {
        if (descriptor.containsKey(key)) {
            return key == null ? "" : descriptor.getString(key);
        } else {
            return "";
        }
    }

    /**
     * A missing key gives -1 here but 0 from getLong and getDouble, so callers comparing against a
     * default must use the value for that type.
     */
    public static int getInt(String key, JSONObject descriptor) {
        if (descriptor.containsKey(key)) {
            return descriptor.getIntValue(key);
        } else {
            return -1;
        }
    }

    public static long getLong(String key, JSONObject descriptor) {
        if (descriptor.containsKey(key)) {
            return descriptor.getLong(key);
        } else {
            return 0L;
        }
    }

    public static double getDouble(String key, JSONObject descriptor) {
        if (descriptor.containsKey(key)) {
            return descriptor.getDouble(key);
        } else {
            return 0;
        }
    }
}

package app.remote;

import c.b.a.e_2;

/**
 * Key lookups that return a default when the key is absent: "" for strings, -1 for ints, 0 for
 * longs and doubles. Only ints can show absence apart from a real zero.
 */
public abstract class JsonFieldReader {

    public static String getString(String key, e_2 descriptor) {
        if (descriptor.containsKey(key)) {
            return key == null ? "" : descriptor.x0(key);
        } else {
            return "";
        }
    }

    public static int getInt(String key, e_2 descriptor) {
        if (descriptor.containsKey(key)) {
            return descriptor.n0(key);
        } else {
            return -1;
        }
    }

    public static long getLong(String key, e_2 descriptor) {
        if (descriptor.containsKey(key)) {
            return descriptor.r0(key);
        } else {
            return 0L;
        }
    }

    public static double getDouble(String key, e_2 descriptor) {
        if (descriptor.containsKey(key)) {
            return descriptor.i0(key);
        } else {
            return 0;
        }
    }
}

package lib.core.util.text;

/**
 * String building helpers.
 */
public class SqlBuilder {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOfPair(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }
}

/*
 * Keeps one shared Random that the integer helper draws from.
 */
package app.util;

import java.util.Random;

public class RandomUtil {
    public static Random random = new Random();

    public static int randomInt(int aMin, int aMax) {
        return random.nextInt(aMax) + aMin;
    }
}

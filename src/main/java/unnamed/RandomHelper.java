/*
 * Builds random strings from 62 letters and digits with java.util.Random, through one shared
 * instance created on first use.
 */
package unnamed;

import java.util.Random;

/**
 * Makes random passwords of letters and digits.
 */
public class RandomHelper {
    private static final String CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static RandomHelper instance;

    private Random random = new Random();

    public static RandomHelper getInstance() {
        if (instance == null) {
            instance = new RandomHelper();
        }
        return instance;
    }

    public String randomString(int length) {
        StringBuffer buf = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) picks an index from 0 to 61; a length of 0 gives an empty string.
            buf.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return buf.toString();
    }
}

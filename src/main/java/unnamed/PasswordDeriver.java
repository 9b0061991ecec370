/*
 * Hashes a lower-cased seed joined with a password, applies a subclass transform to the digest
 * output, and then rehashes the first 8 bytes and transforms them again for the given number of
 * rounds. The first 8 bytes are returned, and toHex formats them as four space-separated groups.
 */
package unnamed;

/**
 * Derives short passwords from a seed and a master password.
 */
public abstract class PasswordDeriver {

    private Digest digest;
    private byte[] buffer;

    private static final char[]HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Base constructor.
     *
     * @param digest digest used for deriving password.
     */
    public PasswordDeriver(Digest digest) {
        this.digest = digest;
        // The shared working buffer is one digest long; derive reads 8 bytes from it, so the
        // digest must be at least 8 bytes.
        buffer = new byte[digest.getDigestSize()];
    }

    /**
     * Called in place on the working buffer after every hash; the next round reads only its first
     * 8 bytes.
     */
    public abstract void transform(byte[] input);

    /**
     * With zero iterations only the initial hash and transform happen. getBytes uses the platform
     * default encoding.
     */
    public byte[] derive(String seed, String password, int iterations) {
        digest.reset();
        StringBuffer buf = new StringBuffer(seed.length() + password.length());
        buf.append(seed.toLowerCase());
        buf.append(password);
        byte[] seedAndPassword = buf.toString().getBytes();
        digest.update(seedAndPassword, 0, seedAndPassword.length);
        digest.doFinal(this.buffer, 0);
        transform(this.buffer);
        for (int i = 0; i < iterations; i++) {
            digest.update(this.buffer, 0, 8);
            digest.doFinal(this.buffer, 0);
            transform(this.buffer);
        }
        byte[] result = new byte[8];
        System.arraycopy(this.buffer, 0, result, 0, 8);
        return result;
    }

    public static String toHex(byte[] buffer) {
        StringBuffer buf = new StringBuffer(19);
        // spacer reaches 4, 8 and 12 after bytes 1, 3 and 5, giving "0123 4567 89AB CDEF", which
        // is 19 characters and matches the capacity.
        for (int i = 0, spacer = 2; i < 8; i++, spacer += 2) {
                buf.append(HEX_DIGITS[(buffer[i] >> 4) & 0x0f]);
                buf.append(HEX_DIGITS[buffer[i] & 0x0f]);
                if (spacer % 4 == 0 && spacer < 16) {
                    buf.append(' ');
                }
        }
        return buf.toString();

    }


}

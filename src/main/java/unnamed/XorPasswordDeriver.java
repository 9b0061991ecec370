package unnamed;

/**
 * Password deriver that folds the second 8 digest bytes into the first 8 with XOR.
 */
public class XorPasswordDeriver extends PasswordDeriver {
    public XorPasswordDeriver(MD5Digest md5) {
        super(md5);
    }
    public XorPasswordDeriver(Md4Digest md4) {
        super(md4);
    }


    /**
     * Needs at least 16 input bytes, which MD4 and MD5 digests provide.
     */
    public void transform(byte[] input) {
        for(int i = 0; i < 8; i++) {
            input[i] = (byte)((0xff & input[i]) ^ (0xff & input[i + 8]));
        }
    }
}

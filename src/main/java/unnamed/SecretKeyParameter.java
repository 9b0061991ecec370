package unnamed;

/**
 * The secret key of a cipher engine.
 */
public class SecretKeyParameter implements CipherParameters {
    private byte[] key;

    public SecretKeyParameter(byte[] key, int keyOff, int keyLen) {
        // The key is copied, so the caller may reuse or clear its array.
        this.key = new byte[keyLen];
        System.arraycopy(key, keyOff, this.key, 0, keyLen);
    }

    public byte[] getKey() {
        return key;
    }
}

/*
 * Wraps cipher parameters and creates one KeyParameter lazily, returning that same instance on
 * later calls; PaddedBlockCipher.init unwraps the two.
 */
package unnamed;

public class KeyParameterHolder implements CipherParameters {
    private CipherParameters parameters;
    private KeyParameter cachedParameters;

    public KeyParameter getCachedParameters() {
        if (cachedParameters == null) {
            cachedParameters = new KeyParameter();
        }
        return cachedParameters;
    }

    public CipherParameters getParameters() {
        return parameters;
    }

}

package unnamed;

/**
 * Cipher parameters together with the initialisation vector of a chaining mode.
 */
public class IvParameters implements CipherParameters {
    private CipherParameters parameters;
    private byte[] iv;

    public IvParameters(CipherParameters parameters, byte[] iv, int ivOff, int ivLen) {
        this.parameters = parameters;
        // The IV is copied, so later changes to the caller's array leave these parameters as they
        // are.
        this.iv = new byte[ivLen];
        System.arraycopy(iv, ivOff, this.iv, 0, ivLen);
    }

    public byte[] getIv() {
        return iv;
    }

    public CipherParameters getParameters() {
        return parameters;
    }
}

package unnamed;

/**
 * Base of generators that derive cipher parameters from a password.
 */
public abstract class DerivationGenerator {
    protected byte[] password;
    protected byte[] salt;
    protected int iterationCount;

    /**
     * Keeps references to the given arrays, not copies, so changing them changes later
     * derivations.
     */
    public void init(byte[] password, byte[] salt, int iterationCount) {
        this.password = password;
        this.salt = salt;
        this.iterationCount = iterationCount;
    }

    public abstract CipherParameters generateKeyParameters(int keySizeBits, int ivSizeBits);
}

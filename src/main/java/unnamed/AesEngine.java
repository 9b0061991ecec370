/*
 * Adapts Bouncy Castle's AES engine to this program's BlockCipher interface. Each call passes
 * straight through to the wrapped engine, and only init converts anything, turning this program's
 * key type into Bouncy Castle's.
 */
package unnamed;

import org.bouncycastle.crypto.engines.AESEngine;

/**
 * Bouncy Castle's AES engine as a BlockCipher; it takes its key from a SecretKeyParameter.
 */
public class AesEngine implements BlockCipher {
    private AESEngine engine = new AESEngine();

    public void init(boolean encrypting, CipherParameters params) throws IllegalArgumentException {
        // Any parameters other than a SecretKeyParameter fail here with a ClassCastException.
        engine.init(encrypting,
                new org.bouncycastle.crypto.params.KeyParameter(((SecretKeyParameter) params).getKey()));
    }

    public int getBlockSize() {
        return engine.getBlockSize();
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
            throws DataLengthException, IllegalStateException {
        return engine.processBlock(in, inOff, out, outOff);
    }

    public void reset() {
        engine.reset();
    }
}

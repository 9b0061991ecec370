package unnamed;

/**
 * A cipher that works on one block at a time.
 */
public interface BlockCipher {

    /**
     * Sets the direction and key that every later processBlock call uses.
     */
    public void init(boolean encrypting, CipherParameters params) throws IllegalArgumentException;

    public int getBlockSize();

    /**
     * Process one block of input into out.
     *
     * @return the number of bytes processed and produced.
     */
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
            throws DataLengthException, IllegalStateException;

    public void reset();
}

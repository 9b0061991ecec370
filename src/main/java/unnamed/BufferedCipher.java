package unnamed;

/**
 * Base of ciphers that collect input into whole blocks for a block cipher.
 */
public abstract class BufferedCipher {
    protected BlockCipher cipher;
    protected byte[] buffer;
    protected int bufferOffset;
    protected boolean encrypting;

    public int getBlockSize() {
        return cipher.getBlockSize();
    }

    /**
     * Clears the buffer and resets the wrapped cipher.
     */
    public void reset() {
        // Zeroing the buffer leaves no input from the last use behind, and bufferOffset 0 marks it
        // empty.
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        bufferOffset = 0;
        cipher.reset();
    }
}

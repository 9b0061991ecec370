package unnamed;

/**
 * Padding that fills the last block of a block cipher.
 */
public interface BlockPadding {

    /**
     * Takes a KeyParameter, which is a different type from the SecretKeyParameter a cipher engine
     * takes.
     */
    public void init(KeyParameter key) throws IllegalArgumentException;

    /**
     * @return the number of bytes added
     */
    public int addPadding(byte[] in, int inOff);

    /**
     * @return the number of pad bytes present in the block
     */
    public int removePadding(byte[] in) throws AppException;
}

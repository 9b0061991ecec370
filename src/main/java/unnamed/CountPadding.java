package unnamed;

/**
 * Implements the count padding scheme.
 */
public class CountPadding
    implements BlockPadding
{
    /**
     * Initialize the padding generator.
     *
     * @param key key for which to generate the padding.
     * @exception IllegalArgumentException
     */
    public void init(KeyParameter key)
        throws IllegalArgumentException
    {
    }

    /**
     * add the pad bytes to the passed in block, returning the
     * number of bytes added.
     *
     * Note: this assumes that the last block of plain text is always
     * passed to it inside in. i.e. if inOff is zero, indicating the
     * entire block is to be overwritten with padding the value of in
     * should be the same as the last block of plain text.
     *
     * @param in the buffer containing the data.
     * @param inOff the offset within the data where padding is to begin.
     * @return the number of bytes added
     */
    public int addPadding(
        byte[]  in,
        int     inOff)
    {
        // Every pad byte holds the pad length. With inOff 5 in an 8-byte block, bytes 5 to 7 all
        // become 0x03.
        byte    code = (byte)(in.length - inOff);

        while (inOff < in.length)
        {
            in[inOff] = code;
            inOff++;
        }

        return code;
    }

    /**
     * return the number of pad bytes present in the block.
     *
     * @param in the padded block.
     * @return number of padding bytes.
     * @exception AppException
     */
    public int removePadding(
        byte[] in)
        throws AppException
    {
        // The last byte is read unsigned, and each of the last count bytes must equal count. A
        // final byte of 0 passes and reports no padding.
        int count = in[in.length - 1] & 0xff;

        if (count > in.length) {
            throw new AppException("pad block corrupted");
        }
            
        for (int i = 1; i <= count; i++) {
            if (in[in.length - i] != count) {
                throw new AppException("pad block corrupted");
            }
        }

        return count;
    }
}

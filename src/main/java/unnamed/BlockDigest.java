/*
 * Buffers bytes into four-byte words and passes each full word to processWord, counting every byte
 * it takes in. padAndProcess appends 0x80, then zero bytes up to the next word boundary, passes
 * the bit length from before padding to processLength, and then calls finishBlock. Subclasses
 * supply these three hooks.
 */
package unnamed;

/**
 * Digest base that buffers input into four byte words.
 */
public abstract class BlockDigest implements Digest  {
    private byte[] buffer = new byte[4];
    private long byteCount;
    private int bufferOffset = 0;

    public BlockDigest() {
    }

    public void absorbByte(byte b) {
        buffer[bufferOffset++] = b;
        if (bufferOffset == buffer.length) {
            processWord(buffer, 0);
            bufferOffset = 0;
        }
        byteCount++;
    }

    public void update(byte[] bytes, int start, int nbytes) {

        // Drains a partly filled word byte by byte first, so that whole words can then be read
        // straight from the caller's array.
        while (bufferOffset != 0 && nbytes > 0) {
            absorbByte(bytes[start]);
            start++;
            nbytes--;
        }

        // Because the test is strict, a run of exactly four bytes drops to the byte loop below,
        // which still completes and processes it as a word.
        while (nbytes > buffer.length) {
            processWord(bytes, start);

            start += buffer.length;
            nbytes -= buffer.length;
            byteCount += buffer.length;
        }

        while (nbytes > 0) {
            absorbByte(bytes[start]);
            start++;
            nbytes--;
        }
    }

    /**
     * adds extra bytes to make the padding of the digest a multiple of buffer.length.
     */
    public void padAndProcess() {
        // Taken before padding. For example, 5 bytes give 40 bits; 0x80 brings the offset to 2,
        // and two zeros wrap it back to 0.
        long bitLength = (byteCount << 3);

        //
        // add the pad bytes.
        //
        absorbByte((byte)0x80);

        while (bufferOffset != 0) {
            absorbByte((byte)0);
        }

        processLength(bitLength);

        finishBlock();
    }

    public void reset() {
        byteCount = 0;
        bufferOffset = 0;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }

    public abstract void processLength(long bitLength);
    public abstract void processWord(byte[] bytes, int start);
    public abstract void finishBlock();

}

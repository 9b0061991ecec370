/*
 * Collects input into a buffer one cipher block long, runs whole blocks through the cipher as they
 * fill, and pads or unpads the final block in doFinal. After any processBytes call with input,
 * between one byte and one full block stay buffered, so doFinal has a block to finish. init must
 * run first: it sets the direction and resets state.
 */
package unnamed;

/**
 * Buffered block cipher that pads the final block.
 *
 */
public class PaddedBlockCipher extends BufferedCipher {
    public BlockPadding padding;

    public PaddedBlockCipher(BlockCipher cipher, BlockPadding padding) {
        this.cipher = cipher;
        this.padding = padding;
        buffer = new byte[cipher.getBlockSize()];
        bufferOffset = 0;
    }

    public PaddedBlockCipher(BlockCipher cipher) {
        // CountPadding is the default padding.
        this(cipher, new CountPadding());
    }

    public void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException {
        this.encrypting = forEncryption;
        reset();
        // A holder gives the padding its cached KeyParameter and the cipher the wrapped
        // parameters; any other parameters go straight to the cipher, and the padding gets null.
        if (params instanceof KeyParameterHolder) {
            KeyParameterHolder holder = (KeyParameterHolder)params;
            padding.init(holder.getCachedParameters());
            cipher.init(forEncryption, holder.getParameters());
        }
        else {
            padding.init(null);
            cipher.init(forEncryption, params);
        }
    }

    public int getOutputSize(int inputLen) {

        // base result should be multiple of bufferSize
        int result = bufferOffset + inputLen;
        int remaining = result % buffer.length;

        // With block 8, bufferOffset 3 and input 13, the result is 16 and remaining is 0:
        // encryption needs 24, decryption 16. With input 10, the result is 13 and remaining is 5,
        // so the size rounds up to 16.
        if (remaining == 0) {
            if (encrypting) {
                return result + buffer.length; // padding spills into new block.
            }
            else {
                return result; // padding cut leaves"extra" block.
            }
        }
        else {
            return result - remaining + buffer.length;
        }
    }

    public int getUpdateOutputSize(int len) {
        // base result should be multiple of bufferSize
        int result = bufferOffset + len;
        int remaining = result % buffer.length;

        // A full block is always held back: 16 buffered-plus-new bytes yield 8, and 13 also yield
        // 8.
        if (remaining == 0) {
            return result - buffer.length;
        } else {
            return result - remaining;
        }
    }

    public int processBytes(byte[] input, int inOff, int len, byte[] output, int outOff) throws DataLengthException, IllegalStateException {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }

        int blockSize = getBlockSize();
        int length = getUpdateOutputSize(len);

        if (length > 0) {
            if ((outOff + length) > output.length) {
                throw new DataLengthException("output buffer too short");
            }
        }

        int resultLen = 0;
        int gapLen = buffer.length - bufferOffset;
        // Strict comparisons keep the last full block in the buffer. With block 8, offset 0 and
        // len 16, one block is processed and the other 8 bytes stay buffered.
        if (len > gapLen) {
            System.arraycopy(input, inOff, buffer, bufferOffset, gapLen);
            resultLen += cipher.processBlock(buffer, 0, output, outOff);
            bufferOffset = 0;
            len -= gapLen;
            inOff += gapLen;
            while (len > buffer.length) {
                resultLen += cipher.processBlock(input, inOff, output, outOff + resultLen);
                len -= blockSize;
                inOff += blockSize;
            }
        }

        System.arraycopy(input, inOff, buffer, bufferOffset, len);
        bufferOffset += len;

        return resultLen;
    }

    public int doFinal(byte[] output, int outOff) throws DataLengthException, IllegalStateException, AppException {
        int blockSize = cipher.getBlockSize();
        int resultLen = 0;

        if (encrypting) {
            // If the buffer is full, that block is emitted first and the padding fills a fresh
            // block, so two blocks of output room are needed.
            if (bufferOffset == blockSize) {
                if ((outOff + (2 * blockSize)) > output.length) {
                    reset();
                    throw new DataLengthException("output buffer too short");
                }

                resultLen = cipher.processBlock(buffer, 0, output, outOff);
                bufferOffset = 0;
            }
            padding.addPadding(buffer, bufferOffset);
            resultLen += cipher.processBlock(buffer, 0, output, outOff + resultLen);
            reset();
        } else {
            int processed;
            // Decryption accepts only a complete final block, which it decrypts in place before
            // the padding count is taken off.
            if (bufferOffset == blockSize) {
                processed = cipher.processBlock(buffer, 0, buffer, 0);
                bufferOffset = 0;
            } else {
                reset();
                throw new DataLengthException("last block incomplete in decryption");
            }

            // The finally block runs reset even when removePadding throws.
            try {
                resultLen = processed - padding.removePadding(buffer);
                System.arraycopy(buffer, 0, output, outOff, resultLen);
            } finally {
                reset();
            }
        }

        return resultLen;
    }

}

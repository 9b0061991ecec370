package unnamed;

/**
 * Generates key and IV parameters from a password and salt by iterating a digest.
 */
public class PbeKeyGenerator extends DerivationGenerator
{
    private Digest digest;
    private int digestSize;
    private int blockSize;

    /**
     * Only these four digest types are accepted; each uses a 64-byte block.
     */
    public PbeKeyGenerator(Digest digest) {
        this.digest = digest;

        if (digest instanceof MD5Digest) {
            this.digestSize = 16;
            this.blockSize = 64;
        }
        else if (digest instanceof Sha1Digest) {
            this.digestSize = 20;
            this.blockSize = 64;
        }
        else if (digest instanceof Ripemd160Digest) {
            this.digestSize = 20;
            this.blockSize = 64;
        }
        else if (digest instanceof Sha256Digest) {
            this.digestSize = 32;
            this.blockSize = 64;
        }
        else {
            throw new IllegalArgumentException("Digest " + digest.getAlgorithmName() + " unsupported");
        }
    }
    /**
     * add b + 1 to the block of a starting at aOff, ignoring the
     * final carry.
     *
     * @param a a byte sequence
     * @param aOff offset of the block in <code>a</code>
     * @param b buffer with bytes to be added to <code>a</code>
     */
    private void addWithCarry(byte[] a, int aOff, byte[] b)
    {
        // The last byte is least significant, and the +1 enters only here. For example, 0xFF plus
        // 0x00 plus 1 stores 0x00 with carry 1.
        int res = (b[b.length - 1] & 0xff) + (a[aOff + b.length - 1] & 0xff) + 1;
        a[aOff + b.length - 1] = (byte)res;
        int carry = res >>> 8;
        // The carry out of the first byte is dropped. b must be no longer than the block at aOff.
        for (int b_off = b.length - 2; b_off >= 0; b_off--) {
                res = carry + ((b[b_off] & 0xff) + (a[aOff + b_off] & 0xff));
                a[aOff + b_off] = (byte)res;
                carry = res >>> 8;
        }
    }

    /**
     * Derives dkLen bytes by hashing a block filled with idByte followed by
     * the expanded password and salt, repeated iterationCount times.
     *
     * @param idByte
     * @param dkLen
     * @return derived password value
     */
    private byte[] deriveBytes(int idByte, int dkLen)
    {

        // A whole block of the id byte: 1 for the key, 2 for the IV.
        byte[] idBlock = new byte[blockSize];
        byte[] result = new byte[dkLen];

        for (int i = 0; i != idBlock.length; i++) {
            idBlock[i] = (byte)idByte;
        }

        byte[] expandedPassword;
        // A null or empty password adds nothing to the message.
        if (password == null || password.length == 0) {
            expandedPassword = new byte[0];
        }
        else {
            // copy the password out to a multiple of blockSize.
            expandedPassword = new byte[blockSize * ((password.length + blockSize - 1) / blockSize)];
            // Repeat the password cyclically. For example, 10 bytes fill 64 with six full copies
            // plus 4 bytes.
            for (int i = 0; i != expandedPassword.length; i++) {
                expandedPassword[i] = password[i % password.length];
            }
        }

        byte[] expandedSalt;
        if (salt == null || salt.length == 0) {
            expandedSalt = new byte[0];
        }
        else {
            //
            // copy the salt out to a multiple of blockSize.
            //
            expandedSalt = new byte[blockSize * ((salt.length + blockSize - 1) / blockSize)];
            for (int i = 0; i != expandedSalt.length; i++) {
                expandedSalt[i] = salt[i % salt.length];
            }
        }

        byte[] msg = new byte[expandedPassword.length + expandedSalt.length];

        System.arraycopy(expandedPassword, 0, msg, 0, expandedPassword.length);
        System.arraycopy(expandedSalt, 0, msg, expandedPassword.length, expandedSalt.length);

            //
            // now iterate the digest.
            //
            byte[] temp = new byte[blockSize];
            // Ceiling of dkLen over digestSize. For example, 24 bytes with a 20-byte digest need 2
            // rounds.
            int noIterations = (dkLen + digestSize - 1) / digestSize;
            for (int i = 1; i <= noIterations; i++) {
                byte[] b = new byte[digestSize];
                digest.update(idBlock, 0, idBlock.length);
                digest.update(msg, 0, msg.length);
                digest.doFinal(b, 0);
                // Performs iterationCount - 1 further hashes after the first, so iterationCount
                // must be at least 1.
                for (int j = 1; j != iterationCount; j++) {
                    digest.update(b, 0, b.length);
                    digest.doFinal(b, 0);
                }
                // Stretch the digest to one block by repeating it.
                for (int j = 0; j != temp.length; j++) {
                    temp[j] = b[j % b.length];
                }
                // Each message block becomes block + temp + 1 for the next round.
                for (int j = 0; j != msg.length / blockSize; j++) {
                    addWithCarry(msg, j * blockSize, temp);
                }
                if (i == noIterations) {
                    // final block goes into the allocated buffer exactly.
                    System.arraycopy(b, 0, result, (i - 1) * digestSize, result.length
                        - ((i - 1) * digestSize));
                }
                else {
                    System.arraycopy(b, 0, result, (i - 1) * digestSize, b.length);
                }
            }

        return result;
    }

    public CipherParameters generateKeyParameters(int keySizeBits, int ivSizeBits)
    {
        // Sizes are truncated to whole bytes. For example, 128 bits give 16.
        int keyBytes = keySizeBits / 8;
        int ivBytes = ivSizeBits / 8;

        // Different id bytes make the key and IV differ for the same password and salt.
        byte[] dKey = deriveBytes(1, keyBytes);
        byte[] iv = deriveBytes(2, ivBytes);

        return new IvParameters(new SecretKeyParameter(dKey, 0, keyBytes), iv, 0, ivBytes);
    }
}

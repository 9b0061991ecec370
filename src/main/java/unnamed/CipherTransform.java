package unnamed;

/**
 * Encrypts and decrypts with AES in CBC mode, the last block padded.
 */
public class CipherTransform implements Transform {
    private CipherParameters parameters;

    /**
     * @param parameters the key and IV, as PbeKeyGenerator makes them
     */
    public CipherTransform(CipherParameters parameters) {
        this.parameters = parameters;
    }

    public byte[] encrypt(byte[] input) throws AppException {
        return process(true, input);
    }

    public byte[] decrypt(byte[] input) throws AppException {
        return process(false, input);
    }

    private byte[] process(boolean encrypting, byte[] input) throws AppException {
        // A new cipher is built for each call, so no buffered state carries over from one call to
        // the next.
        PaddedBlockCipher cipher = new PaddedBlockCipher(new CbcBlockCipher(new AesEngine()));
        cipher.init(encrypting, parameters);
        // The output array can be longer than what gets written, for example after padding is
        // removed on decrypt, so the result is cut to the written length.
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        length += cipher.doFinal(output, length);
        byte[] result = new byte[length];
        System.arraycopy(output, 0, result, 0, length);
        return result;
    }
}

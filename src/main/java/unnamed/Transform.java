package unnamed;

/**
 * Crypto transformation.
 */
public interface Transform {

    /**
     * Encrypt input bytes, producing output bytes.
     *
     * @param input the cleartext data
     * @return the ciphertext data
     * @throws AppException
     */
    public byte[] encrypt(byte[] input) throws AppException;

    /**
     * Decrypt input bytes, producing cleartext bytes.
     *
     * @param input the ciphertext data
     * @return the cleartext data
     * @throws AppException
     */
    public byte[] decrypt(byte[] input) throws AppException;
}

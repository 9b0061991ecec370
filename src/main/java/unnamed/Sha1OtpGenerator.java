package unnamed;

/**
 * Implementation of S/Key compatible One Time Password
 * algorithm.
 *
 * @see Md4OtpGenerator
 * @see Md5OtpGenerator
 */
public class Sha1OtpGenerator
    extends PasswordDeriver
{
	/**
	 * Constructor.
	 */
	public Sha1OtpGenerator()
	{
		this(new Sha1Digest());
	}

	/**
	 * Create the sha1 one time password generator.
	 */
	public Sha1OtpGenerator(Sha1Digest digest)
	{
		super(digest);
	}

	/**
     * Transform data into a 64 bit number
	 *
	 * @param buffer otp data
	 */
	public void transform(byte[] buffer)
	{
		// Folds the 20-byte result into bytes 0 to 7 by XOR, then reverses the byte order within
		// each 4-byte half. The buffer needs at least 20 bytes.
		for (int i = 0; i < (20 - 12); i++) {
			buffer[i] = (byte) (0xff & buffer[i] ^ 0xff & buffer[i + 8]);
		}
		for (int i = 0; i < (20 - 16); i++) {
			buffer[i] = (byte) (0xff & buffer[i] ^ 0xff & buffer[i + 16]);
		}
		for (int i = 0; i < (32 / 16); i++) {
			byte tmp;
			tmp = buffer[3 - i];
			buffer[3 - i] = buffer[i];
			buffer[i] = tmp;
			tmp = buffer[8 - 1 - i];
			buffer[8 - 1 - i] = buffer[i + 8 / 2];
			buffer[i + 8 / 2] = tmp;
		}
	}
}

package unnamed;

/**
 * S/Key compatible one time password generator over MD4.
 */
public class Md4OtpGenerator
    extends XorPasswordDeriver
{
	public Md4OtpGenerator()
	{
		// Differs from Md5OtpGenerator only in the digest passed up.
		super(new Md4Digest());
	}
}

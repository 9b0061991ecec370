package unnamed;

/**
 * S/Key compatible one time password generator over MD5.
 */
public class Md5OtpGenerator
    extends XorPasswordDeriver
{
	public Md5OtpGenerator()
	{
		// Differs from Md4OtpGenerator only in the digest passed up.
		super(new MD5Digest());
	}
}

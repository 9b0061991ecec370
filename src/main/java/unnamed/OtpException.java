/*
 * Unchecked exception with an optional message; callers need no throws clause.
 */
package unnamed;

/**
 * OTP exception
 */
public class OtpException
		extends RuntimeException
{
	public OtpException()
	{
		super();
	}

	public OtpException(String message)
	{
		super(message);
	}
}

package unnamed;

/**
 * SHA-1 message digest, Bouncy Castle's.
 */
public class Sha1Digest extends org.bouncycastle.crypto.digests.SHA1Digest implements Digest {
}

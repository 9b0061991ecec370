package unnamed;

/**
 * MD4 message digest, Bouncy Castle's.
 */
public class DigestAlt extends org.bouncycastle.crypto.digests.MD4Digest implements Digest {
}

package unnamed;

/**
 * MD4 message digest, Bouncy Castle's.
 */
public class Md4Digest extends org.bouncycastle.crypto.digests.MD4Digest implements Digest {
}

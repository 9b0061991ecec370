package unnamed;

/**
 * RIPEMD-160 message digest, Bouncy Castle's.
 */
public class Ripemd160Digest extends org.bouncycastle.crypto.digests.RIPEMD160Digest implements Digest {
}

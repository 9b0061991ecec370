package unnamed;

/**
 * SHA-256 message digest, Bouncy Castle's.
 */
public class Sha256Digest extends org.bouncycastle.crypto.digests.SHA256Digest implements Digest {
}

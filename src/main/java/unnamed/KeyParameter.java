package unnamed;

/**
 * Key parameters handed to a block padding.
 */
public class KeyParameter implements CipherParameters {
}

package unnamed;

/**
 * Marker for anything handed to a cipher's or padding's init.
 */
public interface CipherParameters {
}

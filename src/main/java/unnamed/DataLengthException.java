package unnamed;

/**
 * Thrown when a buffer is too short for the data a cipher reads or writes.
 */
public class DataLengthException extends RuntimeException {
    /**
     * Unchecked, so callers of processBlock need not declare it.
     */
    public DataLengthException(String detail) {
        super(detail);
    }
}

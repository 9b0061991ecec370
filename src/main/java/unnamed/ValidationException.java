/*
 * Checked exception with optional detail message constructors.
 */
package unnamed;

public class ValidationException extends Exception {
    public ValidationException() {
    }

    public ValidationException(String detail) {
        super(detail);
    }

}

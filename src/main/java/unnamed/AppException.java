/*
 * Checked through BaseException, with a constructor without a message and one with a detail
 * message.
 */
package unnamed;

public class AppException extends BaseException {
    public AppException() {
    }

    public AppException(String detail) {
        super(detail);
    }

}

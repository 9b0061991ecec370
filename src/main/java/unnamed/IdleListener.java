package unnamed;

/**
 * Receives the idle state message of an IdleTimer.
 */
public interface IdleListener {

    /**
     * PasswordMidlet implements this to lock the store and forget the key.
     */
    public void onIdle();
}

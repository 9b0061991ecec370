package unnamed;

/**
 * Base class for dialogs that are window on data, and
 * force an exit this window after a timeout.
 */
public abstract class TimedView extends Dialog {

    private IdleTimer idleTimer;
    

    public void setIdleTimer(IdleTimer idleTimer) {
        this.idleTimer = idleTimer;
    }

    /**
     * Closing counts as activity. setIdleTimer must be called before finish or touch.
     */
    public void finish(int code) {
        idleTimer.touch();
        super.finish(code);
    }

    public void touch() {
        idleTimer.touch();
    }
}

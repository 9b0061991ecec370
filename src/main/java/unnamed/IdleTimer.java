package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer that detects idle state of user.
 */
public class IdleTimer extends TimerTask {

    private IdleListener listener;
    private Timer timer;
    private boolean active;
    private long lastActivity;
    private long timeoutMillis;

    /**
     * Base constructor.
     *
     * @param listener receiver of idle state message.
     */
    public IdleTimer(IdleListener listener, long timeoutMillis) {
        this.listener = listener;
        this.timer = new Timer();
        touch(); // log first activity before time starts;
        setTimeout(timeoutMillis);        
        this.active = true;
        // First check after 5 seconds, then every 5 seconds, so idle is reported up to 5 seconds
        // after the timeout.
        timer.schedule(this, 5000, 5000);
    }

    /**
     * Updates last activity time.
     */
    public void touch() {
        // Long writes are not atomic, so both touch and run lock this object.
        synchronized (this) {
            lastActivity = System.currentTimeMillis();
        }
    }

    public void cancelTimer() {
        // Cancels the whole Timer, so this task never runs again.
        timer.cancel();
    }

    public void run() {
        synchronized (this) {
            if (active) {
                // Simple detection
                if (System.currentTimeMillis() - lastActivity > timeoutMillis) {
                    // Cleared before notifying, so onIdle fires at most once. Nothing in this
                    // class sets it back.
                    active = false;
                    listener.onIdle();
                }
            }
        }
    }

    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

}

package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * View that provides no displayable of its own.
 */
public class DefaultScreen
        extends TimedView
{

    private final IdleTimer idleTimer;

    public DefaultScreen(IdleTimer idleTimer)
    {
        this.idleTimer = idleTimer;
    }

    public Displayable getDisplayable()
    {
        // Always returns null, so this view gives callers no screen to show.
        return null;
    }
    
}

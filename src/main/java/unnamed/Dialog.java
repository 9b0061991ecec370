package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Base of screens that are shown over another screen and report a result when they finish.
 */
public abstract class Dialog {

    private static Display display;

    /**
     * The screen last put up. Display.getCurrent() changes only once the event thread has run,
     * so right after a setCurrent it may still name the screen on its way out.
     */
    static Displayable current;

    private DialogListener listener;
    private Displayable covered;

    public static void setDisplay(Display display) {
        Dialog.display = display;
    }

    /**
     * Puts a screen up; every screen of the program goes through here.
     */
    public static void setCurrent(Displayable displayable) {
        // current is set before the display so that a dialog shown next covers this screen before
        // the event thread has run.
        current = displayable;
        display.setCurrent(displayable);
    }

    public abstract Displayable getDisplayable();

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Remembered so that finish returns to whatever screen was up when this dialog opened.
        covered = current;
        setCurrent(getDisplayable());
    }

    /**
     * Shows the covered screen again, then reports the code: 0 is OK, 3 is cancel.
     */
    public void finish(int code) {
        // The covered screen is back before the listener runs, so a screen the listener puts up is
        // the one that stays.
        setCurrent(covered);
        if (listener != null) {
            listener.onDialogResult(this, code);
        }
    }
}

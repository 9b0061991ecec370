/*
 * Sets up a MicroEmulator device with an in-memory record store once per JVM, then starts a new
 * PasswordMidlet on each call. The store outlives each MIDlet instance, so a test can destroy one
 * MIDlet and log in to a fresh one against the same saved records. login and press drive the
 * screens by calling their command listener directly, found by reflection, instead of through key
 * events.
 */
package unnamed;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The phone for tests: MicroEmulator's device and an in-memory record store in this JVM, and
 * the MIDlet started on them.
 */
final class Midp {
    /**
     * Guarded by the synchronized start, so the device and store manager are installed once only.
     */
    private static boolean ready;

    static synchronized PasswordMidlet start() throws Exception {
        if (!ready) {
            // Provides a display component without a UI, plus J2SE input, display and fonts.
            // Resources load from the test class path, and platform requests are declined.
            EmulatorContext context = new EmulatorContext() {
                private DisplayComponent displayComponent = new NoUiDisplayComponent();
                private InputMethod inputMethod = new J2SEInputMethod();
                private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return displayComponent;
                }

                public InputMethod getDeviceInputMethod() {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fontManager;
                }

                public InputStream getResourceAsStream(String name) {
                    return Midp.class.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return false;
                }
            };
            DeviceFactory.setDevice(DeviceImpl.create(context, Midp.class.getClassLoader(),
                    DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            // The in-memory store lasts only as long as the JVM.
            new Common(context).setRecordStoreManager(new MemoryRecordStoreManager());
            ready = true;
        }
        PasswordMidlet midlet = new PasswordMidlet();
        // startApp is called directly rather than through the MIDlet lifecycle, and it makes the
        // login form current.
        midlet.startApp();
        return midlet;
    }

    static PasswordMidlet startWithEmptyStore() throws Exception {
        PasswordMidlet midlet = start();
        try {
            // The name must match the MIDlet's store name. A missing store is already empty, so
            // the exception is ignored.
            RecordStore.deleteRecordStore("records");
        } catch (RecordStoreNotFoundException e) {
        }
        return midlet;
    }

    /** Types the master password into the form on screen and presses Ok. */
    static void login(String password) throws Exception {
        // Expects the login form on screen, with the password field as its first item.
        Form form = (Form) Dialog.current;
        ((TextField) form.get(0)).setString(password);
        press(form, "Ok");
    }

    /** Presses the command labelled label on the screen, as its soft key would. */
    static void press(Displayable screen, String label) throws Exception {
        // These methods are not public on Displayable, so reflection with setAccessible reaches
        // them.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getLabel().equals(label)) {
                ((CommandListener) listener.invoke(screen)).commandAction(command, screen);
                return;
            }
        }
        // No matching command fails the test, naming the label and the screen title.
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }
}

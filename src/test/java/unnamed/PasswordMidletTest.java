/*
 * End-to-end tests of PasswordMidlet in the emulator. They check that records survive a restart
 * only under the right master password, that New saves a record only when its editor finishes with
 * Ok, and that onIdle clears the list and returns to login until the password is typed again. They
 * also check that IdleTimer fires once after its timeout. The screens are reached through
 * Dialog.current and driven with Midp.press.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class PasswordMidletTest {

    /** Adds a password record through New, the type list and the editor, with a generated password. */
    private static void addPassword(String systemName, String userName) throws Exception {
        // Type index 0 is the first registry entry, the plain password type.
        Midp.press(Dialog.current, "New");
        List types = (List) Dialog.current;
        types.setSelectedIndex(0, true);
        Midp.press(types, "Ok");
        Form editor = (Form) Dialog.current;
        ((TextField) editor.get(0)).setString(systemName);
        ((TextField) editor.get(1)).setString(userName);
        Midp.press(editor, "Generate Password");
        // The generated password must be 8 characters long.
        assertEquals(8, ((TextField) editor.get(2)).getString().length());
        Midp.press(editor, "Ok");
    }

    @Test
    public void recordsComeBackUnderTheirMasterPasswordOnly() throws Exception {
        PasswordMidlet midlet = Midp.startWithEmptyStore();
        Midp.login("secret");
        addPassword("mail", "alice");
        // Cancels the idle timer; the in-memory store keeps the saved record for the next MIDlet.
        midlet.destroyApp(true);

        Midp.start();
        Form loginForm = (Form) Dialog.current;
        // The wrong key fails decryption, so the login form stays current.
        Midp.login("wrong");
        assertSame(loginForm, Dialog.current);

        Midp.login("secret");
        List list = (List) Dialog.current;
        assertEquals(1, list.size());
        // Labels are the system name and the user name joined by " - ".
        assertEquals("mail - alice", list.getString(0));
        Midp.press(list, "Exit");
    }

    @Test
    public void newAddsARecordOfTheChosenTypeOnlyWhenItsEditorIsSaved() throws Exception {
        PasswordMidlet midlet = Midp.startWithEmptyStore();
        Midp.login("secret");
        List list = (List) Dialog.current;

        Midp.press(list, "New");
        // Cancel on the type list returns to the list without creating anything.
        Midp.press(Dialog.current, "Cancel");
        assertSame(list, Dialog.current);

        Midp.press(list, "New");
        List types = (List) Dialog.current;
        types.setSelectedIndex(1, true);
        Midp.press(types, "Ok");
        // Cancelling the new record's editor leaves the list empty, because the pending record is
        // dropped.
        Midp.press(Dialog.current, "Cancel");
        assertEquals(0, list.size());

        Midp.press(list, "New");
        types = (List) Dialog.current;
        types.setSelectedIndex(1, true);
        Midp.press(types, "Ok");
        Form editor = (Form) Dialog.current;
        ((TextField) editor.get(0)).setString("vpn");
        ((TextField) editor.get(1)).setString("bob");
        Midp.press(editor, "Ok");
        // Ok on the editor adds the record, shows the list again and writes the store.
        assertSame(list, Dialog.current);
        assertEquals("vpn - bob", list.getString(0));
        midlet.destroyApp(true);

        Midp.start();
        Midp.login("secret");
        list = (List) Dialog.current;
        list.setSelectedIndex(0, true);
        Midp.press(list, "Edit");
        // After a restart the editor shows the stored user name as its second field.
        assertEquals("bob", ((TextField) ((Form) Dialog.current).get(1)).getString());
        midlet.destroyApp(true);
    }

    @Test
    public void idleLockReturnsToThePasswordFormWithTheRecordsGone() throws Exception {
        PasswordMidlet midlet = Midp.startWithEmptyStore();
        Form loginForm = (Form) Dialog.current;
        Midp.login("secret");
        addPassword("bank", "carol");
        List list = (List) Dialog.current;

        // Called directly instead of waiting for the timeout.
        midlet.onIdle();
        assertSame(loginForm, Dialog.current);
        assertEquals(0, list.size());

        Midp.login("secret");
        // The same List object is filled again from the decrypted store.
        assertEquals("bank - carol", list.getString(0));
        midlet.destroyApp(true);
    }

    @Test
    public void idleTimerCallsItsListenerOnceAfterTheTimeout() {
        // A one-element array, so the anonymous listener can change the count.
        final int[] calls = new int[1];
        IdleTimer timer = new IdleTimer(new IdleListener() {
            public void onIdle() {
                calls[0]++;
            }
        }, 60000);
        timer.run();
        // With 60000 ms left, run must not call the listener.
        assertEquals(0, calls[0]);
        // A negative timeout counts as already expired.
        timer.setTimeout(-1);
        timer.run();
        timer.run();
        // Two runs after expiry give one call, so the listener is told only once.
        assertEquals(1, calls[0]);
        timer.cancelTimer();
    }
}

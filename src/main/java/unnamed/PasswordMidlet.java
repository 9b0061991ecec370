/*
 * Runs the password store. startApp builds the login form and the record list. login derives an
 * AES key and IV from the typed password and decrypts the saved records. The list then opens a
 * type chooser, editors and details screens as dialogs, and each dialog's result comes back to
 * onDialogResult, which can add a pending record and rewrite the whole encrypted store. An
 * IdleTimer made at login calls onIdle, which forgets the key and records and brings back the
 * login form.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Starts the password store: asks for the master password, then lists the records, which are
 * kept encrypted under a key derived from that password.
 */
public class PasswordMidlet extends MIDlet implements CommandListener, DialogListener, IdleListener {

    private static final String STORE_NAME = "records";
    /**
     * The salt is a constant, so the same password yields the same key on every login; changing it
     * makes an existing store unreadable.
     */
    private static final byte[] SALT = "unnamed.PasswordMidlet".getBytes();
    /**
     * Changing the count also changes the derived key, so records written under the old count
     * could no longer be decrypted.
     */
    private static final int ITERATION_COUNT = 1000;
    /**
     * Sixty thousand milliseconds, which is one minute before the idle timer locks the store.
     */
    private static final long IDLE_TIMEOUT_MILLIS = 60000;

    private Form loginForm;
    private TextField passwordField;
    private List recordList;
    /**
     * commandAction tells commands apart by object identity, not by label.
     */
    private Command okCommand = new Command("Ok", Command.OK, 1);
    private Command exitCommand = new Command("Exit", Command.EXIT, 2);
    private Command newCommand = new Command("New", Command.SCREEN, 1);
    private Command editCommand = new Command("Edit", Command.SCREEN, 2);

    private Transform transform;
    private Vector records;
    /**
     * A record made from the type chooser that is held back until its editor finishes with code 0.
     */
    private Record newRecord;
    private IdleTimer idleTimer;

    protected void startApp() {
        // This must come before any Dialog.setCurrent, which uses the static display set here.
        Dialog.setDisplay(Display.getDisplay(this));
        loginForm = new Form("Password store");
        passwordField = new TextField("Master password:", "", 30, TextField.PASSWORD);
        loginForm.append(passwordField);
        loginForm.addCommand(okCommand);
        loginForm.addCommand(exitCommand);
        loginForm.setCommandListener(this);
        recordList = new List("Records", List.IMPLICIT);
        recordList.addCommand(newCommand);
        recordList.addCommand(editCommand);
        recordList.addCommand(exitCommand);
        recordList.setCommandListener(this);
        Dialog.setCurrent(loginForm);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (idleTimer != null) {
            idleTimer.cancelTimer();
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        } else if (command == okCommand) {
            // Ok sits only on the login form.
            login();
        } else {
            // The remaining commands sit on the record list, which is shown only after a login has
            // set idleTimer and records.
            idleTimer.touch();
            // getSelectedIndex is -1 on an empty list, so Edit or a selection then does nothing,
            // while New still works.
            int index = recordList.getSelectedIndex();
            if (command == newCommand) {
                SelectTypeView view = new SelectTypeView(idleTimer);
                view.setListener(this);
                view.show();
            } else if (index >= 0) {
                Record record = (Record) records.elementAt(index);
                // On this IMPLICIT list, selecting an item sends the list's select command, which
                // is neither New nor Edit, so it opens the details screen.
                show(command == editCommand ? record.createEditor() : record.createDetails());
            }
        }
    }

    public void onDialogResult(Dialog dialog, int code) {
        // Any code other than 0, such as 3 for cancel, drops a pending new record and saves
        // nothing.
        if (code != 0) {
            newRecord = null;
        } else if (dialog instanceof SelectTypeView) {
            int index = ((SelectTypeView) dialog).getSelectedTypeIndex();
            // A negative index means no type was chosen, so nothing is created.
            if (index >= 0) {
                try {
                    newRecord = RecordRegistry.createRecord(index);
                    show(newRecord.createEditor());
                } catch (Exception e) {
                    // The alert returns to Dialog.current, which is still the screen shown before
                    // it.
                    alert("Error", e.toString());
                }
            }
        } else {
            // A finished editor or details screen lands here. Only a record from New is added;
            // edits to existing records are already inside the list's objects.
            if (newRecord != null) {
                records.addElement(newRecord);
                newRecord = null;
            }
            // The list is shown before the write, so if saving fails the alert returns to the
            // list.
            showList();
            try {
                writeRecords();
            } catch (Exception e) {
                alert("Not saved", e.toString());
            }
        }
    }

    /**
     * Locks the store: the key and the records are forgotten until the next login.
     */
    public void onIdle() {
        idleTimer.cancelTimer();
        // Dropping the transform and records means a new login must derive the key and decrypt the
        // store again.
        transform = null;
        records = null;
        newRecord = null;
        // Clears the labels, so no record names stay on the hidden list.
        recordList.deleteAll();
        Dialog.setCurrent(loginForm);
    }

    private void login() {
        PbeKeyGenerator generator = new PbeKeyGenerator(new MD5Digest());
        generator.init(passwordField.getString().getBytes(), SALT, ITERATION_COUNT);
        // A 128-bit key and a 128-bit IV for AES in CBC mode.
        transform = new CipherTransform(generator.generateKeyParameters(128, 128));
        try {
            // With an empty store nothing is decrypted, so any password succeeds, and the first
            // record saved is then encrypted under that password.
            records = readRecords();
        } catch (Exception e) {
            // A wrong key fails the padding check, or leaves the fields unreadable.
            transform = null;
            alert("Wrong password", "The records cannot be read with this password.");
            return;
        }
        // The field is cleared only on success, so after a wrong password the typed text stays for
        // a retry.
        passwordField.setString("");
        // A new timer is made at each login; onIdle cancelled the previous one.
        idleTimer = new IdleTimer(this, IDLE_TIMEOUT_MILLIS);
        showList();
    }

    private void show(TimedView view) {
        // The timer is handed over before show.
        view.setIdleTimer(idleTimer);
        view.setListener(this);
        view.show();
    }

    private void showList() {
        recordList.deleteAll();
        for (int i = 0; i < records.size(); i++) {
            recordList.append(((Record) records.elementAt(i)).getLabel(), null);
        }
        Dialog.setCurrent(recordList);
    }

    private void alert(String title, String text) {
        // The alert is shown, then the display goes to Dialog.current; Dialog.current itself is
        // not changed to the alert.
        Display.getDisplay(this).setCurrent(new Alert(title, text, null, AlertType.ERROR),
                Dialog.current);
    }

    /**
     * The store holds one record: every record's class name and fields, encrypted together.
     */
    private Vector readRecords() throws Exception {
        Vector result = new Vector();
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            // Record store ids start at 1, and writeRecords keeps everything in that one record.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(
                        new ByteArrayInputStream(transform.decrypt(store.getRecord(1))));
                // Each entry is a UTF class name followed by that record's fields, read until the
                // decrypted bytes run out.
                while (in.available() > 0) {
                    Record record = RecordRegistry.createRecord(in.readUTF());
                    record.readFields(in);
                    result.addElement(record);
                }
            }
        } finally {
            store.closeRecordStore();
        }
        return result;
    }

    private void writeRecords() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < records.size(); i++) {
            Record record = (Record) records.elementAt(i);
            // The class name lets readRecords recreate the record by reflection, so renaming a
            // record class breaks existing stores.
            out.writeUTF(record.getClass().getName());
            record.writeFields(out);
        }
        // An empty list still encrypts to one 16-byte block of padding.
        byte[] data = transform.encrypt(bytes.toByteArray());
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            // The first save to a new store adds the record that becomes id 1; later saves
            // overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }
}

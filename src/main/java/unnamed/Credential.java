/*
 * Holds a system name, a user name and a password, and writes and reads them as three UTF strings
 * in the same order. The label is built lazily from the system and user names and cached until any
 * setter or readFields clears it. Two nested forms work on a credential: a read-only details form
 * and an edit form that copies its fields into the owner only on Ok. Both forms touch the idle
 * timer on every command and end through finish, with 0 after a save and 3 otherwise.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class Credential extends Record {

    /**
     * A read-only form whose only command is Ok, which ends the view with code 3.
     */
    private static final class DetailsView extends TimedView implements CommandListener {
        private Credential owner;
        private Form form;
        private StringItem systemItem;
        private StringItem userItem;
        private StringItem passwordItem;
        private Command okCommand;

        public DetailsView(Credential owner) {
            this.owner = owner;
            buildForm();
        }

        private void buildForm() {

            form = new Form("Details");
            // Values are copied in once, when the form is built, so later changes to the owner do
            // not show here.
            systemItem = new StringItem("System name:", owner.getSystemName());
            userItem = new StringItem("User name:", owner.getUserName());
            passwordItem = new StringItem("Password:", owner.getPassword());
            form.append(systemItem);
            form.append(userItem);
            form.append(passwordItem);
            okCommand = new Command("Ok", Command.OK, 1);
            form.addCommand(okCommand);
            form.setCommandListener(this);
        }

        public Displayable getDisplayable() {
            return form;
        }

        public void commandAction(Command command, Displayable displayable) {
            // Every command counts as activity for the idle timer before it is handled; the timer
            // comes from TimedView.setIdleTimer, which must run before any command arrives.
            touch();
            if (command == okCommand) {
                finish(3);
            }

        }
    }

    /**
     * Nothing reaches the owner until Ok, so Cancel or Generate followed by Cancel leaves the
     * credential unchanged.
     */
    private static final class EditView extends TimedView implements CommandListener {
        private Form form;
        private TextField systemField;
        private TextField userField;
        private TextField passwordField;
        private Command okCommand;
        private Command cancelCommand;
        private Command generateCommand;

        private Credential owner;

        public EditView(Credential owner) {
            this.owner = owner;
            buildForm();
        }

        public Displayable getDisplayable() {
            return form;
        }

        private void buildForm() {
            form = new Form("Edit password");
            // Each field accepts at most 30 characters, and the password field masks its input. In
            // MIDP, an initial value longer than the maximum size makes the TextField constructor
            // throw IllegalArgumentException.
            systemField = new TextField("System name:",
                    owner.getSystemName(), 30, TextField.ANY);
            userField = new TextField("User name:", owner.getUserName(), 30,
                    TextField.ANY);
            passwordField = new TextField("Password:", owner.getPassword(), 30,
                    TextField.PASSWORD);
            form.append(systemField);
            form.append(userField);
            form.append(passwordField);
            okCommand = new Command("Ok", Command.OK, 1);
            generateCommand = new Command("Generate Password", Command.SCREEN, 2);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            form.addCommand(okCommand);
            form.addCommand(cancelCommand);
            form.addCommand(generateCommand);
            form.setCommandListener(this);

        }

        public void commandAction(Command command, Displayable displayable) {
            touch();
            // Commands coming from any other displayable are ignored.
            if (displayable == form) {
                if (command == okCommand) {
                    System.out.println("OK pressed.");
                    saveFields();
                } else if (command == cancelCommand) {
                    cancelEdit();
                } else if (command == generateCommand) {
                    // Passes a length of 8 and changes only the on-screen value; the owner gets it
                    // only if Ok follows.
                    passwordField.setString(RandomHelper.getInstance().randomString(8));
                }
            }
        }

        /**
         * Each setter clears the cached label, so getLabel rebuilds it from the new names.
         */
        private void saveFields() {
            owner.setSystemName(systemField.getString());
            owner.setUserName(userField.getString());
            owner.setPassword(passwordField.getString());
            finish(0);
        }

        private void cancelEdit() {
            finish(3);
        }
    }

    // Empty rather than null: OtpAccount's editor puts them into TextField.setString, which
    // MicroEmulator rejects for null.
    private String systemName = "";
    private String userName = "";
    private String password = "";
    private String label;

    /**
     * Example: system "mail" and user "bob" give "mail - bob". The StringBuffer capacity is the
     * exact length of that result.
     */
    public String getLabel() {
        if (label == null) {
            StringBuffer lbl = new StringBuffer(userName.length() + systemName.length()
                    + " - ".length());
            lbl.append(systemName).append(" - ").append(userName);
            label = lbl.toString();
        }
        return label;
    }

    public TimedView createEditor() {
        return new EditView(this);
    }

    public TimedView createDetails() {
        return new DetailsView(this);
    }

    /**
     * Must read in the order writeFields writes. Clearing the label first drops any label cached
     * from the previous values.
     */
    public void readFields(DataInputStream dis) throws IOException {
        label = null;
        systemName = dis.readUTF();
        userName = dis.readUTF();
        password = dis.readUTF();
    }

    /**
     * DataOutputStream.writeUTF throws UTFDataFormatException when a string encodes to more than
     * 65535 bytes.
     */
    public void writeFields(DataOutputStream dos) throws IOException {
        dos.writeUTF(systemName);
        dos.writeUTF(userName);
        dos.writeUTF(password);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        label = null;
        this.userName = userName;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        label = null;
        this.systemName = systemName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Clears the label cache like the other setters, even though the label does not include the
     * password.
     */
    public void setPassword(String password) {
        label = null;
        this.password = password;
    }
}

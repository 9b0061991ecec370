/*
 * Stores a one-time-password account on top of the inherited credential fields: a seed, a
 * hash-type index into hashNames and a sequence number, persisted after the superclass fields by
 * readFields and writeFields. createEditor returns EditScreen, which edits every field including
 * the password. createDetails returns EditAndCalculateScreen, which edits only seed, sequence and
 * hash type and derives an OTP with the PasswordDeriver chosen by that index. The derived value is
 * shown in OtpResultDialog; accepting it with Ok counts the sequence field down by one, and the
 * new number reaches the account on the next Ok or Calculate.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * One time password account.
 */
public class OtpAccount
    extends Credential
{
    /**
     * Labels for the hash-type choices; a choice's index is what hashType stores and what
     * createGenerator switches on, so the array order, stored values and switch cases must agree.
     */
    private static final String[] hashNames;

    /**
     * supported md4 = 2 / md5 = 0
     */
    private int     hashType = -1;

    /**
     * Start sequence.
     */
    private int     sequence = -1;

    /**
     * OTP seed
     */
    private String  seed = "";

    static {
        hashNames = new String[3];
        hashNames[0] = "MD5";
        hashNames[1] = "SHA1";
        hashNames[2] = "MD4";
    }

    public TimedView createDetails()
    {
        return new EditAndCalculateScreen(this);
    }

    public TimedView createEditor()
    {
        return new EditScreen(this);
    }

    /**
     * Reads in the order writeFields writes: superclass fields, then seed, hashType, sequence.
     * Changing either side alone makes stored records misread or unreadable.
     */
    public void readFields(DataInputStream in)
    	throws IOException
    {
    	super.readFields(in);
    	this.seed = in.readUTF();
    	this.hashType = in.readInt();
    	this.sequence = in.readInt();
    }
    
    public void writeFields(DataOutputStream out)
    	throws IOException
    {
    	super.writeFields(out);
    	out.writeUTF(seed);
    	out.writeInt(hashType);
    	out.writeInt(sequence);
    }

    private int getSequence()
    {
        return sequence;
    }

    private void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    private String getSeed()
    {
        return seed;
    }

    private void setSeed(String seed)
    {
        this.seed = seed;
    }

    private void setHashType(int hashType)
    {
        this.hashType = hashType;
    }

    private int getHashType()
    {
        return hashType;
    }
    
    /**
     * Static forms of the private accessors; the nested screens read and write the account through
     * them.
     */
    public static int getSequence(OtpAccount account)
    {
    	return account.getSequence();
    }
    
    public static String getSeed(OtpAccount account)
    {
    	return account.getSeed();
    }
    
    /**
     * Returns the shared static array itself, so a caller that changes an element changes the
     * labels on every screen.
     */
    public static String[] getHashNames()
    {
    	return hashNames;
    }
    
    public static int getHashType(OtpAccount account)
    {
    	return account.getHashType();
    }
    
    public static void setSeed(OtpAccount account, String seed)
    {
    	account.setSeed(seed);
    }
    
    public static void setSequence(OtpAccount account, int sequence)
    {
    	account.setSequence(sequence);
    }
    
    public static void setHashType(OtpAccount account, int hashType)
    {
    	account.setHashType(hashType);
    }

    /**
     * Shows the derived OTP as hex and finishes with 0 on Ok or 3 on Cancel;
     * EditAndCalculateScreen acts only on 0.
     */
    private final static class OtpResultDialog
    	extends Dialog
    	implements CommandListener
    {
        private Form     form;
	    private Command  okCommand;
	    private Command  cancelCommand;
	
	    public OtpResultDialog(byte[] response)
	    {
	        form = new Form("OTP");
	
	        form.append(new StringItem("Six words:", "Not implemented"));
	        form.append(new StringItem("Hex:", PasswordDeriver.toHex(response)));
	
	        okCommand = new Command("Ok", Command.OK, 1);
	        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
	        
	        form.addCommand(okCommand);
	        form.addCommand(cancelCommand);
	        
	        form.setCommandListener(this);
	    }
	    
	    public Displayable getDisplayable()
	    {
	    	return form;
	    }
	    
	    public void commandAction(Command command, Displayable screen)
	    {
	    	if (command == okCommand) {
	    		finish(0);
	    	}
	    	else if (command == cancelCommand) {
	    		finish(3);
	    	}
	    }
    }

    /**
     * Details view: system and user name are shown read-only, while sequence, seed and hash type
     * are editable. Ok saves and finishes with 0, Cancel finishes with 3 without saving, and
     * Calculate saves and shows the OTP.
     */
    private static class EditAndCalculateScreen
        extends TimedView
        implements CommandListener, DialogListener
    {
        private Form  	form;
        private OtpAccount      account;
        
        private StringItem		systemNameItem;
        private StringItem		userNameItem;
        private TextField		sequenceField;
        private TextField		seedField;
        private ChoiceGroup		hashTypeChoice;
            
        private Command			okCommand;
        private Command			cancelCommand;
        private Command			calculateCommand;
        
        public EditAndCalculateScreen(OtpAccount account)
        {
            this.account = account;
        	buildForm();
        }
                
        private void buildForm()
        {
        	form = new Form("Edit password");

        	systemNameItem = new StringItem("System name:", account.getSystemName());
        	userNameItem = new StringItem("User name:", account.getUserName());
        	// The sequence is shown as stored, so an account never given one shows -1 here,
        	// whereas EditScreen shows 0.
        	sequenceField = new TextField("Sequence:", Integer.toString(getSequence(account)), 4, TextField.NUMERIC);
        	// MIDP's TextField constructor throws IllegalArgumentException when the initial text
        	// is longer than the maximum size, so a seed over 16 characters stops this screen from
        	// being built.
        	seedField = new TextField("Seed:", getSeed(account), 16, TextField.ANY);
        	hashTypeChoice = new ChoiceGroup("Hash type:", ChoiceGroup.EXCLUSIVE, getHashNames(), null);
        	// As in the editor: the stored hash type is selected, and -1 keeps the default.
        	if (getHashType(account) != -1) {
        		hashTypeChoice.setSelectedIndex(getHashType(account), true);
        	}
        	
        	form.append(systemNameItem);
        	form.append(userNameItem);
        	form.append(sequenceField);
        	form.append(seedField);
        	form.append(hashTypeChoice);
        	
            okCommand = new Command("Ok", Command.OK, 2);
            calculateCommand = new Command("Calculate OTP", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);

            form.addCommand(okCommand);
            form.addCommand(cancelCommand);
            form.addCommand(calculateCommand);

            form.setCommandListener(this);
        }

        public Displayable getDisplayable()
        {
            return form;
        }

        public void commandAction(Command command, Displayable displayable)
        {
        	// Called for every command, recognised or not, before it is handled.
        	touch();
        
            if (command == okCommand) {
                save();
            }
            else if (command == calculateCommand) {
                calculate();
            }
            else if (command == cancelCommand) {
                finish(3);
            }
        }

        private void calculate()
        {
            // The generator is chosen before saving, so an index outside 0..2 throws before the
            // account is changed.
            PasswordDeriver generator = createGenerator(hashTypeChoice.getSelectedIndex());

            // Saving first means derive reads the seed and sequence just typed, from the account;
            // a sequence that doesn't parse leaves the stored one in use.
            saveFields();

            // Example: with sequence 99 the OTP for 99 is shown; Ok in the dialog then sets the
            // field to 98, which the next Calculate or Ok stores.
            byte[] otp = generator.derive(getSeed(account), account.getPassword(), getSequence(account));
            OtpResultDialog resultDialog = new OtpResultDialog(otp);
            // This screen receives onDialogResult when the dialog finishes.
            resultDialog.setListener(this);
            resultDialog.show();
        }

        private void save()
        {
        	saveFields();
            finish(0);
        }
        
        private void saveFields()
        {
            setSeed(account, seedField.getString());
            // Non-numeric or empty text leaves the account's sequence unchanged; seed and hash
            // type are still saved.
            try {
                setSequence(account, Integer.parseInt(sequenceField.getString()));
            }
            catch (NumberFormatException exception) {
            }
            setHashType(account, hashTypeChoice.getSelectedIndex());
        }

        private PasswordDeriver createGenerator(int hashIndex)
        {
            PasswordDeriver generator = null;

            switch (hashIndex) {
                case 0:
                    generator = new Md5OtpGenerator();
                    break;

                case 1:
                    generator = new Sha1OtpGenerator();
                    break;

                case 2:
                    generator = new Md4OtpGenerator();
                    break;

                default:
                    // Reached only for an index outside hashNames, such as the -1 getSelectedIndex
                    // gives when nothing is selected.
                    throw new RuntimeException("Unkown otp generator selected.");
            }

            return generator;
        }

        /**
         * Take appropriate action on dialog completion.
         * @param code the code the dialog finished with: 0 for OK, 3 for cancel
         */
	    public void onDialogResult(Dialog resultDialog, int code)
		{
		   	this.touch();
		
	        // Only Ok (code 0) counts down, and only the field changes here, not the account.
	        if (code == 0) {
	            try {
		            int value = Integer.parseInt(sequenceField.getString());
		            // Stops at 0, so the field never goes negative: 1 becomes 0 and 0 stays 0.
		            // Text that doesn't parse is left as it is.
		            if (value > 0) {
		                sequenceField.setString(Integer.toString(value - 1));
		            }
	            }
	            catch (NumberFormatException exception) {
	            }
	        }
	    }
    }
        
    /**
     * Full editor for every account field, including the password. Ok saves and finishes with 0;
     * Cancel finishes with 3 without saving.
     */
    private static class EditScreen
    	extends TimedView
    	implements CommandListener
    {
        private Form  	form;
        private OtpAccount      account;
        
        private TextField		systemNameField;
        private TextField		userNameField;
        private TextField		passwordField;
        private TextField		sequenceField;
        private TextField		seedField;
        private ChoiceGroup		hashTypeChoice;
        
        private Command			okCommand;
        private Command			cancelCommand;
        
        public EditScreen(OtpAccount account)
        {
        	this.account = account;
            buildForm();
            // buildForm already fills the fields from the account; loadFields sets them again,
            // turning an unset sequence of -1 into 0 and selecting the stored hash type.
            loadFields();
        }
        
        public Displayable getDisplayable()
        {
        	return form;
        }
        
        private void buildForm()
        {
        	form = new Form("Edit password");

        	// Initial texts longer than the maximum sizes (30, 30, 63, 16) make the TextField
        	// constructor throw IllegalArgumentException.
        	systemNameField = new TextField("System name:", account.getSystemName(), 30, TextField.ANY);
        	userNameField = new TextField("User name:", account.getUserName(), 30, TextField.ANY);
        	passwordField = new TextField("Password:", account.getPassword(), 63, TextField.PASSWORD);
        	sequenceField = new TextField("Sequence:", Integer.toString(getSequence(account)), 4, TextField.NUMERIC);
        	seedField = new TextField("Seed:", getSeed(account), 16, TextField.ANY);
        	hashTypeChoice = new ChoiceGroup("Hash type:", ChoiceGroup.EXCLUSIVE, getHashNames(), null);
        	
        	form.append(systemNameField);
        	form.append(userNameField);
        	form.append(passwordField);
        	form.append(sequenceField);
        	form.append(seedField);
        	form.append(hashTypeChoice);
        	
            okCommand = new Command("Ok", Command.OK, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);

            form.addCommand(okCommand);
            form.addCommand(cancelCommand);
            
            form.setCommandListener(this);
        }
        
        private void loadFields()
        {
        	systemNameField.setString(this.account.getSystemName());
        	userNameField.setString(this.account.getUserName());
        	passwordField.setString(this.account.getPassword());
        	
        	int sequenceNumber = getSequence(account);
        	// The sequence stays -1 until a value is read or saved; the editor shows 0 instead,
        	// which saveFields then stores.
        	if (sequenceNumber == -1) {
        		sequenceNumber = 0;
        	}
        	// Writes the sequence to standard output each time the editor opens.
        	System.out.println("Sequence = " + sequenceNumber);
            sequenceField.setString(Integer.toString(sequenceNumber));
            
            int hashType = getHashType(account);
            if (hashType != -1) {
            	hashTypeChoice.setSelectedIndex(hashType, true);
            }
            
            seedField.setString(getSeed(account));
        }

        public void commandAction(Command command, Displayable displayable)
        {
        	touch();
        
            if (command == okCommand) {
                // saveFields also finishes the screen with 0.
                saveFields();
            }
            else if (command == cancelCommand) {
                finish(3);
            }
        }
        
        /**
         * Every field is written back to the account; only the sequence is skipped when its text
         * doesn't parse, keeping the stored value.
         */
        private void saveFields()
        {
            this.account.setUserName(userNameField.getString());
            this.account.setSystemName(systemNameField.getString());
            this.account.setPassword(passwordField.getString());
            setSeed(account, seedField.getString());
            try {
                setSequence(this.account, Integer.parseInt(sequenceField.getString()));
            }
            catch (NumberFormatException exception) {
            }
            setHashType(this.account, hashTypeChoice.getSelectedIndex());

            finish(0);
        }
    }
}

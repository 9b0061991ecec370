/*
 * Lists the record type names from RecordRegistry in an implicit List offering Ok and Cancel. If
 * reading a name throws ClassNotFoundException, an error form with only Cancel is shown instead.
 * Ok or a list selection marks the choice and finishes with 0; Cancel finishes with 3.
 * getSelectedTypeIndex then gives the chosen index, or -1.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public class SelectTypeView extends Dialog implements CommandListener {

    private List typeList;
    private Displayable displayable;
    private Command okCommand;
    private Command cancelCommand;
    private boolean typeSelected = false;
    private IdleTimer idleTimer;

    public SelectTypeView(IdleTimer idleTimer) {
        this.idleTimer = idleTimer;
        okCommand = new Command("Ok", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        int typeCount = RecordRegistry.getTypeCount();
        String[] typeNames = new String[typeCount];
        try {
            for (int idx = 0; idx < typeCount; idx++) {
                typeNames[idx] = RecordRegistry.getTypeName(idx);
                System.out.println("Found type " + typeNames[idx]);
            }
            typeList = new List("Select type", List.IMPLICIT, typeNames, null);
            displayable = typeList;
            // Ok is added only to the list, so the error form can only be cancelled.
            displayable.addCommand(okCommand);
        } catch (ClassNotFoundException e) {
            Form errorForm = new Form("Select type");
            errorForm.append("Internal error");
            displayable = errorForm;
            typeList = null;
        }
        displayable.addCommand(cancelCommand);
        displayable.setCommandListener(this);

    }

    public Displayable getDisplayable() {
        return displayable;
    }

    public void commandAction(Command command, Displayable displayable) {
        // Every command resets the idle countdown before it is handled.
        idleTimer.touch();
        if (command == okCommand || command == List.SELECT_COMMAND) {
            markSelected();
            finish(0);
        } else if (command == cancelCommand) {
            finish(3);
        }
    }

    public int getSelectedTypeIndex() {
        // Returns -1 after Cancel, before any selection, or when the list could not be built.
        return typeSelected ? typeList.getSelectedIndex() : -1;
    }


    private void markSelected() {
        // Stays false in the error case, so the index falls back to -1 there.
        typeSelected = typeList != null;
    }
}

package unnamed;

/**
 * Receives the result of a dialog.
 */
public interface DialogListener {

    /**
     * @param dialog the dialog that finished
     * @param code 0 for OK, 3 for cancel
     */
    public void onDialogResult(Dialog dialog, int code);
}

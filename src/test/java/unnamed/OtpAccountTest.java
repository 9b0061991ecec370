/*
 * Drives an OtpAccount details screen in the emulator. With seed "TeSt", pass phrase "This is a
 * test." and sequence 1, the calculated OTP for each hash choice must equal the expected string.
 * Cancel on the result screen leaves the sequence at 1, while Ok returns to the details form and
 * lowers it to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class OtpAccountTest {

    @Test
    public void calculateGivesRfc2289ValuesAndOkStepsTheSequenceDown() throws Exception {
        Midp.start();
        OtpAccount account = new OtpAccount();
        account.setPassword("This is a test.");
        OtpAccount.setSeed(account, "TeSt");
        OtpAccount.setSequence(account, 1);
        OtpAccount.setHashType(account, 2);
        TimedView details = account.createDetails();
        // No listener is given, and the timer is cancelled at the end so it never fires into null.
        IdleTimer idleTimer = new IdleTimer(null, 60000);
        details.setIdleTimer(idleTimer);
        details.show();
        Form form = (Form) details.getDisplayable();

        // setHashType(account, 2) must show up as choice 2 selected on the form.
        assertTrue(((ChoiceGroup) form.get(4)).isSelected(2));

        // RFC 2289, count 1, in the order of the hash type choice: MD5, SHA1, MD4.
        String[] expected = {"7965 E054 36F5 029F", "63D9 3663 9734 385B", "6347 3EF0 1CD0 B444"};
        // Counts down from 2 to 0, and the index picks both the choice and its expected value.
        for (int hashType = 2; hashType >= 0; hashType--) {
            ((ChoiceGroup) form.get(4)).setSelectedIndex(hashType, true);
            Midp.press(form, "Calculate OTP");
            Form result = (Form) Dialog.current;
            assertEquals(expected[hashType], ((StringItem) result.get(1)).getText());
            Midp.press(result, "Cancel");
            // Cancel must leave the sequence field unchanged.
            assertEquals("1", ((TextField) form.get(2)).getString());
        }

        Midp.press(form, "Calculate OTP");
        Midp.press(Dialog.current, "Ok");
        // Ok goes back to the details form rather than staying on the result screen.
        assertSame(form, Dialog.current);
        assertEquals("0", ((TextField) form.get(2)).getString());
        idleTimer.cancelTimer();
    }
}

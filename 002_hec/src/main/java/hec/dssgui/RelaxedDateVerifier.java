package hec.dssgui;

import hec.heclib.util.HecTime;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * This class allows the verification of early dates.  For example;
 * 1789, 04Jul1776, July 4 1776.
 */
public class RelaxedDateVerifier extends InputVerifier{
    // The shared verifier instance
    protected static RelaxedDateVerifier verifier = null;
    /*
     * HecTime object used for validating the date.
     */
    protected static HecTime hecTime = null;
    
    /**
     * Get the RelaxedDateVerifier.
     * This method makes sure only one Verifier class is used.
     * @return RelaxDateVerifier
     */
    public static RelaxedDateVerifier getVerifier() {
        // Created lazily without locking; Swing calls input verifiers on the event dispatch
        // thread.
        if( verifier == null) {
            verifier = new RelaxedDateVerifier();
        }
        return verifier;
    }

    /**
     * Verify the input of the component to prevent the user from leaving the
     * component with invalid data.
     * @param input The JComponent that input is being verified.
     * @return boolean value on whether input is valid or not.
     */
    @Override
    public boolean verify(JComponent input) {
        return verify(input, true);
    }

    /**
     * Verify the input of the component to prevent the user from leaving the
     * component with invalid data.
     * @param input The JComponent that input is being verified.
     * @param showError Not used.
     * @return boolean value on whether input is valid or not.
     */
    public boolean verify(JComponent input, boolean showError) {
        // A null component is treated as invalid.
        if(input == null) {
            return false;
        }
        String dateString = (input instanceof JTextComponent)
                ? ((JTextComponent) input).getText() : input.toString();
        // One HecTime instance is shared by every verifier call.
        if(hecTime == null) {
            hecTime = new HecTime();
        }
        // Any nonzero status from setDate counts as invalid, which keeps focus in the component.
        int stat = hecTime.setDate(dateString);
        if(stat != 0) {
        	return false;
        }
        return true;
    }
}

package hec.dssgui;

import rma.swing.text.DateDocument;

/**
 * This class allows the entry of early dates without character validation.  For example;
 * 1789, 04Jul1776, July 4 1776.
 */
public class RelaxedDateDocument extends DateDocument{
    /**
     * Constructor.
     */
    public RelaxedDateDocument() {
        // The format is still passed to DateDocument, but the overrides below turn off the
        // per-character checks, so any text is accepted while typing.
        super("DDMMMYYYY");
    }
    
    /**
     * Check if a character entered is valid or not.  Every character is accepted.
     * @param c of the character entered.
     * @param offs int value of the position of the characters in the String.
     * @return boolean value of if character entered is valid
     */
    protected boolean isValidChar(char c, int offs) {
        return true;
    }

    /**
     * Check if the characters in the String input are valid.  The String is returned unchanged.
     * @param str String representation of the characters.
     * @param offs int value of the position of the characters in the String.
     * @return the String as entered
     */
    public String checkValidChars(String str, int offs, boolean beep) {
        return str;
    }
}

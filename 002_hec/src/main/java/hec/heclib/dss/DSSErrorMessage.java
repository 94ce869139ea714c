package hec.heclib.dss;

import java.io.Serializable;

/**
 * DSSErrorMessage is a container class for DSS error messages.
 * <p>
 * Contains the error parameters that describe a DSS error.
 */
public class DSSErrorMessage implements Serializable {
    /**
     * Fixed id, so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Error code.
     */
    public int errorCode = 0;
    /**
     * Severity of the error.
     */
    public int severity = 0;
    /**
     * DSS error number.
     */
    public int dssError = 0;
    /**
     * Error category.
     */
    public int errorType = 0;
    /**
     * System error number.
     */
    public int systemError = 0;
    /**
     * Last address used before the error occurred.
     */
    public long lastAddress = 0;
    /**
     * Error message.
     */
    public String errorMessage = "";
    /**
     * System error message.
     */
    public String systemErrorMessage = "";
    /**
     * Name of DSS file where the error occurred.
     */
    public String dssFileName = "";
    /**
     * Function name where the error message was issued.
     */
    public String functionName = "";
    /**
     * Function name where the function detecting the error was called.
     */
    public String calledByFunction = "";
    /**
     * Last full pathname used before the error occurred.
     */
    public String lastPathname = "";
    

    /**
     * Returns error number, message and DSS file name.
     * @return a string containing the error number, message and DSS file name.
     */
    public String message() {
        // Only the code, message and file name are included. For example, code 5, message "x" and
        // file "a.dss" give the three lines "Error number 5", "Message: x" and "DSS File: a.dss".
        // The strings default to empty, so unset fields print as blank rather than "null".
        String mess = "Error number " + errorCode + "\n" + "Message: " + errorMessage + "\n" + "DSS File: "
                + dssFileName;
        return mess;
    }

    /**
     * Prints to Console the error number and message.
     */
    public void printMessage() {
        System.out.println(message());
    }
}

/*
 * Redirects standard output and error to a log file named by the LOGFILE system property.
 * getConsole returns null when the property is unset. Otherwise setLogFile renames any existing
 * log to a .bak file, replacing an older backup, creates missing parent folders and points both
 * System.out and System.err at one autoflushing stream. If opening the stream fails, the error
 * goes to the old output and to a dialog.
 */
package hec.efm.io;

import hec.io.HecOutputStream;

import java.io.File;
import java.io.PrintStream;

import javax.swing.JOptionPane;

public class Console {

    public static Console getConsole() {
        String logFile = System.getProperty("LOGFILE");
        if (logFile != null) {
            Console c = new Console();
            c.setLogFile(logFile);
            return c;
        }
        return null;
    }
    public void setLogFile(String logFileName) {
        // Printed before the redirection, so this line goes to the previous standard output.
        System.out.println("setLogFile: set to " + logFileName);
        File logFile = new File(logFileName);
        // Keep the previous log as a .bak file
        if (logFile.exists()) {
            File logFileBak = new File(logFileName + ".bak");
            if (logFileBak.exists()) {
                logFileBak.delete();
            }
            logFile.renameTo(logFileBak);
        }
        File parent = logFile.getParentFile();
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                System.out.println("setLogFile:failed to mkdir " + parent.getAbsolutePath());
            }
        }

        try {
            HecOutputStream _output = new HecOutputStream(logFile);
            PrintStream out = new PrintStream(_output, true);
            System.setOut(out);
            System.setErr(out);
        } catch (Exception e) {
            System.out.println("setLogFile:Error setting output streams " + e);
            e.printStackTrace(System.out);
            JOptionPane.showMessageDialog(null, "Failed to set output streams " + e);
        }

    }

}

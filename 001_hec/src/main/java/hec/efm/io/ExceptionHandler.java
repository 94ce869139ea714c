/*
 * Logs any uncaught throwable at SEVERE on the anonymous logger, with an empty message.
 */
package hec.efm.io;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.getAnonymousLogger().log(Level.SEVERE, "", e);
    }
}

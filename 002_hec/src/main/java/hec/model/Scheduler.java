package hec.model;

/**
 * Runs JobTasks on a timer and keeps their state; tasks report to it.
 */
public interface Scheduler {
    void logMessage(String msg);
    void logException(Throwable t);
    void setModified(boolean b);
    boolean isModified();
}

package hec.model;

import java.util.Date;

/**
 * A job a Scheduler runs at a start time, once or every period.
 */
public interface SchedulableJob extends java.io.Serializable {
    String getName();
    Date getStartDate();
    /** the start as "ddMMMyyyy,HHmm" wall-clock time of the job's time zone */
    String getStartDateString();
    /** the job's time zone raw offset from GMT in hours */
    int getTimezoneOffset();
    boolean isRecurring();
    /** repeat period in milliseconds */
    long getPeriod();
    String getIntervalString();
    boolean isValid();
}

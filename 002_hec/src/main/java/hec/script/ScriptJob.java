/*
 * Describes a script file that a scheduler runs as a given user from a start time, once or
 * repeatedly. The full constructor derives every stored value from a Date and a period in minutes.
 * The no-argument constructor leaves the fields empty for setFieldObject to fill, and isValid
 * tells whether enough was filled.
 */
package hec.script;

import hec.io.AsciiSerializable;
import hec.model.JobTask;
import hec.model.SchedulableJob;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A script file to be run by a scheduler as a user, at a start time, once or every period.
 */
public class ScriptJob implements SchedulableJob, AsciiSerializable {
    private static final long serialVersionUID = 1L;
    private String _name;
    private String _scriptFile;
    private String _user;
    private long _startMillis;
    private String _startDateString;
    private int _tzOffset;
    private long _period;
    private String _intervalString = "";

    public ScriptJob() {
    }

    /**
     * @param periodMinutes repeat period in minutes, 0 to run once
     */
    public ScriptJob(String name, String scriptFile, String user, Date start, int periodMinutes) {
        _name = name;
        _scriptFile = scriptFile;
        _user = user;
        TimeZone tz = TimeZone.getDefault();
        // Whole hours only: integer division drops any half-hour part, so a raw offset of +5:30
        // gives 5.
        _tzOffset = tz.getRawOffset() / 3600000;
        _startMillis = start.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy,HHmm");
        _startDateString = sdf.format(start);
        // Stored in milliseconds. The 60000L literal makes the product a long, so large minute
        // counts don't overflow an int.
        _period = periodMinutes * 60000L;
        if (periodMinutes > 0) {
            // Picks the largest whole unit: 2880 gives "2 day", 120 gives "2 hour" and 90 gives
            // "90 minute". A period of 0 or less keeps the empty string.
            _intervalString = periodMinutes % 1440 == 0 ? periodMinutes / 1440 + " day"
                : periodMinutes % 60 == 0 ? periodMinutes / 60 + " hour" : periodMinutes + " minute";
        }
    }

    public String getName() {
        return _name;
    }

    public String getScriptFile() {
        return _scriptFile;
    }

    public String getUser() {
        return _user;
    }

    public Date getStartDate() {
        return new Date(_startMillis);
    }

    public String getStartDateString() {
        return _startDateString;
    }

    public int getTimezoneOffset() {
        return _tzOffset;
    }

    public boolean isRecurring() {
        return _period > 0;
    }

    public long getPeriod() {
        return _period;
    }

    public String getIntervalString() {
        return _intervalString;
    }

    /**
     * A job made by the no-argument constructor stays invalid until its name, script file and
     * start date string are set.
     */
    public boolean isValid() {
        return _name != null && _name.length() > 0 && _scriptFile != null && _scriptFile.length() > 0
            && _startDateString != null;
    }

    public Object getFieldObject(Field fld) {
        return JobTask.getField(this, fld);
    }

    public boolean setFieldObject(Field fld, Object fobj) {
        return JobTask.setField(this, fld, fobj);
    }

    public String toString() {
        return _name + " (" + _scriptFile + ") " + _startDateString;
    }
}

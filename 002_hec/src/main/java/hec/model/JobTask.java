package hec.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.TimerTask;

/**
 * The timer task that runs a SchedulableJob for a Scheduler, keeping its status and last run.
 * Saved with the scheduler's state (ascii serialized), so it has a no-argument constructor.
 */
public abstract class JobTask extends TimerTask implements java.io.Serializable, AsciiSerializable {
    protected SchedulableJob _job;
    protected transient Scheduler _parent;
    protected boolean _paused;
    protected String _status = "Scheduled";
    protected String _lastRunString = "";
    protected long _lastRunTime;

    protected JobTask() {
    }

    protected JobTask(SchedulableJob job) {
        _job = job;
    }

    /** does the job's work; returns the status to show */
    protected abstract String runJob() throws Exception;

    public void run() {
        if (_paused) {
            return;
        }
        _lastRunTime = System.currentTimeMillis();
        String status;
        try {
            status = runJob();
        } catch (Exception e) {
            status = "Failed: " + e;
            if (_parent != null) {
                _parent.logException(e);
            }
        }
        setJobStatus(new Date(_lastRunTime).toString(), status);
        if (_parent != null) {
            _parent.logMessage("JobTask: ran " + getName() + ": " + status);
        }
    }

    public SchedulableJob getJob() {
        return _job;
    }

    public String getName() {
        return _job == null ? "" : _job.getName();
    }

    public void setParent(Scheduler parent) {
        _parent = parent;
    }

    public void setPaused(boolean paused) {
        _paused = paused;
        if (_parent != null) {
            _parent.setModified(true);
        }
    }

    public boolean isPaused() {
        return _paused;
    }

    /** sets the last run (as shown) and the status */
    public void setJobStatus(String lastRun, String status) {
        _lastRunString = lastRun;
        _status = status;
        if (_parent != null) {
            _parent.setModified(true);
        }
    }

    public String getStatus() {
        return _status;
    }

    public String getLastRunString() {
        return _lastRunString;
    }

    public long getLastRunTime() {
        return _lastRunTime;
    }

    public String toString() {
        return getName() + " " + (_paused ? "Paused" : _status);
    }

    public Object getFieldObject(Field fld) {
        return getField(this, fld);
    }

    public boolean setFieldObject(Field fld, Object fobj) {
        return setField(this, fld, fobj);
    }

    /** reads a field of one of our own classes (the timer's fields are not saved) */
    public static Object getField(Object obj, Field fld) {
        if (fld.getDeclaringClass() == TimerTask.class) {
            return null;
        }
        try {
            fld.setAccessible(true);
            return fld.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean setField(Object obj, Field fld, Object fobj) {
        if (fld.getDeclaringClass() == TimerTask.class) {
            return false;
        }
        try {
            fld.setAccessible(true);
            fld.set(obj, fobj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

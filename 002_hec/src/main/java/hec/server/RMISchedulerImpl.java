/*
 * Runs a remote job scheduler that turns submitted script jobs into tasks on one daemon Timer,
 * tracks them in a shared task list, and persists that list to an entries file through an RMI file
 * manager. Each constructor opens the log, records the server's whole-hour time-zone offset,
 * registers a shutdown hook that saves the list, then opens or creates the entries file and
 * reloads saved jobs from it. scheduleJob, deleteJob, setJobPaused and getJob look up tasks by
 * name in the list. Adding or deleting a job rewrites the entries file at once; pausing does not.
 */
package hec.server;

import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiFileManager;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.LogPrintStream;
import hec.model.JobTask;
import hec.model.SchedulableJob;
import hec.model.Scheduler;
import hec.script.ScriptJob;
import hec.script.ServerScriptJobTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.PrintStream;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import rma.util.RMAIO;

public class RMISchedulerImpl extends PortableRmiObject implements RMIScheduler, Scheduler {

    private String _name = "RMIScheduler";
    /**
     * Holds the JobTask objects known to this scheduler, including restored tasks that were not
     * rescheduled; name lookups and reload lock on this vector.
     */
    private Vector _listenerList = new Vector();
    private LogPrintStream _logFileStream;
    private PrintStream _log;
    private Date _date = new Date();
    /**
     * The true argument makes the timer thread a daemon, so pending tasks do not keep the JVM
     * alive.
     */
    private Timer _timer = new Timer(true);
    private Vector _currentTasks = new Vector();
    /**
     * Handle to the entries file; stays null if startup could not reach a file manager, and
     * writeJobs then does nothing.
     */
    private Identifier _stateId = null;
    private String _serverUrl = null;
    private boolean _isModified = false;
    private String _logdir = null;
    /**
     * Server's raw offset from UTC in whole hours, compared with each job's own offset when
     * scheduling.
     */
    private int _tzOffset;

    /**
     * Uses the URL from the superclass; when it ends with a slash, "FileManager" is appended to
     * look up the file manager in the same registry.
     */
    public RMISchedulerImpl(int port) throws RemoteException {
        super(port);
        String url = getUrl();
        setName(_name);
        openLog();
        TimeZone tz = TimeZone.getDefault();
        // Integer division truncates, so a raw offset of -18000000 ms gives -5 while a zone at
        // +5:30 gives 5.
        _tzOffset = tz.getRawOffset() / (60 * 60 * 1000); // millis -> hours
        logMessage("init: system TimeZone offset is " + _tzOffset + " hours");
        logMessage(getName() + " started. " + 
            tz.getDisplayName(tz.useDaylightTime(), TimeZone.SHORT, Locale.getDefault()));
        logMessage(System.getProperty("user.timezone"));
        // save the jobs when the runtime shuts down
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                writeJobs(_stateId);
            }
        });
        try {
            _serverUrl = url;
            logMessage("My's URL is " + _serverUrl);
            if(url.endsWith("/")){
                url = url.concat("FileManager");
            }
            // Any lookup or file failure lands in the catch below and is only logged, so the
            // object is still built but without persistence.
            Remote remote = Naming.lookup(url);
            if(remote instanceof RmiFileManager) {
                RmiFileManager fm = (RmiFileManager) remote;
                String cwmsHome = System.getProperty("CWMS_HOME");
                String path;
                if(cwmsHome == null) {
                    path = System.getProperty("user.dir");
                } else {
                    path = cwmsHome;
                }
                String dir = System.getProperty("schedulerEntries.directory", "dated/scheduler/");
                // With no CWMS_HOME and the default directory, this yields user.dir +
                // "/dated/scheduler/" + the inherited name field + ".entries".
                path = path + "/" + dir + name + ".entries";
                Identifier id = new Identifier(path);
                // A null result means no saved file exists yet, so a new one is created instead of
                // reading jobs.
                _stateId = fm.openFile(_name , id);
                if(_stateId == null) {
                    _stateId = fm.newFile(_name , id);
                } else {
                    readJobs(_stateId);
                }
            } else {
                logMessage("init:failed to find RmiFileManager ");
            }
        } catch(Exception e) {
            logMessage("init:Exception during startup " + e);
        }
    }
    /**
     * Gets the file manager and server URL from the given app instead of an RMI lookup.
     */
    public RMISchedulerImpl(RmiApp app) throws RemoteException {
        setName(_name);
        openLog();
        TimeZone tz = TimeZone.getDefault();
        _tzOffset = tz.getRawOffset() / (60 * 60 * 1000); // millis -> hours
        logMessage("init: system TimeZone offset is " + _tzOffset + " hours");
        logMessage(getName() + " started. " + 
            tz.getDisplayName(tz.useDaylightTime(), TimeZone.SHORT, Locale.getDefault()));
        logMessage(System.getProperty("user.timezone"));
        // The log is opened before this check so the error is recorded before the exception is
        // thrown.
        if(app == null) {
            logMessage("ERROR:Null RmiApp");
            throw new java.lang.IllegalArgumentException("Null RmiApp");
        }
        // The hook is added only when RMAIO reports a Java version of 2 or higher.
        if(RMAIO.getJavaVersion() >= 2) {
            try {
                // save the jobs when the runtime shuts down
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    public void run() {
                        writeJobs(_stateId);
                    }
                });
            } catch(IllegalStateException e) {
                // doesn't matter if we can't add it,
                // just don't die on an exception
            }
        }
        try {
            // A non-RmiAppImpl app fails this cast, and the exception is only logged by the catch
            // below.
            _serverUrl = ((RmiAppImpl) app).getUrl() + ((RmiAppImpl) app).getName();
            logMessage("RmiApp's URL is " + _serverUrl);
            RmiFileManager fm = app.getFileManager();
            String cwmsHome = System.getProperty("CWMS_HOME");
            String path;
            if(cwmsHome == null) {
                path = System.getProperty("user.dir");
            } else {
                path = cwmsHome;
            }
            String dir = System.getProperty("schedulerEntries.directory", "dated/scheduler/");
            path = path + "/" + dir + name + ".entries";
            Identifier id = new Identifier(path);
            _stateId = fm.openFile(_name , id);
            if(_stateId == null) {
                _stateId = fm.newFile(_name , id);
            } else {
                readJobs(_stateId);
            }
        } catch(Exception e) {
            logMessage("init:Exception during startup " + e);
        }
    }
    /**
     * Same startup as the port constructor, using the superclass's default export.
     */
    public RMISchedulerImpl() throws RemoteException {
        String url = getUrl();
        setName(_name);
        openLog();
        TimeZone tz = TimeZone.getDefault();
        _tzOffset = tz.getRawOffset() / (60 * 60 * 1000); // millis -> hours
        logMessage("init: system TimeZone offset is " + _tzOffset + " hours");
        logMessage(getName() + " started. " + 
            tz.getDisplayName(tz.useDaylightTime(), TimeZone.SHORT, Locale.getDefault()));
        logMessage(System.getProperty("user.timezone"));
        // save the jobs when the runtime shuts down
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                writeJobs(_stateId);
            }
        });
        try {
            _serverUrl = url;
            logMessage("My's URL is " + _serverUrl);
            if(url.endsWith("/")){
                url = url.concat("FileManager");
            }
            Remote remote = Naming.lookup(url);
            if(remote instanceof RmiFileManager) {
                RmiFileManager fm = (RmiFileManager) remote;
                String cwmsHome = System.getProperty("CWMS_HOME");
                String path;
                if(cwmsHome == null) {
                    path = System.getProperty("user.dir");
                } else {
                    path = cwmsHome;
                }
                String dir = System.getProperty("schedulerEntries.directory", "dated/scheduler/");
                path = path + "/" + dir + name + ".entries";
                Identifier id = new Identifier(path);
                _stateId = fm.openFile(_name , id);
                if(_stateId == null) {
                    _stateId = fm.newFile(_name , id);
                } else {
                    readJobs(_stateId);
                }
            } else {
                logMessage("init:failed to find RmiFileManager at " + _serverUrl);
            }
        } catch(Exception e) {
            logMessage("init:Exception during startup " + e);
        }
    }

    /**
     * Schedules a task at an already computed instant; readJobs uses this to resume recurring jobs
     * without the time-zone adjustment of the other overload.
     */
    protected boolean scheduleTask(JobTask task, long startMillis) {
        boolean added = false;
        // The getJob call here returns false for a task without a job; the second check repeats it
        // on the fetched value.
        if((task == null) || (task.getJob() == null)) {
            return added;
        }
        SchedulableJob job = task.getJob();
        if(job == null) {
            return added;
        }
        added = true;
        Date startDate = new Date(startMillis);
        task.setParent(this);
        if(job.isRecurring()) {
            // Recurring jobs repeat at getPeriod() milliseconds, measured from the first start
            // rather than from the end of each run.
            _timer.scheduleAtFixedRate(task, startDate, job.getPeriod());
            logMessage("scheduleTask: scheduled recurring job " +
                task.getName() + " for " + startDate + " interval " + job.getIntervalString() +
                "(" + job.getPeriod() + " ms)");
        } else {
            _timer.schedule(task, startDate);
            logMessage("scheduleTask: scheduled job " + task.getName() + " for " + startDate);
        }
        return added;
    }

    /**
     * Computes the start instant from the job's own time zone and returns true only when the task
     * was handed to the timer.
     */
    protected boolean scheduleTask(JobTask task) {
        boolean added = false;
        if(task == null) {
            logMessage("scheculeTask:  Null task received.");
        } else {
            SchedulableJob job = task.getJob();
            if(job == null) {
                logMessage("scheculeTask:  Task with null job received.");
            } else {
                int tzOffset = job.getTimezoneOffset();
                // Shift in hours between the job's zone and the server's; for a job at -8 on a
                // server at -5 this is -3, moving the start three hours earlier.
                int tzDiff = tzOffset - _tzOffset;
                logMessage("scheduleTask: " + task.getName() + " tzoffset=" + tzOffset);
                logMessage("scheduleTask: job tzoffset=" + tzOffset + " my tzOffset=" + _tzOffset);
                logMessage("scheduleTask: job start=" + job.getStartDate() + " start date string=" + 
                    job.getStartDateString());
                long startMillis = job.getStartDate().getTime();
                startMillis += tzDiff*60*60*1000;
                // Custom zone whose raw offset equals that shift; the ID text is not used for any
                // lookup.
                TimeZone tz = new SimpleTimeZone(tzDiff*60*60*1000, "foo");
                Date startDate = new Date(startMillis);
                // With a nonzero shift the start comes from the shifted millisecond value passed
                // through a calendar in that zone.
                if(tzDiff != 0){
                    GregorianCalendar cal = new GregorianCalendar(tz);
                    cal.setTime(startDate);
                    cal.setTimeZone(tz);
                    startDate = cal.getTime();
                } else { //need to use startDateString rather than start date
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    String startDateString = job.getStartDateString();
                    try {
                        // The zoned pattern is 18 characters long (9 for day, month and year, a
                        // comma, 4 for hour and minute, a space, 3 for the zone), so that length
                        // selects it; other strings are parsed in the default zone.
                        if(startDateString.length() == 18) {
                            sdf.applyPattern("ddMMMyyyy,HHmm zzz");
                            startDate = sdf.parse(startDateString);
                        } else {
                            sdf.applyPattern("ddMMMyyyy,HHmm");
                            startDate = sdf.parse(startDateString);
                        }
                    } catch(Exception e) {
                        // A parse failure is printed to standard output, not the log, and the task
                        // is not scheduled.
                        System.out.println("scheduleTask:exception parsing date " + startDateString + 
                            " error:" + e);
                        return false;
                    }
                    
                    
                }
                logMessage("scheduleTask: scheduling " + job.getName() + " for " + startDate);
                if(startDate != null) {
                    added = true;
                    task.setParent(this);
                    if(job.isRecurring()) {
                        _timer.scheduleAtFixedRate(task, startDate, job.getPeriod());
                        logMessage("scheduleTask: scheduled recurring job " +
                            task.getName() + " for " + startDate + " interval " 
                            + job.getIntervalString() +
                            "(" + job.getPeriod() + " ms)");
                    } else {
                        _timer.schedule(task, startDate);
                        logMessage("scheduleTask: scheduled job " + task.getName() + " for " + startDate);
                    }
                } else {
                    logMessage("scheduleTask: no start date for " + task.getName());
                }
            }
        }
        return added;
    }

    /**
     * Schedules the job; only ScriptJobs are supported.
     */
    public boolean scheduleJob(SchedulableJob job) {
        boolean added = false;
        if(job == null) {
            logMessage("scheduleJob: recieved null job");
            return added;
        }
        logMessage("scheduleJob: recieved job " + job.getName() + " to run at " + job.getStartDate());
        JobTask task = null;
        if(job instanceof ScriptJob) {
            task = new ServerScriptJobTask((ScriptJob) job, _serverUrl);
            added = scheduleTask(task);
        } else {
            logMessage("scheduleJob: received job of unsupported type " + job.getClass());
        }
        if(added) {
            // Adding only after scheduling succeeds keeps unscheduled jobs out of the saved list.
            _currentTasks.addElement(task);
            writeJobs(_stateId);
        }
        return added;
    }

    /**
     * Cancels and removes the first task whose name matches; returns false when none matches or
     * the name is empty.
     */
    public boolean deleteJob(String jobName) {
        boolean deleted = false;
        if((jobName == null) || (jobName.length() < 1)) {
            logMessage("deleteJob: recieved null or empty jobname to delete");
            return deleted;
        }

        logMessage("deleteJob: asked to delete " + jobName);

        synchronized(_currentTasks) {
            int size = _currentTasks.size();

            for(int i = 0; i < size; i++) {
                JobTask jobTask = (JobTask) _currentTasks.elementAt(i);
                if(jobTask.getName().equals(jobName)) {
                    // Cancelling first stops future timer runs; removal alone would leave the task
                    // firing.
                    jobTask.cancel();
                    _currentTasks.remove(jobTask);
                    logMessage("deleteJob: removed job " + jobName);
                    deleted = true;
                    // The break is required because the loop bound was read before the removal
                    // shrank the vector.
                    break;
                }
            }
        }
        if(deleted) {
            // The file is rewritten outside the lock; the lock is held only while the list is
            // searched.
            writeJobs(_stateId);
        }
        return deleted;
    }

    /**
     * Returns a shallow copy, so callers can iterate without the lock, but the tasks inside are
     * the live objects.
     */
    public Vector jobsStatus() {
        return (Vector) _currentTasks.clone();
    }

    /** 
     * set a job paused or not
     */
    public boolean setJobPaused(String jobName, boolean paused) {
        SchedulableJob job = null;
        if((jobName == null) || (jobName.length() < 1)) {
            logMessage("pauseJob: recieved null or empty jobname");
            return false;
        }
        logMessage("setJobPaused: job=" + jobName + " paused=" + paused);
        JobTask jobTask = null;
        synchronized(_currentTasks) {
            int size = _currentTasks.size();
            for(int i = 0; i < size; i++) {
                JobTask candidate = (JobTask) _currentTasks.elementAt(i);
                if(candidate.getName().equals(jobName)) {
                    candidate.setPaused(paused);
                    jobTask = candidate;
                    break;
                }
            }
            return (jobTask != null);
        }
    }

    /**
     * Returns the job of the first task whose name matches, or null when the name is empty or
     * unknown.
     */
    public SchedulableJob getJob(String jobName) throws RemoteException {
        SchedulableJob job = null;
        if((jobName == null) || (jobName.length() < 1)) {
            logMessage("getJob: recieved null or empty jobname");
            return job;
        }
        logMessage("getJob:jobName=" + jobName);
        synchronized(_currentTasks) {
            int size = _currentTasks.size();
            for(int i = 0; i < size; i++) {
                JobTask jobTask = (JobTask) _currentTasks.elementAt(i);
                if(jobTask.getName().equals(jobName)) {
                    job = jobTask.getJob();
                    break;
                }
            }
            return job;
        }

    }

    /**
     * Reads the log directory, file name, time cycle and UTC choice from system properties; on
     * failure _log stays null and logMessage falls back to standard output.
     */
    private void openLog() {
        try {
            _logdir = System.getProperty("logfile.directory", ".");
            _logdir = RMAIO.parsePathName(_logdir);
            String logName = _name;
            try {
                String name = getName();
                // The getName() result is only the default; the logfile.schedulerFileName property
                // overrides it.
                logName = System.getProperty("logfile.schedulerFileName", name);
            } catch(Exception le) {}

            String logTimeCycle = System.getProperty("logfile.timeCycle", "dy");
            // Boolean.getBoolean is true only when the property is set to "true", so local time is
            // the default.
            boolean useUTC = Boolean.getBoolean("logfile.useUTC");

            System.out.println("setupLogfile(): dir=" + _logdir + " name=" + logName + " cycle=" + logTimeCycle);
            _logFileStream = new LogPrintStream(_logdir, logName, logTimeCycle, !useUTC, false);
            _log = new PrintStream(_logFileStream);
        } catch(Exception ioe) {
            System.out.println("RMISchedulerImpl: failed to open logfile " + ioe);
        }
    }

    /**
     * Writes throwable to log.
     */
    public void logException(Throwable t) {
        if(t == null) {
            return;
        }
        t.printStackTrace(_log);
    }

    /**
     * Writes msg to log, prepending timestamp.
     */
    public void logMessage(String msg) {
        // Before the log is open, as during early construction, messages go to standard output
        // prefixed with the name.
        if(_log == null) {
            System.out.println(name + ":" + msg);
            return;
        }
        try {
            if(_date == null) {
                _date = new Date();
            }
            // One Date object is reused for every timestamp instead of allocating a new one per
            // message.
            _date.setTime(System.currentTimeMillis());
            _log.println(_date.toString() + ":" + msg);
        } catch(Exception ioe) {
            System.out.println(name + ":" + "Error writing to log " + ioe);
            System.out.println(name + ":" + msg);
        }
    }

    /**
     * Loads saved tasks into _currentTasks, points script tasks at the current server URL, then
     * puts them back on the timer according to their start time and recurrence.
     */
    protected void readJobs(Identifier id) {
        if(id == null) {
            return;
        }
        HecFile file = id.getFile();
        if(file == null) {
            return;
        }
        try {
            logMessage("readJobs: reading from " + file.getPath());
            BufferedReader reader = file.getBufferedReader();
            HecAsciiDeserializer serializer = new HecAsciiDeserializer(reader);
            // Deserialization fills the existing list, so a read error is logged and whatever was
            // loaded is still processed below.
            serializer.deserializeObject(_currentTasks);
            reader.close();
        } catch(Exception e) {
            logMessage("readJobs: error reading jobs " + e);
        }
        logMessage("readJobs: read in " + _currentTasks.size() + " jobs");
        synchronized(_currentTasks) {
            long timeNow = System.currentTimeMillis();
            long millis;
            SchedulableJob job;
            Object obj;
            int size = _currentTasks.size();
            for(int i = 0; i < size; i++) {
                obj = _currentTasks.elementAt(i);
                JobTask task = (JobTask) obj;
                job = task.getJob();
                if(job != null) {
                    //need to reset our URL
                    if(task instanceof ServerScriptJobTask) {
                        ((ServerScriptJobTask) task).setServerUrl(_serverUrl);
                    }
                    // A one-shot job whose start has passed is not rescheduled; it stays in the
                    // list with a status message instead.
                    if((job.getStartDate().getTime() < timeNow) && !job.isRecurring()) {
                        logMessage("readJobs: dropped non recurring task " +
                            job.getName() + " scheduled to start before now");
                        task.setJobStatus("", "Client not logged in");
                    } else if(job.isRecurring() || task.getLastRunTime()<=0) {
                        if(job.isRecurring() && (job.getStartDate().getTime() < timeNow)) {
                            // Steps forward by whole periods to the first run at or after now;
                            // starting at 10:00 with a one-hour period and now at 12:30, millis
                            // goes 11:00, 12:00, 13:00 and the task is set for 13:00.
                            millis = job.getStartDate().getTime() + job.getPeriod();
                            while(millis < timeNow) {
                                millis += job.getPeriod();
                            }
                            scheduleTask(task, millis);
                        } else {
                            scheduleTask(task);
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes the whole task list into the entries file; called after each add or delete and
     * from the shutdown hook.
     */
    protected void writeJobs(Identifier id) {
        if(id == null) {
            return;
        }
        HecFile file = id.getFile();
        if(file == null) {
            return;
        }
        BufferedWriter writer = file.getBufferedWriter();
        // A missing writer is only logged; the serializer below then receives null and any
        // resulting exception is caught.
        if(writer == null) {
            logMessage("writeJobs: WARNING. failed to get writer for " + file.getPath());
        }
        try {
            logMessage("writeJobs: saving to " + file.getPath());
            HecAsciiSerializer serializer = new HecAsciiSerializer(writer);
            if(serializer.serializeObject(_currentTasks)) {
                // The modified flag is cleared only when serialization reports success.
                _isModified = false;
            }
        } catch(Exception e) {
            logMessage("writeJobs: error writing jobs to " + id.getPath() + " error " + e);
            e.printStackTrace(_log);
        } finally {
            // Closing in finally releases the file even when serialization throws.
            if(writer != null) {
                try {
                    writer.close();
                } catch(Exception ge) {}
            }
        }
    }

    /**
     * Sets the flag directly; only a successful writeJobs clears it here.
     */
    public void setModified(boolean b) {
        _isModified = b;
    }

    public boolean isModified() {
        return _isModified;
    }

    public String getLogDirectory() throws RemoteException {
        return _logdir;
    }

    /**
     * Always true, so a caller learns only whether the remote call itself reached this object.
     */
    public boolean isAlive() throws RemoteException {
        return true;
    }
}

package hec.client;

import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiFileManager;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.LogPrintStream;
import hec.lang.UserId;
import hec.model.JobTask;
import hec.model.SchedulableJob;
import hec.model.Scheduler;
import hec.script.ClientScriptJobTask;
import hec.script.ScriptJob;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import rma.util.RMAIO;

// general note: received exceptions are logged but not thrown, so one bad
// _currentTasks call (schedule, delete etc.) with a bad/null value or RemoteException
// does not stop the scheduler

public class ClientScheduler implements Scheduler
{
	// RMI scheduler used to execute jobs on server
  protected RMIScheduler	_rmiScheduler;

	/** identifier/name for this scheduler */
	private String	_name = "Scheduler";

	/** log directory */
	private String _logdir = null;

	private Vector _listenerList = new Vector();	// not used
  private LogPrintStream _logFileStream;
  private PrintStream _log;
	private Date _date = new Date();

  private Timer _timer	= new Timer(true);


  /** Vector of JobTask */
	private Vector _currentTasks = new Vector();

	private Identifier _stateId = null;	//file w/saved _currentTasks
  private boolean _isModified = false;

  /** system local timezone hour offset */
  private int _tzOffset;

	public ClientScheduler()
  {
		openLog();
		logMessage(_name + " started");

    // hack to make sure schedule gets written before app exits
    if(RMAIO.getJavaVersion() >= 2)
    {
      try
      {
        Runtime.getRuntime().addShutdownHook(new Thread() {
          @Override
          public void run() { writeJobs(_stateId);}
        } );
      } catch(IllegalStateException e){}
    }

    /*
     * get a ref to the RMI scheduler and the servers CWMS_HOME file system paths
     * then read the _my_ state of _currentTasks
     */
    try
    {
      RmiApp rmiApp = ClientApp.app().getAppServer();
      _rmiScheduler = rmiApp.getScheduler();
      if(_rmiScheduler == null)
        logMessage("init: failed to get RMIScheduler from RmiApp");
    }
    catch(RemoteException re)
    {
      logMessage("init: Error getting RmiScheduler " + re);
    }

    // get current system default timezone offset in hours
    _tzOffset = TimeZone.getDefault().getRawOffset()/3600000;
    logMessage("init: system TimeZone offset is " + _tzOffset + " hours");

		try
		{
      // get pathnames for the servers CWMS_HOME file system.
      RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
      RmiApp rmiApp = ClientApp.app().getAppServer();
      String cwmsHome = rmiApp.getServerProperty("CWMS_HOME");
      if(cwmsHome == null)  // not all servers have this set ?
        return;

			// append scheduler dir and job entries file pattern ie userIdScheduler.entries
      String path = cwmsHome;
			String userId = ClientApp.app().getUser();
			userId = RMAIO.userNameFromUserId(userId);
      String dir =  System.getProperty("schedulerEntries.directory", "dated/scheduler/");
			path +=  "/" + dir
							+ userId + _name + ".entries";
			Identifier id = new Identifier(path);
      _stateId = fm.openFile(UserId.getUserId(), id);

			if(_stateId == null)  // saved state of _currentTasks not on server
      {
        _stateId = fm.newFile(UserId.getUserId(), id);
      }
      else
      {
        readJobs(_stateId);
			}
		}
		catch(Exception e)
		{
      return;
		}
	}

	/**
   * schedule a JobTask using a job specific startMillisUtc
   * @param startMillisUtc the job start time in UTC. This could be different
   * from the JobTask's encapsulated SchedulableJobs start time ( ie an ACTIVE job time)
   * java Date ojbects will map startMillisUtc to local timezone
   * @param tzOffset the real (not DST) tz offset from GMT of remote client app
   * @param task the JobTask to schedule
   * @return true if task was scheduled, false otherwise
   */
  protected boolean scheduleTask(JobTask task, long startMillisUtc, int tzOffset)
  {
    boolean added = false;
    if(task == null || task.getJob() == null)
      return added;


    SchedulableJob job = task.getJob();
		if(job == null)
		{
			return added;
		}

    added = true;
    int tzDiff = tzOffset - _tzOffset;  // SchedulableJobs tz - our sys TZ in hours
    logMessage("scheduleTask: " + task.getName() + " tzoffset=" + tzOffset);

    startMillisUtc = startMillisUtc + tzDiff*3600000;    // spec. job start time in millis UTC
    // add encapsulated JobTime in ms to make a Date appropriate for local timezone
    TimeZone tz = new SimpleTimeZone(tzDiff*3600000, "foo");
    GregorianCalendar cal = new GregorianCalendar(tz);
    Date startDate = new Date(startMillisUtc);
    cal.setTime(startDate);
    cal.setTimeZone(tz);    // back to local timezone

    startDate = cal.getTime();
    task.setParent(this);

    // Timer.schedule expects a Date get from a Calender
    if(job.isRecurring())
    {
      _timer.scheduleAtFixedRate(task, startDate, job.getPeriod());
      logMessage("scheduleTask: scheduled recurring job "
              + task.getName() + " for " + startDate + " interval "
                        + job.getIntervalString() + "(" + job.getPeriod() + " ms)" + " tz diff=" + tzDiff);
    }
    else
    {
      _timer.schedule(task, startDate );
      logMessage("scheduleTask: scheduled job "
              + task.getName() + " for " + startDate + " tz diff=" + tzDiff);
    }

    return added;
  }

  /**
   * schedule a JobTask at the job's start time, using the timezone offset
   * from the SchedulableJob
   * @param task the JobTask to exec
   * @return true if task was scheduled, false otherwise
   */
  protected boolean scheduleTask(JobTask task )
  {
    boolean added = false;
    if(task ==null || task.getJob() == null)
      return added;

    SchedulableJob job = task.getJob();
    if(job == null)
    {
      return added;
    }

    logMessage("scheduleTask: job=" + task.getName() + " jobTime=" + job.getStartDate());
    return scheduleTask(task, job.getStartDate().getTime(), task.getJob().getTimezoneOffset());
  }

/**
 * called to schedule a new or modified job
 * @param job the SchedulableJob to schedule
 * @param remote true if job is for the remote server (RMIScheduler), false for the local ClientScheduler
 * @return false no job present, job not valid or some error otherwise true
 */
	public boolean scheduleJob(SchedulableJob job, boolean remote)
	{
    boolean added = false;
		if(job == null )
    {
			logMessage("scheduleJob: recieved null job");
			return added;
		}
    if(!job.isValid())
    {
			logMessage("scheduleJob: WARNING recieved invalid job" + job);
      return added;
    }

    if(remote)
    {
      try
      {
        if(_rmiScheduler != null)
          return _rmiScheduler.scheduleJob(job);
        else
        {
          logMessage("scheduleTask: null RMIScheduler");
          return false;
        }
      }
      catch(RemoteException re)
      {
        logMessage("scheduleTask: Error scheduling remote job " + job.getName()
                  + " error " + re);
        return false;
      }
    }

    // else schedule the local client job

    JobTask task = null;
    
		if(job instanceof ScriptJob)
		{
			task = new ClientScriptJobTask((ScriptJob)job);
      added = scheduleTask(task);
		}
		else
		  logMessage("scheduleJob: received job of unsupported type " + job.getClass());

		if(added)
		{
      synchronized(_currentTasks)
      {
        _currentTasks.addElement(task);
      }
      writeJobs(_stateId);
		}

    return added;
	}

	/**
	 * delete a job
	 * @param jobName the name of the job to delete
	 * @return false jobName did not map to a known job or thrown RemoteException
   * true job was cancelled
	 */
	public boolean deleteJob(String jobName)
	{
    JobTask jobTask;
    boolean deleted = false;
    if(jobName == null || jobName.length() < 1)
    {
      logMessage("deleteJob: recieved null or empty jobname to delete");
      return deleted;
    }

    synchronized(_currentTasks)
    {
      int size = _currentTasks.size();
      for(int i=0; i < size; i++)
      {
        jobTask = (JobTask)_currentTasks.elementAt(i);
        if(jobTask.getName().equals(jobName))  // see if it's an active job
        {
          jobTask.cancel();
          _currentTasks.remove(jobTask);
          logMessage("deleteJob: removed job " + jobName);
          deleted = true;
          break;
        }
      }
      if(deleted)
        writeJobs(_stateId);
    }

    if(deleted)
    {
      return deleted;
    }
    else  // try the remote scheduler
    {
      try
      {
        if(_rmiScheduler != null)
          return _rmiScheduler.deleteJob(jobName);
        else
        {
          logMessage("deleteJob: null RMIScheduler");
          return false;
        }
      }
      catch(RemoteException re)
      {
        logMessage("deleteJob: error trying to delete job " + jobName +
                " with RMIScheduler " + re);
        return deleted;
      }
    }
	}

	/**
	 * get the status of all current scheduled jobs
	 * @return a copy of current running/scheduled jobs Vector of JobTask
	 */
	public Vector jobsStatus()
	{
    // to make things reentrant we return a copy of our current JobTasks
    Vector v = (Vector)_currentTasks.clone();
    try
    {
      if(_rmiScheduler != null)
      {
        Vector iv = _rmiScheduler.jobsStatus();
        v.addAll(iv);
      }
      else
      {
        logMessage("jobsStatus: null RMIScheduler");
      }
    }
    catch(RemoteException re)
    {
      logMessage("jobsStatus: error getting jobsStatus from RmiScheduler " + re);
    }
    return v;
	}

	/**
	 * pause or resume an existing job
	 * @param jobName name of the job
	 * @param paused true to pause the job, false to resume it
	 * @return true if the job was found and its paused state set
   * @throws java.rmi.RemoteException
	 */
	public boolean setJobPaused(String jobName, boolean paused) throws RemoteException
	{
    SchedulableJob job = null;
    if(jobName == null || jobName.length() < 1)
    {
      logMessage("pauseJob: recieved null or empty jobname");
      return false;
    }

    // see if the named job is running locally
    JobTask jobTask = null;
    synchronized(_currentTasks)
    {
      int size = _currentTasks.size();
      for(int i=0; i < size; i++)
      {
        JobTask candidate = (JobTask)_currentTasks.elementAt(i);
        if(candidate.getName().equals(jobName))  // see if it's an active job
        {
          candidate.setPaused(paused);
          jobTask = candidate;
          break;
        }
      }
    }

    // if not running locally try remote scheduler
    if(jobTask != null)
    {
      return true;
    }

    try
    {
      if(_rmiScheduler != null)
        return _rmiScheduler.setJobPaused(jobName, paused);
      else
      {
        logMessage("setJobPaused: null RMIScheduler");
        return false;
      }
    }
    catch(RemoteException e)
    {
      System.out.println("setJobPaused: RMI error with RmiScheduler " + e);
      return false;
    }
	}

  /**
   * get the job with jobName
   * @param jobName the name of the job to search for
   * @return the job (if present) with jobName or null if job not present
   */
	public SchedulableJob getJob(String jobName)
	{
    SchedulableJob job=null;

    if(jobName == null || jobName.length() < 1)
    {
      logMessage("getJob: recieved null or empty jobname");
      return job;
    }

    // search for named job in local _currentTasks
    synchronized(_currentTasks)
    {
      int size = _currentTasks.size();
      for(int i=0; i < size; i++)
      {
        JobTask jobTask = (JobTask)_currentTasks.elementAt(i);
        if(jobTask.getName().equals(jobName))
        {
          job = jobTask.getJob();
          break;
        }
      }
    }

    if(job != null)
    {
      return job;
    }

    try
    {
      if(_rmiScheduler != null)
        job = _rmiScheduler.getJob(jobName);
      else
      {
        logMessage("getJob: null RMIScheduler");
        return null;
      }
    }
    catch(RemoteException re)
    {
      logMessage("getJob: error getting job " + jobName +
              " from RMIScheduler " + re);
      return job;
    }
    return job;
	}


	/**
	 * open the scheduler log file
	 */
	private void openLog()
	{
		try
			{
        _logdir = System.getProperty("logfile.directory", "dated/logs");
        _logdir = RMAIO.parsePathName(_logdir);
        String logName = _name;
        logName = System.getProperty("logfile.schedulerFileName", _name);
        String logTimeCycle = System.getProperty("logfile.timeCycle", "dy");
        boolean useUTC = Boolean.getBoolean("logfile.useUTC");
        System.out.println("setupLogfile(): dir=" + _logdir + " name="+ logName
                           + " cycle=" + logTimeCycle);
        _logFileStream = new LogPrintStream(_logdir, logName,
            logTimeCycle, !useUTC, false);
        _log = new PrintStream(_logFileStream);
			}
		catch(Exception ioe)
			{        
        System.out.println("ClientScheduler: failed to open logfile " + ioe);
			}
	}

	@Override
	public void logException(Throwable t)
	{
		if(t == null) return;
    t.printStackTrace(_log);
	}

	@Override
	public void logMessage(String msg)
	{
		if(_log == null)
    {
      System.out.println(_name + ":"+ msg);
      return;
    }

    try
    {
      // print a out a timestamp else the log is useless
      _date.setTime(System.currentTimeMillis());
      _log.println(_date.toString() + ":"+ msg);
    }
    catch(Exception ioe)
    {
      System.out.println(_name + ":" + "Error writing to log " + ioe);
      System.out.println(_name + ":"+ msg);
    }
	}

	protected void 	readJobs(Identifier id	)
	{
    if(id == null)
      return;

    HecFile file =id.getFile();
    if(file == null)
      return;

		try
		{
      logMessage("readJobs: reading from " + file.getPath());
      BufferedReader reader = file.getBufferedReader();
			HecAsciiDeserializer serializer = new HecAsciiDeserializer(reader);
			serializer.deserializeObject(_currentTasks);
			reader.close();
		} 
		catch(Exception e) 
		{
			logMessage("readJobs: error reading jobs " + e);
		}

		logMessage("readJobs: read in " + _currentTasks.size() + " jobs");
    // now kick off any jobs w/start times still in the future
    long timeNow = System.currentTimeMillis();

    synchronized(_currentTasks)
    {
      int size = _currentTasks.size();
      for(int i=0; i < size; i++ )
      {
        Object obj = _currentTasks.elementAt(i);
        JobTask task = (JobTask)obj;
        SchedulableJob job = task.getJob();

        if(job != null )  // not deleted job
        {

          if((job.getStartDate().getTime() < timeNow) && !job.isRecurring())
          {
            logMessage("readJobs: dropped non recurring task " + job.getName()
                    +" scheduled to start before now");
            if(!task.getStatus().equals("Client not logged in"))
              task.setJobStatus("", "Client not logged in");
          }
          else
          {
            if(job.isRecurring() || task.getLastRunTime() <= 0)
            {
              if(job.isRecurring() && job.getStartDate().getTime() < timeNow)  // sched from now
              {
      // convert a recurring jobs start time to some value > now
                  long millis = job.getStartDate().getTime() + job.getPeriod();
                    while(millis < timeNow )
                      {
                        // add on sched interval until next sched start after now
                        millis += job.getPeriod();
                      }
                  // now schedule the converted recurring job tz from job spec
                  scheduleTask(task, millis, job.getTimezoneOffset());
              }
              else
              {
                scheduleTask(task);
              }
            }
          }
        }
      }
    }
	}
	
	/**
	 * save the ClientScheduler status
	 */
	protected void	writeJobs(Identifier id	)
	{
    if(id == null)
      return;

    HecFile file =id.getFile();
    if(file == null)
      return;

    BufferedWriter writer = file.getBufferedWriter();
		try
		{
      logMessage("writeJobs: saving to " + file.getPath());
			HecAsciiSerializer serializer= new HecAsciiSerializer(writer);

			serializer.serializeObject(_currentTasks);
			writer.close();
      _isModified = false;
		} 
		catch(Exception e) 
		{
			logMessage("writeJobs: error writing jobs to " + id.getPath() + " error " + e);
			e.printStackTrace(_log);
		}
	}

  @Override
  public void setModified(boolean b)
  {
    _isModified = b;
  }

  @Override
  public boolean isModified()
  {
    return _isModified;
  }

  public String getName() { return _name;}
  /**
  * get the ClientScheduler log directory
  * @return log directory name to which messages are written
  */
  public String getLogDirectory()  { return _logdir;}

	public RMIScheduler getRMIScheduler() {return _rmiScheduler;}
}

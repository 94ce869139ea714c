/*
 * Keeps named SchedulableJob objects on a server. A job is added as an object, then fetched,
 * paused or deleted by its name, and jobsStatus reports on all of them as a Vector.
 */
package hec.csinterface;

import hec.model.SchedulableJob;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote interface of the RMIScheduler server object.
 */
public interface RMIScheduler extends java.rmi.Remote
{
	public boolean deleteJob(String jobName) throws RemoteException;
	public SchedulableJob getJob(String jobName) throws RemoteException;
	public Vector jobsStatus() throws RemoteException;
	public boolean scheduleJob(SchedulableJob job) throws RemoteException;
	public boolean setJobPaused(String jobName, boolean paused) throws RemoteException;
}


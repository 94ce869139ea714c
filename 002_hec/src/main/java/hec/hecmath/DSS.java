package hec.hecmath;

import hec.dssgui.CombinedDataManager;
import hec.heclib.util.Heclib;
import hec.lang.ClientAppCheck;
import hec.lang.annotation.Scriptable;

@Scriptable
public class DSS {

	/**
	 * Runs once when the class loads: if the DSS.MLEVEL system property holds an integer it is
	 * passed to Heclib as MLEVEL; an absent or non-integer value does nothing.
	 */
	static 
	{
		Integer i = Integer.getInteger("DSS.MLEVEL");
		if(i != null)
		{
			Heclib.zset("MLEVEL", "", i.intValue());
		}
	}
     
	public DSS()
	{}
	
	/**
	 * The remote flag is ignored; the open() methods are static and choose remote use themselves.
	 */
	public DSS(boolean remote)
	{}
	
	/**
	 * Opens a DSSFile for reading and writing and sets its time window.
	 * @param filename the DSS file name
	 * @param startTime start of the time window
	 * @param endTime end of the time window
	 * @return the DSSFile
	 */
	public static DSSFile open(String filename,String startTime,String endTime)
	{
		DSSFile dssFile = open(filename);
		
		dssFile.setTimeWindow(startTime,endTime);
		
		return dssFile;
	}
	
	/**
	 * Opens a DSSFile for reading and writing and sets its time window.
	 * @param filename the DSS file name
	 * @param timeWindow the time window
	 * @return the DSSFile
	 */
	public static DSSFile open(String filename,String timeWindow)
	{
		DSSFile dssFile = open(filename);
		
		dssFile.setTimeWindow(timeWindow);
		
		return dssFile;
	}
	
	/**
	 * Opens a DSSFile for reading and writing, remotely if the client is networked.
	 * @param filename the DSS file name
	 * @return the DSSFile
	 */
	public static DSSFile open(String filename)
	{
		// Remote access is chosen from ClientAppCheck.isNetworked(), not by the caller.
		boolean useRemote = ClientAppCheck.isNetworked();
		
		return open(filename,useRemote);
	}
	
	/**
	 * Opens a DSSFile for reading and writing.
	 * @param filename the DSS file name
	 * @param isRemote whether to use a remote data manager
	 * @return the DSSFile
	 */
	public static DSSFile open(String filename,boolean isRemote)
	{
		CombinedDataManager dataManager = new CombinedDataManager(isRemote);
		dataManager.setDSSFileName(filename);
		DSSFile dssFile = new DSSFile(dataManager);
		// The file name is set on both the data manager and the DSSFile.
		dssFile.setFilename(filename);
		return dssFile;
	}
}

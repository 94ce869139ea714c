/*
 * Holds a snapshot of a file manager's state (start time, file table, debug level and remote
 * handle) as a serializable status object. Setters fill it, and displayStatus shows it in a new
 * dialog.
 */
package hec.admin;

import hec.csinterface.RmiFileManager;

import java.awt.Frame;
import java.io.Serializable;
import java.util.Hashtable;

public class FileManagerStatus implements StatusObject, Serializable
{
	Hashtable _table;
	RmiFileManager _fm;
	String _startTime;
	int _debugLevel;

	public FileManagerStatus()
	{
	}

	public String getClassName()
	{
		// Names the dialog class that displayStatus opens, not this class.
		return "hec.admin.FileManagerInfoJDialog";
	}

	public void displayStatus(Frame parent)
	{
		FileManagerInfoJDialog fmd = new FileManagerInfoJDialog(parent);
		fmd.setFileManager(_fm);
		fmd.setStartTime(_startTime);
		fmd.setFileList(_table);
		fmd.setDebugLevel(_debugLevel);
		// All fields are passed in before the dialog is shown.
		fmd.setVisible(true);
	}

	public void setFileList(Hashtable table)
	{
		_table = table;
	}

	public void setFileManager(RmiFileManager fm)
	{
		_fm = fm;
	}

	public void setStartTime(String stime)
	{
		_startTime = stime;
	}

	public void setDebugLevel(int lvl)
	{
		_debugLevel = lvl;
	}
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Started=");
		buf.append(_startTime);
		buf.append("\nNumber of Files=");
		// setFileList must have been called first, because a null table makes size() throw.
		buf.append(_table.size());
		buf.append("\nDebug Level=");
		buf.append(_debugLevel);
		return buf.toString();
	}
}

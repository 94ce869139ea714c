/*
 * Carries a monitoring server's status to the admin tool: the servers it watches, its capture
 * file, its monitoring and thread dump scripts, its remote stub and its start time, all set
 * through plain setters. displayStatus opens a MonitoringServerJDialog filled from this object,
 * and getClassName names that same dialog class.
 */
package hec.admin;

import hec.csinterface.RmiMonitoringServer;

import java.awt.Frame;
import java.util.List;

/**
 * Status of a monitoring server: the servers it watches, its scripts and its capture file.
 */
public class MonitoringStatusObject implements StatusObject
{
	private List<String> _servers;
	private String _captureFile;
	private String _monitoringScript;
	private String _threadDumpScript;
	private RmiMonitoringServer _server;
	private String _startTime;

	public String getClassName()
	{
		// This must name the same dialog class that displayStatus builds.
		return "hec.admin.MonitoringServerJDialog";
	}

	public void displayStatus(Frame parent)
	{
		// A new dialog is made on every call. fillForm runs before setVisible, so the dialog
		// appears already filled.
		MonitoringServerJDialog d = new MonitoringServerJDialog(parent);
		d.fillForm(this);
		d.setVisible(true);
	}

	public void setStartTime(String stime)
	{
		_startTime = stime;
	}

	public List<String> getServers()
	{
		return _servers;
	}

	public void setServers(List<String> servers)
	{
		_servers = servers;
	}

	public String getCaptureFile()
	{
		return _captureFile;
	}

	public void setCaptureFile(String file)
	{
		_captureFile = file;
	}

	public String getMonitoringScript()
	{
		return _monitoringScript;
	}

	public void setMonitoringScript(String script)
	{
		_monitoringScript = script;
	}

	public String getThreadDumpScript()
	{
		return _threadDumpScript;
	}

	public void setThreadDumpScript(String script)
	{
		_threadDumpScript = script;
	}

	public RmiMonitoringServer getMonitoringServer()
	{
		return _server;
	}

	public void setMonitoringServer(RmiMonitoringServer server)
	{
		_server = server;
	}

	@Override
	public String toString()
	{
		// A null server list counts as 0. For example, start time "t" and three servers give
		// "Started=t", a newline, then "Servers=3".
		return "Started=" + _startTime + "\nServers=" + (_servers == null ? 0 : _servers.size());
	}
}

// Stand-in for the server suite's monitoring server, which is not in the tree: bound as "MonitoringServer", it
// watches the other servers bound in its registry, appends their status to its monitoring output file every
// MonitoringServer.intervalMinutes (default 1), with the output of the script MonitoringServer.monitoringScript if
// set, and on a capture writes that log with the thread status of the chosen servers (and the output of the script
// MonitoringServer.threadDumpScript, given each server's URL) to a capture file, handed out through the file manager.
package hec.server;

import hec.admin.MonitoringStatusObject;
import hec.admin.StatusObject;
import hec.csinterface.ControllableServer;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiMonitoringServer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.SimpleHecFileImpl;
import hec.lang.UserId;
import hec.rmi.Naming;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MonitoringServer extends ControllableServerImpl implements RmiMonitoringServer
{
	private final File _logFile = new File(System.getProperty("logfile.directory", "."), "MonitoringServer.out");
	private final String _monitoringScript = System.getProperty("MonitoringServer.monitoringScript");
	private final String _threadDumpScript = System.getProperty("MonitoringServer.threadDumpScript");

	public MonitoringServer(int rmiPort) throws RemoteException
	{
		super(rmiPort);
		long period = Long.getLong("MonitoringServer.intervalMinutes", 1) * 60000L;
		new Timer("monitoring", true).schedule(new TimerTask()
		{
			public void run()
			{
				monitor();
			}
		}, 5000, period);
	}

	/** Usage: MonitoringServer -p PORT (the registry of the servers it watches) */
	public static void main(String[] args) throws RemoteException
	{
		RMIServer.setRmiPort(args);
		new RMIProxyServer(MonitoringServer.class.getName(), null, "MonitoringServer", RMIServer.getBindPort(args));
		System.out.println("MonitoringServer started");
	}

	/** @return the URLs of the controllable servers bound in this server's registry, but this one */
	private List<String> watchedServers()
	{
		List<String> servers = new ArrayList<String>();
		try
		{
			for(String name : Naming.list(RMIServer.stringUrl))
			{
				name = name.substring(name.lastIndexOf('/') + 1);
				String url = RMIServer.stringUrl + name;
				if(!name.equals(getName()) && lookup(url) != null)
					servers.add(url);
			}
		}
		catch(Exception e)
		{
			System.out.println("MonitoringServer: can't list " + RMIServer.stringUrl + " " + e);
		}
		return servers;
	}

	private static ControllableServer lookup(String url)
	{
		try
		{
			Object o = Naming.lookup(url);
			return o instanceof ControllableServer ? (ControllableServer)o : null;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/** Appends each watched server's status, and the monitoring script's output, to the monitoring output file. */
	synchronized void monitor()
	{
		StringBuilder sb = new StringBuilder();
		for(String url : watchedServers())
		{
			ControllableServer s = lookup(url);
			try
			{
				long[] mem = s.getMemoryUsage();
				sb.append(new Date()).append(' ').append(url).append(' ').append(s.getStatusString(0))
					.append(mem != null && mem.length > 1 ? " memory used " + (mem[1] - mem[0]) / 1024 + " KB" : "").append('\n');
			}
			catch(Exception e)
			{
				sb.append(new Date()).append(' ').append(url).append(" not answering: ").append(e).append('\n');
			}
		}
		sb.append(runScript(_monitoringScript, null));
		append(_logFile, sb.toString());
	}

	private static String runScript(String script, String arg)
	{
		if(script == null || script.isEmpty())
			return "";
		try
		{
			ProcessBuilder pb = arg == null ? new ProcessBuilder(script) : new ProcessBuilder(script, arg);
			Process p = pb.redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			p.waitFor(60, TimeUnit.SECONDS);
			return out;
		}
		catch(Exception e)
		{
			return script + " failed: " + e + "\n";
		}
	}

	private static void append(File f, String text)
	{
		try
		{
			Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		catch(IOException e)
		{
			System.out.println("MonitoringServer: can't write " + f + " " + e);
		}
	}

	public synchronized HecFile generateCaptureFile(List<String> servers) throws RemoteException
	{
		File capture = new File(_logFile.getParentFile(), "MonitoringCapture.txt");
		StringBuilder sb = new StringBuilder("Capture of " + new Date() + "\n\n== monitoring log\n");
		try
		{
			if(_logFile.exists())
				sb.append(new String(Files.readAllBytes(_logFile.toPath()), StandardCharsets.UTF_8));
			for(String url : servers)
			{
				sb.append("\n== threads of ").append(url).append('\n');
				ControllableServer s = lookup(url);
				for(String line : s == null ? new String[] { "not bound" } : s.threadStatus())
					sb.append(line).append('\n');
				sb.append(runScript(_threadDumpScript, url));
			}
			Files.write(capture.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch(IOException e)
		{
			throw new RemoteException("can't write " + capture, e);
		}
		RmiFileManager fm = (RmiFileManager)lookup(RMIServer.stringUrl + "FileManager");
		Identifier id = fm == null ? null : fm.openFile(UserId.getUserId(), new Identifier(capture.getAbsolutePath()));
		return id != null && id.getFile() != null ? id.getFile() : new SimpleHecFileImpl(capture.getAbsolutePath());
	}

	public StatusObject getStatusObject(int statusType)
	{
		MonitoringStatusObject status = new MonitoringStatusObject();
		status.setServers(watchedServers());
		status.setCaptureFile(_logFile.getAbsolutePath());
		status.setMonitoringScript(_monitoringScript);
		status.setThreadDumpScript(_threadDumpScript);
		status.setMonitoringServer(this);
		status.setStartTime(getControllableServerStartTime());
		return status;
	}
}

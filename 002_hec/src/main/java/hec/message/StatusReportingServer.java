package hec.message;

import hec.server.ControllableServerImpl;

import java.rmi.RemoteException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A server that reports its status to the message server at an interval.
 */
public abstract class StatusReportingServer extends ControllableServerImpl
{
	/** minutes between status reports when no interval is given */
	public static final int DEFAULT_INTERVAL_MINUTES = 5;

	protected MessageClient _messageClient;
	private Timer _statusTimer;

	public StatusReportingServer() throws RemoteException
	{
		super();
	}

	public StatusReportingServer(int rmiPort) throws RemoteException
	{
		super(rmiPort);
	}

	public boolean isMessageServerUrlDefined()
	{
		return MessageClient.lookUpMessageServerUrl() != null;
	}

	/**
	 * Connects to the message server set for this machine.
	 */
	public void connectToMessageServer() throws MessageServerConnectException
	{
		String url = MessageClient.lookUpMessageServerUrl();
		if (url == null)
			throw new MessageServerConnectException("no message server URL set (" + MessageClient.URL_PROPERTY + ")");
		MessageClient client = new MessageClient();
		String identity;
		try
		{
			identity = getName() + "@" + getUrl();
		}
		catch (RemoteException e)
		{
			identity = getName();
		}
		String err = client.set(identity, url);
		if (err != null)
			throw new MessageServerConnectException(err);
		_messageClient = client;
	}

	public void startStatusReporting()
	{
		startStatusReporting(DEFAULT_INTERVAL_MINUTES);
	}

	/**
	 * Reports the status string every intervalMinutes minutes, starting now.
	 */
	public synchronized void startStatusReporting(int intervalMinutes)
	{
		stopStatusReporting();
		if (intervalMinutes <= 0)
			return;
		_statusTimer = new Timer(getName() + " status", true);
		_statusTimer.schedule(new TimerTask()
		{
			public void run()
			{
				reportStatus();
			}
		}, 0, intervalMinutes * 60000L);
	}

	public synchronized void stopStatusReporting()
	{
		if (_statusTimer != null)
			_statusTimer.cancel();
		_statusTimer = null;
	}

	/**
	 * @return the prefix naming this server in the messages it reports ("name@host: ")
	 */
	public String getStatusReportingName()
	{
		return getName() + "@" + getHost() + ": ";
	}

	/**
	 * Logs an information message and reports it to the message server, if connected.
	 */
	public void addInformationMessage(String msg)
	{
		System.out.println(msg);
		if (_messageClient != null)
		{
			String err = _messageClient.sendMessage("Information", "Server=" + getName() + ";Message=" + msg + ";");
			if (err != null)
				System.out.println(getName() + " addInformationMessage: " + err);
		}
	}

	/**
	 * The server has been told to shut down once it can: tells its listeners and the message server.
	 */
	protected void shutdownInitiated()
	{
		fireShutdownInitiatedEvent();
		addInformationMessage(getStatusReportingName() + "shutdown initiated");
	}

	/**
	 * Sends the server's status to the message server.
	 */
	protected void reportStatus()
	{
		if (_messageClient == null)
			return;
		try
		{
			String err = _messageClient.sendMessage("ReportStatus", "Server=" + getName()
				+ ";Paused=" + isPaused() + ";Status=" + getStatusString(0) + ";");
			if (err != null)
				System.out.println(getName() + " reportStatus: " + err);
		}
		catch (RemoteException e)
		{
			System.out.println(getName() + " reportStatus: " + e);
		}
	}
}

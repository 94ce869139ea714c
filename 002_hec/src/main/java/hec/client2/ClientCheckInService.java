package hec.client2;

import hec.csinterface.RmiLogin;

import java.rmi.RemoteException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tells the login server every so often that this client is still alive, so the server does
 * not log its user out as disconnected.
 */
public class ClientCheckInService
{
	private final RmiLogin _loginServer;
	private final long _periodMillis;
	private Timer _timer;

	public ClientCheckInService(RmiLogin loginServer, long periodMillis)
	{
		_loginServer = loginServer;
		_periodMillis = periodMillis;
	}

	/** Checks in now and then every period, until stopped. */
	public synchronized void startCheckInService()
	{
		if(_timer != null)
		{
			return;
		}
		_timer = new Timer("ClientCheckIn", true);
		_timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					_loginServer.setClientAlive();
				}
				catch(RemoteException e)
				{
					System.out.println("ClientCheckInService: check in failed " + e);
				}
			}
		}, 0, _periodMillis);
	}

	public synchronized void stopCheckInService()
	{
		if(_timer != null)
		{
			_timer.cancel();
			_timer = null;
		}
	}
}

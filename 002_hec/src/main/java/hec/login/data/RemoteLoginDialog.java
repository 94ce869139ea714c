package hec.login.data;

import hec.client.ClientServerInfo;
import hec.login.ServerSuite;
import hec.login.gui.AbstractLoginDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Asks for a user, password and login server and logs the server suite in to it.
 */
public class RemoteLoginDialog extends AbstractLoginDialog
{
	private final ServerSuite _serverSuite;
	private String _appName;

	public RemoteLoginDialog(Frame parent, ServerSuite serverSuite)
	{
		super(parent);
		_serverSuite = serverSuite;
	}

	public void setAppName(String appName)
	{
		_appName = appName;
		setTitle(appName + " Login");
	}

	/** Offers servers and selects preferred if it is among them (matched by host and port). */
	public void setServers(List<ServerInfo> servers, ClientServerInfo preferred)
	{
		if(servers.isEmpty())  // none remembered: the login server on this machine (hec.client.serverHost/Port)
			servers = java.util.Collections.singletonList((ServerInfo) new ClientServerInfo("Server//"
				+ System.getProperty("hec.client.serverHost", "localhost") + ":" + System.getProperty("hec.client.serverPort", "8089") + "/"));
		fillForm(servers);
		for(ServerInfo s : servers)
		{
			if(preferred != null && s.getHost() != null && s.getHost().equals(preferred.getHost())
				&& s.getPort() != null && s.getPort().equals(preferred.getPort()))
			{
				setSelectedServer(s);
			}
		}
	}

	@Override
	protected boolean isPasswordFieldDisabled()
	{
		return getSelectedServer() instanceof LocalServerInfo;
	}

	@Override
	protected void actionPerformedCancel(ActionEvent e)
	{
		cancelDialog();
	}

	@Override
	protected void enterPressed()
	{
		if(!_errorDialogOpen)
		{
			actionPerformedLogin(null);
		}
	}

	@Override
	protected void actionPerformedLogin(ActionEvent e)
	{
		ServerInfo server = getSelectedServer();
		if(server == null)
		{
			displayMsgDialog("Choose a login server.", "Login", JOptionPane.ERROR_MESSAGE);
			return;
		}
		addStatus("Logging in to " + server.getDisplayName() + "...");
		_serverSuite.login(null, server, _appName, getUsername().toCharArray(), getPassword().toCharArray());
		// a password checked by the login server, or the local server; ACL (known by the access list,
		// the password not checked) is no login here
		if(_serverSuite.getState() == ServerLoginState.LOGGED_IN || _serverSuite.getState() == ServerLoginState.LOCAL)
		{
			setVisible(false);
		}
		else
		{
			displayMsgDialog("Login to " + server.getDisplayName() + " failed (" + _serverSuite.getState() + ").",
				"Login Failed", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	protected void actionPerformedSetup(ActionEvent e)
	{
		if(_loginSetup == null)
		{
			_loginSetup = new ServerSetupDialog(this, this, "Login Server Setup", "LoginServer");
		}
		_loginSetup.fillForm(_serverInfoList, ClientServerInfo.class);
		_errorDialogOpen = true;
		_loginSetup.setVisible(true);
		_errorDialogOpen = false;
	}
}

/*
 * Base for the client's login dialogs. It reports the cache mode of the selected server entry and
 * performs the login against an RmiLogin server. A login first probes the server's authentication
 * type and encryption type. It then checks that the server and local version stamps match, which
 * throws on mismatch. Next it encodes the user name and password as plain bytes or encrypted
 * bytes, then calls login. The static helpers take the server as a parameter, so they can be
 * called without a dialog instance.
 */
package hec.client;

import hec.csinterface.RmiLogin;
import hec.lang.LoginException;
import hec.login.data.LocalServerInfo;
import hec.login.gui.AbstractLoginDialog;
import hec.rmi.proxy.NotifyUserProxy;
import hec.security.EncryptionType;
import hec.security.PasswordGenerator;
import hec.security.UserProfile;

import java.rmi.RemoteException;

import rma.util.RMAIO;

public abstract class ClientLoginDialog extends AbstractLoginDialog
{
	protected UserProfile _userProfile;

	protected RmiLogin _loginServer;

	@Override
	protected boolean isPasswordFieldDisabled()
	{
		// The password field is disabled whenever a local server entry is selected.
		return getSelectedServer() instanceof LocalServerInfo;
	}

	public String getCacheModeString()
	{
		int mode = getCacheMode();
		//No mode so return no mode
		if(mode >= ClientCache.CacheMode.values().length) return "";
		return ClientCache.CacheMode.values()[mode].getName();
	}

	public int getCacheMode()
	{
		ClientCacheServerInfo selectedServer = (ClientCacheServerInfo) getSelectedServer();
		// With no server selected, the normal cached mode is reported.
		if(selectedServer == null) return ClientCache.CacheMode.NORMAL_CACHED.getMode();
		return selectedServer.getCacheMode().getMode();
	}


	public UserProfile getUserProfile()
	{
		return _userProfile;
	}

	protected UserProfile doLogin(String appName) throws RemoteException, LoginException
	{
		String name = jTextFieldUsername.getText();
		@SuppressWarnings("deprecation")
		String passField = jPasswordField.getText();
		// Uses the _loginServer held by this dialog. If that is null, no server call is made and
		// null comes back.
		return doLogin(_loginServer, appName, name, passField);
	}
    
    public static UserProfile doLogin(RmiLogin loginServer, String appName, String name, String passField) throws RemoteException, LoginException
	{
    	UserProfile userProfile=null;
    if (loginServer != null)
    {
		//Check to see if the authentication service type is still valid
		loginServer.getAuthenticationServiceType();
		EncryptionType encryptionType = loginServer.getEncryptionType();
		// This throws if the versions are not compatible.
		// Do this before encrypting a password so that if incompatible we don't
		// try to encrypt at all
		String[] serverVersion = checkVersion(loginServer);
		byte[] nameBytes;
		byte[] passBytes;
		// CLEAR_TEXT sends the raw bytes in the platform default charset. Every other type
		// encrypts both the name and the password with the version stamp that checkVersion
		// returned.
		switch(encryptionType)
		{
			case CLEAR_TEXT:
				nameBytes = name.getBytes();
				passBytes = passField.getBytes();
			break;
			default:
				// This throws if the versions are not compatible
				checkVersion(loginServer);
				passBytes = PasswordGenerator.getEncryptedPassword(passField, serverVersion);
				nameBytes = PasswordGenerator.getEncryptedPassword(name, serverVersion);
			break;
		}
		userProfile = loginServer.login(nameBytes, passBytes, appName);
	}
    return userProfile;
	}

	public static String[] getServerVersion(RmiLogin loginServer)
	{
		String remoteVersionStamp[] = null;
		boolean error=false;
		try
		{
			// Exception popups from the proxy are suppressed for this probe, and the finally block
			// turns them back on even if the call fails.
			NotifyUserProxy.setDisplayExceptions(false);
			//See if the server recognizes this func call
			remoteVersionStamp = loginServer.getVersionStamp();	
		} catch(RemoteException re)
		{
			//No version available from the server
		}
		finally
		{
			NotifyUserProxy.setDisplayExceptions(true);
		}
		// Null when the server threw a RemoteException; checkVersion then compares a placeholder
		// stamp instead.
		return remoteVersionStamp;
	}

	public static String[] checkVersion(RmiLogin loginServer) throws RemoteException
	{
		String remoteVersionStamp[] = getServerVersion(loginServer);
		boolean error=false;
		if(remoteVersionStamp == null)
		{
			remoteVersionStamp = new String[1];
			remoteVersionStamp[0] = "Version not available ";
			//We will return null since this version of the server doesn't have the needed method
			error=true;
		}
		String localVersionStamp[] = RMAIO.getVersionStamp();
		
		// Only the first element of each stamp is compared.
		if(localVersionStamp == null || !versionsMatch(remoteVersionStamp[0], localVersionStamp[0]))
		{
			throw new RemoteException("Version mismatch: Remote version is: "+remoteVersionStamp[0]+
					" Local version is: "+localVersionStamp[0]);
		}
		if(error)return null;
		return remoteVersionStamp;
	}
	private static boolean versionsMatch(String remote, String local)
	{
		// Loose mode applies when the system property LooseVersionCheck is "true". It keeps the
		// text before the first '-', and drops the last dot segment when there are two or more
		// dots. For example, "3.2.1-beta" becomes "3.2" and "3.2.4" becomes "3.2", so they match;
		// "3.2" has one dot and is kept whole.
		if(Boolean.getBoolean("LooseVersionCheck"))
		{
			int ridx = remote.indexOf('-');
			int lidx = local.indexOf('-');
			String local1stPart=null;
			String remote1stPart=null;
			if(ridx > -1)remote1stPart = remote.substring(0, ridx);
			else remote1stPart = remote;

			if(lidx > -1)local1stPart = local.substring(0, lidx);
			else local1stPart = local;

			int ldotCnt = RMAIO.countCharacters(local1stPart, '.');
			if(ldotCnt > 1)
			{
				int idx = local1stPart.lastIndexOf('.');
				local1stPart = local1stPart.substring(0,idx);
			}
			int rdotCnt = RMAIO.countCharacters(remote1stPart, '.');
			if(rdotCnt > 1)
			{
				int idx = remote1stPart.lastIndexOf('.');
				remote1stPart = remote1stPart.substring(0,idx);
			}
			return remote1stPart.equals(local1stPart);
		}
		// Without loose mode the stamps must be exactly equal.
		return remote.equals(local);
	}
}

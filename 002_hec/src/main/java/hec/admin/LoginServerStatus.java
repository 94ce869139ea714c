package hec.admin;

import hec.csinterface.RmiLogin;
import hec.model.UserLoginStatus;

import java.awt.Frame;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * LoginServerStatus contains information pertaining to Login Server: up time, #
 * of logins, current user names
 * 
 */
public class LoginServerStatus implements StatusObject, Serializable {
	private static final long serialVersionUID = -3286631696940326776L;

	/**
	 * Must be set before toString runs with status type 0, because that report reads the length of
	 * this array.
	 */
	String[] _userNames;

	/**
	 * toString queries this server on every call, in both layouts, so it must be set first.
	 */
	RmiLogin _rl;

	String _startTime;

	String _lastLoginTime;

	int _unknownUserCnt = 0;

	int _totalLogins = 0;

	String _owner;

	List _unknownUserList;

	/**
	 * A value of 0 selects the multi-line report in toString. Any other value selects the
	 * one-line-per-user table.
	 */
	int _statusType;

	/**
	 * Method that returns the classname for viewing login server information
	 * (i.e. LoginServerInfoJDialog)
	 * 
	 * @return Product Login Server Info dialog classname
	 */

	public String getClassName() {
		// This is a plain string the compiler does not check, so renaming or moving the dialog
		// class means changing it here too.
		return "hec.admin.LoginServerInfoJDialog";
	}

	/**
	 * Method for displaying or viewing login server information.
	 * 
	 * @param parent
	 *            Parent Frame window where status dialog resides
	 * 
	 */

	public void displayStatus(java.awt.Frame parent) {
		LoginServerInfoJDialog lsd = new LoginServerInfoJDialog(parent);
		lsd.setLoginServer(_rl);
		lsd.fillForm();
		lsd.setStartTime(_startTime);
		lsd.setUnknownUserCnt(_unknownUserCnt);
		lsd.setUnknownUserList(_unknownUserList);
		lsd.setVisible(true);
	}

	/**
	 * Set method for the login server owner.
	 * 
	 * @param owner
	 *            Login server owner
	 */
	public void setOwner(String owner) {
		_owner = owner;
	}

	/**
	 * Sets the collection of current users that are logged into the login
	 * server.
	 * 
	 * @param users
	 *            String array of user names.
	 */

	public void setUserList(String[] users) {
		_userNames = users;
	}

	/**
	 * Sets the appserver login server to get login server information
	 * 
	 * @param rl
	 *            Login server that contains login server information
	 */
	public void setLoginServer(RmiLogin rl) {
		_rl = rl;
	}

	/**
	 * Set method for the login server's start time
	 * 
	 * @param stime
	 *            Login server start time; date string
	 */
	public void setStartTime(String stime) {
		_startTime = stime;
	}

	/**
	 * Sets the last logged in user date time
	 * 
	 * @param dt
	 *            Last logged in user date time; date string
	 */

	public void setLastLoginTime(String dt) {
		_lastLoginTime = dt;
	}

	/**
	 * Sets the total number of users that have logged in since the start of the
	 * server.
	 * 
	 * @param cnt
	 *            Total # of users logged in
	 */

	public void setTotalLogins(int cnt) {
		_totalLogins = cnt;
	}

	/**
	 * Sets the status type for product login server information
	 * 
	 * @param type
	 *            Type of status.
	 * 
	 */

	public void setStatusType(int type) {
		_statusType = type;
	}

	/**
	 * Each call makes a remote request. On RemoteException the message is printed and the text
	 * built so far is returned, so callers always get a string.
	 */
	public String toString() {
		Vector userStatusList = null;
		UserLoginStatus uls;
		StringBuffer buf = new StringBuffer();
		if (_statusType == 0) {
			buf.append("Login Server Information");
			buf.append("\n Started=");
			buf.append(_startTime);
			buf.append("\n Owner=");
			buf.append(_owner);
			buf.append("\n Total Logins=");
			buf.append(_totalLogins);
			buf.append("\n Current Users=");
			buf.append(_userNames.length);
			buf.append("\n Last Login=");
			buf.append(_lastLoginTime);
			buf.append("\n Unknown Login Failure Attempts=");
			buf.append(_unknownUserCnt);
			try {
				userStatusList = _rl.getLoggedInUsersInfo();
				Object obj;
				// One Date is reused for every user. setTime takes loginTime as milliseconds since
				// the epoch.
				Date dt = new java.util.Date();
				for (int i = 0; i < userStatusList.size(); i++) {
					obj = userStatusList.get(i);
					// Entries that are not UserLoginStatus are skipped without notice.
					if (obj instanceof UserLoginStatus) {
						uls = (UserLoginStatus) obj;
						// A blank line separates user blocks, with none before the first.
						if (i > 0)
							buf.append("\n");
						buf.append("\n============= ");
						buf.append(uls.userName);
						buf.append(" =============");
						buf.append("\n UserID=");
						buf.append(uls.userId);
						buf.append("\n User Name=");
						buf.append(uls.userName);
						buf.append("\n Login Name=");
						buf.append(uls.getLoginName());
						buf.append("\n Product=");
						buf.append(uls.appName);
						buf.append("\n Login Time=");
						dt.setTime(uls.loginTime);
						buf.append(dt.toString());
						buf.append("\n Login Failures=");
						buf.append("" + uls.loginFailureCnt);
						buf.append("\n URL=");
						buf.append(uls.getUrl());
					}
				}
			} catch (RemoteException re) {
				System.out
						.println("toString: RMI Error get User status list from loginServer "
								+ re);
			}
		} else {
			try {
				Object obj;
				userStatusList = _rl.getLoggedInUsersInfo();
				Date dt = new Date();

				// The header widths 20, 30, 10, 12 and 25 must match the widths used for each row
				// below. URL comes last and has no width.
				buf.append(RMAIO.rightJustify2(20, "User Name"));
				buf.append(RMAIO.rightJustify2(30, "User ID"));
				buf.append(RMAIO.rightJustify2(10, "Login"));
				buf.append(RMAIO.rightJustify2(12, "Product"));
				buf.append(RMAIO.rightJustify2(25, "Login Time"));
				buf.append("URL\n");
				buf.append("=================================================================================================================\n");
				for (int i = 0; i < userStatusList.size(); i++) {
					obj = userStatusList.get(i);
					if (obj instanceof UserLoginStatus) {
						uls = (UserLoginStatus) obj;
						buf.append(RMAIO.rightJustify2(20, uls.userName));
						buf.append(RMAIO.rightJustify2(30, uls.userId));
						buf.append(RMAIO.rightJustify2(10, uls.getLoginName()));
						buf.append(RMAIO.rightJustify2(12, uls.appName));
						dt.setTime(uls.loginTime);
						// Date.toString begins with a three-letter weekday and a space, so
						// substring(4) drops them to fit the 25-wide column.
						buf.append(RMAIO.rightJustify2(25, dt.toString()
								.substring(4)));
						buf.append(uls.getUrl());
						buf.append("\n");
					}
				}
			} catch (RemoteException re) {
				System.out
						.println("toString: RMI Error get User status list from loginServer "
								+ re);
			}
		}
		return buf.toString();
	}

	/**
	 * Set unknown user count that have failed to login to the server
	 * 
	 * @param userCnt
	 *            Total number of unknown user login faliures.
	 * 
	 */

	public void setUnknownUserCnt(int userCnt) {
		_unknownUserCnt = userCnt;
	}

	/**
	 * Set collection of user names that failed to logon
	 * 
	 * @param unknownUserList
	 *            Collection of user names that failed to logon
	 */
	public void setUnknownUserList(List unknownUserList) {
		_unknownUserList = unknownUserList;
	}
}

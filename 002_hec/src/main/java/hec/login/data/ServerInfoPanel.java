/*
 * Shows a Swing panel for choosing a login server and listing the service URLs found for it. The
 * combo box holds a local entry plus one entry per saved login URL. Selecting an entry looks up
 * that server's services on a background SwingWorker and fills six URL labels. The setup dialog
 * calls fillForm on this panel through the delegate interface to replace the server list while
 * keeping the current selection. The URL getters read those labels, so they return whatever the
 * most recent finished lookup wrote, with the "Not Found" text turned into an empty string.
 */
package hec.login.data;

import hec.client.ClientServerInfo;
import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.login.RemoteServerEnum;
import hec.login.ServerSuiteUtil;
import hec.login.gui.ServerInfoDelegate;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;

public class ServerInfoPanel extends RmaJPanel implements ServerInfoDelegate {
	/**
	 * Text shared by the selection listener and the URL getters; the getters compare against it
	 * with equals, so it is both the display text and the "no result" marker.
	 */
	private static String NOT_FOUND = "Not Found";

	private JLabel jLabelServer;
	private JComboBox jComboBoxServer;
	private JButton jButtonLoginSetup;
	/**
	 * Created on the first click of the setup button and reused on later clicks.
	 */
	private ServerSetupDialog _loginSetup;

	private JLabel _dbiUrlLabel;
	private JLabel _dssFileManagerUrlLabel;
	private JLabel _fileManagerUrlLabel;
	private JLabel _loginManagerUrlLabel;
	private JLabel _schedulerUrlLabel;
	private JLabel _vtUrlLabel;
	private JLabel jLabelConnected;

	/**
	 * Starts with the local entry first, then the saved URLs; fillForm swaps in the caller's list
	 * and puts a local entry back at index 0 if it lacks one.
	 */
	private List<ServerInfo> _serverInfoList;
	@SuppressWarnings("unused")
	private boolean _errorDialogOpen;
	private JLabel _currentUrlLabel;
	/**
	 * Holds every URL row, the current-URL row and the Properties button, so
	 * setServerUrlPanelVisible hides all of them together.
	 */
	private JPanel _serverUrlPanel;
	private JButton _serverPropsBtn;

	public ServerInfoPanel() {
		initComponents();
	}

	/**
	 * Initialize the components.
	 * 
	 */
	private void initComponents() {

		// Top row: caption, combo box (takes the extra width) and setup button; the URL panel
		// below spans the whole width.
		setLayout(new GridBagLayout());

		jLabelServer = new JLabel("Server:");
		jLabelServer.setDisplayedMnemonic('S');

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(jLabelServer, gbc);

		jComboBoxServer = new JComboBox();
		jLabelServer.setLabelFor(jComboBoxServer);
		jComboBoxServer.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(2, 2, 0, 2);
		add(jComboBoxServer, gbc);

		jButtonLoginSetup = new JButton("Login Server Setup ...");
		jButtonLoginSetup.setMnemonic('L');
		jButtonLoginSetup.setActionCommand("LoginSetup");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the top row, so the next component added starts a new row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.insets = RmaInsets.insets(2, 2, 0, 2);
		add(jButtonLoginSetup, gbc);

		
		// Reuses the setup button's constraints object; GridBagLayout copies the constraints on
		// add, so changing fields here does not affect the button.
		_serverUrlPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(_serverUrlPanel, gbc);

		// Each URL row is a right-aligned caption with gridwidth 1, followed by a value label with
		// REMAINDER that closes the row.
		JLabel label = new JLabel("Login Manager URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(label, gbc);

		// Value labels start empty rather than "Not Found"; the getters return "" in both cases.
		_loginManagerUrlLabel = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(_loginManagerUrlLabel, gbc);

		label = new JLabel("File Manager URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(label, gbc);

		_fileManagerUrlLabel = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(_fileManagerUrlLabel, gbc);

		label = new JLabel("Dss File Manager URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(label, gbc);

		_dssFileManagerUrlLabel = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(_dssFileManagerUrlLabel, gbc);

		label = new JLabel("DBI URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(label, gbc);

		_dbiUrlLabel = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(_dbiUrlLabel, gbc);
		
		
		label = new JLabel("Scheduler URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(label, gbc);

		_schedulerUrlLabel = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(_schedulerUrlLabel, gbc);
		
		
		label = new JLabel("Validate Transform URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(label, gbc);

		_vtUrlLabel = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(_vtUrlLabel, gbc);

		
		// The separator reuses the constraints of the last value label and takes a whole row to
		// split the service URLs from the current-URL row.
		JSeparator sep = new JSeparator();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_serverUrlPanel.add(sep, gbc);

		// Begin Current URLs
		label = new JLabel("Current Login URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(label, gbc);

		_currentUrlLabel = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(_currentUrlLabel, gbc);

		// fill NONE keeps the button at its preferred size, and REMAINDER places it on its own
		// row.
		_serverPropsBtn = new JButton("Properties");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_serverUrlPanel.add(_serverPropsBtn, gbc);

		
		String[] serverUrl = ServerSuiteUtil.getLastLoginServerUrls();
		_serverInfoList = new ArrayList<ServerInfo>();
		// Add Local
		LocalServerInfo localServerInfo = new LocalServerInfo("Local");
		_serverInfoList.add(localServerInfo);

		for (String url : serverUrl) {
			ClientServerInfo serverInfo = new ClientServerInfo(url);
			_serverInfoList.add(serverInfo);
		}

		// Adding the first item to an empty DefaultComboBoxModel selects it. The listener is
		// attached later, so filling the combo at construction starts no lookup.
		for (ServerInfo serverInfo : _serverInfoList) {
			jComboBoxServer.addItem(serverInfo);
		}

		jComboBoxServer.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// Only SELECTED events are handled; the DESELECTED event for the previous item is
				// ignored.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					setModified(true);

					ServerInfo serverInfo = (ServerInfo) event.getItem();

					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Every label is reset before the lookup so values from the previously
					// selected server cannot remain. Any service missing from the result keeps
					// this text.
					_dbiUrlLabel.setText(NOT_FOUND);
					_dssFileManagerUrlLabel.setText(NOT_FOUND);
					_fileManagerUrlLabel.setText(NOT_FOUND);
					_loginManagerUrlLabel.setText(NOT_FOUND);
					_schedulerUrlLabel.setText(NOT_FOUND);
					_vtUrlLabel.setText(NOT_FOUND);

					// doInBackground runs off the event thread and done runs on it, so the lookup
					// does not block the UI and labels are changed only on the event thread.
					SwingWorker<Map<String, ClientServerInfo>, Object> worker = new SwingWorker<Map<String, ClientServerInfo>, Object>() {
						protected Map<String, ClientServerInfo> doInBackground() throws Exception {
							// The local entry needs no lookup; returning null makes done leave all
							// six labels at "Not Found".
							if (serverInfo instanceof LocalServerInfo) {
								return null;
							}
							return ServerSuiteUtil.lookupServers(serverInfo);
						}

						protected void done() {
							try {
								// get() rethrows a failed lookup as an exception, which the catch
								// below absorbs.
								Map<String, ClientServerInfo> serverMap = get();
								if (serverMap == null) {
									return;
								}
								// Keys are matched against each service's remote name, and keys
								// that match none are skipped. Example: a map holding only the
								// login server key sets the login label, and the other five stay
								// "Not Found".
								for (String strUrl : serverMap.keySet()) {
									if (strUrl.equals(RemoteServerEnum.DBI_HANDLER.getRemoteName())) {
										_dbiUrlLabel.setText(serverMap.get(strUrl).getUrl());
									}
									else if (strUrl.equals(RemoteServerEnum.DSS_FILE_MANAGER.getRemoteName())) {
										_dssFileManagerUrlLabel.setText(serverMap.get(strUrl).getUrl());
									}
									else if (strUrl.equals(RemoteServerEnum.FILE_MANAGER.getRemoteName())) {
										_fileManagerUrlLabel.setText(serverMap.get(strUrl).getUrl());
									}
									else if (strUrl.equals(RemoteServerEnum.LOGIN_SERVER.getRemoteName())) {
										_loginManagerUrlLabel.setText(serverMap.get(strUrl).getUrl());
									}
									else if (strUrl.equals(RemoteServerEnum.RMI_SCHEDULER.getRemoteName())) {
										_schedulerUrlLabel.setText(serverMap.get(strUrl).getUrl());
									}
									else if (strUrl.equals(RemoteServerEnum.VT_SERVER.getRemoteName())) {
										_vtUrlLabel.setText(serverMap.get(strUrl).getUrl());
									}
								}
							}
							catch (Exception e) {
								// lookup failed; labels stay at their not found text
							}
							finally {
								// Runs on every path, including the early return for a null map,
								// so the wait cursor is always cleared.
								setCursor(Cursor.getDefaultCursor());
							}
						};
					};
					worker.execute();

				}
			}
		});

		jButtonLoginSetup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformedSetup(e);
			}
		});

		_serverPropsBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				serverPropertiesAction();
			}
		});

		// No active server is shown as "Local". The Properties button is enabled only when the
		// active server exists and is not the local entry.
		ServerInfo activeServer = ServerSuiteUtil.getServer();
		if (activeServer == null) {
			_currentUrlLabel.setText("Local");
			_serverPropsBtn.setEnabled(false);
		}
		else {
			if (activeServer instanceof LocalServerInfo) {
				_serverPropsBtn.setEnabled(false);
			}
			else {
				_serverPropsBtn.setEnabled(true);
			}
			_currentUrlLabel.setText(activeServer.getUrl());
		}

	}

	/**
	 * Opens the properties dialog only when this panel sits inside a JDialog, which becomes the
	 * owner. In any other window the click does nothing.
	 */
	protected void serverPropertiesAction() {
		String[] names = { "FileManager", "DssFileManager" };
		RmiFileManager fm = ServerSuiteUtil.getFileManager();
		DSSManager dssFm = ServerSuiteUtil.getDssManager();
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof JDialog) {
			ServerPropertiesDlg dlg = new ServerPropertiesDlg((JDialog) w, names, fm, dssFm);
			dlg.setVisible(true);
		}
	}

	public void setServerUrlPanelVisible(boolean visible) {
		_serverUrlPanel.setVisible(visible);
	}

	public void setServerLabelVisible(boolean visible) {
		jLabelServer.setVisible(visible);
	}

	/**
	 * Event handler called when an action is performed.
	 * 
	 */
	protected void actionPerformedSetup(ActionEvent event) {
		// First call: create the dialog with this panel's window as owner and this panel as
		// delegate. Later calls refill the same dialog with the current list and bring it to the
		// front.
		if (_loginSetup == null) {
			Window window = SwingUtilities.windowForComponent(this);

			_loginSetup = new ServerSetupDialog(window, this, "Login Server Setup", "DssFileManager");
			ServerSuiteUtil.getLastLoginServerUrls();
			// Gives the dialog the current list and ClientServerInfo as the class of entry it
			// works with.
			_loginSetup.fillForm(_serverInfoList, ClientServerInfo.class);

			_errorDialogOpen = true;
			_loginSetup.setVisible(true);
			_errorDialogOpen = false;
		}
		else {
			_errorDialogOpen = true;

			_loginSetup.fillForm(_serverInfoList, ClientServerInfo.class);

			_loginSetup.setVisible(true);
			_loginSetup.toFront();
			_errorDialogOpen = false;
		}
	}

	@Override
	public void fillForm(List<ServerInfo> serverInfoList) {
		// Saves the forwarding flag and the modified state and restores both at the end.
		// Rebuilding the combo fires selection events that run the listener, and its
		// setModified(true) would otherwise leave the panel marked modified.
		boolean bForward = forwardModifiedEvents();
		setFowardModifiedEvents(false);

		boolean bModified = isModified();

		// Refreshes the current-URL row with the same rules as the constructor, even when the list
		// argument is null.
		ServerInfo activeServer = ServerSuiteUtil.getServer();
		if (activeServer == null) {
			_currentUrlLabel.setText("Local");
			_serverPropsBtn.setEnabled(false);
		}
		else {
			if (activeServer instanceof LocalServerInfo) {
				_serverPropsBtn.setEnabled(false);
			}
			else {
				_serverPropsBtn.setEnabled(true);
			}
			_currentUrlLabel.setText(activeServer.getUrl());
		}

		ServerInfo localServerInfo = null;

		// A null list leaves the combo and _serverInfoList unchanged.
		if (serverInfoList != null) {
			// Takes the local entry from the old list; if there are several, the last one is used.
			for (ServerInfo sInfo : _serverInfoList) {
				if (sInfo instanceof LocalServerInfo) {
					localServerInfo = sInfo;
				}
			}

			boolean bLocalAdded = false;
			for (ServerInfo sInfo : serverInfoList) {
				if (sInfo instanceof LocalServerInfo) {
					bLocalAdded = true;
				}
			}

			// Inserts into the caller's list object, which then becomes _serverInfoList. Example:
			// a list [A, B] becomes [Local, A, B].
			if (bLocalAdded == false && localServerInfo != null) {
				serverInfoList.add(0, localServerInfo);
			}

			// Read before the combo is cleared, because removeAllItems drops the selection.
			ServerInfo selInfo = getSelectedServer();

			_serverInfoList = serverInfoList;

			// Refilling selects the first item, which fires the listener and starts a lookup for
			// it before the old selection is restored.
			jComboBoxServer.removeAllItems();
			for (ServerInfo sInfo : _serverInfoList) {
				jComboBoxServer.addItem(sInfo);
			}

			// Matches by type, host and port rather than by object identity, because the new list
			// can hold different objects for the same server.
			setSelectedServer(selInfo);

		}

		setModified(bModified);
		setFowardModifiedEvents(bForward);
	}

	/**
	 * Returns null when the combo is empty or nothing is selected.
	 */
	public ServerInfo getSelectedServer() {
		ServerInfo serverInfo = (ServerInfo) jComboBoxServer.getSelectedItem();

		return serverInfo;
	}

	public String getFileManagerUrl() {
		// Maps the "Not Found" text to "". Example: after selecting the local entry this returns
		// "", and after a lookup that found the file manager it returns that URL.
		String strServer = _fileManagerUrlLabel.getText();
		if (strServer.equals(NOT_FOUND)) {
			strServer = "";
		}
		return strServer;
	}

	public String getDbiUrl() {
		String strServer = _dbiUrlLabel.getText();
		if (strServer.equals(NOT_FOUND)) {
			strServer = "";
		}
		return strServer;
	}

	public String getDssManagerUrl() {
		String strServer = _dssFileManagerUrlLabel.getText();
		if (strServer.equals(NOT_FOUND)) {
			strServer = "";
		}
		return strServer;
	}

	@Override
	public void setSelectedServer(ServerInfo server) {
		// Stays -1 when nothing matches, including when server is null or is neither local nor a
		// client entry; in those cases the selection is left unchanged.
		int index = -1;
		for (int i = 0; i < jComboBoxServer.getItemCount(); i++) {
			ServerInfo serverInfo = (ServerInfo) jComboBoxServer.getItemAt(i);
			
			// Any local entry matches any other local entry, so the first local item in the combo
			// is chosen.
			if (server instanceof LocalServerInfo && serverInfo instanceof LocalServerInfo) {
				index = i;
				break;
			}
			else if (server instanceof ClientServerInfo && serverInfo instanceof ClientServerInfo) {
				ClientServerInfo clientServer = (ClientServerInfo)server;
				ClientServerInfo clientServerInfo = (ClientServerInfo)serverInfo;
				// Two client entries are the same server when both host and port are equal.
				// Example: a given host on port 1099 does not match that host on port 1100.
				if (clientServer.getHost().equals(serverInfo.getHost()) &&
						clientServer.getPort().equals(clientServerInfo.getPort())) {
					index = i;
					break;
				}
			}
		}
		if (index > -1) {
			// Selecting an item fires the item listener, which starts a new lookup for the chosen
			// server.
			jComboBoxServer.setSelectedIndex(index);
		}
	}
}

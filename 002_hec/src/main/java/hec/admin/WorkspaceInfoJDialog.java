/*
 * Shows a dialog describing one remote workspace, labelled a watershed in the UI, and lets an
 * administrator act on it. setWorkspace stores an RmiWorkspace and calls fillForm, which pulls
 * name, description, path, units, time zone, lock holder, users and open child workspaces over RMI
 * into labels and two lists. The dialog will not become visible until that workspace is set. The
 * buttons all work on the same stored workspace: removing selected users and refreshing, closing
 * the workspace for every listed user, or opening a nested ManagerInfoDialog that lists the
 * managers of the main or a child workspace and can show its configuration file. Remote failures
 * are printed to standard output and the dialog keeps running.
 */
package hec.admin;

import hec.client.RmiTextFileReaderJDialog;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.lang.UserId;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lays out label/value pairs in a two-column GridBag grid, one pair per row. Below them come the
 * user and child-workspace lists, then a button row spanning both columns. Every value label
 * starts as "Unknown" until fillForm replaces it.
 */
public class WorkspaceInfoJDialog extends InfoJDialog {
	private JList userList;
	private JList wkspList;
	private javax.swing.JLabel lockedBy;
	private javax.swing.JLabel wkspPath;
	private javax.swing.JLabel wkspDesc;
	private javax.swing.JLabel wkspName;
	private javax.swing.JLabel urlLabel;
	private javax.swing.JLabel timeZoneLabel;
	private javax.swing.JLabel unitsLabel;

	/**
	 * Remote workspace shown by the dialog; it stays null until setWorkspace is called, and
	 * fillForm and setVisible both check for that.
	 */
	protected hec.csinterface.RmiWorkspace _wksp;
	/**
	 * Row of action buttons placed under the lists; it uses its own GridBagLayout, so button
	 * positions are local to this panel.
	 */
	protected javax.swing.JPanel buttonPanel;

	/**
	 * Builds every component in row order, bumping row before each new label so that the label
	 * (column 0) and its value (column 1) share a grid row. A fresh GridBagConstraints is created
	 * for almost every component, so settings from one row do not carry over to the next.
	 */
	public WorkspaceInfoJDialog(java.awt.Frame parent) {
		super(parent);
		setSize(400, 400);
		int row = 0;
		// Shared insets give 5 pixels above and on both sides but none below, so stacked rows sit
		// 5 pixels apart.
		java.awt.Insets insets = new java.awt.Insets(5, 5, 0, 5);
		javax.swing.JLabel JLabel = new javax.swing.JLabel("URL:");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = insets;
		// Value labels use HORIZONTAL fill to stretch across column 1, while the caption labels
		// keep their preferred size with fill NONE.
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;

		urlLabel = new javax.swing.JLabel("Unknown");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;

		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;

		JLabel = new javax.swing.JLabel("Name:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		row++;
		gridBagConstraints.gridy = row;
		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		getContentPane().add(JLabel, gridBagConstraints);

		wkspName = new javax.swing.JLabel("Unknown");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;

		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(wkspName, gridBagConstraints);

		JLabel = new javax.swing.JLabel("Description:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		row++;
		gridBagConstraints.gridy = row;
		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		getContentPane().add(JLabel, gridBagConstraints);

		wkspDesc = new javax.swing.JLabel("Unknown");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;

		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		// The description value uses fill NONE, unlike the other value labels, so it keeps its
		// preferred width instead of stretching.
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		getContentPane().add(wkspDesc, gridBagConstraints);

		JLabel = new javax.swing.JLabel("Path:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		row++;
		gridBagConstraints.gridy = row;
		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		getContentPane().add(JLabel, gridBagConstraints);

		wkspPath = new javax.swing.JLabel("Unknown");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;

		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(wkspPath, gridBagConstraints);

		JLabel = new javax.swing.JLabel("Units:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		row++;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		getContentPane().add(JLabel, gridBagConstraints);

		unitsLabel = new javax.swing.JLabel("Unknown");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;

		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(unitsLabel, gridBagConstraints);

		JLabel = new javax.swing.JLabel("TimeZone:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		row++;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		getContentPane().add(JLabel, gridBagConstraints);

		timeZoneLabel = new javax.swing.JLabel("Unknown");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(timeZoneLabel, gridBagConstraints);

		JLabel = new javax.swing.JLabel("Locked By:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		row++;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;

		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		getContentPane().add(JLabel, gridBagConstraints);

		lockedBy = new javax.swing.JLabel("Unknown");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;

		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(lockedBy, gridBagConstraints);
		
		JLabel = new javax.swing.JLabel("Users:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		row++;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;

		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		getContentPane().add(JLabel, gridBagConstraints);

		// The anonymous subclass fixes the preferred viewport height at 100 pixels, so the scroll
		// pane asks for the same height whether the list holds zero or many users, and width still
		// comes from the list.
		userList = new JList() {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 100;
				return d;
			}
		};
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		// A nonzero weighty lets this row take extra vertical space when the dialog grows. The two
		// list rows each weigh 3.0 and the button row 1.0, so added height is shared about 3:3:1,
		// and caption-only rows get none.
		gridBagConstraints.weighty = 3.0;
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;

		JScrollPane scrollPane = new JScrollPane(userList);
		getContentPane().add(scrollPane, gridBagConstraints);

		JLabel = new javax.swing.JLabel("Open Child Workspaces:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		row++;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;

		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;

		getContentPane().add(JLabel, gridBagConstraints);

		wkspList = new JList() {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 100;
				return d;
			}
		};
		// Child workspaces are for display only; disabling the list prevents selection, because no
		// action reads it.
		wkspList.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 3.0;
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		scrollPane = new JScrollPane(wkspList);
		getContentPane().add(scrollPane, gridBagConstraints);

		// Button panel
		buttonPanel = new javax.swing.JPanel();
		buttonPanel.setLayout(new java.awt.GridBagLayout());
		// Reuses the constraints object just passed for the child list. GridBagLayout keeps its
		// own copy at add time, so changing the fields here does not move that list, but fields
		// not reset below, such as fill, carry over.
		gridBagConstraints.gridx = 0;
		row++;

		gridBagConstraints.gridy = row;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// gridwidth 2 makes the button panel span both the caption and value columns.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(buttonPanel, gridBagConstraints);

		JButton closeWkspButton = new JButton("Close Watershed");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		buttonPanel.add(closeWkspButton, gridBagConstraints);
		
		JButton managerButton = new JButton("Manager Info");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		buttonPanel.add(managerButton, gridBagConstraints);

		JButton removeUserButton = new JButton("Remove User");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		buttonPanel.add(removeUserButton, gridBagConstraints);

		
		// The Close button goes in panel column 4, leaving column 3 empty; an empty GridBag column
		// takes no width, so it sits right after Remove User.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		buttonPanel.add(okButton, gridBagConstraints);
		// okButton is inherited; its label is changed because this dialog only closes and has
		// nothing to confirm.
		okButton.setText("Close");

		
		// Add ActionListeners
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides and then disposes, so the window's native resources are released and a new
				// dialog must be built to show it again.
				WorkspaceInfoJDialog.this.setVisible(false);
				WorkspaceInfoJDialog.this.dispose();
			}
		});

		removeUserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeUser();
			}
		});

		managerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				managerInfo();
			}
		});

		closeWkspButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeWorkspace();
			}
		});
		
		// Add Enter key action.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				enterPressed();
			}
		}, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0, true),
				javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Create a ActionListener object for the ESC key.
		getRootPane().registerKeyboardAction(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						closeDialog();
					}
				}, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, true),
				javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	}

	/**
	 * Stores the workspace and refreshes all fields at once. Call this before setVisible(true),
	 * which does nothing while no workspace is set.
	 */
	public void setWorkspace(RmiWorkspace wksp) {
		_wksp = wksp;
		fillForm();
	}

	/**
	 * Reads each property by a separate remote call and writes it straight into its label. If a
	 * RemoteException happens partway, later labels keep their previous text, either "Unknown" or
	 * values from an earlier fill. The child list is refreshed last, only when every earlier call
	 * succeeded.
	 */
	private void fillForm() {
		if (_wksp == null) {
			return;
		}
		try {
			String text = _wksp.getTitleName();
			wkspName.setText(text);
			setTitle("Watershed " + _wksp.getTitleName());
			java.util.TimeZone timeZone = _wksp.getTimeZone();
			// getDisplayName gives the long zone name in the default locale rather than the zone
			// ID.
			String timeZoneId = timeZone.getDisplayName();
			timeZoneLabel.setText(timeZoneId);
			int unitId = _wksp.getUnitSystem();
			// Unit system codes map as 1 to English and 2 to SI; any other integer, including 0,
			// shows as "undef".
			if (unitId == 1) {
				unitsLabel.setText("English");
			} else if (unitId == 2) {
				unitsLabel.setText("SI");
			} else {
				unitsLabel.setText("undef");
			}

			text = _wksp.getDescription();
			wkspDesc.setText(text);
			text = _wksp.getLockedBy();
			lockedBy.setText(text);
			text = _wksp.getWorkspacePath();
			wkspPath.setText(text);

			java.util.Vector users = _wksp.getUsers();
			// Replaces the user list's contents; existing selections are not kept.
			userList.setListData(users);
			getChildWkspInfo();
		} catch (java.rmi.RemoteException re) {
			System.out.println("fillForm(): remoteException getting wksp info " + re);
		}
	}

	/**
	 * Builds one display line per open child workspace, such as "ras - Locked by: " followed by
	 * the lock holder. A failure on one child still adds that child with "?" as the holder, and a
	 * child the workspace returns as null is left out. If fetching the child list fails, the list
	 * is set to empty.
	 */
	private void getChildWkspInfo() {
		Vector childInfo = new Vector();
		try {
			Vector children = _wksp.getOpenChildWorkspaces();
			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					try {
						// Each name from getOpenChildWorkspaces is looked up again by name to get
						// that child's lock holder, which means one remote call per child.
						RmiWorkspace child = _wksp.getChildWorkspace((String) children.elementAt(i));
						if (child != null) {
							String user = child.getLockedBy();
							childInfo.addElement(children.elementAt(i) + " - Locked by: " + user);
						}
					} catch (Exception e) {
						System.out.println("getChildWkspInfo: Error getting info for child " + children.elementAt(i));
						childInfo.addElement(children.elementAt(i) + " - Locked by: ?");
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("getChildWkspInfo: Error getting child workspace list " + ex);
		}
		// Runs on every path, including failures, so stale child entries never survive a refresh.
		wkspList.setListData(childInfo);
	}

	/**
	 * Showing is blocked while no workspace is set, so an unfilled dialog never appears; hiding
	 * always goes through.
	 */
	public void setVisible(boolean b) {
		if (b) {
			if (_wksp == null)
				return;
		}
		super.setVisible(b);
	}

	/**
	 * Removes each selected user with its own remote call. A failure is printed and the loop moves
	 * on to the next name, so some users may be removed and others not. fillForm then reloads the
	 * list from the server to show what actually happened.
	 */
	private void removeUser() {
		// getSelectedValues returns the selections in list order; an empty selection makes the
		// method do nothing, not even a refresh.
		Object[] userNames = userList.getSelectedValues();
		if (userNames == null || userNames.length == 0)
			return;
		for (int i = 0; i < userNames.length; i++) {
			try {
				_wksp.removeUser((String) userNames[i]);
			} catch (java.rmi.RemoteException re) {
				System.out.println("Failed to remove user " + userNames[i] + " error " + re);
			}
		}
		fillForm();
	}

	protected void managerInfo() {
		// Passes the name currently shown in the name label, which is "Unknown" if fillForm never
		// set it.
		ManagerInfoDialog dlg = new ManagerInfoDialog(wkspName.getText());
		dlg.setVisible(true);
	}

	/**
	 * Secondary dialog listing the managers of one workspace in a table whose row header holds
	 * each manager's name. The combo box picks either the outer workspace ("Main") or one of its
	 * children by name. A change of choice reloads the table through fillForm(String).
	 */
	class ManagerInfoDialog extends javax.swing.JDialog {
		/**
		 * Fixed choices for the combo box. "Main" is handled specially as the outer workspace
		 * itself, and each other entry is looked up as a child workspace by that name.
		 */
		String[] wkspNames = { "cavi", "dssmapgui", "fda", "fia", "gridUtil", "hfp", "Main", "mfp", "ras", "rss",
				"supplemental" };
		private rma.swing.RmaJTable managerInfoTable;
		private JComboBox wkspNameCombo;
		private rma.swing.table.RmaTableModel headerModel;

		public ManagerInfoDialog(String wkspName) {
			// Owned by the outer dialog and given the same modality, so a modal parent gets a
			// modal child.
			super(WorkspaceInfoJDialog.this, "Manager Information for " + wkspName, WorkspaceInfoJDialog.this
					.isModal());
			buildControls();
		}

		/**
		 * Builds the combo, table and buttons, wires their listeners, and only then selects
		 * "Main". That order matters because the selection triggers the first load of the table.
		 */
		protected void buildControls() {
			getContentPane().setLayout(new java.awt.GridBagLayout());
			java.awt.Insets insets = new java.awt.Insets(5, 5, 0, 5);
			// Workspace Name label
			javax.swing.JLabel label = new javax.swing.JLabel("Workspace:");
			java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
			gridBagConstraints.insets = insets;
			getContentPane().add(label, gridBagConstraints);

			// Workspace Name combo box
			wkspNameCombo = new JComboBox(wkspNames);
			gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
			gridBagConstraints.insets = insets;
			getContentPane().add(wkspNameCombo, gridBagConstraints);

			// Manager Info Table
			managerInfoTable = new rma.swing.RmaJTable(this, new String[] { "Description", "Path", "Type", "Index",
					"Modified Time" }) {
				public Dimension getPreferredScrollableViewportSize() {
					Dimension d = super.getPreferredScrollableViewportSize();
					d.height = 200;
					return d;
				}
			};
			// The header model holds one "Name" column whose rows are kept aligned with the main
			// table, since fillForm adds one row to each per manager and clears both together.
			headerModel = new rma.swing.table.RmaTableModel(new String[] { "Name" }, new Object[0][0],
					new boolean[] { false });
			managerInfoTable.setViewportRowHeader(headerModel, null, (int[][]) null, 150);
			managerInfoTable.setEditable(false);
			managerInfoTable.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT, 3);
			managerInfoTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
			// Five widths match the five columns in order; with auto-resize off the columns keep
			// these pixel widths and the table scrolls sideways when narrower than 750 pixels.
			managerInfoTable.setColumnWidths(new int[] { 150, 200, 200, 50, 150 });
			managerInfoTable.setCellSelectionEnabled(false);
			managerInfoTable.setColumnSelectionAllowed(false);
			managerInfoTable.setRowSelectionAllowed(true);
			gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 2.0;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints.insets = insets;
			getContentPane().add(managerInfoTable.getScrollPane(), gridBagConstraints);

			JPanel panel = new javax.swing.JPanel(new java.awt.GridBagLayout());
			gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
			gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
			gridBagConstraints.insets = insets;
			getContentPane().add(panel, gridBagConstraints);

			javax.swing.JButton viewConfButton = new javax.swing.JButton("View Configuration File");
			gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
			gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
			gridBagConstraints.insets = insets;
			panel.add(viewConfButton, gridBagConstraints);

			javax.swing.JButton closeButton = new javax.swing.JButton("Close");
			gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
			gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
			gridBagConstraints.insets = insets;
			panel.add(closeButton, gridBagConstraints);

			wkspNameCombo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					fillForm((String) wkspNameCombo.getSelectedItem());
				}
			});

			closeButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					setVisible(false);
					dispose();
				}
			});

			viewConfButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					viewConfigFile((String) wkspNameCombo.getSelectedItem());
				}
			});

			// JComboBox fires an action event from setSelectedItem, so this call runs the listener
			// above and loads the managers of the main workspace before pack sizes the window.
			wkspNameCombo.setSelectedItem("Main");
			pack();
			setLocationRelativeTo(WorkspaceInfoJDialog.this);

		}

		/**
		 * Clears both table models and then, for the chosen workspace, appends one row per
		 * non-null manager proxy. The wait cursor is reset in the finally block, so the early
		 * returns for a null name or missing workspace, and any exception, leave the normal
		 * cursor. Only RemoteException is caught here.
		 */
		public void fillForm(String wkspName) {
			setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
			try {
				// Clearing happens before the null checks, so an invalid selection leaves an empty
				// table rather than stale rows.
				if (managerInfoTable.getRowCount() > 0) {
					managerInfoTable.deleteCells();
					headerModel.clearAll();
				}

				if (wkspName == null)
					return;

				if (_wksp == null)
					return;

				try {
					hec.csinterface.RmiWorkspace child = null;
					if (wkspName.equals("Main"))
						child = _wksp;
					else
						child = _wksp.getChildWorkspace(wkspName);

					if (child != null) {
						hec.model.ManagerProxyList list = child.getManagers();
						// One Date object is reused for every row; its text is copied into the row
						// before the next setTime, so rows do not share a value.
						java.util.Date date = new Date();
						for (int i = 0; i < list.size(); i++) {
							hec.model.ManagerProxy proxy = (hec.model.ManagerProxy) list.get(i);
							if (proxy != null) {
								Vector row = new Vector(5);
								Vector headerRow = new Vector(1);
								headerRow.add(proxy.getName());
								headerModel.addRow(headerRow);
								row.add(proxy.getDescription());
								row.add(proxy.getId().getPath());
								row.add(proxy.getClassName());
								row.add(String.valueOf(proxy.getIndex()));
								date.setTime(proxy.getLastModifiedTime());
								// Date.toString starts with a three-letter day name and a space,
								// so substring(4) drops those four characters, turning "Tue ..."
								// into the month, day, time, zone and year.
								row.add(date.toString().substring(4));
								managerInfoTable.appendRow(row);
							}
						}
					}

				} catch (java.rmi.RemoteException re) {
					System.out.println("Error getting child workspace " + wkspName + " Error:" + re);
				}
			} finally {
				setCursor(java.awt.Cursor.getDefaultCursor());
			}
		}

	} // end class ManagerInfoDialog

	/**
	 * Builds the path of the configuration file from the path and name labels. With path
	 * "/data/ws" and type "ras" the file is "/data/ws/ras/ras.conf"; for "Main" with name "Basin"
	 * it is "/data/ws/Basin.wksp". The file is then opened through the workspace's file manager as
	 * the current user and shown in a text dialog.
	 */
	protected void viewConfigFile(String wkspType) {
		RmiTextFileReaderJDialog dialog = new RmiTextFileReaderJDialog(this, isModal());
		String title = "Configuration file for Workspace ";
		dialog.setTitle(title += wkspType);

		// Reads the labels filled by the outer fillForm, so the path is only meaningful after
		// setWorkspace has succeeded.
		String fname = wkspPath.getText()+"/";
		if (wkspType.equals("Main")) {
			fname = fname.concat(wkspName.getText()).concat(".wksp");
		} else {
			fname = fname.concat(wkspType).concat("/").concat(wkspType).concat(".conf");
		}
		try {
			RmiFileManager rmiFileManager = _wksp.getFileManager();
			if (rmiFileManager == null) {
				System.out.println("viewConfigFile: failed to get RmiFileManager");
				return;
			}
			Identifier id = new Identifier(fname);
			Identifier openId = rmiFileManager.openFile(UserId.getUserId(), id);
			// A null identifier from openFile means the open failed; the dialog built above is
			// then never shown.
			if (openId == null) {
				System.out.println("viewConfigFile: failed to open " + id.getPath());
				return;
			}
			dialog.fillForm(openId);
			dialog.setVisible(true);
		} catch (java.rmi.RemoteException re) {
		}

	} // end viewConfigFile()

	/**
	 * Asks for confirmation only when users are listed; with an empty list the loop below runs
	 * zero times and nothing is sent.
	 */
	void closeWorkspace() {
		if (userList.getModel().getSize() > 0) {
			int opt = JOptionPane.showConfirmDialog(this,
					"Closing the Watershed will force all users currently using this Watershed to reopen it.\n"
							+ "All unsaved changes will be lost. Continue?", "Confirm Watershed Close",
					JOptionPane.YES_NO_OPTION);
			if (opt != JOptionPane.YES_OPTION)
				return;
		}

		// Calls closeWorkspace once for each listed user. A failure for one user is printed and
		// the loop goes on to the rest.
		for (int i = 0; i < userList.getModel().getSize(); i++) {
			String user = (String) userList.getModel().getElementAt(i);
			try {
				_wksp.closeWorkspace(user);
			} catch (java.rmi.RemoteException re) {
				System.out.println("Error closing watershed " + re);
			}
		}
	}

}

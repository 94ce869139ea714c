/*
 * Builds a Swing dialog, on top of InfoJDialog's controls and OK button, that shows an application
 * server's start time and a two-column watershed table, with buttons that open further dialogs for
 * the selected watersheds, the server's scheduler job status and the watershed locations. Callers
 * pass the server with setRmiApp and the start time with setStartTime; rows arrive through
 * setWkspList, which reads each watershed's name and description over RMI and then hands the table
 * update to the Swing event thread. RemoteExceptions are printed to standard output and the
 * affected step is skipped.
 */
package hec.admin;

import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiWorkspace;
import hec.script.ScriptJobStatusJFrame;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * Dialog that shows information on an RmiApp server: its start time and its
 * watersheds. F5 reloads the watershed list.
 */

public class RmiAppInfoJDialog extends InfoJDialog {

	/** Watershed table **/
	private RmaJTable wkspTable;

	/** Rmapp server **/
	private RmiApp _ra;

	private JLabel totalWksp, startTime;

	private JButton moreInfoButton, schedulerInfoButton, locationsButton;

	/**
	 * Holds the RmiWorkspace objects in table-row order, so a selected row index can be mapped
	 * back to its workspace.
	 */
	private List wkspList = new ArrayList();

	/**
	 * Count of rows built by the last setWkspList; the Runnable it queues reads this later on the
	 * event thread.
	 */
	private int _total;

	public RmiAppInfoJDialog(Frame parent) {
		super(parent);
	}

	protected void buildControls() {
		super.buildControls();
		setTitle("Application Server Information");

		Insets insets5505 = RmaInsets.insets(5, 5, 0, 5);
		JLabel label = new JLabel("Start Time:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = insets5505;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(label, gbc);

		// Shows "Unknown" until setStartTime replaces the text.
		startTime = new JLabel("" + "Unknown");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.insets = insets5505;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(startTime, gbc);

		// watershed table
		String[] headers = { "Watershed Name", "Description", };
		// Fixes the preferred viewport height at 100 pixels so the scroll pane starts short; the
		// width keeps the table's default.
		wkspTable = new RmaJTable(this, headers) {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 100;
				return d;
			}
		};
		wkspTable.setEnabled(false);
		wkspTable.setCellSelectionEnabled(false);
		wkspTable.setRowSelectionAllowed(true);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 2.0;
		gbc.weighty = 2.0;
		gbc.insets = insets5505;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(wkspTable.getScrollPane(), gbc);

		label = new JLabel("Total Watersheds: ");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.insets = insets5505;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(label, gbc);

		totalWksp = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.insets = insets5505;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(totalWksp, gbc);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.insets = insets5505;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(buttonPanel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = insets5505;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(okButton, gbc);

		schedulerInfoButton = new JButton("Scheduler Status");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = insets5505;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(schedulerInfoButton, gbc);

		moreInfoButton = new JButton("More Info");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = insets5505;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(moreInfoButton, gbc);

		locationsButton = new JButton("Watershed Locations");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.insets = insets5505;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(locationsButton, gbc);

		// OK both hides and disposes the dialog, so it is not meant to be shown again after
		// closing.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RmiAppInfoJDialog.this.setVisible(false);
				RmiAppInfoJDialog.this.dispose();
			}
		});

		moreInfoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moreInfo();
			}
		});
		schedulerInfoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				schedulerStatus();
			}
		});
		locationsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				locations();
			}
		});
		// A double click runs the same path as More Info, acting on the selected rows, not on the
		// clicked cell.
		wkspTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					moreInfo();
				}
			}
		});

		((JPanel) getContentPane()).registerKeyboardAction(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Fires on release of F5 while focus is anywhere inside the content pane;
						// reload runs later on the event thread, so its remote call holds the UI
						// until the server answers.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								reload();
							}
						});
					}
				},
				KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	}

	/**
	 * Method that sets RmiApp server for that gets Server information.
	 * 
	 * @param ra
	 *            RmiApp server
	 */

	public void setRmiApp(RmiApp ra) {
		_ra = ra;
	}

	/**
	 * Method that displays the Locations dialog to display and allow you to
	 * change watershed locations.
	 */

	private void locations() {
		// Without a server there is nothing to show the locations of.
		if (_ra == null) {
			System.out.println("locations: no RmiApp");
			return;
		}
		WatershedLocationDialog dialog = new WatershedLocationDialog(this, true);
		dialog.fillForm(_ra);
		dialog.setVisible(true);

	}

	/**
	 * Method that that displays the watershed(s) for the user selected rows
	 */

	private void moreInfo() {
		// Each selected row opens its own WorkspaceInfoJDialog, one after another.
		int rows[] = wkspTable.getSelectedRows();
		if (rows == null || rows.length == 0)
			return;
		Object obj;
		String wkspName;
		RmiWorkspace wksp;
		for (int i = 0; i < rows.length; i++) {
			wkspName = (String) wkspTable.getCell(rows[i], 0);
			// Rows with a blank name are skipped before the list lookup.
			if (wkspName == null || wkspName.trim().equals(""))
				continue;
			// Relies on wkspList matching table rows one to one. Example: of three workspaces, if
			// the second throws, rows 0 and 1 hold the first and third, and wkspList holds the
			// same two in the same order.
			obj = wkspList.get(rows[i]);
			if (obj instanceof RmiWorkspace) {
				wksp = (RmiWorkspace) obj;
				System.out.println("more info for " + wkspName);
				moreInfo(wksp);
			}
		}
	}

	/**
	 * Method that displays the watershed information for a watershed
	 * 
	 * @param wksp
	 *            Watershed to show more information
	 */

	protected void moreInfo(RmiWorkspace wksp) {
		// The constructor takes a Frame, so the parent can be cast back to one for the child
		// dialog.
		WorkspaceInfoJDialog wid = new WorkspaceInfoJDialog((Frame) getParent());
		wid.setWorkspace(wksp);
		wid.setVisible(true);
	}

	/**
	 * Sets the start time of RmiAps
	 * 
	 * @param sTime
	 *            Start time
	 */

	public void setStartTime(String sTime) {
		startTime.setText(sTime);
	}

	/**
	 * Set list of watersheds into table.
	 * 
	 * @param list
	 *            List of watersheds
	 */

	public void setWkspList(Vector list) {
		// Final so the queued Runnable can capture it; it is built entirely before being handed to
		// the event thread.
		final Vector table = new Vector();
		RmiWorkspace wksp;
		Vector row;
		Object obj;
		// Reset before refilling so a reload replaces the previous rows and count instead of
		// appending to them.
		_total = 0;
		wkspList.clear();
		for (int i = 0; i < list.size(); i++) {
			row = new Vector();
			obj = list.elementAt(i);
			if (obj instanceof RmiWorkspace) {
				wksp = (RmiWorkspace) obj;
				// Both remote getters run before anything is added, so if either throws, that
				// workspace appears in neither the table nor wkspList and the two stay aligned.
				try {
					row.add(wksp.getTitleName());
					row.add(wksp.getDescription());
					wkspList.add(wksp);
					table.addElement(row);
					_total++;
				} catch (RemoteException re) {
					System.out.println("error getting wksp name for " + obj
							+ " error " + re);
				}
			}
		}
		// Table and label changes are queued to the Swing event thread, since this method can be
		// called from other threads.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				wkspTable.deleteCells();
				wkspTable.setCells(table);
				totalWksp.setText("" + _total);
				// More Info is enabled only when at least one row was built.
				if (_total == 0) {
					moreInfoButton.setEnabled(false);
				} else {
					moreInfoButton.setEnabled(true);
				}
				wkspTable.removeLastRow();
			}
		});

	}

	/**
	 * Method that displays products scheduler status via a scheduler status
	 * dialog
	 */

	public void schedulerStatus() {
		// Returns quietly when no server has been set.
		if (_ra == null) {
			return;
		}
		RMIScheduler scheduler = null;
		try {
			// A RemoteException or a null scheduler ends the call after a printed message, and no
			// status window opens.
			scheduler = _ra.getScheduler();
		} catch (RemoteException re) {
			System.out
					.println("schedulerStatus: RMI error getting RMIScheduler from RMIApp "
							+ re);
			return;
		}
		if (scheduler == null) {
			System.out
					.println("schedulerStatus: failed to get scheduler from RMIApp");
			return;
		}
		ScriptJobStatusJFrame statusFrame = new ScriptJobStatusJFrame();
		statusFrame.setRMIScheduler(scheduler);
		statusFrame.fillForm();
		statusFrame.setVisible(true);
	}

	/**
	 * Method that reloads current watershed(s) on the app server.
	 */

	protected void reload() {
		if (_ra == null) {
			return;
		}
		try {
			// The list is fetched again and passed through setWkspList; if the call fails, the
			// table keeps its old rows.
			Vector v = _ra.getWorkspaceList();
			setWkspList(v);
		} catch (RemoteException re) {
			System.out.println("reload: RMI Error with Server " + re);
		}
	}
}

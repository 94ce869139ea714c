/*
 * Shows the servers being monitored as table rows, each with a check box, plus the monitoring
 * output file, monitoring script and thread dump script in read-only fields, and asks a remote
 * monitoring server to build a capture file for the checked servers. fillForm loads a
 * MonitoringStatusObject into the table and fields and keeps its RmiMonitoringServer. Capture Log
 * does nothing until a call to fillForm supplies a non-null server. The capture file that comes
 * back is opened in a text file reader dialog.
 */
package hec.admin;

import hec.client.RmiTextFileReaderJDialog;
import hec.csinterface.RmiMonitoringServer;
import hec.io.HecFile;
import hec.io.Identifier;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public class MonitoringServerJDialog extends InfoJDialog {
	/**
	 * Column 0 holds the thread dump check box and column 1 the server name; getSelectedServers
	 * reads both by these indexes.
	 */
	private RmaJTable _serversTable;
	private RmaJTextField _monitoringScriptFld;
	private RmaJTextField _threadDumpScriptFld;
	private RmaJTextField _monitoringOutputFld;
	private JButton _generateCaptureFileBtn;
	/**
	 * Server taken from the last fillForm call; while it is null, generateCaptureFileAction
	 * returns at once and Capture Log is disabled.
	 */
	private RmiMonitoringServer _server;

	/**
	 * addListeners uses okButton and _generateCaptureFileBtn, which buildControls creates, so both
	 * must exist before it runs; setSize after pack replaces the packed size with a fixed 400 x
	 * 400.
	 */
	public MonitoringServerJDialog(Frame parent) {
		super(parent);
		addListeners();
		this.pack();
		setSize(400, 400);
		setLocationRelativeTo(getParent());
	}

	protected void buildControls() {
		super.buildControls();
		setTitle("Monitoring Server");

		String[] headers = { "Thread\nDump", " \nServer" };

		// The viewport height is fixed at four row heights, so four servers show before the table
		// scrolls.
		_serversTable = new RmaJTable(this, headers) {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 4;
				return d;
			}
		};
		// Only the check box column can be edited; the server name column is disabled.
		_serversTable.setCheckBoxCellEditor(0);
		_serversTable.setColumnEnabled(false, 1);
		_serversTable.setRowHeight(_serversTable.getRowHeight() + 4);
		_serversTable.setMlHeaderRenderer();
		// Widths are given in column order: 130 for the check box and 320 for the server name.
		_serversTable.setColumnWidths(new int[] {130,320});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1.;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		// weighty 1 lets the table take all extra vertical space, and gridwidth 2 spans both the
		// label and field columns.
		getContentPane().add(_serversTable.getScrollPane(), gbc);

		JLabel label = new JLabel("Monitoring Output File:");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		_monitoringOutputFld = new RmaJTextField();
		_monitoringOutputFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_monitoringOutputFld, gbc);

		label = new JLabel("Monitoring Script:");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		_monitoringScriptFld = new RmaJTextField();
		_monitoringScriptFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_monitoringScriptFld, gbc);

		// gridwidth is not reset here, so it stays 1 from the row above.
		label = new JLabel("Thread Dump Script:");
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		_threadDumpScriptFld = new RmaJTextField();
		_threadDumpScriptFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_threadDumpScriptFld, gbc);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		gbc.gridx = 0;
		// gridy 10 puts the button panel below the three field rows; gridx 1 through 9 hold
		// nothing.
		gbc.gridy = 10;
		gbc.weightx = 1;
		gbc.gridwidth = 2;
		gbc.insets = RmaInsets.INSETS0000;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(buttonPanel, gbc);

		// New constraints for the button panel's own grid, so the content pane settings are not
		// carried over.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(okButton, gbc);

		// Both buttons have weightx 1, with OK anchored west and Capture Log east, so they sit at
		// opposite ends of the panel.
		_generateCaptureFileBtn = new JButton("Capture Log");
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_generateCaptureFileBtn, gbc);

	}

	private void addListeners() {
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MonitoringServerJDialog.this.setVisible(false);
				MonitoringServerJDialog.this.dispose();
			}
		});
		_generateCaptureFileBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				generateCaptureFileAction();
			}
		});

	}

	/**
	 * Sends the names of the checked servers to the remote server; the list may be empty. A null
	 * file shows nothing, and a RemoteException is reported in a message dialog and on the
	 * console.
	 */
	protected void generateCaptureFileAction() {
		if (_server == null)
			return;

		List<String> servers = getSelectedServers();
		try {
			HecFile file = _server.generateCaptureFile(servers);
			if (file != null) {
				displayFile(file);
			}
		} catch (RemoteException e) {
			JOptionPane.showMessageDialog(this, "Error generating capture file "
					+ e, "Error", JOptionPane.ERROR_MESSAGE);
			System.out
					.println("generateCaptureFileAction:**** RemoteException "
							+ e);
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the HecFile in an Identifier keyed by the file's own path, which the reader's fillForm
	 * uses.
	 */
	private void displayFile(HecFile file) {
		RmiTextFileReaderJDialog dlg = new RmiTextFileReaderJDialog(this, false);
		Identifier id = new Identifier(file.getPath(), file);
		dlg.fillForm(id);
		dlg.setVisible(true);
	}

	/**
	 * A row counts as checked when its column 0 value, as text, parses as "true" ignoring case;
	 * null cells are skipped. Example: rows (TRUE, "a") and (FALSE, "b") give ["a"].
	 */
	private List<String> getSelectedServers() {
		int rowCnt = _serversTable.getRowCount();
		List<String> servers = new ArrayList<String>();
		for (int i = 0; i < rowCnt; i++) {
			Object obj = _serversTable.getValueAt(i, 0);
			if (obj != null) {
				if (Boolean.parseBoolean(obj.toString())) {
					servers.add(_serversTable.getValueAt(i, 1).toString());
				}
			}
		}
		return servers;
	}

	/**
	 * A null info leaves the dialog as it is. Each server becomes an unchecked row. A null text
	 * value leaves that field's earlier text in place.
	 */
	public void fillForm(MonitoringStatusObject info) {
		if (info == null)
			return;

		// Rows are cleared first, so repeated calls do not pile up duplicate servers.
		_serversTable.deleteCells();
		List<String> servers = info.getServers();
		if (servers != null) {
			for (int i = 0; i < servers.size(); i++) {
				Vector<Object> row = new Vector<Object>(2);
				row.add(Boolean.FALSE);
				row.add(servers.get(i));
				_serversTable.appendRow(row);
			}
		}

		String file = info.getCaptureFile();
		if (file != null) {
			_monitoringOutputFld.setText(file);
		}
		file = info.getMonitoringScript();
		if (file != null) {
			_monitoringScriptFld.setText(file);
		}
		file = info.getThreadDumpScript();
		if (file != null) {
			_threadDumpScriptFld.setText(file);
		}
		_server = info.getMonitoringServer();
		// The button follows the server just stored, so a later fillForm with no server turns it
		// off again.
		_generateCaptureFileBtn.setEnabled(_server != null);
	}

}

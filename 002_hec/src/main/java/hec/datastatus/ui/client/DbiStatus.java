package hec.datastatus.ui.client;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * DbiStatus creates a status display for the database inserter (Dbi) of a data stream.
 *
 * <p>The Dbi reports its own set of values in the body of each status message, so the display
 * shows every name=value pair of the latest status message in a table, with the standard
 * heartbeat information above it and the state messages and other messages below.
 */
@SuppressWarnings("serial")
public class DbiStatus extends StatusClient {
	private DefaultTableModel valueModel = new DefaultTableModel(new Object[]{"Name", "Value"}, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private JTextArea stateMessages = new JTextArea(6, 60);

	/**
	 * Constructs a status window for the Dbi.
	 * @param serverURL the message server URL, in the form //host:port
	 * @param messageSource the Dbi message source name
	 * @param hours the number of hours back from now to replay status updates
	 * @param useLogFile whether to write the log to a file as well as the console
	 */
	public DbiStatus(final String serverURL, final String messageSource, final int hours, final boolean useLogFile) {
		super();
		setVisible(false);
		setSize(600, 600);
		setTitle("Dbi Status");
		componentName = "Dbi";

		set(serverURL, messageSource, hours, useLogFile);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		gbc.insets = noInsets;
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(toolBarPanel, gbc);
		getContentPane().add(toolBarPanel);

		JPanel center = new JPanel(new BorderLayout(5, 5));
		center.setBackground(backgroundColor);
		center.add(heartbeatInfoPanel, BorderLayout.NORTH);
		JScrollPane values = new JScrollPane(new JTable(valueModel));
		values.setBorder(new TitledBorder(etchedBorder, "Last Status Values"));
		center.add(values, BorderLayout.CENTER);
		JPanel messages = new JPanel(new BorderLayout());
		messages.setBackground(backgroundColor);
		stateMessages.setEditable(false);
		otherMessages.setEditable(false);
		otherMessages.setRows(4);
		JScrollPane state = new JScrollPane(stateMessages);
		state.setBorder(new TitledBorder(etchedBorder, "State Messages"));
		JScrollPane other = new JScrollPane(otherMessages);
		other.setBorder(new TitledBorder(etchedBorder, "Other Messages"));
		messages.add(state, BorderLayout.CENTER);
		messages.add(other, BorderLayout.SOUTH);
		center.add(messages, BorderLayout.SOUTH);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridy = 1;
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;
		gbc.insets = inset5Around;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(center, gbc);
		getContentPane().add(center);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				if (event.getSource() == DbiStatus.this)
					exitApplication();
			}
		});

		setVisible(true);
		if (messageServerURL == null || messageServerURL.length() <= 0 || messageSource == null || messageSource.length() <= 0) {
			serverParameterDialog.setModal(true);
			serverParameterDialog.setVisible(true);
		}
		else {
			connectToServer();
		}
	}

	protected void setSourceAndServerNames() {
		setTitle(messageSource);
	}

	/** Only the time stamps in the state messages depend on the zone; they are kept as received. */
	protected void togglePlotTimeZone() {
		plotInLocalTime = !plotInLocalTime;
		localCalendar.setTimeZone(plotInLocalTime && localTimeZone != null ? localTimeZone : TimeZone.getTimeZone("UTC"));
	}

	/** Keeps the values of the latest status message; they are shown by repaintStatusInfo. */
	protected void processStatusMessage(String messageBody) {
		if (noMessagesPending() && updateCycleMinutes > 0)
			countDownUpdater.setSeconds(updateCycleMinutes * 60);
		lastUpdateTime.setText(messageInfoProp.getProperty("LocalTime", "Unknown"));
		if (messageDateUTC != null)
			lastStatusTime = messageDateUTC.getTime();
	}

	protected void processStateMessage(String messageBody) {
		stateMessages.append(messageInfoProp.getProperty("LocalTime", "") + " State ==> " + messageBody + "\n");
		stateMessages.setCaretPosition(stateMessages.getText().length());
	}

	protected void displayUserText(String text) {
	}

	protected void clearDisplay() {
		lastUpdateTime.setText("");
		secondsUntilNextReportCycle.setText("");
		durationOfReportingCycle.setText("");
		otherMessages.setText("");
		stateMessages.setText("");
		valueModel.setRowCount(0);
		countDownUpdater.setSeconds(0);
		lastStatusTime = 0;
		statusData.setSize(0);
	}

	/** Shows every name=value pair of the latest status message body, sorted by name. */
	protected void repaintStatusInfo() {
		valueModel.setRowCount(0);
		if (messageBodyProp == null)
			return;
		for (Object key : new TreeSet<Object>(messageBodyProp.keySet()))
			valueModel.addRow(new Object[]{key, messageBodyProp.getProperty(key.toString())});
	}
}

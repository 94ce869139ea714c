/*
 * Builds a window with a TimeSeriesDataEntryPanel filling the top grid cell and a row of Plot,
 * Graphical Edit, Save and Close buttons beneath it. Each button works through the panel: Plot
 * reads its container, Graphical Edit and Save call into it, and Close asks it whether the data
 * changed. Plot, Graphical Edit and Save start disabled and are public fields; nothing in this
 * class enables them.
 */
package hec.dssgui;

import hec.gfx2d.G2dDialog;
import hec.io.TimeSeriesContainer;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The window for entering a time series by table, paste or generation: a
 * TimeSeriesDataEntryPanel with Plot, Graphical Edit, Save and Close buttons. The buttons come
 * on once the panel holds data.
 */
public class TimeSeriesDataEntry extends JFrame
{
	protected JFrame _parent;
	protected CombinedDataManager _dataManager;
	protected TimeSeriesDataEntryPanel _entryPanel;
	public JButton _plotButton = new JButton("Plot");
	public JButton _graphicalEditButton = new JButton("Graphical Edit");
	public JButton _saveButton = new JButton("Save");
	protected JButton _closeButton = new JButton("Close");

	public TimeSeriesDataEntry(JFrame parent, CombinedDataManager dataManager)
	{
		super("Time Series Data Entry");
		_parent = parent;
		_dataManager = dataManager;
		getContentPane().setLayout(new GridBagLayout());
		// Creates _entryPanel, which every button listener below reads when clicked.
		buildEntryPanel();
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 4));
		buttons.add(_plotButton);
		buttons.add(_graphicalEditButton);
		buttons.add(_saveButton);
		buttons.add(_closeButton);
		_plotButton.setEnabled(false);
		_graphicalEditButton.setEnabled(false);
		_saveButton.setEnabled(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		// The buttons take the row under the panel, stretched across but given no extra height.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(buttons, gbc);

		_plotButton.addActionListener(e -> plot());
		_graphicalEditButton.addActionListener(e -> _entryPanel.graphicalEdit());
		// The window stays open when saveData reports failure, so the data can be corrected and
		// saved again.
		_saveButton.addActionListener(e -> {
			if (_entryPanel.saveData())
				dispose();
		});
		_closeButton.addActionListener(e -> close());
		// Closing goes through close(), so changed data isn't dropped without asking.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		pack();
		setLocationRelativeTo(parent);
	}

	/** Puts the entry panel in the top cell of the window. */
	protected void buildEntryPanel()
	{
		_entryPanel = new TimeSeriesDataEntryPanel(_parent, _dataManager) {
			// The generated series comes without units: it takes those typed (heading and Save)
			public void generateAutoActionPerformed(java.awt.event.ActionEvent event) {
				// The parent's generation runs first; the units text is copied over only after it.
				super.generateAutoActionPerformed(event);
				_timeSeriesContainer.units = _unitsTextField.getText();
				// The table is given the container again after its units are set.
				_table.setData(_timeSeriesContainer, false, 0);
			}
		};
		// build() is called once the subclass exists and before the panel is placed in the window.
		_entryPanel.build();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		// weighty 1 gives the panel all extra height when the window grows.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		getContentPane().add(_entryPanel, gbc);
	}

	protected void plot()
	{
		// updateContainers runs before getContainer is read; nothing is plotted when there is no
		// container or it holds zero values.
		_entryPanel.updateContainers();
		TimeSeriesContainer tsc = _entryPanel.getContainer();
		if (tsc == null || tsc.numberValues == 0)
			return;
		Vector v = new Vector();
		v.add(tsc);
		new G2dDialog(this, tsc.fullName, false, v).setVisible(true);
	}

	protected void close()
	{
		// Asks only when the panel reports changed data; any answer but Yes, including closing the
		// dialog, keeps the window open.
		if (_entryPanel.hasDataChanged() && JOptionPane.showConfirmDialog(this,
			"The data has not been saved. Close anyway?", getTitle(), JOptionPane.YES_NO_OPTION)
			!= JOptionPane.YES_OPTION)
			return;
		dispose();
	}
}

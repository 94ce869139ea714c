/*
 * Edits one Levee: its bank, average offset, follows-stream flag, project flags, year in service,
 * most likely breach elevation and a five-column table of stream segments with start and end
 * stations and elevations. fillPanel copies a Levee into the controls and remembers it in _levee.
 * savePanel writes the controls back into that levee or into another one passed in, then repaints
 * the map when a client application is running. The follows-stream checkbox enables or disables
 * the bank and offset controls, and the table's popup menu items are routed through
 * actionPerformed by their text.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.gui.AbstractEditorPanel;
import hec.lang.ClientAppCheck;
import hec.lang.NamedType;
import hec.map.appInterface.MapApplicationFrame;
import hec.model.StreamElement;
import hec.watershed.model.Levee;
import hec.watershed.model.StreamSegmentIdentifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.text.IntegerDocument;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class LeveePanel extends AbstractEditorPanel implements ActionListener
{

	/**
	 * Only "Left" and "Right" are listed, but fillPanel selects "" for any other stored bank
	 * value.
	 */
	private RmaJComboBox bankSelector;
	private RmaJDecimalField startStationTxt, endStationTxt;
	private RmaJIntegerField avgOffsetTxt;
	private RmaJCheckBox followsStreamCB;
	private RmaJTable leveeTable;
	private RmaJCheckBox existingProjectCB, isCorpsProjectCB;
	private RmaJIntegerField yearInServiceTxt;
	private RmaJDecimalField breachElevationTxt;

	/**
	 * Levee last passed to fillPanel, possibly null; savePanel() with no argument writes into it.
	 */
	private Levee _levee;


	public LeveePanel()
	{

		buildControls();
	}

	private void buildControls()
	{

		setLayout(new GridBagLayout());
		GridBagConstraints gbc;

		// Column order (stream, start station, end station, start elevation, end elevation) must
		// match the cell indexes read in savePanel and the row order built in fillPanel.
		leveeTable = new RmaJTable(this, new String[]
		{
						" \nStream", "Start\nStation", "End\nStation",
						"Start\nElevation", "End\nElevation"
		})
		{
			// Fixes the preferred viewport height at 100 pixels, so the scroll pane does not grow
			// to fit every row.
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 100;
				return d;
			}

		};
		leveeTable.setMlHeaderRenderer();
		leveeTable.setPrecision(3);
		// The stream column holds StreamElement objects from the alignment, so the user cannot
		// type in it.
		leveeTable.setColumnEnabled(false, 0);
		leveeTable.setDoubleCellEditor(1, true);	// Start station
		leveeTable.setDoubleCellEditor(2, true);	// End station
		leveeTable.setDoubleCellEditor(3, true);
		leveeTable.setDoubleCellEditor(4, true);

		// Whole-row selection is needed because "Delete Stream Entry" removes the selected row.
		leveeTable.setCellSelectionEnabled(false);	// Force row entry selection
		leveeTable.setColumnSelectionAllowed(false);
		leveeTable.setRowSelectionAllowed(true);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Grid rows 3 to 7 hold, in order: the table, breach elevation, checkboxes, bank and
		// offset, and year in service. Only the table has weighty 1, so it takes the spare height.
		gbc.gridy = 3;				// stretch to fill remaining space
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(leveeTable.getScrollPane(), gbc);

		// =========== Breach Elevation Panel ================

		JPanel failurePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(failurePanel, gbc);

		JLabel breachElevation = new JLabel(
						"Most likely breach elevation (from top of levee):");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth=1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 5, 0);
		failurePanel.add(breachElevation, gbc);

		breachElevationTxt = new RmaJDecimalField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		failurePanel.add(breachElevationTxt, gbc);

		// ============= Check Box Panel ====================

		JPanel cbPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(cbPanel, gbc);

		followsStreamCB = new RmaJCheckBox("Follows Stream");
		followsStreamCB.setMnemonic('f');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		cbPanel.add(followsStreamCB, gbc);

		existingProjectCB = new RmaJCheckBox("Existing Project");
		existingProjectCB.setMnemonic('e');
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		cbPanel.add(existingProjectCB, gbc);

		isCorpsProjectCB = new RmaJCheckBox("Corps Project");
		isCorpsProjectCB.setMnemonic('c');
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		cbPanel.add(isCorpsProjectCB, gbc);

		JLabel label = new JLabel("Bank:", SwingConstants.RIGHT);
		label.setDisplayedMnemonic('b');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 10, 0, 0);
		add(label, gbc);

		bankSelector = new RmaJComboBox(
						new String[]
		{ "Left", "Right" });
		bankSelector.setModifiable(true);
		label.setLabelFor(bankSelector);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		add(bankSelector, gbc);

		label = new JLabel("Average Offset:", SwingConstants.RIGHT);
		label.setDisplayedMnemonic('a');
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		add(label, gbc);

		avgOffsetTxt = new RmaJIntegerField();
		label.setLabelFor(avgOffsetTxt);
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(avgOffsetTxt, gbc);


		// =========== Year in Service Panel ================

		JPanel yearInServicePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 4;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		add(yearInServicePanel, gbc);

		label = new JLabel("Year In Service:", SwingConstants.RIGHT);
		label.setDisplayedMnemonic('y');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		yearInServicePanel.add(label, gbc);

		// Limits the document to four digits, so only four-digit years can be typed.
		yearInServiceTxt = new RmaJIntegerField(0, 5);
		((IntegerDocument) yearInServiceTxt.getDocument()).setLength(4);
		label.setLabelFor(yearInServiceTxt);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.ipadx = 20;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		yearInServicePanel.add(yearInServiceTxt, gbc);

		// Keeps the bank and offset controls enabled only while the box is ticked. fillPanel calls
		// the same method itself, because setSelected does not fire this listener.
		followsStreamCB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setFollowsStreamState(followsStreamCB.isSelected());
			}
		});

		// Each item shares this panel as its listener. actionPerformed matches on the item text,
		// so a renamed item must be renamed in both places.
		JPopupMenu popup = new JPopupMenu();

		JMenuItem menuItem = new JMenuItem("Copy");
		menuItem.addActionListener(this);
		popup.add(menuItem);

		menuItem = new JMenuItem("Delete Stream Entry");
		menuItem.addActionListener(this);
		popup.add(menuItem);

		popup.addSeparator();

		menuItem = new JMenuItem("Select All");
		menuItem.addActionListener(this);
		popup.add(menuItem);

		popup.addSeparator();
		menuItem = new JMenuItem("Print...");
		menuItem.addActionListener(this);
		popup.add(menuItem);

		menuItem = new JMenuItem("Print Preview...");
		menuItem.addActionListener(this);
		popup.add(menuItem);

		menuItem = new JMenuItem("Export...");
		menuItem.addActionListener(this);
		popup.add(menuItem);

		leveeTable.setPopupMenu(popup);
	}

	public boolean savePanel()
	{

		return savePanel(_levee);
	}

	/**
	 * A null argument falls back to _levee. An argument that is not a Levee, or no remembered
	 * levee, leaves nothing changed and still returns true.
	 */
	public boolean savePanel(NamedType dobj)
	{

		Levee levee = null;
		if (dobj == null)
		{
			levee = _levee;
		}
		else if (dobj instanceof Levee)
		{
			levee = (Levee) dobj;
		}

		if (levee == null)
		{
			return true;
		}

		// Only "Left" (-1) and "Right" (1) change the bank. Any other text, such as the "" chosen
		// by fillPanel, keeps the stored value.
		String bankStr = bankSelector.getSelectedItem().toString();
		if (bankStr.equals("Left"))
		{
			levee.setBank(-1);
		}
		else if (bankStr.equals("Right"))
		{
			levee.setBank(1);
		}

		int i = avgOffsetTxt.getValue();
		// An undefined offset, for example from an empty field, keeps the levee's previous offset
		// instead of storing the undefined marker.
		if (!RMAConst.isUndefinedValue(i))
		{
			levee.setAveOffset(i);
		}

		// getFollowsStream is read before setFollowsStream overwrites it. The line is cleared only
		// when the levee already followed the stream and the box is still ticked.
		if (levee.getFollowsStream() && followsStreamCB.isSelected())
		{
			levee.setLine(null);
		}
		levee.setFollowsStream(followsStreamCB.isSelected());

		levee.setIsExisting(existingProjectCB.isSelected());
		levee.setIsCorpsProject(isCorpsProjectCB.isSelected());

		levee.setYearInService((short)yearInServiceTxt.getValue());

		// Save the Stream Segments list
		int rows = leveeTable.getRowCount();
		// Commits any cell still being edited, so the loop reads the typed value and not the old
		// model value.
		leveeTable.commitEdit(true);
		Vector ssiList = new Vector(rows);
		for (i = 0; i < rows; i++)
		{
			StreamSegmentIdentifier ssi = new StreamSegmentIdentifier();
			Object cell = leveeTable.getCell(i, 0);
			// Only rows whose stream cell is a StreamElement are kept. Rows that fillPanel filled
			// with "" because the reach was not found are dropped from the saved list.
			StreamElement elem = (cell instanceof StreamElement) ? (StreamElement) cell : null;
			if (elem != null)
			{
				ssi.streamId = elem.getIndex();

				double d = RMAIO.parseDouble(leveeTable.getCell(i, 1).toString());
				ssi.startStation = d;

				d = RMAIO.parseDouble(leveeTable.getCell(i, 2).toString());
				ssi.endStation = d;

				d = RMAIO.parseDouble(leveeTable.getCell(i, 3).toString());
				ssi.setStartElevation(d);

				d = RMAIO.parseDouble(leveeTable.getCell(i, 4).toString());
				ssi.setEndElevation(d);

				ssiList.addElement(ssi);
			}
		}

		// Replaces the levee's whole segment list with the table contents. Deleted rows therefore
		// disappear from the levee.
		levee.setStreamSegmentList(ssiList);

		levee.setBreachElevation(breachElevationTxt.getValueUndefined());

		// The map is repainted only inside the client application, so the standalone main does not
		// need a map frame.
		if (ClientAppCheck.haveClientApp())
		{
			MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
			frame.getMapPanel().paintMap();
		}

		return true;
	}

	public void fillPanel(NamedType dobj)
	{

		// Anything that is not a Levee, including null, is ignored and leaves _levee and the
		// controls untouched.
		if (dobj instanceof Levee)
		{
			fillPanel((Levee) dobj);
		}
	}

	public void fillPanel(Levee levee)
	{

		// _levee is set before the null check, so passing null makes a later savePanel() do
		// nothing.
		_levee = levee;
		if (_levee == null)
		{
			return;
		}

		// The bank is stored as -1 for left and 1 for right. Any other value shows a blank
		// selection.
		switch (_levee.getBank())
		{
			case -1:
				bankSelector.setSelectedItem("Left");
				break;
			case 1:
				bankSelector.setSelectedItem("Right");
				break;
			default:
				bankSelector.setSelectedItem("");
				break;
		}

		existingProjectCB.setSelected(_levee.isExisting());
		isCorpsProjectCB.setSelected(_levee.isCorpsProject());
		avgOffsetTxt.setValue(_levee.getAveOffset());
		followsStreamCB.setSelected(_levee.getFollowsStream());
		setFollowsStreamState(followsStreamCB.isSelected());
		yearInServiceTxt.setValue(_levee.getYearInService());

		breachElevationTxt.setValue(_levee.getBreachElevation());
		// Load the stream segment id's and elevation data
		List<StreamSegmentIdentifier> ssiList = _levee.getStreamSegmentList();
		int size = ssiList.size();
		// Clears rows left from the previously shown levee before appending this levee's segments.
		leveeTable.deleteCells();
		for (int i = 0; i < size; i++)
		{
			StreamSegmentIdentifier ssi = ssiList.get(i);
			Vector row = new Vector(5);

			// The stream cell gets the reach found in the inherited _alignment. With no alignment,
			// or an unknown stream id, it gets "", and savePanel will then drop that segment.
			if (this._alignment != null)
			{
				StreamElement elem = _alignment.findReach(ssi.streamId);
				if (elem != null)
				{
					row.addElement(elem);
				}
				else
				{
					row.add("");
				}
			}
			else
			{
				row.add("");
			}
			row.addElement(new Double(ssi.startStation));
			row.addElement(new Double(ssi.endStation));
			// Elevations that RMAConst does not treat as valid show as blank cells rather than as
			// the stored marker number.
			Object value = RMAConst.isValidValue(ssi.getStartElevation())
							? new Double(ssi.getStartElevation()) : "";
			row.addElement(value);
			value = RMAConst.isValidValue(ssi.getEndElevation()) ? new Double(ssi.
							getEndElevation()) : "";
			row.addElement(value);

			leveeTable.appendRow(row);
		}
	}

	/**
	 * The flag is named enabled, but it is the follows-stream selection. Bank and offset are
	 * editable only while the levee follows the stream.
	 */
	private void setFollowsStreamState(boolean enabled)
	{
		bankSelector.setEnabled(enabled);
		avgOffsetTxt.setEnabled(enabled);
	}

	public String getTabname()
	{

		return "Levee";
	}

	// part of ActionListener interface
	public void actionPerformed(ActionEvent e)
	{

		Object obj = e.getSource();
		if (obj instanceof JMenuItem)
		{
			JMenuItem mi = (JMenuItem) obj;
			String label = mi.getText();
			if (label.equals("Copy"))
			{
				leveeTable.copy();
			}
			else if (label.equals("Delete Stream Entry"))
			{
				leveeTable.deleteRow();
			}
			else if (label.equals("Select All"))
			{
				leveeTable.selectAll();
			}
			else if (label.equals("Print..."))
			{
				leveeTable.printData();
			}
			else if (label.equals("Print Preview..."))
			{
				leveeTable.printPreview();
			}
			else if (label.equals("Export..."))
			{
				leveeTable.exportData();
			}
		}
	}

	/**
	 * Shows an empty panel in a frame, for viewing the layout without the application.
	 */
	public static void main(String[] args)
	{

		JFrame frame = new JFrame();

		frame.getContentPane().add(new LeveePanel(),
						BorderLayout.CENTER);
		frame.setLocation(250, 250);
		frame.pack();
		frame.setVisible(true);
	}
}

package hec.dssmapgui.client;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaJTable;

/**
 * The Table to for the editing the photo time series data properties
 *
 *
 */
public class PhotoPropertiesPanel extends JPanel
{
	RmaJTable _dataNamesTable;
	JScrollPane _dataNamesPane;
	/**
	 * Build the 'gui' information.
	 */
	protected void build()
	{
		setLayout(new GridLayout());
		_dataNamesTable = new RmaJTable(this,  new String[]{"Name", "URL", "Refresh Interval", "Frame", "Fade"});
		// Columns 3 and 4, counted from 0 (Frame and Fade), get checkbox editors.
		_dataNamesTable.setCheckBoxCellEditor(3);
		_dataNamesTable.setCheckBoxCellEditor(4);
		// Rows cannot be added or removed from the table, and no popup menu is offered.
		_dataNamesTable.setAddRemoveEnabled(false);
		_dataNamesTable.setRowHeight(20);
		_dataNamesTable.setPopupMenuEnabled(false);
		_dataNamesPane = new JScrollPane(_dataNamesTable);
		this.add(_dataNamesPane);
	}
}

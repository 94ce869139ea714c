/*
 * Shows the DSS file header as named fields. The first 100 words from address 1 are decoded by the
 * inherited decodeArray, then regrouped into one row per header field with its name, address and
 * value. The bottom panels are hidden, so the view stays on the header, and the Go To popup opens
 * a separate examine window instead of moving this one. A data manager is required, since
 * initialize reads through it and takes the title from its file name.
 */
package hec.dssgui;

import hec.heclib.dss.HecDataManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;

public class DebugFileInfo extends DebugExamineFile
{
    /**
     * _colNames and _colWidths must stay the same length because initialize sizes one table column
     * per width.
     */
    protected String[] _colNames = {
            "Ordinate", 
            "Description",
            "Address",
            "Value"
    };

    protected int[] _colWidths = { 
			60,
			300,
			100,
			150
    };

    /**
     * One name per header field in file order; decodeArray walks the decoded rows in step with
     * this array, so adding or moving a name shifts the mapping.
     */
    protected String[] _cellNames = {
			"ZDSS, DSS identifier",
			"Number of records",
			"Catalog sequence number",
			"File hash size index",
			 "DSS Version",
			 "File size, words",
			 "Dead space, words",
			 "File creation date",
			 "Last written date",
			 "Last written time",
			 "Address of tag-hash block",
			 "Maximum hash value",
			 "Hash table flag (1 - table used)",
			 "Number of pathname bins per block",
			 "Number of bins remaining in current block",
			 "Size of pathname bin, words",
			 "Address of first pathname bin",
			 "Address of next pathname bin",
			 "Record tag scheme",
			 "Number of pathname bins used",
			 "Number of hash codes used",
			 "Number of full bins",
			 "Maximum number of pathnames for one hash code",
			 "Hash code for the maximum number",
			 "Address of compression specifications",
			 "Length of compression specifications",
			 "Irregular time series block increment",
			 "Minimum size for ITS day block",
			 "Minimum size for ITS month block",
			 "Minimum size for ITS year block",
			 "Minimum size for ITS decade block",
			 "Minimum size for ITS century block",
			 "File password"
	};

    public DebugFileInfo(HecDataManager dataManager)
    {
		_dataManager = dataManager;
		initialize();
	}
		
	protected void initialize()
	{
		// The header is read from word 1, and 100 words covers the 52 decoded rows that
		// decodeArray consumes.
		_start = 1;
		_numberWords = 100;
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		initialize(_colNames, rows);
		_table.setEditable(false);
		_popup = new JPopupMenu();
		_gotoMenuItem = new JMenuItem("Go To");
		_gotoMenuItem.addActionListener(
			new ActionListener() { 
				public void actionPerformed (ActionEvent e)
				{
					goToPopup();
				}
			}
		);
		_modifyMenuItem = new JMenuItem("Modify Word");
		_modifyMenuItem.setEnabled(false);
		_modifyMenuItem.addActionListener(
			new ActionListener() { 
				public void actionPerformed (ActionEvent e)
				{
					modify();
				}
			}
		);
		_popup.add(_gotoMenuItem);
		_table.setPopupMenu(_popup);
		int width = 0;
		for(int i=0; i<_colWidths.length; ++i) {
			width += _colWidths[i];
			TableColumn tc = _table.getColumnModel().getColumn(i);
			tc.setPreferredWidth(_colWidths[i]);
		}
		// The paging and go-to controls are hidden because this view shows only the header.
		_lowerPanel.setVisible(false);
		_cmdPanel.setVisible(false);
		setSize(width, 600);
		setLocation(100,100);
		setTitle(_dataManager.DSSFileName());
	}

	/**
	 * Opens a plain view at the address in the selected cell, as DebugFileInfo7 does: the rows
	 * here are header fields, so go() would give other words their names.
	 */
	protected void goToPopup()
	{
		String s = _table.getSelectedCellData().toString();
		_table.clearSelection();
		// Text that is not a whole number makes Long.parseLong throw.
		new DebugExamineFile(_dataManager, Long.parseLong(s), 40).setVisible(true);
	}

	/**
	 * count indexes the inherited decoded rows and runs ahead of i. Fields 7, 8, 9 and 32 each
	 * take two rows and join the column 7 text of both, and after field 18 fifteen rows are
	 * skipped. Traced through, field 10 reads row 13, field 19 reads row 37 and field 32 reads
	 * rows 50 and 51. Fields 0 and 4 show column 7 text from one row; every other field shows
	 * column 5.
	 */
	protected Vector decodeArray(int[] array, long address, int numberWords)
	{
		Vector orignalRows = super.decodeArray(array, address, numberWords);
		Vector rows = new Vector();
		int count = 0;
		for(int i=0; i<_cellNames.length; ++i) {
			String[] vals = new String[4];
			String[] decodedVals = (String[])orignalRows.elementAt(count);
			boolean numeric = true;
			boolean twoCells = false;
			// Ordinates here start at 0, matching the index into _cellNames.
			vals[0] = Integer.toString(i);
			vals[1] = _cellNames[i];
			vals[2] = decodedVals[1];		
			if(i == 0) numeric = false;
			if(i == 4) numeric = false;
			if(i == 7) numeric = false;
			if(i == 8) numeric = false;
			if(i == 9) numeric = false;
			if(i == 32) numeric = false;
			if(i == 7) twoCells = true;
			if(i == 8) twoCells = true;
			if(i == 9) twoCells = true;
			if(i == 32) twoCells = true;
			if(numeric) {
				vals[3] = decodedVals[5];
			}
			else {
				if(twoCells) {
					String s = decodedVals[7];
					++count;
					decodedVals = (String[])orignalRows.elementAt(count);
					vals[3] = s + decodedVals[7];
				}
				else {
					vals[3] = decodedVals[7];
				}
			}
			rows.add(vals);
			++count;
			if(i == 18) count += 15; // skip the next 15 decoded rows
		}
		return rows;
	}
}

/*
 * Shows the pathnames that differ between two opened files, with the first one preselected. Plot
 * and Tabulate both read through readSelected, which reads the selected pathname from the first
 * file and then from the second. Either action silently does nothing when readSelected returns
 * null. Tabulate marks differing rows using the options stored by setOptions; until that is
 * called, it uses compare type 1, a fresh HecDouble, and false for both flags.
 */
package hec.dssgui;

import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.heclib.util.HecDouble;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the time series records whose data differ between two DSS files, and plots or tabulates
 * a record from both files side by side (the table marks the differing times).
 */
public class CompareFilesDialog extends JDialog
{
	protected ListSelection _listSelection;
	protected CombinedDataManager _firstDataManager, _secondDataManager;
	protected JList _pathList;
	protected boolean _ignoreMissing;
	protected boolean _coincidentTimes;
	protected int _compareType = 1;
	protected HecDouble _compareValue = new HecDouble();

	/** @param pathnames the pathnames of the time series that differ */
	public CompareFilesDialog(ListSelection listSelection, Vector pathnames,
		CombinedDataManager firstDataManager, CombinedDataManager secondDataManager)
	{
		super(listSelection, "Time Series Differences", false);
		_listSelection = listSelection;
		_firstDataManager = firstDataManager;
		_secondDataManager = secondDataManager;
		_pathList = new JList(pathnames);
		// With single selection, readSelected has exactly one pathname to read from both files.
		_pathList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselecting the first row lets Plot or Tabulate work without a click; an empty list
		// leaves nothing selected, so readSelected returns null.
		if (!pathnames.isEmpty())
			_pathList.setSelectedIndex(0);
		getContentPane().add(new JLabel("<html>Time series that differ between<br>"
			+ firstDataManager.DSSFileName() + " and<br>" + secondDataManager.DSSFileName()
			+ "</html>"), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_pathList), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 4));
		JButton plot = new JButton("Plot");
		JButton tabulate = new JButton("Tabulate");
		JButton close = new JButton("Close");
		buttons.add(plot);
		buttons.add(tabulate);
		buttons.add(close);
		plot.addActionListener(e -> plot());
		tabulate.addActionListener(e -> tabulate());
		close.addActionListener(e -> dispose());
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(560, 380);
		setLocationRelativeTo(listSelection);
	}

	/** The comparison's options, used to mark the differences in the table. */
	public void setOptions(boolean ignoreMissing, boolean coincidentTimes, int compareType,
		HecDouble compareValue)
	{
		_ignoreMissing = ignoreMissing;
		_coincidentTimes = coincidentTimes;
		_compareType = compareType;
		// The HecDouble is kept by reference, not copied, so later changes by the caller show up
		// in the next tabulation.
		_compareValue = compareValue;
	}

	/** @return the selected record read from both files, or null */
	protected Vector<TimeSeriesContainer> readSelected()
	{
		String path = (String) _pathList.getSelectedValue();
		if (path == null)
			return null;
		Vector<TimeSeriesContainer> v = new Vector<TimeSeriesContainer>();
		CombinedDataManager[] dms = {_firstDataManager, _secondDataManager};
		for (int i = 0; i < dms.length; i++) {
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			// Any nonzero status from either file returns null, so callers get both containers or
			// none, never just one.
			if (dms[i].readData(new DataReference(path, dms[i].DSSFileName()), tsc, false) != 0)
				return null;
			// Both series share one pathname, so the file name in parentheses is what tells them
			// apart in the plot legend and the table columns.
			tsc.fullName = path + " (" + dms[i].DSSFileName() + ")";
			v.add(tsc);
		}
		return v;
	}

	protected void plot()
	{
		Vector v = readSelected();
		if (v != null)
			new G2dDialog(_listSelection, "Compare", false, v).setVisible(true);
	}

	protected void tabulate()
	{
		Vector<TimeSeriesContainer> v = readSelected();
		if (v == null)
			return;
		HecDataTableFrame table = new TableFrame(_listSelection);
		table.setData(v);
		// Can return null; the title below counts that as zero rows.
		int[] rows = table.getCompareDataSetOrdinates(v, _compareType, 0, _compareValue, _ignoreMissing);
		table.setShownNextOrdinate(rows);
		// For example, three marked ordinates give the title "3 time(s) differ".
		table.setTableTitleText((rows == null ? 0 : rows.length) + " time(s) differ");
		table.showTable();
	}
}

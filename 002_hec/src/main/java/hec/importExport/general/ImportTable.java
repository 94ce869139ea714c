package hec.importExport.general;

import hec.dssgui.ObservableClass;
import hec.lang.Const;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.TreeMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * The table of an imported text file. A right click tags the selected cells or columns with
 * what they hold (date and time, a data set, pathname parts, units) or skips them; the import
 * control hears of each new data set ("dataSet", the event id its number) and of "setAllColumns"
 * (the event id the number of data sets).
 */
public class ImportTable extends RmaJTable
{
	protected ImportTableEditor _editor;
	protected ObservableClass _observer = new ObservableClass();
	protected JPopupMenu _popup = new JPopupMenu();

	public ImportTable(ImportTableEditor editor)
	{
		super(editor);
		_editor = editor;
		setCellSelectionEnabled(true);
		JMenu time = new JMenu("Time");
		tagItem(time, "Date and Time", ImportTableModel.DATE_TIME);
		tagItem(time, "Date", ImportTableModel.DATE);
		tagItem(time, "Time", ImportTableModel.TIME);
		tagItem(time, "Year", ImportTableModel.YEAR);
		tagItem(time, "Month", ImportTableModel.MONTH);
		tagItem(time, "Day", ImportTableModel.DAY);
		tagItem(time, "Hour", ImportTableModel.HOUR);
		tagItem(time, "Minute", ImportTableModel.MINUTE);
		_popup.add(time);
		JMenuItem data = new JMenuItem("Data Set");
		data.addActionListener(e -> setDataColumns());
		_popup.add(data);
		JMenu parts = new JMenu("Pathname Part");
		for (int i = 0; i < 6; i++)
			tagItem(parts, "Part " + (char) ('A' + i), ImportTableModel.PART_A + i);
		_popup.add(parts);
		tagItem(_popup, "Units", ImportTableModel.UNITS);
		_popup.addSeparator();
		JMenuItem skip = new JMenuItem("Skip");
		skip.addActionListener(e -> tagSelection(ImportTableModel.SKIP));
		_popup.add(skip);
		JMenuItem clear = new JMenuItem("Clear");
		clear.addActionListener(e -> clearSelection(true));
		_popup.add(clear);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { popup(e); }
			public void mouseReleased(MouseEvent e) { popup(e); }
		});
	}

	protected void tagItem(java.awt.Container menu, String name, final int action)
	{
		JMenuItem mi = new JMenuItem(name);
		mi.addActionListener(e -> tagSelection(action));
		menu.add(mi);
	}

	protected void popup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		int row = rowAtPoint(e.getPoint()), col = columnAtPoint(e.getPoint());
		if (row >= 0 && col >= 0 && !isCellSelected(row, col))
			changeSelection(row, col, false, false);
		_popup.show(this, e.getX(), e.getY());
	}

	protected ImportTableModel importModel()
	{
		return (ImportTableModel) getModel();
	}

	public void addObserver(Observer o)
	{
		_observer.addObserver(o);
	}

	protected void notify(String command, int id)
	{
		_observer.notifyObservers(new ActionEvent(this, id, command));
	}

	/** Tags each selected cell (of columns 1 and up) with an action. */
	protected void tagSelection(int action)
	{
		ImportTableModel model = importModel();
		int[] rows = getSelectedRows(), cols = getSelectedColumns();
		for (int c = 0; c < cols.length; c++) {
			int col = convertColumnIndexToModel(cols[c]);
			if (col == 0)
				continue;
			if (action == ImportTableModel.SKIP && rows.length == getRowCount()) {
				model.skip(-1, col);
				continue;
			}
			for (int r = 0; r < rows.length; r++)
				model.setCellActionOverride(rows[r], col, action);
		}
		if (action != ImportTableModel.SKIP)
			model.actionSet(action);
		repaint();
	}

	/** Makes each selected column (its selected rows) a new data set. */
	protected void setDataColumns()
	{
		ImportTableModel model = importModel();
		int[] rows = getSelectedRows(), cols = getSelectedColumns();
		for (int c = 0; c < cols.length; c++) {
			int col = convertColumnIndexToModel(cols[c]);
			if (col == 0 || model.isDataColumn(col))
				continue;
			int dataSet = getNumberDataSets();
			setDataColumn(col, rows, dataSet);
			notify("dataSet", dataSet);
		}
		repaint();
	}

	protected void setDataColumn(int col, int[] rows, int dataSet)
	{
		ImportTableModel model = importModel();
		for (int r = 0; r < rows.length; r++) {
			if (!model.isSkippedRow(rows[r]) && Const.isDefined(RMAIO.parseDouble(model.getValueAt(rows[r], col))))
				model.setCellAction(rows[r], col, 100 + dataSet);
		}
		model.actionSet(col, 100 + dataSet);
	}

	/**
	 * Makes every column that is not yet a data set and holds untagged numbers a data set; cells
	 * tagged with its pathname parts or units stay with it.
	 */
	public void setAllColumns()
	{
		ImportTableModel model = importModel();
		int[] all = new int[getRowCount()];
		for (int r = 0; r < all.length; r++)
			all[r] = r;
		for (int col = 1; col < model.getColumnCount(); col++) {
			if (model.isDataColumn(col) || model.isSkippedColumn(col))
				continue;
			boolean numbers = false;
			for (int r = 0; r < all.length && !numbers; r++)
				numbers = !model.isSkippedRow(r) && model.getCellAction(r, col) == ImportTableModel.UNSET
					&& Const.isDefined(RMAIO.parseDouble(model.getValueAt(r, col)));
			if (numbers)
				setDataColumn(col, all, getNumberDataSets());
		}
		repaint();
		notify("setAllColumns", getNumberDataSets());
	}

	/**
	 * @return the number of data sets tagged; those left after a cleared one are numbered on from
	 *         0 again, in their order, so data set i is the import control's entry i
	 */
	public int getNumberDataSets()
	{
		ImportTableModel model = importModel();
		TreeMap<Integer, Integer> columns = new TreeMap<Integer, Integer>();
		for (int col = 1; col < model.getColumnCount(); col++)
			if (model.isDataColumn(col))
				columns.put(model._dataCols[col], col);
		int n = 0;
		for (Map.Entry<Integer, Integer> e : columns.entrySet()) {
			int col = e.getValue(), action = 100 + n++;
			if (e.getKey() == action)
				continue;
			for (int r = 0; r < getRowCount(); r++)
				if (model.getCellAction(r, col) == e.getKey())
					model.setCellActionOverride(r, col, action);
			model.unsetDataColumn(col);
			model.actionSet(col, action);
		}
		return n;
	}

	/** Clears the tags of a data set's column. */
	public void clearDataColumn(int dataSet)
	{
		int col = importModel().getDataColumnNumber(dataSet);
		if (col > 0)
			importModel().clearColumn(col);
		repaint();
	}

	protected void clearSelection(boolean tags)
	{
		ImportTableModel model = importModel();
		int[] rows = getSelectedRows(), cols = getSelectedColumns();
		for (int c = 0; c < cols.length; c++) {
			int col = convertColumnIndexToModel(cols[c]);
			if (col == 0)
				continue;
			if (rows.length == getRowCount())
				model.clearColumn(col);
			else
				for (int r = 0; r < rows.length; r++)
					model.setCellActionOverride(rows[r], col, ImportTableModel.UNSET);
		}
		repaint();
	}

	/** @return the selected cells' text, a list per selected row (column 0 left out) */
	public List getSelectedData()
	{
		List data = new ArrayList();
		int[] rows = getSelectedRows(), cols = getSelectedColumns();
		for (int r = 0; r < rows.length; r++) {
			List row = new ArrayList();
			for (int c = 0; c < cols.length; c++) {
				if (convertColumnIndexToModel(cols[c]) == 0)
					continue;
				Object o = getValueAt(rows[r], cols[c]);
				row.add(o == null ? "" : o.toString().trim());
			}
			data.add(row);
		}
		return data;
	}

	/** @return the selected block as "R1C2:R10C3" (1 based), or "" when nothing is selected */
	public String getSelectedRange()
	{
		int[] rows = getSelectedRows(), cols = getSelectedColumns();
		if (rows.length == 0 || cols.length == 0)
			return "";
		return "R" + (rows[0] + 1) + "C" + cols[0] + ":R" + (rows[rows.length - 1] + 1) + "C"
			+ cols[cols.length - 1];
	}
}

/*
 * Shows every Diversion in the common data list as one table row and writes edited rows back into
 * those same objects. fillPanel builds each row in a fixed column order, and savePanel reads the
 * cells back by the same indexes. The column names, the editable flags and both methods must
 * therefore change together. The Diversion itself sits in the hidden last column, which is how
 * savePanel finds the object behind a row. Nothing is written until savePanel runs, and it then
 * clears the list of modified rows.
 */
package hec.watershed.client;

import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Diversion;
import hec.watershed.model.StudyIfc;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import rma.swing.RmaJIntegerField;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * Diversion tab. Each row holds one Diversion: its name, where it takes and returns its water
 * (computation points, not editable here), the project flags, year and label position, and the
 * Diversion object itself in the hidden last column.
 */
public class DiversionTablePanel extends ProjectTablePanel
{
	private final static String TABNAME = "Diversions";

	public DiversionTablePanel()
	{
		buildControls();
	}

	public void buildControls()
	{
		// There is one flag per column, nine in all; columns 1, 2 and 8 (the two computation
		// points and the object column) stay read-only.
		boolean[] editable = {true, false, false, true, true, true, true, true, false};
		String[] colNames = {"Name", "Diverted\nFrom", "Returned\nTo", "Existing\nProject", "Corps\nProject",
				"Year in\nService", "Label\nPosition", "Description", ""};
		RmaTableModel tableModel = new RmaTableModel(colNames, new Object[][]{}, editable);
		setTableModel(tableModel);
		m_projectTable.setColumnEnabled(false, 1);
		m_projectTable.setColumnEnabled(false, 2);
		m_projectTable.setCheckBoxCellEditor(3);
		m_projectTable.setCheckBoxCellEditor(4);
		RmaCellRenderer rightAlignedLabel = new RmaCellRenderer(new JLabel());
		rightAlignedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		m_projectTable.getColumnModel().getColumn(5).setCellRenderer(rightAlignedLabel);
		RmaJIntegerField field = new RmaJIntegerField();
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		m_projectTable.getColumnModel().getColumn(5).setCellEditor(new RmaCellEditor(field));
		setMapLabelItemColumn(6);
		m_projectTable.setMlHeaderRenderer();
		m_projectTable.setColumnWidths(new int[] {150, 100, 100, 75, 75, 75, 75, 250, 0});
		// editable.length - 1 is 8, the object column; its width of 0 and this call keep the
		// Diversion out of view while it stays in the row data.
		m_projectTable.setColumnVisible(editable.length - 1, false, 0);
	}

	public String getTabname()
	{
		return TABNAME;
	}

	/**
	 * The argument is not used: every modified row is saved, whatever object is passed.
	 */
	public boolean savePanel(NamedType dobj)
	{
		return savePanel();
	}

	public boolean savePanel()
	{
		// Commits an edit still open in a cell, so a value typed but not yet accepted is part of
		// the row data read below.
		m_projectTable.commitEdit(true);
		for (int row = 0; row < m_modifiedRows.size(); row++)
		{
			Vector rowData = m_projectTable.getRow(m_modifiedRows.elementAt(row));
			// The last model column holds the Diversion that fillPanel put there, so the setters
			// below change the listed object itself.
			Diversion div = (Diversion) rowData.elementAt(m_projectTable.getModel().getColumnCount() - 1);
			div.setName((String) rowData.elementAt(0));
			div.setIsExisting((Boolean) rowData.elementAt(3));
			div.setIsCorpsProject((Boolean) rowData.elementAt(4));
			// The year cell holds either the text written by fillPanel or the integer field's
			// value; both go through RMAIO.parseInt and are then narrowed to the short that
			// setYearInService takes.
			div.setYearInService((short) RMAIO.parseInt(rowData.elementAt(5)));
			div.setLabelPosition(RMAIO.parseInt(rowData.elementAt(6)));
			div.setDescription((String) rowData.elementAt(7));
		}
		// Cleared only after every row is written, so a second save with no new edits changes
		// nothing.
		m_modifiedRows.removeAllElements();
		return true;
	}

	public void fillPanel()
	{
		// The table is emptied first, so with no open study or no diversion list it is left blank
		// rather than showing earlier rows.
		m_projectTable.deleteCells();
		StudyIfc study = getOpenStudy();
		if (study == null)
			return;
		CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList(
			"hec.watershed.model.Diversion");
		Object[] list = dl == null ? null : dl.getObjectArray();
		if (list == null)
			return;
		for (int row = 0; row < list.length; row++)
		{
			Diversion div = (Diversion) list[row];
			// Null slots in the list are skipped, so a table row number need not equal its list
			// index.
			if (div == null)
				continue;
			Vector rowData = new Vector();
			rowData.addElement(div.getName());
			rowData.addElement(cpName(div.getComputationPoint(true)));
			rowData.addElement(cpName(div.getComputationPoint(false)));
			rowData.addElement(div.isExisting());
			rowData.addElement(div.isCorpsProject());
			// The year goes in as text and the label position as an Integer; savePanel parses both
			// back with RMAIO.parseInt.
			rowData.addElement(Short.toString(div.getYearInService()));
			rowData.addElement(Integer.valueOf(div.getLabelPosition()));
			rowData.addElement(div.getDescription());
			rowData.addElement(div);
			m_projectTable.appendRow(rowData);
		}
	}

	/**
	 * A missing computation point, such as the return end of a diversion whose water is not
	 * returned, shows as an empty cell.
	 */
	private static String cpName(ComputationPoint cp)
	{
		return cp == null ? "" : cp.getName();
	}
}

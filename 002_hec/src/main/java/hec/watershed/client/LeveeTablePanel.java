/*
 * Lists every Levee in the common data list as one table row, with its first stream segment's
 * stream and stations, and lets the user edit them in place. fillPanel rebuilds the rows, putting
 * the Levee object itself in a hidden last column. savePanel walks only the rows recorded in the
 * inherited m_modifiedRows, copies their cells back into the Levee found in that hidden column,
 * and then clears the list. The column constants must match both the header order and the order in
 * which fillPanel appends cells.
 */
package hec.watershed.client;

import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.StreamElement;
import hec.watershed.model.Levee;
import hec.watershed.model.StreamSegmentIdentifier;
import hec.watershed.model.StudyIfc;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

import rma.swing.RmaJIntegerField;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class LeveeTablePanel extends ProjectTablePanel
{

	/**
	 * Tab title returned by getTabname.
	 */
	private static final String TABNAME = "Levees";

	// column definitions
	private static final int NAME_COL = 0;
	private static final int STREAM_COL = 1;
	private static final int BANK_COL = 2;
	private static final int UPSTREAM_COL = 3;
	private static final int DOWNSTREAM_COL = 4;
	private static final int EXISTING_COL = 5;
	private static final int CORPS_COL = 6;
	private static final int YEAR_SERV_COL = 7;
	private static final int FOLLOW_STRM_COL = 8;
	private static final int STRM_OFFSET_COL = 9;
	private static final int DESC_COL = 10;


	public LeveeTablePanel()
	{

		buildControls();
	}

	public void buildControls()
	{

		// Twelve flags for twelve columns. The last, hidden column holds the Levee and is not
		// editable.
		boolean[] editable =
		{
						true, true, true, true, true, true, true, true, true, true, true, false
		};
		String[] colNames =
		{
						" \nName", "Stream\nName", "Stream\nBank",
						"Upstream\nStation", "Downstream\nStation",
						"Existing\nProject", "Corps\nProject",
						"Year in\nService", "Follows\nStream",
						"Offset from\nStream", "Description", ""
		};

		RmaTableModel tableModel = new RmaTableModel(colNames, new Object[0][0], editable);
		setTableModel(tableModel);

		m_projectTable.setMlHeaderRenderer();
		m_projectTable.setPrecision(3);
		m_projectTable.setColumnEnabled(false, STREAM_COL);
		m_projectTable.setCheckBoxCellEditor(EXISTING_COL);
		m_projectTable.setCheckBoxCellEditor(CORPS_COL);
		// Toggling "Follows Stream" in a cell enables or disables the offset cell of the same row.
		// The early return covers clicks that occur when no row is being edited.
		JCheckBox checkBox = m_projectTable.setCheckBoxCellEditor(FOLLOW_STRM_COL);
		checkBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int editingRow = m_projectTable.getEditingRow();
				if (editingRow < 0)
					return;
				m_projectTable.setCellEnabled(checkBox.isSelected(), editingRow,
								STRM_OFFSET_COL);
				m_projectTable.repaint();
			}
		});
		Vector banks = new Vector(3);
		banks.add("Left");
		banks.add("Right");
		// The editor offers only Left and Right, although fillPanel can show "Both" for a stored
		// bank of 0.
		m_projectTable.setComboBoxEditor(BANK_COL, banks);
		m_projectTable.setDoubleCellEditor(UPSTREAM_COL, true);
		m_projectTable.getColumnModel().getColumn(UPSTREAM_COL).
						setCellEditor(new ProjectDoubleCellEditor());
		m_projectTable.setDoubleCellEditor(DOWNSTREAM_COL, true);
		m_projectTable.getColumnModel().getColumn(DOWNSTREAM_COL).
						setCellEditor(new ProjectDoubleCellEditor());
		m_projectTable.getColumnModel().getColumn(YEAR_SERV_COL).setCellEditor(
						new RmaCellEditor(new RmaJIntegerField()));

		// Right align the year in service column
		m_projectTable.setHorizontalAlignment(SwingConstants.RIGHT, YEAR_SERV_COL);

		// set column widths
		m_projectTable.setColumnWidth(NAME_COL, 150);
		// colNames.length - 2 is index 10, the description column. colNames.length - 1 is the
		// hidden Levee column.
		m_projectTable.setColumnWidth(colNames.length - 2, 250);

		m_projectTable.setColumnVisible(colNames.length - 1, false, 0);
	}

	public String getTabname()
	{

		return TABNAME;
	}

	/**
	 * Only rows listed in m_modifiedRows are written back, and after the loop the list is emptied,
	 * so a second call saves nothing until more rows are edited.
	 */
	public boolean savePanel()
	{

		m_projectTable.commitEdit(true);
		for (int row = 0; row < m_modifiedRows.size(); row++)
		{
			Vector rowData = m_projectTable.getRow(
							((Integer)m_modifiedRows.elementAt(row)).intValue());
			// The Levee is always read from the last model column, where fillPanel stored it.
			Levee levee = (Levee)rowData.elementAt(
							m_projectTable.getModel().getColumnCount() - 1);
			levee.setName((String)rowData.elementAt(NAME_COL));
			String bank = (String)rowData.elementAt(BANK_COL);
			// Any other bank text keeps the levee's current bank. "Both" maps to 0.
			if (bank != null)
			{
				if (bank.equals("Left"))
				{
					levee.setBank(-1);
				}
				else
				if (bank.equals("Right"))
				{
					levee.setBank(1);
				}
				else
				if (bank.equals("Both"))
				{
					levee.setBank(0);
				}
			}
			List<StreamSegmentIdentifier> streamSegmentList = levee.getStreamSegmentList();
			StreamSegmentIdentifier ssid = null;

			if (streamSegmentList != null && streamSegmentList.size() != 0)
			{
				ssid = streamSegmentList.get(0);
			}

			// Only the first segment is edited. "Upstream" is its endStation and "Downstream" is
			// its startStation, which mirrors how fillPanel fills these cells.
			if (ssid != null)
			{
				ssid.endStation = RMAIO.parseDouble(rowData.elementAt(UPSTREAM_COL));
				ssid.startStation = RMAIO.parseDouble(rowData.elementAt(DOWNSTREAM_COL));
			}

			levee.setIsExisting((Boolean)rowData.elementAt(EXISTING_COL));
			levee.setIsCorpsProject((Boolean)rowData.elementAt(CORPS_COL));
			// The year text is parsed as an int and narrowed to short to match the levee field.
			levee.setYearInService((short)RMAIO.parseInt(rowData.elementAt(YEAR_SERV_COL)));
			levee.setFollowsStream((Boolean)rowData.elementAt(FOLLOW_STRM_COL));
			levee.setAveOffset(RMAIO.parseInt(rowData.elementAt(STRM_OFFSET_COL)));
			levee.setDescription((String)rowData.elementAt(DESC_COL));
		}
		m_modifiedRows.removeAllElements();

		return true;
	}

	public void fillPanel()
	{

		// Rows are cleared first, so an unopened study or a missing levee list leaves an empty
		// table.
		m_projectTable.deleteCells();

		StudyIfc study = super.getOpenStudy();
		if (study == null)
		{
			return;
		}

		CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList(
						"hec.watershed.model.Levee");
		if (dl == null)
		{
			return;
		}

		Object[] dataObjList = dl.getObjectArray();
		Levee levee = null;
		Vector rowData = null;
		int rowCntr = 0;
		for (int row = 0; dataObjList != null && row < dataObjList.length; row++)
		{
			levee = (Levee)dataObjList[row];
			if (levee == null)
			{
				continue;
			}
			rowData = new Vector();
			rowData.addElement(levee.getName());
			List<StreamSegmentIdentifier> streamSegmentList = levee.getStreamSegmentList();
			StreamSegmentIdentifier ssid = null;

			// Only the first segment is shown. A levee with no segments gets a null stream cell
			// and blank station cells.
			if (streamSegmentList != null && streamSegmentList.size() != 0)
			{
				ssid = streamSegmentList.get(0);
				StreamElement elem = getStreamElement(ssid.streamId);
				rowData.addElement(elem);
			}
			else
			{
				rowData.addElement(null);
			}

			int bank = levee.getBank();
			if (bank == -1)
			{
				rowData.addElement("Left");
			}
			else
			if (bank == 1)
			{
				rowData.addElement("Right");
			}
			else
			if (bank == 0)
			{
				rowData.addElement("Both");
			}

			if (ssid == null)
			{
				rowData.addElement("");
				rowData.addElement("");
			}
			else
			{
				rowData.addElement(RMAIO.toTable(ssid.endStation));
				rowData.addElement(RMAIO.toTable(ssid.startStation));
			}
			rowData.addElement(levee.isExisting());
			rowData.addElement(levee.isCorpsProject());
			rowData.addElement(Short.toString(levee.getYearInService()));
			rowData.addElement(levee.getFollowsStream());
			// The offset column is filled whether or not the levee follows the stream. Its enabled
			// state changes only through the checkbox listener.
			rowData.addElement(new Integer(levee.getAveOffset()));
			rowData.addElement(levee.getDescription());
			// The hidden last column keeps the Levee so that savePanel can find the object behind
			// each edited row.
			rowData.addElement(levee);

			m_projectTable.appendRow(rowData);
			++rowCntr;
		}
	}

	/**
	 * Shows the table panel in its own frame without the application.
	 */
	public static void main(String[] args)
	{

		JFrame frame = new JFrame();

		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(new LeveeTablePanel(),
						BorderLayout.CENTER);
		frame.pack();
		frame.setLocation(200, 200);
		frame.setVisible(true);
	}
}

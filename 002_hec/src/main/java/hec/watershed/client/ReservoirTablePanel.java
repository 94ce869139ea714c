/*
 * Shows every reservoir of the open study as a table row and writes edited rows back onto their
 * reservoirs. The columns are name, stream element, the existing and Corps flags, year in service,
 * label position code, description, and a hidden last column that holds the Reservoir object.
 * fillPanel rebuilds the rows from the study's reservoir list. savePanel commits the pending edit
 * and copies the cells of each row that the base class recorded as modified onto that row's
 * Reservoir, then clears the list.
 */
package hec.watershed.client;

import hec.lang.NamedType;
import hec.model.StreamElement;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StudyIfc;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import rma.swing.RmaJIntegerField;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class ReservoirTablePanel extends ProjectTablePanel {
	private final static String TABNAME = "Reservoirs";


	public ReservoirTablePanel(){
		// The base constructor has already built the table; this adds the model and the column
		// setup.
		buildControls();
	}

	public void buildControls(){
		// The final false keeps the hidden Reservoir column from being edited.
		boolean[] editable = {true, true, true, true, true, true, true, false};
		String[] colNames = {"Name","Stream\nName","Existing\nProject","Corps\nProject",
				"Year in\nService", "Label\nPosition", "Description", ""};
		RmaTableModel tableModel = new RmaTableModel(colNames, new Object [][]{}, editable);
		setTableModel(tableModel);
		// The stream column is disabled, so the stream shown is read-only even though the model
		// marks it editable.
		m_projectTable.setColumnEnabled(false, 1);//stream name

		//checkboxes for existing/corp has two entry values for yes and no.
		m_projectTable.setCheckBoxCellEditor(2);//existing
		m_projectTable.setCheckBoxCellEditor(3);//corp
		RmaCellRenderer rightAlignedLabel = new RmaCellRenderer(new JLabel());
		rightAlignedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// The year column is right-aligned for display and edited through an integer field.
		m_projectTable.getColumnModel().getColumn(4).setCellRenderer(rightAlignedLabel);
		RmaJIntegerField field = new RmaJIntegerField();
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		RmaCellEditor editor = new RmaCellEditor(field);
		m_projectTable.getColumnModel().getColumn(4).setCellEditor(editor);
		setMapLabelItemColumn(5);
		m_projectTable.setMlHeaderRenderer();//two line headers
		// A width of 0 together with setColumnVisible keeps the Reservoir column out of view.
		m_projectTable.setColumnWidths(new int [] {150, 75, 75, 75, 75, 75, 250, 0});
		// hide the last column, which holds the Reservoir object
		m_projectTable.setColumnVisible(editable.length - 1 , false, 0);
	}

	public String getTabname(){
		return TABNAME;
	}

	public static void main(String args []){
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(new ReservoirTablePanel(), BorderLayout.CENTER);
		frame.pack();
		frame.setLocation(200, 200);
		frame.setVisible(true);
		// minimal testing
	}

	public boolean savePanel(NamedType dobj){

	 return savePanel();
	}

	public boolean savePanel(){

		StreamElement s;
		// Commits the open editor so its value reaches the model and its row is recorded before
		// the rows are read.
		m_projectTable.commitEdit(true);

		// write each modified row back onto its reservoir
		for (int row = 0; row < m_modifiedRows.size(); row++){
			Vector rowData = m_projectTable.getRow(m_modifiedRows.elementAt(row));

			// The Reservoir is always read from the last model column, whatever the column count.
			Reservoir res = (Reservoir)rowData.elementAt(m_projectTable.getModel().getColumnCount()-1);

			res.setName((String)rowData.elementAt(0));
			s = (StreamElement)rowData.elementAt(1);
			// Stores -1 when the row has no stream element.
			res.setStreamId(s != null ? s.getIndex(): -1);
			res.setIsExisting((Boolean)rowData.elementAt(2));
			res.setIsCorpsProject((Boolean)rowData.elementAt(3));
			// The year text is parsed and narrowed to short; for example, "1975" becomes 1975.
			res.setYearInService((short)RMAIO.parseInt(rowData.elementAt(4)));
			// store MapLabelItem.POSITION code
			res.setLabelPosition(RMAIO.parseInt(rowData.elementAt(5)));
			res.setDescription((String)rowData.elementAt(6));
		}
		// Clearing the list means the next save writes only rows edited after this one.
		m_modifiedRows.removeAllElements();
		return true;
	}

	public void fillPanel(){
		m_projectTable.deleteCells();
		StudyIfc study = super.getOpenStudy();
		// With no open study, the table stays empty.
		if (study == null) return;

		Object[] dataObjList = study.getReservoirList();
		if (dataObjList != null){
			for(int row = 0; row < dataObjList.length; row++){
				Reservoir res = (Reservoir)dataObjList[row];
				if (res != null){
					Vector rowData = new Vector();
					rowData.addElement(res.getName());
					// The element is null when no stream alignment is loaded.
					StreamElement elem = getStreamElement(res.getStreamId());
					rowData.addElement(elem);
					rowData.addElement(res.isExisting());
					rowData.addElement(res.isCorpsProject());
					// The year is stored as a String, and savePanel parses it back.
					rowData.addElement(Short.toString(res.getYearInService()));
					// get MapLabelItem.POSITION code for combo box rendering
					rowData.addElement(new Integer(res.getLabelPosition()));
					rowData.addElement(res.getDescription());
					rowData.addElement(res);
					m_projectTable.appendRow(rowData);
				}
			}
		}
	} //end fillPanel
} //end class

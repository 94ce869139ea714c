/*
 * Edits every StoragePool in the shared data list as rows of one table, one pool per row.
 * fillPanel rebuilds the rows from the pools. The user edits cells, and savePanel copies the rows
 * listed in the inherited m_modifiedRows back onto their pools. Each row keeps its StoragePool
 * object in a hidden last column, and savePanel relies on that column to find which object to
 * update.
 */
package hec.watershed.client;

import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.StreamElement;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StudyIfc;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;

import rma.swing.RmaJIntegerField;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class OffChannelStorageTablePanel extends ProjectTablePanel{

    private final static String TABNAME = "Off Channel Storage Area";

    public OffChannelStorageTablePanel()
    {
        buildControls();
    }

    private void buildControls()
    {
	// There are eight columns: name, stream, existing, corps, year, label position, description,
	// and the hidden StoragePool. Only the last one is read-only.
	boolean[] editable = {true, true, true, true, true, true,true, false};
        String[] colNames = {" \nName", "Stream\nName", "Existing\nProject", "Corps\nProject", "Year in\nService", "Label\nPosition",
                             "Description", ""};
        RmaTableModel tableModel = new RmaTableModel(colNames, new Object[][] {}, editable);
        setTableModel(tableModel);
        m_projectTable.setMlHeaderRenderer();
        setMapLabelItemColumn(5);
        m_projectTable.setCheckBoxCellEditor(2);
        m_projectTable.setCheckBoxCellEditor(3);
	m_projectTable.getColumnModel().getColumn(4).setCellEditor(new RmaCellEditor(new RmaJIntegerField()));
        m_projectTable.setComboBoxEditor(5, new Object[] {});
        setMapLabelItemColumn(5);
        m_projectTable.setColumnWidth(0, 150);
        // With eight columns, editable.length - 2 is 6, the description column, widened to 250.
        // editable.length - 1 is 7, the StoragePool column, which is hidden.
        m_projectTable.setColumnWidth(editable.length - 2, 250);
        m_projectTable.setColumnVisible(editable.length - 1, false, 0); // Hide the class
    }

    public String getTabname()
    {
        return TABNAME;
    }

    public void fillPanel()
    {
        super.fillPanel();
        // The existing rows are cleared first, so each call rebuilds the table instead of adding
        // to it.
        m_projectTable.deleteCells();

        StudyIfc study = super.getOpenStudy();
        // With no open study or no StoragePool list, the table is left empty.
        if(study == null)
            return;

        CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.StoragePool");
        if(dl == null)
            return;

        setStreamElementColumn(1);

        Object[] objects = dl.getObjectArray();
        for(int i = 0; i < objects.length; i++)
        {
            StoragePool op = (StoragePool) objects[i];
            Vector rowData = new Vector();
            rowData.addElement( op.getName() );
            // The stored stream id is turned into its StreamElement so that column 1 shows a
            // stream rather than a number.
            rowData.addElement( getStreamElement(op.getStreamId()) );
	    rowData.addElement( op.isExisting() );
	    rowData.addElement( op.isCorpsProject() );
	    rowData.addElement( new Integer(op.getYearInService()) );
            rowData.addElement( new Integer(op.getLabelPosition()) );
            rowData.addElement( op.getDescription() );
            // The pool itself goes in the hidden column, where savePanel reads it back.
            rowData.addElement( op );

            m_projectTable.appendRow(rowData);
        }
    }

    public boolean savePanel()
    {
        // Committing the edit in progress first puts the value still being typed into the model
        // before the rows are read.
        m_projectTable.commitEdit(true);
        for(int i = 0; i < m_modifiedRows.size(); i++)
        {
            // m_modifiedRows holds Integer row indices. A row that no longer exists gives null and
            // is skipped.
            int row = ((Integer)m_modifiedRows.elementAt(i)).intValue();
            Vector rowData = m_projectTable.getRow(row);
            if(rowData == null)
                continue;
            // The last column index, which is 7 here, holds the StoragePool to update.
            StoragePool op = (StoragePool) rowData.elementAt(
                m_projectTable.getModel().getColumnCount() - 1);

            op.setName((String)rowData.elementAt(0));
            StreamElement elem = (StreamElement)rowData.elementAt(1);
            // A row with no stream chosen stores -1 as its stream id.
            int streamId = (elem != null) ? elem.getIndex() : -1 ;
            op.setStreamId(streamId);
	    op.setIsExisting(((Boolean)rowData.elementAt(2)).booleanValue());
	    op.setIsCorpsProject(((Boolean)rowData.elementAt(3)).booleanValue());
	    // The cell is parsed as an int and then narrowed to short, so a year such as 1995 passes
	    // through unchanged.
	    op.setYearInService((short)RMAIO.parseInt(rowData.elementAt(4)));
	    op.setLabelPosition(((Integer)rowData.elementAt(5)).intValue());
	    op.setDescription((String)rowData.elementAt(6));
        }
        // The list is cleared once the rows are written, so the next save touches only rows edited
        // after this one. The method returns true in every case.
        m_modifiedRows.removeAllElements();
        return true;
    }

    /**
     * Shows the panel on its own in a 200 by 200 frame, with no study loaded.
     */
    public static void main(String[] args) {
        JFrame frame =  new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(new OffChannelStorageTablePanel(), BorderLayout.CENTER);
        frame.setLocation(200,200);
        frame.setSize(200,200);
        frame.setVisible(true);
    }
}

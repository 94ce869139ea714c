/*
 * Shows each OtherProject from the shared common data list as one row of an editable table and
 * writes edited rows back to those same objects. buildControls fixes 14 columns, fillPanel builds
 * one 14-cell row per project, and savePanel reads cells back by position, so all three must keep
 * the same column order. The last column is hidden and holds the OtherProject itself, which lets
 * savePanel update it in place without a lookup. The "Do Not Generate" column holds the negation
 * of the project's generate-computation-point flag, and savePanel negates it back.
 */
package hec.watershed.client;

import hec.map.WorldPt;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.StreamElement;
import hec.watershed.model.OtherProject;
import hec.watershed.model.StudyIfc;

import java.util.Vector;

import javax.swing.SwingConstants;

import rma.swing.RmaJIntegerField;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class OtherProjectsTablePanel extends ProjectTablePanel {
    private static final String TABNAME = "Other Projects";
    private static final int YEAR_IN_SERVICE_COL = 5;

    public OtherProjectsTablePanel() {
        super();
        buildControls();
    }

    private void buildControls() {
        // Fourteen entries, one per column; only the last is false because it is the hidden column
        // holding the project object. Later code uses editable.length - 2 (12, Description) and
        // editable.length - 1 (13, the hidden object).
        boolean[] editable = new boolean[]{true, true, true, true, true, true, true, true, true, true,
                true, true, true, false};


        String[] colNames = new String[]{" \n \nName", " \nStream\nName", " \nConnect\nto Stream", " \nExisting\nProject",
                " \nCorps\nProject", " \nYear in\nService", " \nIcon\nPosition", "Stream\nStation", " \nEasting",
                " \nNorthing", "Label\nPosition", "Do Not Generate\nComputation Point", " \n \nDescription", ""};

        RmaTableModel tableModel = new RmaTableModel(colNames, new Object[][]{}, editable);
        setTableModel(tableModel);

        m_projectTable.setMlHeaderRenderer();

        GroupableTableHeader header = new GroupableTableHeader(m_projectTable.getColumnModel());
        m_projectTable.setTableHeader(header);
        ColumnGroup cg = new ColumnGroup("Common Computation Point Information");
        // Columns 7 through 11 (Stream Station, Easting, Northing, Label Position, Do Not
        // Generate) are grouped under one shared header.
        for (int i = 7; i <= 11; i++) {
            cg.add(m_projectTable.getColumnModel().getColumn(i));
        }
        header.addColumnGroup(cg);

        // An integer field edits Year in Service, and savePanel parses that cell back with
        // RMAIO.parseInt.
        m_projectTable.setColumnEditor(YEAR_IN_SERVICE_COL, new RmaCellEditor(new RmaJIntegerField()));
        m_projectTable.setHorizontalAlignment(SwingConstants.RIGHT, YEAR_IN_SERVICE_COL);


        //set check boxes
        m_projectTable.setCheckBoxCellEditor(2);
        m_projectTable.setCheckBoxCellEditor(3);
        m_projectTable.setCheckBoxCellEditor(4);
        m_projectTable.setCheckBoxCellEditor(11);

        //allow any value to be entered in the stream station, easting and northing columns
        m_projectTable.setDoubleCellEditor(7, 9, true);

        //set map label position cell editors
        setMapLabelItemColumn(6);
        // Both position columns hold Integer values; savePanel unboxes them without a null
        // check.
        setMapLabelItemColumn(10);

        //expand the width of the description column
        m_projectTable.setColumnWidth(editable.length - 2, 250);

        //hide the last column that holds the actual project object
        m_projectTable.setColumnVisible(editable.length - 1, false, 0);

    }

    //Getters & Setters
    public String getTabname() {
        return TABNAME;
    }

    public boolean savePanel() {
        m_projectTable.commitEdit(true);
        // m_modifiedRows holds Integer row indices. Each listed row is copied into the
        // OtherProject found in its last cell.
        for (int row = 0; row < m_modifiedRows.size(); row++) {
            Vector rowData = m_projectTable.getRow(((Integer) m_modifiedRows.elementAt(row)).intValue());
            OtherProject op = (OtherProject) rowData.elementAt(m_projectTable.getModel().getColumnCount() - 1);
            op.setName((String) rowData.elementAt(0));
            StreamElement stream = (StreamElement) rowData.elementAt(1);
            // A row with no stream selected is stored as stream id -1.
            op.setStreamId((stream != null ? stream.getIndex() : -1));
            op.setConnectedtoStream((Boolean) rowData.elementAt(2));
            op.setIsExisting((Boolean) rowData.elementAt(3));
            op.setIsCorpsProject((Boolean) rowData.elementAt(4));
            // The parsed int is narrowed to short, so a value outside the short range wraps: 40000
            // becomes 40000 - 65536 = -25536.
            op.setYearInService((short) RMAIO.parseInt(rowData.elementAt(YEAR_IN_SERVICE_COL)));
            op.setIconPosition(((Integer)rowData.elementAt(6)).intValue());
            op.setStreamStation(RMAIO.parseDouble(rowData.elementAt(7)));
            double easting = RMAIO.parseDouble(rowData.elementAt(8));
            double northing = RMAIO.parseDouble(rowData.elementAt(9));
            op.setLabelPosition(((Integer) rowData.elementAt(10)).intValue());
            WorldPt pt = new WorldPt(easting, northing);
            op.setReferencePt(pt);
            // Column 11 is "Do Not Generate", so a checked box (true) sets
            // generate-computation-point to false.
            op.setGenerateCompPt(!((Boolean)rowData.elementAt(11)).booleanValue());
            op.setDescription((String)rowData.elementAt(12));

        }
        // Cleared only after every listed row is written, so a later save does not rewrite these
        // rows.
        m_modifiedRows.removeAllElements();
        return true;
    }

    public void fillPanel() {
        super.fillPanel();

        setStreamElementColumn(1);
        // Existing rows are removed before the early returns below. With no open study or no
        // OtherProject list, the table is left empty.
        m_projectTable.deleteCells();

        StudyIfc study = super.getOpenStudy();
        if (study == null) return;

        CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.OtherProject");
        if (dl == null) return;
        Object[] dataObjList = dl.getObjectArray();


        // A null array adds no rows, and null entries are skipped.
        for (int i = 0; dataObjList != null && i < dataObjList.length; i++) {
            OtherProject op = (OtherProject) dataObjList[i];
            if (op == null) continue;

            Vector rowData = new Vector();
            rowData.addElement(op.getName());
            rowData.addElement(getStreamElement(op.getStreamId()));
            rowData.addElement(op.isConnectedToStream());
            rowData.addElement(op.isExisting());
            rowData.addElement(op.isCorpsProject());
            rowData.addElement(new Integer(op.getYearInService()));
            rowData.addElement(new Integer(op.getIconPosition()));
            rowData.addElement(new Double(op.getStreamStation()));
            rowData.addElement(new Double(op.getReferencePt().e));
            rowData.addElement(new Double(op.getReferencePt().n));
            rowData.addElement(new Integer(op.getLabelPosition()));
            rowData.addElement(!op.getGenerateCompPt());
            rowData.addElement(op.getDescription());

            // Must stay last: savePanel finds the project at getColumnCount() - 1.
            rowData.addElement(op);

            m_projectTable.appendRow(rowData);

        }

        //should moved this to ProjectTablePanel
        m_projectTable.setColumnEnabled(false, 8);
        // Easting and Northing are disabled after each fill, so they are shown but not edited
        // here.
        m_projectTable.setColumnEnabled(false, 9);
    }

}

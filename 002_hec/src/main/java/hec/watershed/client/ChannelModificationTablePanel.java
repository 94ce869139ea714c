/*
 * Lists every channel modification in the common data list, one table row each, and writes edited
 * rows back to their objects. fillPanel appends rows in a fixed 13-column layout whose hidden last
 * column holds the ChannelMod itself. savePanel reads the row numbers recorded in m_modifiedRows,
 * copies the row values into that hidden object and then clears the list. Both methods depend on
 * the column indices matching the order set up in buildControls.
 */
package hec.watershed.client;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.StreamElement;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.StudyIfc;

import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class ChannelModificationTablePanel extends ProjectTablePanel {
    private static final String TABNAME = "Channel Modifications";
    
    
    public ChannelModificationTablePanel() {
        buildControls();
    }
    
    private void buildControls() {
        // Column indices are 0 name, 1 stream, 2 to 4 start station, easting and northing, 5 to 7
        // end station, easting and northing, 8 existing, 9 Corps, 10 year, 11 description and 12
        // the hidden ChannelMod; the coordinate columns and the hidden column are not editable.
        boolean[] editable = new boolean[]{true, true, true, false, false, true, false, false
            ,true, true, true, true, false};
        String[] colNames = new String[] {" \nName", "Stream\nName", "Starting\nStation"
            , "Starting\nEasting", "Starting\nNorthing", "Ending\nStation",  "Ending\nEasting"
            , "Ending\nNorthing", "Existing\nProject", "Corps\nProject"
            , "Year in\nService", "Description", ""};
        
        RmaTableModel tableModel = 
            new RmaTableModel(colNames,new Object[][] {},editable);
        setTableModel(tableModel);
        m_projectTable.setMlHeaderRenderer();
        m_projectTable.setDoubleCellEditor(2, 7, true);
        m_projectTable.setCheckBoxCellEditor(8);
        m_projectTable.setCheckBoxCellEditor(9);
        // set column width on specfic columns
        m_projectTable.setColumnWidth(0,150);
        // editable.length-2 is column 11, Description, and the next step hides column 12.
        m_projectTable.setColumnWidth(editable.length-2,250);

        // hide the last column, which holds the ChannelMod
        m_projectTable.setColumnVisible(editable.length-1,false, 0);
        
    }
    
    public String getTabname() {
        return TABNAME;
    }
    
    public boolean savePanel() {
        // transfer channel modification info to the objects
        m_projectTable.commitEdit(true);
        Vector rowData = null;
        for (int i = 0; i < m_modifiedRows.size(); ++i) {
            // each element is a modified row number
            int rowNum = ((Integer)m_modifiedRows.elementAt(i)).intValue();
            rowData = m_projectTable.getRow(rowNum);
            if (rowData != null) {
                // the last element is the ChannelMod
                int last = m_projectTable.getModel().getColumnCount() - 1;
                ChannelMod mod = (ChannelMod)rowData.elementAt(last);
                mod.setName((String)rowData.elementAt(0));
                StreamElement stream = (StreamElement)rowData.elementAt(1);
                // A missing stream is stored as index -1.
                mod.setStreamId(stream!=null ? stream.getIndex() : -1);
                mod.setStartStation(RMAIO.parseDouble(rowData.elementAt(2),0) );
                mod.setEndStation( RMAIO.parseDouble(rowData.elementAt(5),0) );
                // These casts expect Boolean values in columns 8 and 9, which fillPanel puts there
                // and the checkbox editors keep.
                mod.setIsExisting((Boolean)rowData.elementAt(8));
                mod.setIsCorpsProject((Boolean)rowData.elementAt(9));
                // The year text is parsed as an int and then narrowed to short.
                mod.setYearInService((short)RMAIO.parseInt(rowData.elementAt(10)));
                mod.setDescription((String)rowData.elementAt(11));
            }
        }
        // Clearing the list keeps the next save from writing the same rows again.
        m_modifiedRows.removeAllElements();

        return true;
        
    }
    
    public void fillPanel() {
        super.fillPanel();
        m_projectTable.deleteCells();
        // Without an open study or a ChannelMod data list, the table stays empty after
        // deleteCells.
        StudyIfc study = super.getOpenStudy();
        
        if (study == null)
            return;
        CommonDataList dl = DataListLoader.getDataListLoader()
                    .getCommonDataList(ChannelMod.class.getName());
        if (dl == null)
            return;
        Object[] dataObjList = dl.getObjectArray();
        for (int i = 0; dataObjList != null && i < dataObjList.length; ++i) {
            ChannelMod mod = (ChannelMod)dataObjList[i];
            if (mod != null) {
                Vector rowData = new Vector();
                rowData.addElement(mod.getName());
                StreamElement stream = getStreamElement(mod.getStreamId());
                rowData.addElement(stream);
                WorldLine line;
                WorldPt wp;
                double startStation = mod.getStartStation();
                double endStation = mod.getEndStation();
                rowData.addElement(new Double(startStation));
                if (stream != null) {
                    double c0 = stream.getCoordByStation(startStation);
                    double c1 = stream.getCoordByStation(endStation);
                    // The segment is built from the end coordinate to the start coordinate, so its
                    // last point gives the starting easting and northing and its first point gives
                    // the ending ones.
                    line = stream.getLineSegment(c1,c0);
                    wp = (line != null) ? line.getLastPt() : null;
                    if (wp != null) {
                        rowData.addElement( new Double(wp.e) );
                        rowData.addElement( new Double(wp.n) );
                    }
                    else {
                        rowData.addElement("");
                        rowData.addElement("");
                    }
                    rowData.addElement(new Double(endStation));
                    wp = (line != null) ? line.getFirstPt() : null;
                    if (wp != null) {
                        rowData.addElement( new Double(wp.e) );
                        rowData.addElement( new Double(wp.n) );
                    }
                    else {
                        rowData.addElement("");
                        rowData.addElement("");
                    }
                }
                else {
                    // keep the column layout when there is no stream
                    rowData.addElement("");
                    rowData.addElement("");
                    rowData.addElement(new Double(endStation));
                    rowData.addElement("");
                    rowData.addElement("");
                }
                rowData.addElement(mod.isExisting() );
                rowData.addElement(mod.isCorpsProject() );
                rowData.addElement(new Integer(mod.getYearInService()) );
                rowData.addElement(mod.getDescription() );

                // for editing, put ChannelMod at end.
                rowData.addElement(mod);
                m_projectTable.appendRow(rowData);
            }
        }
        // The stream column is disabled after filling, so its value is not changed through the
        // table even though the column is marked editable.
        m_projectTable.setColumnEnabled(false, 1);
    }
    
}

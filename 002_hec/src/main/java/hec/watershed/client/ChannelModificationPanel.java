/*
 * Edits one channel modification: its stream name, upstream and downstream stations, year in
 * service, project flags and label position. fillPanel stores the object in m_channelMod and fills
 * the controls. It looks up the stream reach by the object's stream id and turns the two stations
 * into a line segment along that reach, whose end points supply the easting and northing columns.
 * savePanel writes the flags, year, label position and the edited stations back, either to the
 * object passed in or to m_channelMod, so fillPanel must run first for the no-argument save to
 * change anything.
 */
package hec.watershed.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.MapLabelItem;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataListLoader;
import hec.model.StreamElement;
import hec.watershed.model.ChannelMod;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class ChannelModificationPanel extends AbstractEditorPanel{
    JPanel jPanel1 = new JPanel();
    RmaJTable m_streamTable;
    JPanel jPanel2 = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    /**
     * The empty override stops callers of setIsEditable from making the stream name editable; it
     * stays read-only as set in jbInit.
     */
    RmaJTextField m_streamText = new RmaJTextField() {
        public void setIsEditable(boolean isEditable) {}
    };
    RmaJIntegerField m_yearInServiceTxt = new RmaJIntegerField();
    RmaJCheckBox m_existingProjectChk = new RmaJCheckBox("Existing Project");
    RmaJCheckBox m_corpsProjectChk = new RmaJCheckBox("Corps Project");
    JLabel m_labelPositionLbl = new JLabel();
    RmaJComboBox m_labelPositionCmb = new RmaJComboBox();

    ChannelMod m_channelMod = null;

    /**
     * Default constructor
     */
    public ChannelModificationPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Component initialization
     * @throws Exception 
     */
    private void jbInit() throws Exception {
        // The viewport height is always exactly two rows, e.g. a 16-pixel row height gives 32
        // pixels, matching the upstream and downstream rows.
        m_streamTable = new RmaJTable(this) {
            public Dimension getPreferredScrollableViewportSize() {
                // want to display 2 rows
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = 2*getRowHeight();
                return d;
            }
        };
        this.setLayout(new GridBagLayout());
        jPanel1.setLayout(new GridBagLayout());
        jPanel2.setLayout(new GridBagLayout());
        // Only the Station column is editable; the first column holds the row label, and the
        // easting and northing values are derived from the reach.
        m_streamTable.setModel(new RmaTableModel( new String[]{" ", "Station", "Easting", "Northing"},
            new Object[][]{},
            new boolean[]{false, true, false, false}));
        m_streamTable.setPrecision(2);
        m_streamTable.setDoubleCellEditor(1, 3, true);
        m_streamTable.setPopupMenuEnabled(false);
        // Four characters is enough for a year such as 1998.
        m_yearInServiceTxt.setMaxLength(4);
        // Rows are laid out top to bottom: name and year at row 0, the table at row 2 (the only
        // one with weighty, so it absorbs extra height), and the flags and label position at row
        // 4.
        this.add(jPanel1, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(new JScrollPane(m_streamTable), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(new JLabel("Stream Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jPanel2.add(m_streamText, new GridBagConstraints(1, 0, 1, 3, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        jPanel2.add(new JLabel("Year In Service"), new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jPanel2.add(m_yearInServiceTxt, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 75, 0));
        jPanel1.add(m_existingProjectChk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        jPanel1.add(m_corpsProjectChk, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        jPanel1.add(new JLabel("Label Position:"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        jPanel1.add(m_labelPositionCmb, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        m_streamText.setEditable(false);
        // The selected index is stored as the label position, so positions follow the order of
        // MapLabelItem.POSITION_STRINGS.
        m_labelPositionCmb.setModel(new DefaultComboBoxModel(MapLabelItem.POSITION_STRINGS));
        m_labelPositionCmb.setModifiable( true );
    }
    public String getTabname() {
        return "Channel Modification Information";
    }
    /**
     * commit edits in the table and update local object.
     */
    public boolean savePanel() {
        return savePanel(m_channelMod);
    }

    /**
     * commit edits in table and update DataObject.
     */
    public boolean savePanel(NamedType dobj) {
        // Commits any cell still being edited, so a station value that is still being typed
        // reaches the table model before the rows are read.
        m_streamTable.commitEdit(true);
        ChannelMod channelMod = null;
        // A null argument falls back to the loaded object; a non-ChannelMod argument leaves
        // channelMod null, and the method returns true without changing anything.
        if (dobj == null)
            channelMod = m_channelMod;
        else if (dobj instanceof ChannelMod)
            channelMod = (ChannelMod)dobj;
        if (channelMod == null)
            return true;
        channelMod.setIsCorpsProject(m_corpsProjectChk.isSelected());
        channelMod.setIsExisting(m_existingProjectChk.isSelected());
        // The integer field's value is narrowed to short, so years up to 32767 are kept intact.
        channelMod.setYearInService((short)m_yearInServiceTxt.getValue());
        channelMod.setLabelPosition(m_labelPositionCmb.getSelectedIndex());

        // The two rows exist only if fillPanel found the reach; without them the stations stay
        // unchanged.
        if (m_streamTable.getRowCount() >= 2) {
            Vector upstreamData = m_streamTable.getRow(0);
            Vector downstreamData = m_streamTable.getRow(1);
            // Row 0 holds the upstream (start) station and row 1 the downstream (end) station, in
            // the order fillPanel appends them.
            channelMod.setStartStation( RMAIO.parseDouble(upstreamData.elementAt(1), 0) );
            channelMod.setEndStation( RMAIO.parseDouble(downstreamData.elementAt(1), 0) );
        }


        return true;
    }

    /**
     * clear all the fields in the panel
     */
    public void clearPanel() {
        // Only the text fields and the table are reset; the check boxes and label combo keep their
        // values until fillPanel sets them.
        m_streamText.setText("");
        m_yearInServiceTxt.setText("");
        m_streamTable.deleteCells();
    }
    /**
     * fill panel with data from NamedType. checks if dObj is instance of ChannelMod.
     */
    public void fillPanel(NamedType dObj) {
        // Clearing first means a non-ChannelMod argument leaves an empty form and a null
        // m_channelMod, so a later savePanel() does nothing.
        clearPanel();
        if (!(dObj instanceof ChannelMod)) {
            m_channelMod = null;
            return;
        }
        m_channelMod = (ChannelMod)dObj;
        // The reach name is shown only when both the stream alignment and the reach for this
        // stream id are found.
        StreamAlignmentIfc alignment = DataListLoader.getDataListLoader().getStreamAlignment();
        StreamElement elem = null;
        if (alignment != null) {
            elem = alignment.getReach(m_channelMod.getStreamId());
            if (elem != null)
                m_streamText.setText(elem.getName());
        }
        double startStation = m_channelMod.getStartStation();
        double endStation = m_channelMod.getEndStation();
        // Negative infinity fills the easting and northing cells when the reach yields no line
        // segment.
        Double undef = new Double(Double.NEGATIVE_INFINITY);
        // Rows are appended only when a reach was found, so with no reach the table stays empty;
        // the segment between the two station coordinates is recomputed with the same result on
        // each pass.
        for (int i = 0; i < 2; ++i) {
            if (elem != null) {
                Vector rowData = new Vector();
                double c0 = elem.getCoordByStation(startStation);
                double c1 = elem.getCoordByStation(endStation);
                WorldLine line = elem.getLineSegment(c0,c1);
                if (i == 0) {
                    rowData.addElement("Upstream");
                    rowData.addElement( new Double(startStation));
                    if (line != null) {
                        // The upstream row takes the segment's first point, and the downstream row
                        // below takes its last point.
                        WorldPt pt = line.getFirstPt();
                        rowData.addElement( new Double(pt.e) );
                        rowData.addElement( new Double(pt.n) );
                    }
                    else {
                        rowData.addElement(undef);
                        rowData.addElement(undef);
                    }
                }
                else {
                    rowData.addElement("Downstream");
                    // Reads the end station from the object again; this is the same value as
                    // endStation.
                    rowData.addElement(new Double(m_channelMod.getEndStation()));
                    if (line != null) {
                        WorldPt pt = line.getLastPt();
                        rowData.addElement( new Double(pt.e) );
                        rowData.addElement( new Double(pt.n) );
                    }
                    else {
                        rowData.addElement(undef);
                        rowData.addElement(undef);
                    }
                }
                m_streamTable.appendRow(rowData);
            }
        }
        // The year, flags and label position are filled even when no reach or table rows were
        // found.
        m_yearInServiceTxt.setValue(m_channelMod.getYearInService());
        m_existingProjectChk.setSelected(m_channelMod.isExisting());
        m_corpsProjectChk.setSelected(m_channelMod.isCorpsProject());
        m_labelPositionCmb.setSelectedIndex(m_channelMod.getLabelPosition());
    }

    public static void runTest() {
    }
}

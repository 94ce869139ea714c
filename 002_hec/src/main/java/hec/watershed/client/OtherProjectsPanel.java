/*
 * Swing editor panel that shows one OtherProject's location and attributes and writes edits back
 * to it. fillPanel copies the project's values into the controls and remembers the project, and
 * savePanel copies the controls back and repaints the map when a client application is running.
 * The "Connect to Stream" checkbox drives snapping: it enables the stream list, moves the typed
 * coordinates onto the selected reach and makes easting and northing read-only. The stream list is
 * filled by setStreamAlignment, so that call should come before fillPanel; otherwise the project's
 * reach cannot be selected.
 */
package hec.watershed.client;

import hec.client.ClientApp;
import hec.gui.AbstractEditorPanel;
import hec.lang.ClientAppCheck;
import hec.lang.NamedType;
import hec.map.MapLabelItem;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.model.OtherProject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.list.RmaListModel;
import rma.swing.text.IntegerDocument;

public class OtherProjectsPanel extends AbstractEditorPanel
{
    /**
     * Coordinate and station inputs; while the project is connected to a stream, easting and
     * northing are set by updateCoordinates rather than typed.
     */
    private RmaJDecimalField        northingFld, 
                                    eastingFld,
                                    streamStationFld;
    private RmaJIntegerField	    yearInServiceFld;
    /**
     * Shows the inverse of the project's generate-computation-point flag, so checked means the
     * flag is saved as false.
     */
    private RmaJCheckBox            connectToStreamCB,
                                    doNotGenerateCompPt;
    private RmaJComboBox            streamList;
    private RmaJCheckBox            existingProject,
                                    isCorpsProject;
    /**
     * Both lists are built from MapLabelItem.POSITION_STRINGS, and the project stores the selected
     * index, so that array's order must match the position codes the project uses.
     */
    private RmaJComboBox            labelPositionList, iconPositionList;
    /**
     * Project last passed to fillPanel; savePanel() writes to it, and it may be null.
     */
    private OtherProject             _project;
    
    
    public  OtherProjectsPanel()
    {
        buildControls();
    }
    
    
    private void buildControls()
    {
        
        // The outer panel holds the stream row panel at gridy 1 and the computation point panel at
        // gridy 2; only the latter takes extra vertical space.
        setLayout(new GridBagLayout());
        
        JPanel locationPanel = new JPanel(new GridBagLayout());
        locationPanel.setBorder(new TitledBorder("Computation Point Information:"));
     
       
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        
        add(locationPanel, gbc);
        
       
             
        JLabel label = new JLabel("Stream Station:", SwingConstants.LEFT);
        label.setDisplayedMnemonic('s');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 0;
       
        locationPanel.add(label, gbc);
        
        streamStationFld = new RmaJDecimalField();
        label.setLabelFor(streamStationFld);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The 200-pixel right inset keeps the value fields in this panel narrow even though they
        // fill horizontally.
        gbc.insets = RmaInsets.insets(5, 5, 0, 200);
        gbc.weightx = 1.0;
       
        locationPanel.add(streamStationFld, gbc);
        
        label = new JLabel("Easting:", SwingConstants.LEFT);
        label.setDisplayedMnemonic('e');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 0;
       
        locationPanel.add(label, gbc);
        
        eastingFld = new RmaJDecimalField();
        label.setLabelFor(eastingFld);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 200);
        gbc.weightx = 1.0;
       
        locationPanel.add(eastingFld, gbc);
        
        label = new JLabel("Northing:", SwingConstants.LEFT);
        label.setDisplayedMnemonic('o');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 0;
       
        locationPanel.add(label, gbc);
        
        northingFld = new RmaJDecimalField();
        label.setLabelFor(northingFld);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 200);
        gbc.weightx = 1.0;
        gbc.weighty = 1;
        
        locationPanel.add(northingFld, gbc);
        
        label = new JLabel("Label Position:", SwingConstants.LEFT);
        label.setDisplayedMnemonic('L');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 0;
       
        locationPanel.add(label, gbc);
        
        
        // Set up with the same position strings as the icon list, so both return indexes into the
        // same array.
        labelPositionList = new RmaJComboBox(MapLabelItem.POSITION_STRINGS); 
        labelPositionList.setModifiable(true);
        label.setLabelFor(labelPositionList);
     
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 200);
        gbc.weightx = 1.0;
        gbc.weighty = 1;
        
        locationPanel.add(labelPositionList, gbc);
        
        
        doNotGenerateCompPt = new RmaJCheckBox("Do Not Generate Computation Point");
        doNotGenerateCompPt.setMnemonic('g');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1;
        
        locationPanel.add(doNotGenerateCompPt, gbc);
        
                
        JPanel cbPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        gbc.weightx = 1.0;
        
        add(cbPanel, gbc);
        
        label = new JLabel("Stream Name:", SwingConstants.LEFT);
        label.setDisplayedMnemonic('s');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 0;
        
        cbPanel.add(label, gbc);
        
        // Starts empty; fillStreamList replaces this model once an alignment is supplied.
        streamList = new RmaJComboBox(new RmaListModel(true));
        streamList.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1;
       
        cbPanel.add(streamList, gbc);
        
        connectToStreamCB = new RmaJCheckBox("Connect to Stream");
        connectToStreamCB.setMnemonic('c');
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 1.0;
        
        cbPanel.add(connectToStreamCB, gbc);

        label = new JLabel("Year in Service:", SwingConstants.LEFT);
        label.setDisplayedMnemonic('y');
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 1.0;
        cbPanel.add(label, gbc);
	
        // The document's length is set to 4, which limits how much can be typed for the year.
        yearInServiceFld = new RmaJIntegerField(0,5);
        ((IntegerDocument)yearInServiceFld.getDocument()).setLength(4);
        label.setLabelFor(yearInServiceFld);
	
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 1.0;
        cbPanel.add(yearInServiceFld, gbc);

        label = new JLabel("Icon Position:", SwingConstants.LEFT);
        label.setDisplayedMnemonic('I');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 0;
        
        cbPanel.add(label, gbc);
        
        iconPositionList = new RmaJComboBox(MapLabelItem.POSITION_STRINGS);
        iconPositionList.setModifiable(true);
        label.setLabelFor(iconPositionList);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1;
        cbPanel.add(iconPositionList, gbc);
	
        existingProject = new RmaJCheckBox("Existing Project");
        existingProject.setMnemonic('e');
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 0.0;
        cbPanel.add(existingProject, gbc);
	
        isCorpsProject = new RmaJCheckBox("Corps Project");
        isCorpsProject.setMnemonic('c');
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 0.0;
        cbPanel.add(isCorpsProject, gbc);
	
	
        // Only user clicks reach this listener; setSelected in fillPanel fires no action event,
        // which is why fillPanel updates field editability itself.
        connectToStreamCB.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) 
               {
                  connectToStreamAction();
               }
           });
    }
    public  String  getTabname() { return "Project"; }

    /**
     * Fills the stream list from the inherited _alignment field, not the argument, so this relies
     * on the super call having stored the alignment.
     */
    public  void    setStreamAlignment(StreamAlignmentIfc alignment)
    {
        super.setStreamAlignment(alignment);
        fillStreamList(_alignment);
    }

    /**
     * Order matters: the coordinates are snapped to the reach while the check state is current,
     * and the fields are then locked or unlocked to match. Unchecking leaves the snapped values in
     * place and makes them editable again.
     */
    protected void connectToStreamAction()
    {
        streamList.setEnabled(connectToStreamCB.isSelected());
        updateCoordinates();
        updateSnapToStream();
    }
        
    /**
     * Dispatches OtherProject objects to the typed overload and ignores any other type, including
     * null.
     */
    public void fillPanel(NamedType obj)
    {
        if(obj instanceof OtherProject)
            fillPanel((OtherProject)obj);
    }
    
    /**
     * The project is stored before the null check, so a null argument clears what savePanel()
     * writes to but leaves the controls showing the previous values.
     */
    public void fillPanel(OtherProject proj)
    {
        _project = proj;
        
        if(proj == null)
            return;
        
        streamStationFld.setValue(proj.getStreamStation());
        // The reference point must be non-null here, since its n and e fields are read directly.
        WorldPt pt = proj.getReferencePt();
        northingFld.setValue(pt.n);
        eastingFld.setValue(pt.e);
        boolean b = proj.isConnectedToStream();
        connectToStreamCB.setSelected(b);
        
        // Inverted to match the checkbox's "do not generate" wording.
        doNotGenerateCompPt.setSelected(!proj.getGenerateCompPt());
        existingProject.setSelected(proj.isExisting());
        isCorpsProject.setSelected(proj.isCorpsProject());
        yearInServiceFld.setValue(proj.getYearInService());
        labelPositionList.setSelectedIndex(proj.getLabelPosition());
        iconPositionList.setSelectedIndex(proj.getIconPosition());
        // The stream is selected only if an alignment is set and findReach knows the id; otherwise
        // the list keeps whatever selection it had before.
        int id = proj.getStreamId();
        if(_alignment != null)
        {
            StreamElement elem = _alignment.findReach(id);
            if(elem != null)
                streamList.setSelectedItem(elem);
        }

        // Needed because setSelected above does not run connectToStreamAction; without this,
        // easting and northing would keep the editability of the previously shown project.
        updateSnapToStream();
    }
    
    /**
     * Replaces the whole list model with the alignment's element vector; a null alignment fails on
     * the first call.
     */
    protected void fillStreamList(StreamAlignmentIfc alignment)
    {
        Vector list = alignment.getElementVector();
        streamList.setModel(new RmaListModel(true, list));
    }
    
    /**
     * Saves to the project from the last fillPanel call; if that was null, nothing is written and
     * true is still returned.
     */
    public boolean savePanel()
    {
        
        return savePanel(_project);
    }
    
    /**
     * A null argument means the remembered project; a non-null object that is not an OtherProject
     * leaves project null, so the method writes nothing and returns true.
     */
    public  boolean savePanel(NamedType dobj)
    {
        OtherProject project = null;
        if(dobj == null)
            project = _project;
        else if(dobj instanceof OtherProject)
            project = (OtherProject) dobj;
        
        if(project == null)
            return true;
        
        // WorldPt takes easting first and northing second, the reverse of how fillPanel reads n
        // and then e.
        WorldPt pt = new WorldPt(eastingFld.getValueUndefined(), northingFld.getValueUndefined());
        project.setReferencePt(pt);
        project.setStreamStation(streamStationFld.getValue());
        // Converts the "do not generate" checkbox back to the project's positive flag.
        project.setGenerateCompPt(!doNotGenerateCompPt.isSelected());
        project.setConnectedtoStream(connectToStreamCB.isSelected());
        project.setIsExisting(existingProject.isSelected());
        project.setIsCorpsProject(isCorpsProject.isSelected());
        // The integer is cast to short, so only values from -32768 to 32767 keep their value.
        project.setYearInService((short)yearInServiceFld.getValue());
        project.setLabelPosition(labelPositionList.getSelectedIndex());
        project.setIconPosition(iconPositionList.getSelectedIndex());

        // The stream id is written only when connected and a reach is selected; otherwise the
        // project keeps its earlier stream id.
        if(connectToStreamCB.isSelected() == true)
        {
            StreamElement elem = (StreamElement) streamList.getSelectedItem();
            if(elem != null)
                project.setStreamId(elem.getIndex());
        }
                
        // Repaints only when a client application exists, so the panel can also save where no map
        // frame is available.
        if(ClientAppCheck.haveClientApp())
        {
            ClientApp.app();
            ClientApp.frame().getMapPanel().paintMap();
        }
        
        
        return true;
    }
    
    /**
     * Moves the typed point onto the selected reach: it finds the station nearest the point, then
     * takes the reach location at that station. It does nothing unless the project is connected, a
     * project is loaded and a reach is selected.
     */
    private void updateCoordinates()
    {
        StreamElement reach = (StreamElement) streamList.getSelectedItem();
        if(connectToStreamCB.isSelected() && _project != null && reach != null)
        {
            
            WorldPt wpt = new WorldPt(eastingFld.getValueUndefined(), 
                                      northingFld.getValueUndefined());
            // Stops early if the typed easting and northing do not form a valid point, so an empty
            // field never gets snapped.
            if(!wpt.isValid())
                return;
            double station = reach.getStationByLocation(wpt);
            WorldPt pt = reach.getLocationByStation(station);
            // The fields are overwritten only if the reach returns a valid location for that
            // station; otherwise the user's values stay.
            if(pt.isValid())
            {
                eastingFld.setValue(pt.e);
                northingFld.setValue(pt.n);
            }
       }
    }
    
    /**
     * A connected project's coordinates come from the stream, so easting and northing are made
     * read-only while the box is checked.
     */
    private void updateSnapToStream()
    {
        boolean b = connectToStreamCB.isSelected();
        eastingFld.setEditable(!b);
        northingFld.setEditable(!b);
    }
    
}

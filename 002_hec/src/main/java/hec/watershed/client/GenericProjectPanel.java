/*
 * A Swing editor for the Project tab of a watershed project: the constructor lays out the
 * controls, fillPanel copies a Project's values into them and savePanel writes them back.
 * fillPanel remembers the Project it was given in _project, and savePanel() with no argument later
 * writes to that same object. The stream name is looked up through the alignment stored by
 * setStreamAlignment, so the alignment must be set before fillPanel for the name to appear.
 * setIsEditable walks the whole component tree and then reapplies the stream field's own editable
 * flag.
 */
package hec.watershed.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.MapLabelItem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.model.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.EditableComponent;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;
import rma.swing.text.IntegerDocument;

/**
*  Generic form to edit data in project tab
*/
public class GenericProjectPanel extends AbstractEditorPanel
                                 implements rma.swing.EditableComponent
{
    /*************************************************************************
    ** instance data
    *************************************************************************/

    // panel that is common to all watershed projects
    private RmaJDecimalField eastingTxt;
    private RmaJDecimalField northingTxt;
    /**
     * Accepts at most four characters, because buildControls limits the length of its
     * IntegerDocument.
     */
    private RmaJIntegerField yearInServiceTxt;
    private RmaJTextField streamTxt;
    /**
     * Holds an index into MapLabelItem.POSITION_STRINGS, and that index is stored on the project
     * as its label position.
     */
    protected RmaJComboBox labelPosition;
    private RmaJCheckBox existingProject;
    private RmaJCheckBox isCorpsProject;

    /** the current Project */
    protected Project _project;

    /**
     * Keeps the last setStreamListEnabled value, so that setIsEditable can restore the stream
     * field after its tree-wide pass.
     */
    private boolean _streamListEnabled = true;

    /*************************************************************************
    ** Constructors
    *************************************************************************/

    public GenericProjectPanel()
    {
        // Called from the constructor, so an override of buildControls in a subclass runs before
        // that subclass's field initializers.
        buildControls();
    }

    /*************************************************************************
    ** methods
    *************************************************************************/

   /**
    * Build the layout of the panel.
    */
    protected void buildControls()
    {
        GridBagConstraints gbc;
        JLabel label;

        // Outer grid: pnl1 spans columns 0–1 and rows 0–1, pnl2 sits in column 2 row 0, and pnl3
        // sits in column 2 row 1.
        setLayout(new GridBagLayout());

        JPanel pnl1 = new JPanel(new GridBagLayout()); // label / stream txt
        JPanel pnl2 = new JPanel(new GridBagLayout()); // Existing / Corps checkboxes
        JPanel pnl3 = new JPanel(new GridBagLayout()); // year in service

        add(pnl1,new GridBagConstraints(0, 0, 2, 2, 0.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            RmaInsets.INSETS0000, 0, 0));
        add(pnl2,new GridBagConstraints(2, 0, 1, 1, 1., 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            RmaInsets.INSETS0000, 0, 0));
        add(pnl3,new GridBagConstraints(2, 1, 1, 1, 1., 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            RmaInsets.INSETS0000, 0, 0));

//      "Existing Project"  checkbox
        existingProject = new RmaJCheckBox("Existing Project");
        existingProject.setMnemonic('e');

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        pnl2.add(existingProject, gbc);
        existingProject.setMargin(RmaInsets.INSETS0000);

//      "Corps Project"  checkbox
        isCorpsProject = new RmaJCheckBox("Corps Project");
        isCorpsProject.setMnemonic('c');

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        pnl2.add(isCorpsProject, gbc);
        isCorpsProject.setMargin(RmaInsets.INSETS0000);

//      "Stream name:"  label  gridx=0 gridy=0
        label = new JLabel("Stream Name:", SwingConstants.RIGHT);
        label.setDisplayedMnemonic('s');

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        pnl1.add(label, gbc);

//      "Stream Name" text field
        streamTxt = new RmaJTextField();
        label.setLabelFor(streamTxt);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        // Adds 40 pixels of width to the stream field's preferred size.
        gbc.ipadx = 40;
        pnl1.add(streamTxt, gbc);

//      "Label Position:" label  gridx=0 gridy=1
        label = new JLabel("Label Position:", SwingConstants.RIGHT);
        label.setDisplayedMnemonic('l');
        pnl1.add(label, new GridBagConstraints(
               0, 1, 1, 1, 0.0, 1.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
               RmaInsets.INSETS5550, 0, 0));

//      "Label Position" combo box gridx = 1 gridy = 1
        labelPosition = new RmaJComboBox(MapLabelItem.POSITION_STRINGS);
        labelPosition.setModifiable(true);
        pnl1.add(labelPosition, new GridBagConstraints(
               1, 1, 1, 1, 0.0, 1.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
               RmaInsets.INSETS5555, 0, 0));

//      "Year in Service:" label  gridx=0 gridy=0
        label = new JLabel("Year in Service:", SwingConstants.RIGHT);
        label.setDisplayedMnemonic('y');

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 0);
        pnl3.add(label, gbc);

//      "Year in Service" text field
        yearInServiceTxt = new RmaJIntegerField(0, 5);
        ((IntegerDocument)(yearInServiceTxt.getDocument())).setLength(4);
        label.setLabelFor(yearInServiceTxt);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.ipadx = 75;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        pnl3.add(yearInServiceTxt, gbc);
    }

    /**
    * Save the form data to the current project.
    */
    public boolean savePanel()
    {
        // Delegates with _project, which is the last object passed to fillPanel(Project); if that
        // was null, nothing is saved.
        return savePanel(_project);
    }

    /**
    * Save the form data.
    *  @param dobj the object whose values are to be saved
    */
    public boolean savePanel(hec.lang.NamedType dobj)
    {
        // Resolves the target: null means the current _project, and any non-Project object leaves
        // project null, so the call returns true without writing anything.
        Project project = null;

        if (dobj == null)
            project = _project;
        else if (dobj instanceof Project)
            project = (Project)dobj;

        if (project == null)
            return true;

        // Only the label position, the two flags and the year are written back; the stream text is
        // not read here.
        project.setLabelPosition(labelPosition.getSelectedIndex());
        project.setIsExisting(existingProject.isSelected());
        project.setIsCorpsProject(isCorpsProject.isSelected());
        // The integer field value is narrowed to short, and the four-character limit keeps it
        // within that range.
        project.setYearInService((short)yearInServiceTxt.getValue());
        // The setters only change the object; save() is what persists the changes.
        project.save();
        return true;
    }

    /**
    *  Set the current stream alignment
    *  @param alignment the stream alignment
    */
    public void setStreamAlignment(StreamAlignmentIfc alignment)
    {
        // The superclass stores the alignment in _alignment, which fillPanel later reads to
        // resolve the stream name.
        super.setStreamAlignment(alignment);
        if (_alignment != null)
        {
        }
    }

    /**
    * Fill the form with data from a the current model object.
    * @param dobj (Project) the object to fill the form with
    */
    public void fillPanel(hec.lang.NamedType dobj)
    {
        // A null or non-Project argument is ignored here, so _project stays as it was, unlike
        // fillPanel(Project) with null, which clears it.
        if (dobj instanceof Project)
            fillPanel((Project)dobj);
    }

    /**
    * Fill the form with data from a specific project.
    * @param proj the object to fill the form with
    */
    public void fillPanel(Project proj)
    {
        // _project is assigned before the null check, so passing null clears the current project
        // while the controls keep showing their old values.
        _project = proj;
        if (proj==null)
            return;

        yearInServiceTxt.setValue(_project.getYearInService());
        labelPosition.setSelectedIndex(_project.getLabelPosition());

        // The stream is found by id through the alignment: if either the alignment or the reach is
        // missing, the field is blanked so that a previous project's name does not remain.
        if (_alignment != null)
        {
            // find the stream
            StreamElement elem =
                _alignment.findReach(_project.getStreamId());

            if (elem != null)
                streamTxt.setText(elem.getName());
            else
                streamTxt.setText("");
        }
        else
        {
            streamTxt.setText("");
        }

        existingProject.setSelected(_project.isExisting());
        isCorpsProject.setSelected(_project.isCorpsProject());
    }

   /**
    * Get the tab name.
    * @return the name that should be displayed to users for this tab.
    */
    public String getTabname()
    {
        // This fixed string is the label shown on the tab.
        return "Project";
    }

    public void setStreamListEnabled(boolean enabled)
    {
        // Sets the field directly and also records the choice, so a later setIsEditable call
        // cannot override it.
        streamTxt.setEditable(enabled);
        _streamListEnabled = enabled;
    }

    /**
    *  Set whether the components on the panel are editable or not.
    */
    public void setIsEditable(boolean yesno)
    {
        // The recursive pass may change streamTxt along with everything else, so the next line
        // reapplies the stream flag afterwards. For example, setStreamListEnabled(false) followed
        // by setIsEditable(true) still leaves the stream field read-only.
        setComponentsEditable(getComponents(), yesno);
        streamTxt.setEditable(_streamListEnabled);
    }

    public void setComponentsEditable(Component[] comps, boolean editable)
    {
        if (comps == null)
            return;

        // Each component is checked in turn: EditableComponent instances are set directly and
        // their children are not visited, while any other Container, such as pnl1 to pnl3, is
        // searched recursively.
        for (int i = 0; i < comps.length; i++)
        {
            Component c = comps[i];
            if (c instanceof rma.swing.EditableComponent)
            {
                EditableComponent cmp = (EditableComponent)c;
                cmp.setIsEditable(editable);
            }
            else if (c instanceof Container)
                setComponentsEditable(((Container)c).getComponents(),
                    editable);
        }
    }
}

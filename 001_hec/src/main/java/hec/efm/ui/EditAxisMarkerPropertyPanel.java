/*
 * Lets the user edit one axis marker assignment of the main plot and writes the edits back into
 * it. setProject and setData must be called before fillPanel. fillPanel clears the controls and
 * lists the project's flow regimes with the two text choices around them. It then selects the
 * stored keys through selectKey and copies the assignment's AxisMarkers into the fields and into
 * the two style sub-panels. Choosing a flow regime rebuilds the relationship list through
 * flowRegimeComboBoxChanged. savePanel goes the other way: getCurrentAxisMarkers reads the fields
 * into the markers, creating them when the assignment had none, and toKey turns both combo
 * selections into the stored keys.
 */
package hec.efm.ui;

import hec.data.ParamDouble;
import hec.data.Units;
import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.model.FlowRegime;
import hec.efm.model.IMarkerDataContainerSource;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.util.Constants;
import hec.gfx2d.G2dLineMarkerPropertiesPanel;
import hec.gfx2d.G2dMarkerProperties;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * Edits one axis marker assignment of the main plot: the plot it belongs to (a flow regime and
 * relationship, all of them, or a custom plot), whether it is shown, its season (a start and end
 * day within the year), the years it applies to, its lower and upper values, its line and fill
 * style and its label. Subclasses lay out other axes (see ThumbnailAxisMarkerPropertyPanel).
 * <p>
 * Keys: a flow regime or relationship is stored by its id, the other choices ("All Flow
 * Regimes", "All Relationships", "Custom Plot", "All Custom Plots", a custom plot's name) as text.
 */
public class EditAxisMarkerPropertyPanel extends JPanel {

    protected RmaJCheckBox _enabledCheckbox = new RmaJCheckBox(
            ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.MarkersPanel.Enabled.label"));
    protected JTabbedPane _tabbedPane = new JTabbedPane();
    protected JLabel _flowRegimeLabel;
    protected RmaJComboBox _flowRegimeComboBox;
    protected JLabel _relationshipLabel;
    protected RmaJComboBox _relationshipComboBox;
    protected RmaJDecimalField _startLocationField;
    protected RmaJDecimalField _endLocationField;
    protected G2dLineMarkerPropertiesPanel _markerPropertiesPanel;
    protected EfmLineLabelPropertiesPanel _labelPropertiesPanel;

    RmaJTextField _startDateField;
    RmaJTextField _endDateField;
    JRadioButton _yearSpanRadio;
    JRadioButton _individualYearsRadio;
    RmaJTextField _yearSpanField;
    RmaJTextField _individualYearsField;

    /**
     * Set by setData; savePanel writes into it, and savePanel(AxisMarkerAssignment) swaps it for
     * the duration of one save.
     */
    protected AxisMarkerAssignment mAssignment = null;
    /**
     * The assignment's own markers, taken in fillPanel, or created by getCurrentAxisMarkers when
     * the assignment had none; setData resets it to null.
     */
    protected AxisMarkers mAxisMarkers = null;
    /**
     * Supplies the flow regimes and custom plots for both combo boxes; setProject ignores null, so
     * an earlier project stays in use.
     */
    protected Project mCurrentProject = null;

    public EditAxisMarkerPropertyPanel() {
        buildControls();
    }

    private static String label(String key) {
        return ResourceBundle.getBundle("hec/efm/ui/EFM").getString(key);
    }

    /**
     * Builds a one-row cell anchored west with no vertical weight, so only the horizontal weight
     * and fill vary between the form's controls.
     */
    private static GridBagConstraints gc(int x, int y, int w, double wx, int fill, Insets insets) {
        return new GridBagConstraints(x, y, w, 1, wx, 0.0, GridBagConstraints.WEST, fill, insets, 0, 0);
    }

    /**
     * The enabled checkbox sits in column 0 and the tabbed pane takes all extra space in column 1.
     * The Style tab holds the combo row, a separator, the season/years/y-value form on the left
     * and the line marker panel on the right; the Label tab holds the label panel.
     */
    protected void buildControls() {
        setLayout(new GridBagLayout());
        _enabledCheckbox.setMargin(RmaInsets.INSETS0000);
        add(_enabledCheckbox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, RmaInsets.INSETS5550, 0, 0));
        add(_tabbedPane, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, RmaInsets.INSETS0555, 0, 0));

        JPanel style = new JPanel(new GridBagLayout());
        JPanel top = new JPanel(new GridBagLayout());
        _flowRegimeLabel = new JLabel(label("Efm.ThumbnailMarkersPanel.FlowRegime.label"));
        _flowRegimeComboBox = new RmaJComboBox();
        // Picking a flow regime immediately rebuilds the relationship choices to match it.
        _flowRegimeComboBox.addActionListener(e -> flowRegimeComboBoxChanged());
        _relationshipLabel = new JLabel(label("Efm.ThumbnailMarkersPanel.Relationships.label"));
        _relationshipComboBox = new RmaJComboBox();
        top.add(_flowRegimeLabel, gc(0, 0, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
        top.add(_flowRegimeComboBox, gc(1, 0, 1, 1, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
        top.add(_relationshipLabel, gc(2, 0, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
        top.add(_relationshipComboBox, gc(3, 0, 1, 1, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
        style.add(top, gc(0, 0, 2, 1, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000));
        style.add(new JSeparator(), gc(0, 1, 2, 1, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));

        JPanel left = new JPanel(new GridBagLayout());
        _startDateField = new RmaJTextField(6);
        _endDateField = new RmaJTextField(6);
        _startLocationField = new RmaJDecimalField();
        _endLocationField = new RmaJDecimalField();
        left.add(new JLabel(label("Efm.MainMarkersPanel.Season.label")), gc(0, 0, 3, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
        left.add(_startDateField, gc(0, 1, 1, 1, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500));
        left.add(new JLabel(label("Efm.ThumbnailMarkersPanel.to.label")), gc(1, 1, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
        left.add(_endDateField, gc(2, 1, 1, 1, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
        _yearSpanRadio = new JRadioButton(label("Efm.MainMarkersPanel.YearSpan.label"), true);
        _individualYearsRadio = new JRadioButton(label("Efm.MainMarkersPanel.IndividualYears.label"));
        ButtonGroup group = new ButtonGroup();
        group.add(_yearSpanRadio);
        group.add(_individualYearsRadio);
        _yearSpanField = new RmaJTextField(10);
        _individualYearsField = new RmaJTextField(10);
        left.add(_yearSpanRadio, gc(0, 2, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
        left.add(_yearSpanField, gc(1, 2, 2, 1, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
        left.add(_individualYearsRadio, gc(0, 3, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
        left.add(_individualYearsField, gc(1, 3, 2, 1, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
        left.add(new JLabel(label("Efm.ThumbnailMarkersPanel.YAxis.label")), gc(0, 4, 3, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
        left.add(_startLocationField, gc(0, 5, 1, 1, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500));
        left.add(new JLabel(label("Efm.ThumbnailMarkersPanel.to.label")), gc(1, 5, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
        left.add(_endLocationField, gc(2, 5, 1, 1, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
        style.add(left, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, RmaInsets.INSETS0000, 0, 0));

        // fill type 1 fills inside the marker and 2 outside, as the glyph draws them
        _markerPropertiesPanel = new G2dLineMarkerPropertiesPanel() {
            @Override
            public String getFillAboveRadioText() {
                return label("Efm.ThumbnailMarkersPanel.FillIn.label");
            }

            @Override
            public String getFillBelowRadioText() {
                return label("Efm.ThumbnailMarkersPanel.FillOut.label");
            }
        };
        // The custom line options and the sample are hidden, and the panel starts cleared until
        // fillPanel binds it to marker properties.
        _markerPropertiesPanel.setCustomLineRadioOptionsVisible(false);
        _markerPropertiesPanel.setSamplePanelVisible(false);
        _markerPropertiesPanel.setRenderColorNames(true);
        _markerPropertiesPanel.clearPanel();
        style.add(_markerPropertiesPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000, 0, 0));

        _labelPropertiesPanel = new EfmLineLabelPropertiesPanel();
        _tabbedPane.addTab(label("Efm.ThumbnailMarkersPanel.Sytle.label"), style);
        _tabbedPane.addTab(label("Efm.ThumbnailMarkersPanel.Label.label"), _labelPropertiesPanel);
    }

    /**
     * @return the part of the panel whose clicks select it in the dialog
     */
    public JComponent getSelectableComponent() {
        return _tabbedPane;
    }

    /**
     * Relabels the relationship combo box only; the flow regime label keeps its bundle text.
     */
    public void setStateLabelText(String text) {
        _relationshipLabel.setText(text);
    }

    public void setSelectionComboRenderer(ListCellRenderer renderer) {
        _flowRegimeComboBox.setRenderer(renderer);
    }

    /**
     * Selection is kept only as the border, so any non-null border reads as selected.
     */
    public boolean isSelected() {
        return getBorder() != null;
    }

    public void setSelected(boolean b) {
        setBorder(b ? BorderFactory.createLineBorder(Color.black, 2) : null);
    }

    /**
     * Drops the markers of the previous assignment; fillPanel must follow to show the new one and
     * pick up its markers.
     */
    public void setData(AxisMarkerAssignment assignment) {
        mAssignment = assignment;
        mAxisMarkers = null;
    }

    public void setProject(Project p) {
        if (p != null) {
            mCurrentProject = p;
        }
    }

    public void setSortStateListBox(boolean b) {
    }

    public IMarkerDataContainerSource getSystem() {
        return null;
    }

    /**
     * May be a FlowRegime or one of the text choices, depending on what is selected.
     */
    public Object getSelectedStateReference() {
        return _flowRegimeComboBox.getSelectedItem();
    }

    public AxisMarkers getAxisMarkers() {
        return mAxisMarkers;
    }

    /**
     * Fills the relationship choices for the chosen flow regime: "All Relationships" and the
     * regime's relationships (those of the first regime for "All Flow Regimes", whose
     * relationships share their ids), or "All Custom Plots" and the custom plots for "Custom Plot".
     * A choice that is still offered stays selected.
     */
    protected void flowRegimeComboBoxChanged() {
        // The flow regime combo's listener is added before the relationship combo exists, and this
        // guard makes any event that early do nothing.
        if (_relationshipComboBox == null) {
            return;
        }
        // The previous choice is remembered so it can be restored by its text once the list is
        // rebuilt.
        Object old = _relationshipComboBox.getSelectedItem();
        Object flowRegime = _flowRegimeComboBox.getSelectedItem();
        List items = new ArrayList();
        if (flowRegime instanceof FlowRegime) {
            items.add(Constants.ALL_RELATIONSHIPS_KEY);
            items.addAll(((FlowRegime) flowRegime).getRelationships());
        } else if (Constants.ALL_FLOW_REGIME_KEY.equals(flowRegime)) {
            items.add(Constants.ALL_RELATIONSHIPS_KEY);
            // Without a project, or with no regimes, only "All Relationships" is offered.
            List<FlowRegime> regimes = mCurrentProject != null ? mCurrentProject.getFlowRegimes() : null;
            if (regimes != null && !regimes.isEmpty()) {
                items.addAll(regimes.get(0).getRelationships());
            }
        } else if (Constants.CUSTOM_PLOT_KEY.equals(flowRegime)) {
            items.add(Constants.ALL_CUSTOM_PLOTS_KEY);
            if (mCurrentProject != null && mCurrentProject.getCustomPlot() != null) {
                items.addAll(mCurrentProject.getCustomPlot());
            }
        }
        RmaListModel model = new RmaListModel(false, items);
        _relationshipComboBox.setModel(model);
        int idx = -1;
        // Matching compares texts, not objects, because the rebuilt list holds new entries. No
        // break, so the last entry with the same text wins.
        for (int i = 0; old != null && i < model.getSize(); i++) {
            if (old.toString().equals(String.valueOf(model.getElementAt(i)))) {
                idx = i;
            }
        }
        // Falls back to the first entry (the "All ..." choice), or to no selection when the list
        // is empty. The list is empty when the flow regime combo holds nothing, as after
        // clearPanel.
        _relationshipComboBox.setSelectedIndex(idx >= 0 ? idx : (model.getSize() > 0 ? 0 : -1));
    }

    /**
     * Resets the fields and empties both combo boxes; the label panel is left for fillPanel to
     * refill.
     */
    public void clearPanel() {
        _enabledCheckbox.setSelected(false);
        _startDateField.setText("");
        _endDateField.setText("");
        _yearSpanField.setText("");
        _individualYearsField.setText("");
        _yearSpanRadio.setSelected(true);
        _startLocationField.setText("");
        _endLocationField.setText("");
        _markerPropertiesPanel.clearPanel();
        _flowRegimeComboBox.removeAllItems();
        _relationshipComboBox.removeAllItems();
    }

    /**
     * Selects the entry of the combo box that the key names: an object with that id, or one whose
     * text is the key. An empty key (a new marker) selects the first entry, the "All ..." one;
     * nothing is selected for an unknown key.
     */
    private static void selectKey(RmaJComboBox combo, String key) {
        ComboBoxModel model = combo.getModel();
        // A key that is not a number keeps id -1, so only the text comparison can match it. For
        // example, "42" matches a FlowRegime or Relationship whose id is 42, and "All Flow
        // Regimes" matches that text entry.
        long id = -1;
        try {
            id = Long.parseLong(key);
        } catch (Exception e) {
            // not an id
        }
        // An empty or null key selects index 0 and skips the loop; an unknown key leaves idx at
        // -1, clearing the selection.
        int idx = (key == null || key.length() == 0) && model.getSize() > 0 ? 0 : -1;
        for (int i = 0; key != null && key.length() > 0 && i < model.getSize(); i++) {
            Object obj = model.getElementAt(i);
            if ((obj instanceof FlowRegime && ((FlowRegime) obj).getId() == id)
                    || (obj instanceof Relationship && ((Relationship) obj).getId() == id)
                    || (obj != null && obj.toString().equals(key))) {
                idx = i;
                break;
            }
        }
        combo.setSelectedIndex(idx);
    }

    public void fillPanel() {
        // Clearing first means a missing assignment or project leaves an empty panel rather than
        // the previous marker.
        clearPanel();
        if (mAssignment == null || mCurrentProject == null) {
            return;
        }
        // List order is "All Flow Regimes", then the project's regimes, then "Custom Plot", so the
        // "All" choice is index 0 for selectKey's empty-key default.
        RmaListModel flowRegimeModel = new RmaListModel(false, mCurrentProject.getFlowRegimes());
        flowRegimeModel.add(0, Constants.ALL_FLOW_REGIME_KEY);
        flowRegimeModel.addElement(Constants.CUSTOM_PLOT_KEY);
        _flowRegimeComboBox.setModel(flowRegimeModel);
        // Order matters: select the regime, then rebuild the relationship list for it explicitly,
        // then select the sub key in that new list. The explicit rebuild is needed in case
        // selecting the regime fired no action event.
        selectKey(_flowRegimeComboBox, mAssignment.getMainKey());
        flowRegimeComboBoxChanged();
        selectKey(_relationshipComboBox, mAssignment.getSubKey());

        mAxisMarkers = mAssignment.getAxisMarker();
        // With no markers yet, the sub-panels show the defaults of a throwaway AxisMarkers and the
        // checkbox stays cleared. mAxisMarkers remains null until getCurrentAxisMarkers creates
        // the real object.
        if (mAxisMarkers == null) {
            AxisMarkers defaults = new AxisMarkers();
            _markerPropertiesPanel.setData(defaults.getMarkerProperties());
            _markerPropertiesPanel.fillPanel();
            _labelPropertiesPanel.setData(defaults.getMarkerProperties());
            _labelPropertiesPanel.setAnchorPosition(defaults.getAnchorPosition());
            _labelPropertiesPanel.fillPanel();
            return;
        }
        _enabledCheckbox.setSelected(mAxisMarkers.isEnabled());
        // Stored x values are minute offsets into the reference year, shown as day and month. For
        // example, offset 84960 (59 days) shows as "01MAR", and an unset value shows empty.
        _startDateField.setText(MainPlotMarkerPlotObject.toDayMonth(mAxisMarkers.getXAxisMinValue()));
        _endDateField.setText(MainPlotMarkerPlotObject.toDayMonth(mAxisMarkers.getXAxisMaxValue()));
        // Both year texts are filled whichever radio is chosen, so switching radios keeps the
        // other text.
        _yearSpanField.setText(mAxisMarkers.getSpanRange());
        _individualYearsField.setText(mAxisMarkers.getIndividualRangeList());
        (mAxisMarkers.getUseIndividualYears() ? _individualYearsRadio : _yearSpanRadio).setSelected(true);
        // The y values are handed to the decimal fields in the English unit system.
        ParamDouble pd = new ParamDouble();
        pd.setUnitSystem(Units.ENGLISH_ID);
        pd.setValue(mAxisMarkers.getYAxisMinValue());
        _startLocationField.setValue(pd);
        pd.setValue(mAxisMarkers.getYAxisMaxValue());
        _endLocationField.setValue(pd);

        // Both sub-panels edit the same properties object, so line/fill and label settings land in
        // one G2dMarkerProperties.
        G2dMarkerProperties properties = mAxisMarkers.getMarkerProperties();
        _markerPropertiesPanel.setData(properties);
        _markerPropertiesPanel.fillPanel();
        _labelPropertiesPanel.setData(properties);
        _labelPropertiesPanel.setAnchorPosition(mAxisMarkers.getAnchorPosition());
        _labelPropertiesPanel.fillPanel();
    }

    /**
     * Writes the panel into its assignment: the markers and the keys of the chosen plot.
     */
    public boolean savePanel() {
        // With nothing to save into, the save still counts as successful; every path here returns
        // true.
        if (mAssignment == null) {
            return true;
        }
        // The markers are written first, then the keys of the plot the combo boxes name.
        mAssignment.setAxisMarker(getCurrentAxisMarkers());
        mAssignment.setMainKey(toKey(_flowRegimeComboBox.getSelectedItem()));
        mAssignment.setSubKey(toKey(_relationshipComboBox.getSelectedItem()));
        return true;
    }

    /**
     * Writes the panel into another assignment (used to duplicate a marker); the panel's own
     * assignment is left as it is.
     */
    public boolean savePanel(AxisMarkerAssignment assignment) {
        // The own assignment is put back in finally, even if saving throws.
        AxisMarkerAssignment own = mAssignment;
        mAssignment = assignment;
        try {
            return savePanel();
        } finally {
            mAssignment = own;
        }
    }

    /**
     * Regimes and relationships are stored by id and the text choices by their text. For example,
     * a FlowRegime with id 7 gives "7". A null selection gives "", which selectKey later reads as
     * "select the first entry".
     */
    static String toKey(Object item) {
        if (item instanceof FlowRegime) {
            return Long.toString(((FlowRegime) item).getId());
        } else if (item instanceof Relationship) {
            return Long.toString(((Relationship) item).getId());
        }
        return item != null ? item.toString() : "";
    }

    /**
     * @return the markers as the panel shows them, created on first use
     */
    public AxisMarkers getCurrentAxisMarkers() {
        // Creates the markers when none exist and binds both sub-panels to the new properties
        // before they save. Edits made while the panels showed throwaway defaults are then written
        // into the new object.
        if (mAxisMarkers == null) {
            mAxisMarkers = new AxisMarkers();
            G2dMarkerProperties properties = mAxisMarkers.getMarkerProperties();
            _markerPropertiesPanel.setData(properties);
            _labelPropertiesPanel.setData(properties);
        }
        mAxisMarkers.setEnabled(_enabledCheckbox.isSelected());
        // Day-month text goes back to year offsets; empty or unreadable text becomes
        // NEGATIVE_INFINITY, meaning not set.
        mAxisMarkers.setXAxisMinValue(MainPlotMarkerPlotObject.toYearOffset(_startDateField.getText()));
        mAxisMarkers.setXAxisMaxValue(MainPlotMarkerPlotObject.toYearOffset(_endDateField.getText()));
        mAxisMarkers.setUseIndividualYears(_individualYearsRadio.isSelected());
        mAxisMarkers.setSpanRange(_yearSpanField.getText().trim());
        mAxisMarkers.setIndividualRangeList(_individualYearsField.getText().trim());
        mAxisMarkers.setYAxisMinValue(_startLocationField.getValueUndefined());
        mAxisMarkers.setYAxisMaxValue(_endLocationField.getValueUndefined());
        mAxisMarkers.setAnchorPosition(_labelPropertiesPanel.getAnchorPosition());
        // The sub-panels save last, writing style and label settings into the shared properties
        // object.
        _markerPropertiesPanel.savePanel();
        _labelPropertiesPanel.savePanel();
        return mAxisMarkers;
    }
}

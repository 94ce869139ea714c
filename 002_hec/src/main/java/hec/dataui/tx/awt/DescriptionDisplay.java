/*
 * A Swing panel for viewing and editing a time series description: the location and sub-location,
 * the parameter and sub-parameter, the parameter type, interval, duration, version and UTC
 * interval offset. The public constructor reads the parameter and location catalogs from a
 * CatalogDao, derives base and sub catalogs from them and installs them as combo box models on
 * components that the private constructor has already laid out. fillPanel copies the DescriptionTx
 * stored by setDescription into the controls, so setDescription must come first. savePanel reads
 * the controls back and replaces that description with a new one that keeps its office id. Changes
 * to the parameter reload the sub-parameter list, and changes to the interval pass the old and new
 * items to intervalChanged, which keeps the offset valid for the new interval.
 */
package hec.dataui.tx.awt;

import hec.data.Duration;
import hec.data.IllegalIntervalOffsetException;
import hec.data.Interval;
import hec.data.IntervalOffset;
import hec.data.LocationID;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.data.Version;
import hec.data.location.Location;
import hec.data.meta.BaseLocationCatalogQuery;
import hec.data.meta.BaseParameterCatalogQuery;
import hec.data.meta.Catalog;
import hec.data.meta.CatalogTemplate;
import hec.data.meta.CatalogTemplateProducer;
import hec.data.meta.Conditional;
import hec.data.meta.ConditionalLeaf;
import hec.data.meta.ConditionalNode;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.meta.SubLocationCatalogQuery;
import hec.data.meta.SubParameterCatalogQuery;
import hec.data.tx.DescriptionTx;
import hec.dataui.meta.CatalogComboBoxModel;
import hec.db.CatalogDao;
import hec.db.DbIoException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rma.swing.DefaultJPanel;
import rma.swing.RmaComboBoxEditor;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

/**
 * Class for editing time series descriptions
 *
 */
public class DescriptionDisplay extends DefaultJPanel
{
	private static final long serialVersionUID = 5627873507738372010L;
	/**
	 * The only two values setMode acts on; any other value is ignored there.
	 */
	public static final int DISPLAY_MODE = 0;
    public static final int EDIT_MODE = 1;
    /**
     * Filled by queryDynamicCatalogs; the sub-location catalog is derived from the same location
     * catalog read.
     */
    Catalog _locationCatalog = null;
    /**
     * Holds one row per row of the complete parameter catalog, projected by
     * buildSubParameterCatalog; setSubParameterModel queries it each time the base parameter
     * changes.
     */
    Catalog _subParamCatalog = null;
    Catalog _subLocationCatalog = null;
    /**
     * Not assigned anywhere in this class, so getCurrentLocation returns whatever other code in
     * the package has stored here, or null.
     */
    Location _currentLocation = null;
    /**
     * Set by setDescription and read by fillPanel. A successful savePanel replaces it with a new
     * object instead of changing the old one.
     */
    DescriptionTx _currentDescription = null;
    boolean _modified = false;
    /**
     * Records the last mode that setMode accepted.
     */
    int _mode = DISPLAY_MODE;
    JLabel jLabelLocationId;
    JLabel jLabelSubLocationId;
    JLabel jLabelParameter;
    JLabel jLabelSubParameter;
    JLabel jLabelParameterType;
    JLabel jLabelDuration;
    JLabel jLabelInterval;
    JLabel jLabelVersion;
    RmaJComboBox _jComboBoxLocation;
    RmaJComboBox _jComboBoxSubLocation;
    RmaJComboBox _jComboBoxParameter;
    RmaJComboBox _jComboBoxSubParameter;
    RmaJComboBox _jComboBoxParameterType;
    RmaJComboBox _jComboBoxInterval;
    RmaJComboBox _jComboBoxDuration;
    RmaJTextField _jTextFieldVersion;
    IntervalOffsetEditor _intervalOffsetEditor;
    /**
     * Routes item events from the parameter combo box to the method named when the listener is
     * registered.
     */
    ReflectMultiListener _listener = new ReflectMultiListener();
    /**
     * Removed and re-added around every selection the code itself makes on the interval box, so
     * that those selections do not open the offset prompt in intervalChanged.
     */
    OldNewItemListener oldNewIntervalListener;
    private Catalog _completeParameterCatalog;
    private Catalog _baseLocationCatalog;
    private Catalog _baseParameterCatalog;
    private CatalogDao _catalogDao;

    /**
     * Constructor
     *
     * @param catalogDao Source of the parameter and location catalogs
     * @param mode Either EDIT_MODE or DISPLAY_MODE
     * @throws DbIoException if a catalog cannot be read
     */
    public DescriptionDisplay(CatalogDao catalogDao, int mode) throws DbIoException
    {
        // Runs the private constructor first so that every combo box exists before its model is
        // set below.
        this();
        _catalogDao = catalogDao;
        // This is the only read of the parameter catalog; the base-parameter and sub-parameter
        // catalogs are both derived from it in memory.
        _completeParameterCatalog = catalogDao.getParameterCatalog();

        _baseParameterCatalog = CatalogTemplateProducer.buildBaseCatalog(_completeParameterCatalog, 
        		BaseParameterCatalogQuery.COLUMNS, BaseParameterCatalogQuery.getBaseParameterCatalogTemplate());
        _subParamCatalog = buildSubParameterCatalog(_completeParameterCatalog);

        int index = _baseParameterCatalog.getColumnIndex("base_parameter_id");
        // The three flags are includeUndefined, pruneNulls and allowItemNotInList, as named in
        // queryDynamicCatalogs. Here the last flag is false, so the parameter box accepts only
        // listed base parameters, while the location boxes accept typed names.
        CatalogComboBoxModel catalogComboBoxModel = 
        		new CatalogComboBoxModel(_baseParameterCatalog, index, true,true,false);
        _jComboBoxParameter.setModel(catalogComboBoxModel);
        // The first entry is selected before the listener is attached, so this initial selection
        // does not call parameterChanged.
        _jComboBoxParameter.setSelectedIndex(0);
        // The string gives the name of the method to invoke, so renaming parameterChanged requires
        // changing this string as well.
        _jComboBoxParameter.addItemListener(_listener.add(this,
            _jComboBoxParameter, "parameterChanged")); //NON-NLS

        _jComboBoxParameterType.setModel(
            new DefaultComboBoxModel<>(ParameterType.getAvailableParameterTypes()));
        // A blank entry at index 0 stands for "not set". clear selects it, and savePanel rejects a
        // description while any required box is still blank.
        _jComboBoxParameterType.insertItemAt("", 0); //NON-NLS
        _jComboBoxParameterType.setSelectedIndex(0);

        _jComboBoxInterval.setModel(new DefaultComboBoxModel<>(Interval.getAvailableIntervals()));
        _jComboBoxInterval.insertItemAt("", 0); //NON-NLS
        _jComboBoxInterval.setSelectedIndex(0);

        // Overrides the empty hook of OldNewItemListener so that each completed interval change
        // reaches intervalChanged with both the old and the new item.
        oldNewIntervalListener = new OldNewItemListener()
        {
            @Override
            public void fireItemChanged(Object oldItem, Object newItem)
            {
                intervalChanged(oldItem, newItem);
            }
        };
        // Attached after the blank entry is selected, so building the box does not trigger the
        // offset check.
        _jComboBoxInterval.addItemListener(oldNewIntervalListener);

        _jComboBoxDuration.setModel(new DefaultComboBoxModel<>(Duration.getAvailableDurations()));
        _jComboBoxDuration.insertItemAt("", 0); //NON-NLS
        _jComboBoxDuration.setSelectedIndex(0);

        // Location models are loaded after the parameter setup. setMode then installs editors and
        // enables or disables the controls, and clear returns every control to its blank entry.
        queryDynamicCatalogs();
        setMode(mode);
        clear();
    }

    /**
     * Fills the location-related combo boxes with locations and sub-locations
     * from the database.
     * @throws DbIoException if the location catalog cannot be read
     */
    void queryDynamicCatalogs() throws DbIoException
    {
        // Reads the location catalog once and derives both the base-location and the sub-location
        // catalogs from it. Each call installs new models, so any earlier selection in the two
        // location boxes is lost.
        _locationCatalog = _catalogDao.getLocationCatalog();
        _baseLocationCatalog = CatalogTemplateProducer.buildBaseCatalog(
        		_locationCatalog, BaseLocationCatalogQuery.COLUMNS, 
        		BaseLocationCatalogQuery.getBaseLocationCatalogTemplate());
        _subLocationCatalog = CatalogTemplateProducer.buildBaseCatalog(
        		_locationCatalog, SubLocationCatalogQuery.COLUMNS, 
        		SubLocationCatalogQuery.getSubLocationCatalogTemplate());

        int index = _baseLocationCatalog.getColumnIndex("base_location_id");
        CatalogComboBoxModel catalogComboBoxModel = 
        		new CatalogComboBoxModel(_baseLocationCatalog, index, true, true, true);
        _jComboBoxLocation.setModel(catalogComboBoxModel);
        _jComboBoxLocation.setSelectedIndex(0);

        // The sub-location box uses the same flags as the base-location box. It is not filtered by
        // the chosen base location, unlike the sub-parameter box.
        int column = _subLocationCatalog.getColumnIndex("sub_location_id");
        boolean includeUndefined = true;
        boolean pruneNulls = true;
        boolean allowItemNotInList = true;
        CatalogComboBoxModel catalogComboBoxModel2 =
        		new CatalogComboBoxModel(_subLocationCatalog, column, includeUndefined, 
        		pruneNulls, allowItemNotInList);
        _jComboBoxSubLocation.setModel(catalogComboBoxModel2);
        _jComboBoxSubLocation.setSelectedIndex(0);
    }

    /**
     * Intercepts ItemEvent.SELECTED and ItemEvent.DESELECT events to return
     * the old and new items of a JComboBox.
     */
    private class OldNewItemListener implements ItemListener
    {
        /**
         * Keeps the last deselected item between events; it is not reset after firing, so a
         * SELECTED event with no DESELECTED before it reuses the earlier value.
         */
        private Object oldItem;
        private Object newItem;

        public OldNewItemListener()
        {
        }

        @Override
        public void itemStateChanged(ItemEvent e)
        {
            // JComboBox fires DESELECTED for the previous item before SELECTED for the new one, so
            // by the time SELECTED arrives oldItem already holds the item being replaced.
            int state = e.getStateChange();
            Object o = e.getItem();
            switch (state)
            {
            case ItemEvent.DESELECTED:
                oldItem = o;
                break;
            case ItemEvent.SELECTED:
                newItem = o;
                fireItemChanged(oldItem, newItem);
                break;
            default:
                break;
            }
        }

        /**
         * An empty hook meant to be overridden; the constructor's anonymous subclass forwards the
         * pair to intervalChanged.
         */
        public void fireItemChanged(Object oldItem, Object newItem)
        {
        }
    }

    /**
     * Default constructor (creates components, sets layouts, etc...)
     */
    private DescriptionDisplay()
    {
        // No gridx or gridy is set anywhere, so each component's position follows from the order
        // of the add calls. A REMAINDER gridwidth ends a row, which puts all labels in the first
        // row, the matching inputs below them, and the interval offset editor on a row of its own.
        GridBagLayout gridBagLayout = new GridBagLayout();
        this.setLayout(gridBagLayout);

        //Add Labels
        this.jLabelLocationId = new JLabel();
        this.jLabelLocationId.setText("Location:"); //NON-NLS
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this.
            jLabelLocationId, gbc);
        this.add(this.jLabelLocationId);

        this.jLabelSubLocationId = new JLabel();
        this.jLabelSubLocationId.setText("Sub-Location:");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this.
            jLabelSubLocationId, gbc);
        this.add(this.jLabelSubLocationId);

        this.jLabelParameter = new JLabel();
        this.jLabelParameter.setText("Parameter:");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this.jLabelParameter,
            gbc);
        this.add(jLabelParameter);

        this.jLabelSubParameter = new JLabel();
        this.jLabelSubParameter.setText("Sub-Parameter:");
         gbc = new GridBagConstraints();
         gbc.weightx = 1.0;
         gbc.anchor = GridBagConstraints.EAST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = new Insets(2, 2, 2, 2);
         ((GridBagLayout)this.getLayout()).setConstraints( this.jLabelSubParameter,
                                                                gbc);
         this.add(this.jLabelSubParameter);

        this.jLabelParameterType = new JLabel();
        this.jLabelParameterType.setText("Parameter Type:");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this.jLabelParameterType,
            gbc);
        this.add(jLabelParameterType);

        this.jLabelInterval = new JLabel();
        this.jLabelInterval.setText("Interval:");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this.jLabelInterval,
            gbc);
        this.add(jLabelInterval);

        this.jLabelDuration = new JLabel();
        this.jLabelDuration.setText("Duration:");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this.jLabelDuration,
            gbc);
        this.add(jLabelDuration);

        this.jLabelVersion = new JLabel();
        this.jLabelVersion.setText("Version:");
        gbc = new GridBagConstraints();
        // Ending the label row here keeps each label above the input added at the same position in
        // the next row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this.jLabelVersion,
            gbc);
        this.add(jLabelVersion);

        //Add ComboBoxes
        this._jComboBoxLocation = new RmaJComboBox();
        this._jComboBoxLocation.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this._jComboBoxLocation,
                                                          gbc);
        this.add(this._jComboBoxLocation);

        this._jComboBoxSubLocation = new RmaJComboBox();
        this._jComboBoxSubLocation.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this._jComboBoxSubLocation,
                                                          gbc);
        this.add(this._jComboBoxSubLocation);

        _jComboBoxParameter = new RmaJComboBox();
        this._jComboBoxParameter.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this._jComboBoxParameter,
            gbc);
        this.add(this._jComboBoxParameter);

        this._jComboBoxSubParameter = new RmaJComboBox();
        this._jComboBoxSubParameter.setModifiable(true);
        gbc = new GridBagConstraints();
 		gbc.weightx = 1.0;
 		gbc.anchor = GridBagConstraints.EAST;
 		gbc.fill = GridBagConstraints.HORIZONTAL;
 		gbc.insets = new Insets(2, 2, 2, 2);
 		((GridBagLayout)this.getLayout()).setConstraints( this
 				._jComboBoxSubParameter,
 				gbc);
        this.add(this._jComboBoxSubParameter);

        this._jComboBoxParameterType = new RmaJComboBox();
        this._jComboBoxParameterType.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this._jComboBoxParameterType,
            gbc);
        this.add(this._jComboBoxParameterType);

        this._jComboBoxInterval = new RmaJComboBox();
        this._jComboBoxInterval.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this._jComboBoxInterval,
            gbc);
        this.add(this._jComboBoxInterval);

        this._jComboBoxDuration = new RmaJComboBox();
        this._jComboBoxDuration.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this._jComboBoxDuration,
            gbc);
        this.add(this._jComboBoxDuration);

        //Add TextFields
        this._jTextFieldVersion = new RmaJTextField();
        this._jTextFieldVersion.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        // Ends the row of inputs so that the offset editor starts a new row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Pads the version field's preferred width so it is not shrunk to the width of its text.
        gbc.ipadx = 100;
        gbc.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout)this.getLayout()).setConstraints( this._jTextFieldVersion,
            gbc);
        this.add(this._jTextFieldVersion);

        this._intervalOffsetEditor = new IntervalOffsetEditor();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        // The constraints are passed straight to add here, which has the same effect as the
        // setConstraints calls used above.
        this.add(this._intervalOffsetEditor, gbc);

        TitledBorder titleBorder;
        EtchedBorder border = new EtchedBorder();
        titleBorder = new TitledBorder(border, "Edit Time Series Description");
        this.setBorder(titleBorder);
    }

    public void refresh()
    {
        // Redraws from the stored description, so setDescription must have been called with a
        // non-null value.
        fillPanel();
    }

    public void setDescription(DescriptionTx desc)
    {
        // Only stores the reference; the controls do not change until fillPanel or refresh runs.
        _currentDescription = desc;
    }

    /**
     * Fills the GUI with the information from the current description.
     */
    @Override
    public void fillPanel()
    {
        // Requires a non-null description; with none stored, this first call fails with a
        // NullPointerException.
        LocationID location = _currentDescription.getLocationID();
        Parameter parameter = _currentDescription.getParameter();
        ParameterType type = _currentDescription.getParameterType();
        Interval interval = _currentDescription.getInterval();
        Duration duration = _currentDescription.getDuration();
        Version version = _currentDescription.getVersion();
        int utcIntervalOffset = _currentDescription.getUtcIntervalOffset();

        //First turn off modification tracking
        this._jComboBoxLocation.setModifiable(false);
        this._jComboBoxSubLocation.setModifiable(false);
        this._jComboBoxParameter.setModifiable(false);
        this._jComboBoxSubParameter.setModifiable(false);
        this._jComboBoxParameterType.setModifiable(false);
        this._jComboBoxDuration.setModifiable(false);
        this._jComboBoxInterval.setModifiable(false);
        this._intervalOffsetEditor.setModifiable(false);

        // These selections are made while tracking is off, so they do not count as user edits; the
        // item listeners still fire, however.
        this._jComboBoxLocation.setSelectedItem(location.getBaseLocation());

        this._jComboBoxSubLocation.setSelectedItem(location.getSubLocation());
        this._jComboBoxParameter.setSelectedItem(parameter.getBaseParameter());
        // The sub-parameter list is filtered to this base parameter before the sub-parameter is
        // selected, so the stored value is looked up in the matching list.
        setSubParameterModel(parameter.getBaseParameter());
        this._jComboBoxSubParameter.setSelectedItem(parameter.getSubParameter());

        this._jComboBoxParameterType.setSelectedItem(type.toString());
        this._jComboBoxDuration.setSelectedItem(duration.toString());

        //Remove intervalListener and add again once items have been
        //selected to avoid useless error message
        this._jComboBoxInterval.removeItemListener(oldNewIntervalListener);
        this._jComboBoxInterval.setSelectedItem(interval.toString());
        this._jComboBoxInterval.addItemListener(oldNewIntervalListener);
        this._jTextFieldVersion.setText(version.toString());
        try
        {
            // The offset is checked against the interval's length in seconds. If it does not fit,
            // Integer.MAX_VALUE is stored instead, the same value intervalChanged uses when the
            // user accepts an UNDEFINED offset.
            _intervalOffsetEditor.setIntervalOffset(utcIntervalOffset, 
            		interval.getSeconds());
        }
        catch (IllegalIntervalOffsetException e)
        {
            try
            {
                _intervalOffsetEditor.setIntervalOffset(Integer.MAX_VALUE, 
                		interval.getSeconds());
            }
            catch (IllegalIntervalOffsetException ex)
            {
                ex.printStackTrace();
            }
        }

        // Clears any modified flags raised while the controls were being filled, so the panel
        // starts unmodified for the user.
        this._jComboBoxLocation.setModified(false);
        this._jComboBoxSubLocation.setModified(false);
        this._jComboBoxParameter.setModified(false);
        this._jComboBoxSubParameter.setModified(false);
        this._jComboBoxParameterType.setModified(false);
        this._jComboBoxDuration.setModified(false);
        this._jComboBoxInterval.setModified(false);
        this._intervalOffsetEditor.setModified(false);

        //Now, turn back on modified flags so that user changes are tracked
        this._jComboBoxLocation.setModifiable(true);
        this._jComboBoxSubLocation.setModifiable(true);
        this._jComboBoxParameter.setModifiable(true);
        this._jComboBoxSubParameter.setModifiable(true);
        this._jComboBoxParameterType.setModifiable(true);
        this._jComboBoxDuration.setModifiable(true);
        this._jComboBoxInterval.setModifiable(true);
        this._intervalOffsetEditor.setModifiable(true);
    }

    /**
     * Keeps the interval offset valid for a newly selected interval, asking
     * the user whether to reset the offset or restore the old interval.
     *
     * @param oldItem Previously selected interval
     * @param newItem Newly selected interval
     */
    public void intervalChanged(Object oldItem, Object newItem)
    {
        // Stays Integer.MAX_VALUE when the new item cannot be parsed as an Interval. The exception
        // is dropped, and that value is then used as the interval length in the offset check.
        int newIntervalSeconds = Integer.MAX_VALUE;
        String strNewInterval = newItem.toString();
        try
        {
            Interval newInterval = new Interval(strNewInterval);
            newIntervalSeconds = newInterval.getSeconds();
        }
        //use defaults for exceptions
        catch (Exception e)
        {
        }
        IntervalOffset currentIntervalOffset =
            _intervalOffsetEditor.
            getIntervalOffset();
        int currentOffset = currentIntervalOffset.getOffset();
        try
        {
            // Building an IntervalOffset is used only as a test: it throws when the current offset
            // does not fit the new interval, and only when it succeeds is the editor updated with
            // the same offset.
            new IntervalOffset(currentOffset, newIntervalSeconds);
            _intervalOffsetEditor.setIntervalOffset(currentOffset,
                                                    newIntervalSeconds);
        }
        catch (IllegalIntervalOffsetException e)
        {
            // The prompt adds a question to the exception text. For a new interval of 0 seconds it
            // ends "Set the offset to N/A?"; for any other length it ends "Set the offset to
            // UNDEFINED?".
            StringBuffer sb = new StringBuffer(e.getMessage());
            sb.append(" Set the offset to "); //NON-NLS
            if (newIntervalSeconds == 0)
            {
                sb.append("N/A"); //NON-NLS
            }
            else
            {
                sb.append("UNDEFINED"); // NON-NLS
            }
            sb.append("?"); //NON-NLS
            int err = RMAIO.postYesNoWarning(this, sb.toString());
            switch (err)
            {
                // yes
                case JOptionPane.YES_OPTION:
                {
                    // Yes stores the value that matches the prompt: Integer.MIN_VALUE for a
                    // zero-length interval and Integer.MAX_VALUE otherwise, so the editor holds a
                    // value that fits the new interval.
                    if (newIntervalSeconds == 0)
                    {
                        currentOffset = Integer.MIN_VALUE;
                    }
                    else
                    {
                        currentOffset = Integer.MAX_VALUE;
                    }
                    try
                    {
                        _intervalOffsetEditor.setIntervalOffset(
                              currentOffset, newIntervalSeconds);
                    }
                    catch (IllegalIntervalOffsetException ie)
                    {
                        ie.printStackTrace();
                    }
                    break;
                }

                // no
                case JOptionPane.NO_OPTION:
                {
                    // No restores the previous interval with the listener detached, so the restore
                    // does not start another check and prompt; the offset editor keeps its old
                    // value.
                    _jComboBoxInterval.removeItemListener(oldNewIntervalListener);
                    _jComboBoxInterval.setSelectedItem(oldItem);
                    _jComboBoxInterval.addItemListener(oldNewIntervalListener);
                    break;
                }
                // Any other answer leaves the new interval selected and the offset editor
                // unchanged.
                default:
                    break;
            }
        }
    }

    public void parameterChanged()
    {
        // A null selection is passed through; setSubParameterModel treats it as an empty base
        // parameter.
        Object o = _jComboBoxParameter.getSelectedItem();
        setSubParameterModel(o);
    }
    
    private Catalog buildSubParameterCatalog(Catalog parameterCatalog)
    {
    	// Copies the base parameter id, the sub-parameter id and the description, in that order,
    	// out of each row into a new three-column row. The result has as many rows as the input,
    	// and duplicates are kept. Each value is cast to String, so a non-string cell throws
    	// ClassCastException.
    	List catalogRows = parameterCatalog.getRows();
    	int parameterIndex = parameterCatalog.getColumnIndex("base_parameter_id");
    	int subParameterIndex = parameterCatalog.getColumnIndex("sub_parameter_id");
    	int descIndex = parameterCatalog.getColumnIndex("sub_parameter_desc");
    	List<List> subParameterList = new ArrayList<>();
    	for (int ii = 0; ii < catalogRows.size(); ii++)
    	{
    		List row = (List)catalogRows.get(ii);
    		String parameter = (String)row.get(parameterIndex);
    		String subParameter = (String)row.get(subParameterIndex);
    		String description = (String)row.get(descIndex);
    		List<String> subParamRow = new ArrayList<>(2);
    		subParamRow.add(parameter);
    		subParamRow.add(subParameter);
    		subParamRow.add(description);
    		subParameterList.add(subParamRow);
    	}
    	// The sub-parameter template supplies the column definitions for the projected rows.
    	CatalogTemplate catTemplate = SubParameterCatalogQuery.getSubParameterCatalogTemplate();
    	return new Catalog(catTemplate, subParameterList);
    }

    private void setSubParameterModel(Object o)
    {
        if (o == null)
        {
            o = ""; //NON-NLS
        }
        // Trimmed so that padding from an edited combo box does not stop rows from matching; for
        // example, " Flow " matches rows whose base_parameter_id is "Flow".
        String baseParameter = o.toString().trim();
        CatalogTemplate catTempl = SubParameterCatalogQuery.getSubParameterCatalogTemplate();
        Conditional cond = catTempl.getConditional();
        Conditional paramCond = new ConditionalLeaf("base_parameter_id", 
        		"=", baseParameter);
        // Any condition the template already carries is kept and combined with AND, so the
        // base-parameter filter narrows the template's own filter rather than replacing it.
        if (cond != null)
        {
            ConditionalNode node = new ConditionalNode(
            		cond, "AND", paramCond);
            catTempl.setConditional(node);
        }
        else
        {
            catTempl.setConditional(paramCond);
        }
        
        try
        {
        	// Filters the in-memory sub-parameter catalog. On SQLException the trace is printed
        	// and the box keeps its previous model.
        	Catalog subParamsForParam = _subParamCatalog.executeQuery(catTempl);
            int col = _subParamCatalog.getColumnIndex("sub_parameter_id");
            boolean includeUndef = true;
            boolean pruneNulls = true;
            boolean allowItemNotInList = true;
            CatalogComboBoxModel catalogComboBoxModel =
            		new CatalogComboBoxModel(subParamsForParam, col, includeUndef, 
            		pruneNulls, allowItemNotInList);
            _jComboBoxSubParameter.setModel(catalogComboBoxModel);
            // Resets the selection to the first entry of the new list; fillPanel then selects the
            // stored sub-parameter.
            _jComboBoxSubParameter.setSelectedIndex(0);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the description with info from the GUI.
     *
     * @return True if the description was successfully filled.  False otherwise.
     */
    @Override
    public boolean savePanel()
    {
        // Same as savePanel(true): validation and parsing errors are shown to the user.
        return savePanel(true);
    }

    /**
     * Fills the description with info from the GUI.
     *
     * @param displayErrors Display errors or don't display them?
     * @return True if the description was successfully filled.  False otherwise.
     */
    public boolean savePanel(boolean displayErrors)
    {
        // Every combo box except the sub-parameter box must have a non-null selection, because
        // toString is called on it directly; only the sub-parameter is checked for null.
        String strLocation = _jComboBoxLocation.getSelectedItem().toString().trim();
        String strSubLocation = _jComboBoxSubLocation.getSelectedItem().toString().trim();
        String strParam = _jComboBoxParameter.getSelectedItem().toString();
        String strSubParam = null;
        if (_jComboBoxSubParameter.getSelectedItem() != null)
        {
        	strSubParam = _jComboBoxSubParameter.getSelectedItem().toString().trim();
        }
        String strType = _jComboBoxParameterType.getSelectedItem().toString();
        String strInterval = _jComboBoxInterval.getSelectedItem().toString();
        String strDuration = _jComboBoxDuration.getSelectedItem().toString().trim();
        String strVersion = _jTextFieldVersion.getText().trim();
        int utcIntervalOffset = _intervalOffsetEditor.getOffset();

        // Sub-location and sub-parameter are optional; every other part must be non-blank, or the
        // method returns false without touching the stored description.
        if (strLocation.equals("") || strParam.equals("") //NON-NLS
            || strType.equals("") || strInterval.equals("") //NON-NLS
            || strDuration.equals("") || strVersion.equals("")) //NON-NLS
        {
            if (displayErrors)
            {
                RMAIO.postError(this,
                "All of the time series description components must be defined."); //NON-NLS
            }
            return false;
        }
        else
        {
            try
            {
                LocationID location;
                location = new LocationID( strLocation);
                // With a sub-location the full id is the base and the sub joined by a hyphen; for
                // example, "Dam" and "Spillway" give "Dam-Spillway".
                if (strSubLocation != null && strSubLocation.length() > 0)
                {
                    location.setLocation(strLocation + "-" + strSubLocation); //NON-NLS
                }
                Parameter parameter;
                parameter = new Parameter(strParam);
                if (strSubParam != null && strSubParam.length() > 0)
                {
                	parameter.setParameter(strParam, strSubParam);
                }
                // Any exception thrown while parsing these strings is caught below, and its
                // message is shown when displayErrors is true.
                ParameterType type = new ParameterType(strType);
                Interval interval = new Interval(strInterval);
                Duration duration =  new Duration(strDuration);
                Version version =  new Version(strVersion);
                // A previous description is required because the office id is copied from it. This
                // check runs after parsing, so errors in the parsed strings are reported first.
                if (_currentDescription == null)
                {
                	throw new Exception("Office Id is not specified for the time series");
                }
                String officeId = _currentDescription.getOfficeId();
                
                // A new object is built, so callers still holding the old description see none of
                // these values; getCurrentDescription returns the new one.
                _currentDescription = 
                	new DescriptionTx(location, parameter, type, interval, duration, version);
                _currentDescription.setUtcIntervalOffset(utcIntervalOffset);
                _currentDescription.setOfficeId(officeId);
                // The privilege is always reset to the query default rather than copied from the
                // old description.
                _currentDescription.setUserPrivilege(DescriptionTxCatalogQuery.getDefaultPrivilege());
                return true;
            }
            catch (Exception e)
            {
                if (displayErrors)
                {
                    RMAIO.postError(this, e.getMessage());
                }
                return false;
            }
        }
    }

    /**
     * Clears the text fields and other controls
     */
    public void clear()
    {
        // Selects the blank entries that the constructor put at index 0 of the type, interval and
        // duration boxes.
        this._jComboBoxLocation.setSelectedItem("");
        this._jComboBoxSubLocation.setSelectedItem("");
        this._jComboBoxParameter.setSelectedItem("");
        this._jComboBoxSubParameter.setSelectedItem("");
        this._jComboBoxParameterType.setSelectedItem("");
        this._jComboBoxDuration.setSelectedItem("");
        //Remove intervalListener and add again once items have been
        //selected to avoid useless error message
        this._jComboBoxInterval.removeItemListener(oldNewIntervalListener);
        this._jComboBoxInterval.setSelectedItem("");
        this._jComboBoxInterval.addItemListener(oldNewIntervalListener);
        this._jTextFieldVersion.setText("");
        try
        {
            // Puts the offset editor into its undefined state: Integer.MAX_VALUE is the same
            // offset fillPanel falls back to, passed here with Integer.MIN_VALUE as the interval
            // length.
            _intervalOffsetEditor.setIntervalOffset(Integer.MAX_VALUE,
                Integer.MIN_VALUE);
        }
        catch (IllegalIntervalOffsetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current location
     *
     * @return Current location
     */
    public Location getCurrentLocation()
    {
        return _currentLocation;
    }

    /**
     * Returns the current description
     *
     * @return Current description
     */
    public DescriptionTx getCurrentDescription()
    {
        // After a successful savePanel this is the newly built description, not the one passed to
        // setDescription.
        return _currentDescription;
    }

    /**
     * Sets the mode
     *
     * @param mode Either DISPLAY_MODE or EDIT_MODE
     */
    public void setMode(int mode)
    {
        // An unknown mode returns before anything is changed, so the controls and _mode stay as
        // they were.
        boolean allowEdits = false;
        switch (mode)
        {
            case DISPLAY_MODE:
                allowEdits = false;
                break;
            case EDIT_MODE:
                allowEdits = true;
                break;
            default:
                return;
        }
        this._jComboBoxLocation.setEnabled(allowEdits);
        // New editors are installed on every call, but only the location, sub-location and
        // sub-parameter boxes are made editable. setMode does not change whether the parameter,
        // type, duration and interval boxes are editable.
        this._jComboBoxLocation.setEditor(new RmaComboBoxEditor(_jComboBoxLocation));
        this._jComboBoxLocation.setEditable(allowEdits);
        this._jComboBoxLocation.setModifiable(allowEdits);
        this._jComboBoxSubLocation.setEnabled(allowEdits);
        this._jComboBoxSubLocation.setEditor(new RmaComboBoxEditor(_jComboBoxSubLocation));
        this._jComboBoxSubLocation.setEditable(allowEdits);
        this._jComboBoxSubLocation.setModifiable(allowEdits);
        this._jComboBoxParameter.setEnabled(allowEdits);
        this._jComboBoxParameter.setModifiable(allowEdits);
        this._jComboBoxSubParameter.setEnabled(allowEdits);
        this._jComboBoxSubParameter.setEditor(new RmaComboBoxEditor(_jComboBoxSubParameter));
        this._jComboBoxSubParameter.setEditable(allowEdits);
        this._jComboBoxSubParameter.setModifiable(allowEdits);
        this._jComboBoxParameterType.setEnabled(allowEdits);
        this._jComboBoxParameterType.setModifiable(allowEdits);
        this._jComboBoxDuration.setEnabled(allowEdits);
        this._jComboBoxDuration.setModifiable(allowEdits);
        this._jComboBoxInterval.setEnabled(allowEdits);
        this._jComboBoxInterval.setModifiable(allowEdits);
        this._jTextFieldVersion.setEnabled(allowEdits);
        this._jTextFieldVersion.setModifiable(allowEdits);
        this._intervalOffsetEditor.setEnabled(allowEdits);
        this._intervalOffsetEditor.setModifiable(allowEdits);
        // Stored only after all the controls have been updated, so _mode always matches the state
        // of the controls.
        this._mode = mode;
    }
}

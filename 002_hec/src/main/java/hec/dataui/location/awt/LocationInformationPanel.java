/*
 * Edits a location's descriptive record in a Swing form. The no-argument constructor lays out
 * label and field pairs in a GridBagLayout. The public constructor then loads the state and time
 * zone combo boxes from catalogs and ties county filtering to the state selection.
 * setCurrentLocation (or fillPanel) copies a Location into the fields, and the savePanel overloads
 * read them back, either into the Location held in _currentLocation or into a newly built one.
 * _currentLocation is the state these paths share: loading sets it, clearKey drops it, and saving
 * updates it in place or replaces it.
 */
package hec.dataui.location.awt;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.location.Location;
import hec.data.location.LocationTemplate;
import hec.data.meta.Catalog;
import hec.data.meta.CatalogTemplate;
import hec.data.meta.Conditional;
import hec.data.meta.ConditionalLeaf;
import hec.data.meta.ConditionalNode;
import hec.data.meta.CountyCatalogQuery;
import hec.dataui.meta.CatalogComboBoxModel;
import hec.db.CatalogDao;
import hec.db.DbIoException;
import hec.gui.AbstractEditorPanel;
import hec.lang.Const;
import hec.lang.NamedType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJLatitudeComponent;
import rma.swing.RmaJLongitudeComponent;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

public class LocationInformationPanel extends AbstractEditorPanel
{
	private static final long serialVersionUID = -8455847188568060831L;
	static final String UNDEFINED = "";
    /**
     * Elevation shown when a location has none. It is built once and passed to the decimal field
     * by the constructor, clear and setCurrentLocation.
     */
    static final ParamDouble UNDEF_ELEV_PARAM_DOUBLE = new ParamDouble(Const.UNDEFINED_DOUBLE,
            Parameter.PARAMID_ELEV, 2, 0);
    /**
     * Office id written into the office field each time clearKey runs. Changing it through
     * setDefaultOfficeId does not touch the field until the next clearKey or clear.
     */
    private String _defaultOfficeId;

    /**
     * Location last loaded or saved, or null after clearKey. savePanel with fillByReference set
     * writes into this object in place, while the other save paths replace it with a new Location.
     */
    Location _currentLocation = null;
    /**
     * Catalog queried for counties whenever the state selection changes. It stays null when no
     * CatalogDao was given, and then stateChanged never replaces the county model.
     */
    Catalog _countyCatalog;

    JLabel jLabelBaseLocationId;
    JLabel jLabelSubLocationId;
    RmaJTextField jTextFieldBaseLocationId;
    RmaJTextField jTextFieldSubLocationId;
    JLabel jLabelOffice;
    RmaJTextField jTextFieldOffice;
    JLabel jLabelTimeZone;
    RmaJComboBox jComboBoxTimeZone;
    JLabel jLabelLatitude;
    RmaJLatitudeComponent rmaJLatitude;
    JLabel jLabelLongitude;
    RmaJLongitudeComponent rmaJLongitude;
    JLabel jLabelElevation;
    RmaJDecimalField jTextFieldElevation;
    JLabel jLabelType;
    RmaJTextField jTextFieldType;
    JLabel jLabelState;
    RmaJComboBox jComboBoxState;
    JLabel jLabelCounty;
    RmaJComboBox jComboBoxCounty;
    JLabel jLabelVerticalDatum;
    RmaJTextField jTextFieldVerticalDatum;
    JLabel jLabelPublicName;
    RmaJTextField jTextFieldPublicName;
    JLabel jLabelLongName;
    RmaJTextField jTextFieldLongName;
    JLabel jLabelDescription;
    RmaJDescriptionField jDescription;
	/**
	 * Flag recorded by setMode for the last mode applied.
	 */
	boolean _editor = false;
	ReflectMultiListener _listener = new ReflectMultiListener();
	/**
	 * Returned by getTabname; it is null until setTabname is called.
	 */
	private String _tabName;

    /**
     * A null CatalogDao still gives a usable panel, only without catalog-backed choices for state,
     * county and time zone.
     */
    public LocationInformationPanel(CatalogDao catalogDao, String defaultOfficeId, boolean editor)
		throws DbIoException
	{
        // this() must run first, because it creates every component that the model and listener
        // setup below dereferences.
        this();
        _defaultOfficeId = defaultOfficeId;

        // With a null dao or a null state catalog, the state combo keeps the model it was created
        // with.
        Catalog stateCatalog = null;
        if (catalogDao != null)
        {
            stateCatalog = catalogDao.getStateCatalog();
        }

        if (stateCatalog != null)
        {
            // The model shows the "state_initial" column, so the items in the combo are the values
            // that savePanel later stores as the state initial.
            int col = stateCatalog.getColumnIndex("state_initial");
            boolean binclude = false;
            boolean buserDefined = true;
            boolean ballowSelectionOfItemNotInCatalog = false;
            CatalogComboBoxModel catalogComboBoxModel = new CatalogComboBoxModel(
                    stateCatalog, col, binclude, buserDefined,
                    ballowSelectionOfItemNotInCatalog);
            jComboBoxState.setModel(catalogComboBoxModel);
            
        }
        
        if (catalogDao != null)
        {
            _countyCatalog = catalogDao.getCountyCatalog();
        }
        
        // The listener is registered only after the state model and _countyCatalog are in place.
        // As a result the model swap above cannot reach stateChanged, while the state selection
        // made later by clear() can already query counties. stateChanged has no direct caller in
        // this class and is named only by this string, so renaming the method means changing the
        // string too.
        jComboBoxState.addItemListener(_listener.add(this, jComboBoxState, "stateChanged"));


        if (catalogDao != null)
        {
            Catalog tzCatalog = catalogDao.getTimeZoneCatalog();
            if (tzCatalog != null)
            {
                int col = tzCatalog.getColumnIndex("time_zone_name");
                boolean binclude = false;
                boolean buserDefined = true;
                boolean ballowSelectionOfItemNotInCatalog = false;
                CatalogComboBoxModel catalogComboBoxModel = new CatalogComboBoxModel(
                        tzCatalog, col, binclude, buserDefined,
                        ballowSelectionOfItemNotInCatalog);
                jComboBoxTimeZone.setModel(catalogComboBoxModel);
            }
        }

        // With no time zones loaded, index -1 leaves nothing selected. Otherwise the first entry
        // is picked as a starting value, before clear() tries to select "Unknown or Not
        // Applicable".
        if (jComboBoxTimeZone.getItemCount() == 0)
        {
            jComboBoxTimeZone.setSelectedIndex(-1);
        }
        else
        {
            jComboBoxTimeZone.setSelectedIndex(0);
        }
		// setMode and clear run last because both touch the combo boxes whose models are installed
		// above.
		setMode(editor);
		clear();
	}

    /**
     * Applies to the two id fields only. The next setMode call overrides it with its own flag.
     */
    public void setLocationIdEditable(boolean tf)
    {
        jTextFieldBaseLocationId.setEditable(tf);
        jTextFieldSubLocationId.setEditable(tf);
    }

    /**
     * Like setLocationIdEditable, this is undone by the next setMode call.
     */
    public void setDescriptionEditable(boolean tf)
    {
        jDescription.setEditable(tf);
    }

    public void setDescriptionVisible(boolean tf)
    {
        jDescription.setVisible(tf);
    }

    /**
     * Make editable
     */
    public void setAsEditor()
    {
        setMode(true);
    }

    /**
     * Make not editable
     */
    public void setAsDisplay()
    {
        setMode(false);
    }

    /**
     * Every input component follows the single flag. Text fields and the description toggle
     * editability, while the combos and the latitude and longitude components are enabled or
     * disabled instead.
     */
    void setMode(boolean editor)
    {
        _editor = editor;
        jTextFieldBaseLocationId.setEditable(editor);
        jTextFieldSubLocationId.setEditable(editor);
        jTextFieldOffice.setEditable(editor);
        jComboBoxTimeZone.setEnabled(editor);
        rmaJLatitude.setEnabled(editor);
        rmaJLongitude.setEnabled(editor);
        jTextFieldElevation.setEditable(editor);
        jTextFieldType.setEditable(editor);
        jComboBoxState.setEnabled(editor);
        jComboBoxCounty.setEnabled(editor);
        jTextFieldVerticalDatum.setEditable(editor);
        jTextFieldPublicName.setEditable(editor);
        jTextFieldLongName.setEditable(editor);
        jDescription.setEditable(editor);
    }

    /**
     * Rebuilds the county list for the chosen state by narrowing the county catalog template with
     * state_initial = selected value. For example, selecting "CA" with a template that already
     * holds a condition C yields C AND state_initial = CA; with no existing condition, the leaf
     * alone is used. An empty or null selection, or a missing county catalog, leaves the county
     * model as it was.
     */
    void stateChanged()
	{
        Object selectedState = jComboBoxState.getSelectedItem();
        String stateId = selectedState == null ? "" : selectedState.toString();
        if (!stateId.equals("") && _countyCatalog != null)
        {
            CatalogTemplate catTempl = CountyCatalogQuery.getCountyCatalogTemplate();
            Conditional cond = catTempl.getConditional();
            ConditionalLeaf stateCond = new ConditionalLeaf(
                "state_initial", "=", stateId);
            // Any filter already present in the template is kept by ANDing it with the state test
            // rather than replacing it.
            if (cond != null)
            {
                ConditionalNode node = new ConditionalNode(cond, "AND", stateCond);
                catTempl.setConditional(node);
            }
            else
            {
                catTempl.setConditional(stateCond);
            }
            try
            {
                // Runs the narrowed template against the county catalog. If a SQLException is
                // thrown, control skips the model replacement, so the previous county list stays.
                Catalog countiesForStateCat = _countyCatalog.executeQuery(catTempl);
                int col = countiesForStateCat.getColumnIndex("county_name");
                boolean binclude = false;
                boolean buserDefined = true;
                boolean ballowSelectionOfItemNotInCatalog = false;
                CatalogComboBoxModel catalogComboBoxModel = new CatalogComboBoxModel(
                        countiesForStateCat, col, binclude, buserDefined,
                        ballowSelectionOfItemNotInCatalog);

                // From here on, the county combo offers only the rows returned for this state.
                jComboBoxCounty.setModel(catalogComboBoxModel);

            }
            catch (SQLException e)
            {
                e.printStackTrace();              
            }
        }
	}

    /**
     * Builds all labels and fields. A component given GridBagConstraints.REMAINDER ends its row,
     * so the form reads: ids and office; public name; long name; description; state and county;
     * latitude and longitude; time zone and type; elevation and vertical datum. Every cell gets
     * 3-pixel insets on each side.
     */
    LocationInformationPanel()
    {
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        setSize(650, 150);

        jLabelBaseLocationId = new JLabel();
        jLabelBaseLocationId.setText("Base Location ID:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelBaseLocationId, gbc);

        // Both the column count and the maximum length are 16. Combined with the 32-character sub
        // id and the joining dash, savePanel can produce an id of up to 16 + 1 + 32 = 49
        // characters.
        jTextFieldBaseLocationId = new RmaJTextField(16);
        jTextFieldBaseLocationId.setMaxLength(16);
        jTextFieldBaseLocationId.setText("");
        jTextFieldBaseLocationId.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Weight 10 here and 15 on the sub location field steer spare width toward the columns
        // that hold the two id fields, with the sub id column getting the larger share.
        gbc.weightx = 10;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jTextFieldBaseLocationId, gbc);

        jLabelSubLocationId = new JLabel();
        jLabelSubLocationId.setText("Sub Location ID:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelSubLocationId, gbc);

        jTextFieldSubLocationId = new RmaJTextField(32);
        jTextFieldSubLocationId.setMaxLength(32);
        jTextFieldSubLocationId.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 15;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jTextFieldSubLocationId, gbc);

        jLabelOffice = new JLabel();
        jLabelOffice.setText("Office:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelOffice, gbc);

        // Five columns wide with weightx 0, so the office field keeps its preferred width while
        // REMAINDER closes the first row.
        jTextFieldOffice = new RmaJTextField(5);
        jTextFieldOffice.setText("");
        jTextFieldOffice.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jTextFieldOffice, gbc);

        jLabelPublicName = new JLabel();
        jLabelPublicName.setText("Public Name:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelPublicName, gbc);
        jTextFieldPublicName = new RmaJTextField();
        jTextFieldPublicName.setText("");
        jTextFieldPublicName.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jTextFieldPublicName, gbc);

        jLabelLongName = new JLabel();
        jLabelLongName.setText("Long Name:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) getLayout()).setConstraints(jLabelLongName, gbc);
        add(jLabelLongName);
        jTextFieldLongName = new RmaJTextField();
        jTextFieldLongName.setText("");
        jTextFieldLongName.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jTextFieldLongName, gbc);
        
        jLabelDescription = new JLabel();
        jLabelDescription.setText("Description:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelDescription, gbc);
        jDescription = new RmaJDescriptionField();
        jDescription.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jDescription, gbc);

        jLabelState = new JLabel();
        jLabelState.setText("State:");
        jComboBoxState = new RmaJComboBox();
        jComboBoxState.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelState, gbc);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jComboBoxState, gbc);

        jLabelCounty = new JLabel();
        jLabelCounty.setText("County:");
        jComboBoxCounty = new RmaJComboBox();
        jComboBoxCounty.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelCounty, gbc);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jComboBoxCounty, gbc);

        jLabelLatitude = new JLabel();
        jLabelLatitude.setText("Latitude:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelLatitude, gbc);

        rmaJLatitude = new RmaJLatitudeComponent();
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(rmaJLatitude, gbc);

        jLabelLongitude = new JLabel();
        jLabelLongitude.setText("Longitude:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelLongitude, gbc);

        rmaJLongitude = new RmaJLongitudeComponent();
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(rmaJLongitude, gbc);

        jLabelTimeZone = new JLabel();
        jLabelTimeZone.setText("Time Zone:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelTimeZone, gbc);
        jComboBoxTimeZone = new RmaJComboBox();
        jComboBoxTimeZone.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jComboBoxTimeZone, gbc);

        jLabelType = new JLabel();
        jLabelType.setText("Type:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelType, gbc);

        jTextFieldType = new RmaJTextField();
        jTextFieldType.setText("");
        jTextFieldType.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jTextFieldType, gbc);

        // The field is created before its label so that setLabelFor can link the label to it.
        jTextFieldElevation = new RmaJDecimalField();
        jLabelElevation = new RmaJLabel();
        jLabelElevation.setText("Elevation (%S):");
        jLabelElevation.setLabelFor(jTextFieldElevation);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelElevation, gbc);
        // Starts out with the shared undefined elevation; clear and setCurrentLocation reset it
        // the same way.
        jTextFieldElevation.setValue(UNDEF_ELEV_PARAM_DOUBLE);
        jTextFieldElevation.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jTextFieldElevation, gbc);

        jLabelVerticalDatum = new JLabel();
        jLabelVerticalDatum.setText("Vertical Datum:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jLabelVerticalDatum, gbc);
        jTextFieldVerticalDatum = new RmaJTextField();
        jTextFieldVerticalDatum.setText("");
        jTextFieldVerticalDatum.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        add(jTextFieldVerticalDatum, gbc);

        // filler that takes up the remaining vertical space
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        // No other cell sets weighty. Without this label, GridBagLayout would center the rows
        // vertically whenever the panel is taller than the rows need.
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        JLabel jlabel = new JLabel();
        add(jlabel, gbc);

        TitledBorder titleBorder = new TitledBorder("Location Information");
        setBorder(titleBorder);
    }

    /**
     * Resets only the identifying part: it drops the loaded Location, blanks both id fields and
     * refills the office from _defaultOfficeId. Every other field keeps its value.
     */
    public void clearKey()
    {
        _currentLocation = null;
        jTextFieldBaseLocationId.setText("");
        jTextFieldSubLocationId.setText("");
        String officeId = _defaultOfficeId;
        jTextFieldOffice.setText(officeId);
    }

	/**
	 * Full reset: clearKey, then every other field goes back to its empty or undefined value.
	 * Selecting "00" in the state combo can fire stateChanged, which queries counties for that
	 * value when a county catalog is present.
	 */
	public void clear()
    {
        clearKey();
		jTextFieldElevation.setValue(UNDEF_ELEV_PARAM_DOUBLE);
        jTextFieldType.setText("");
        jComboBoxTimeZone.setSelectedItem("Unknown or Not Applicable");
        jTextFieldVerticalDatum.setText("");
        jComboBoxState.setSelectedItem("00");
        jComboBoxCounty.setSelectedItem("");
        jTextFieldPublicName.setText("");
        jTextFieldLongName.setText("");
        jDescription.setText("");
		rmaJLatitude.setValue(Const.UNDEFINED_DOUBLE);
		rmaJLongitude.setValue(Const.UNDEFINED_DOUBLE);
		setModified(true);
	}

	/**
	 * A null location behaves like clear(), which also sets _currentLocation back to null through
	 * clearKey. Otherwise the object is kept by reference, so a later savePanel(displayErrors,
	 * true) writes the edits back into this same instance.
	 */
	public void setCurrentLocation(Location location)
	{
		if(location == null)
		{
			clear();
			return;
		}
		
		_currentLocation = location;
		
        Double elevation = location.getElevation();
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
		
		// Null and the undefined sentinel are treated alike, so the component receives either a
		// real coordinate or Const.UNDEFINED_DOUBLE.
		if(latitude != null && !Const.isUndefined(latitude.doubleValue()))
		{
            rmaJLatitude.setValue(latitude);
		}
		else
		{
            rmaJLatitude.setValue(Const.UNDEFINED_DOUBLE);
		}

		if(longitude != null && !Const.isUndefined(longitude.doubleValue()))
		{
            rmaJLongitude.setValue(longitude);
		}
		else
		{
            rmaJLongitude.setValue(Const.UNDEFINED_DOUBLE);
		}
		
		if(elevation != null && !Const.isUndefined(elevation.doubleValue()))
		{
			// The stored elevation is wrapped with the SI unit system set on it before it reaches
			// the decimal field. A missing or undefined value falls back to the shared undefined
			// elevation instead.
			ParamDouble pd = new ParamDouble(elevation.doubleValue(),
			                                 Parameter.PARAMID_ELEV);
			pd.setUnitSystem(Units.SI_ID);
			jTextFieldElevation.setValue(pd);
		}
		else
		{
			jTextFieldElevation.setValue(UNDEF_ELEV_PARAM_DOUBLE);
		}
		
        jTextFieldType.setText(location.getLocationType());

        jComboBoxTimeZone.setSelectedItem(location.getTimezoneId());

        jTextFieldVerticalDatum.setText(location.getVerticalDatum());

        jTextFieldOffice.setText(location.getOfficeId());

        jTextFieldBaseLocationId.setText(location.getBaseLocationId());
        jTextFieldSubLocationId.setText(location.getSubLocationId());
        
        // The state is selected before the county, so any county list rebuilt by stateChanged is
        // already in place when the county selection is applied.
        jComboBoxState.setSelectedItem(location.getStateInitial());
        jComboBoxCounty.setSelectedItem(location.getCountyName());
        jTextFieldPublicName.setText(location.getPublicName());
        jTextFieldLongName.setText(location.getLongName());
        jDescription.setText(location.getDescription());
	}

	public Location getCurrentLocation()
	{
		return _currentLocation;
	}

    /**
     * Returns the raw field text without trimming, whereas savePanel trims the office before
     * checking and storing it.
     */
    public String getOfficeId()
    {
        return jTextFieldOffice.getText();
    }

    public void setTabname(String tabName)
    {
        _tabName = tabName;
    }
    
    @Override
    public String getTabname()
    {
        return _tabName;
    }

    /**
     * Calls setCurrentLocation if dobj is a Location.
     */
    @Override
    public void fillPanel(NamedType dobj)
    {
        // Anything other than a Location, including null, is ignored, and the fields keep their
        // current contents.
        if (!(dobj instanceof Location))
        {
            return;
        }
        setCurrentLocation((Location) dobj);
    }

    /**
     * Fills the given Location with values based on settings in the GUI components. Error messages are displayed.
     * 
     * @return true if successful implementation.
     */
    @Override
    public boolean savePanel(NamedType dobj)
    {
        // Returns false for null or a non-Location without touching any state. A Location becomes
        // _currentLocation and is filled in place, so the caller sees the edits in the object it
        // passed. If the id check then fails, that object still remains as _currentLocation.
        if (!(dobj instanceof Location))
        {
            return false;
        }
        Location loc = (Location) dobj;
        _currentLocation = loc;

        boolean displayErrors = true;
        boolean fillByReference = true;
        return savePanel(displayErrors, fillByReference);
    }

    /**
     * Creates a new LocationTemplate and a new Location. Sets values based on settings in the GUI
     * components. Error messages are displayed.
     * 
     * @return true if successful implementation.
     */
    @Override
    public boolean savePanel()
    {
        // When both ids are present, this builds a fresh Location and replaces _currentLocation
        // even if one was loaded earlier.
        return savePanel(true, false);
    }

    /**
     * Same as savePanel(), except the caller chooses whether the error dialog is shown.
     */
    public boolean savePanel(boolean displayErrors)
    {
        return savePanel(displayErrors, false);
    }

    /**
     * If _currentLocation is null or fillByReference is false creates a new LocationTemplate and a new Location.
     * Sets values based on settings in the GUI components.
     * 
     * @param displayErrors display error messages
     * @param fillByReference fill the current location object instead of creating a new one.
     * @return true if successful implementation.
     */
    public boolean savePanel(boolean displayErrors, boolean fillByReference)
    {
        // get office & check for valid office code
        String office = jTextFieldOffice.getText().trim();
        // get location & check for valid location
        String locationId;
        // The sub id is appended after a dash only when it has non-blank text. For example, base "
        // DAM1 " with sub "Spillway" gives "DAM1-Spillway", and base "DAM1" with a sub of only
        // spaces gives "DAM1".
        if (jTextFieldSubLocationId.getText().trim().equals(""))
        {
            locationId = jTextFieldBaseLocationId.getText().trim();
        }
        else
        {
            locationId = jTextFieldBaseLocationId.getText().trim() + "-"
                + jTextFieldSubLocationId.getText().trim();
        }
        if (office == null || office.length() < 1 || locationId == null
            || locationId.length() < 1)
        {
            // On this failure path, no Location is modified and this method leaves
            // _currentLocation as it found it.
            if (displayErrors)
            {
                RMAIO.postError(this, "Office and Location Id must be defined.");
            }
            return false;
        }

        // init the Location object
        if (_currentLocation != null && fillByReference)
        {
            // Only office and id are reassigned on the existing object. The steps below set the
            // same panel-backed fields in both branches, so the branches differ only in which
            // object receives them.
            _currentLocation.setOfficeId(office);
            _currentLocation.setLocationId(locationId);
        }
        // create new template
        else
        {
            LocationTemplate template = new LocationTemplate(office, locationId);
            _currentLocation = new Location(template);
        }

        // init the lat, lon and elev
        double lat = rmaJLatitude.doubleValue();
        // Latitude, longitude and elevation are copied exactly as the components report them, with
        // no range check. An undefined entry reaches the Location as whatever number the component
        // returns.
        _currentLocation.setLatitude(lat);
        double lon = rmaJLongitude.doubleValue();
        _currentLocation.setLongitude(lon);
        double elev = jTextFieldElevation.getParamValue().getValue();
        _currentLocation.setElevation(Double.valueOf(elev));

        // init the loc type
        String type = jTextFieldType.getText().trim();
        _currentLocation.setLocationType(type);

        // init the time zone
        Object tz = jComboBoxTimeZone.getSelectedItem();
        // Null selections in the time zone, state and county combos are stored as empty strings
        // rather than null.
        if (tz == null)
        {
            tz = "";
        }
        _currentLocation.setTimezoneId(tz.toString());

        // init the vertical datum
        String vertDatum = jTextFieldVerticalDatum.getText().trim();
        _currentLocation.setVerticalDatum(vertDatum);

        // init the state
        Object stateInitial = jComboBoxState.getSelectedItem();
        if (stateInitial == null)
        {
            stateInitial = "";
        }
        _currentLocation.setStateInitial(stateInitial.toString());

        // init the county
        Object county = jComboBoxCounty.getSelectedItem();
        if (county == null)
        {
            county = "";
        }
        _currentLocation.setCountyName(county.toString());

        // init the public name
        String publicName = jTextFieldPublicName.getText().trim();
        _currentLocation.setPublicName(publicName);

        // init the long name
        String longName = jTextFieldLongName.getText().trim();
        _currentLocation.setLongName(longName);

        // init the description
        String description = jDescription.getText().trim();
        _currentLocation.setDescription(description);
        
        // A true result means only that the office and location id were present; no other field is
        // validated.
        return true;
    }

    public void setDefaultOfficeId(String defaultOfficeId)
    {
        _defaultOfficeId = defaultOfficeId;
    }

    public String getDefaultOfficeId()
    {
        return _defaultOfficeId;
    }
}

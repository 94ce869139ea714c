/*
 * Edits the output and geometry settings of a GIGrid in a Swing panel whose tab is titled
 * "Output". The constructor builds the form and then attaches listeners. fillPanel copies a grid's
 * values into the controls and keeps that grid in _grid, and savePanel later writes the controls
 * back into that same stored grid. The grid type combo decides which cell sizes are offered, and
 * the two extent radio buttons swap which set of extent fields is visible. Edits to the DSS B, C
 * and F part fields rebuild the output path on the stored grid at once, and an import button can
 * fill the grid-cell extents from a file opened through the parent frame.
 */
package hec.gageInterp;

import hec.client.FileChooserFld;
import hec.data.Units;
import hec.lang.DSSPathString;
import hec.lang.NamedType;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * <p>Title: Gage Interp Properties Panel</p>
 * <p>Description: The GIPropsPanel is used for inputting the
 * output settings and grid geometry of a gage interpolation grid</p>
 * @see AbstractGIFrame
 */

public class GIPropsPanel extends GageInterpPanel   {

	/**
	 * Cell sizes in metres offered for SHG grids. getCellSizeString searches them in this order
	 * and falls back to index 7, the "2000" entry, so reordering or resizing the array changes
	 * both its matches and that fallback.
	 */
	private String[] shgCellSizes = {"10","20", "50", "100", "200", "500", "1000", "2000", "5000", "10000"};
	/**
	 * The only size offered for any grid type other than SHG. fillPanel selects it by index 0
	 * rather than by the grid's stored size.
	 */
	private String[] hrapCellSizes = {"4762.5"};
	/**
	 * Each item pairs the text shown in the data-type combo with the value stored on the grid.
	 * getDataType matches the stored value ignoring case, and savePanel writes back getDataValue
	 * of the selection, never the display text.
	 */
	private ComboBoxItem[] _dataTypes = {new ComboBoxItem("Period Cumulative", "PER_CUM"),
		                                 new ComboBoxItem("Period Average", "PER-AVG"),
		                                 new ComboBoxItem("Instantaneous Value", "INST-VAL"),
		                                 new ComboBoxItem("Instantaneous Cumulative", "INST-CUM")};
	/**
	 * Starting choices for the parameter combo. The combo is editable, so a typed name not in this
	 * list is also kept and saved.
	 */
	private String _paramTypes[] = {"precip", "airtemp"};

	/**
	 * Owning frame, used only to choose and open the file for the HMS import.
	 */
	private AbstractGIFrame	_parent;

	private RmaJComboBox _dataTypeCombo;
	private RmaJComboBox _dataUnitsCombo;
	private RmaJComboBox _paramCombo;
	private RmaJComboBox _gridTypeCombo;
	private RmaJComboBox _cellSizeCombo;

    private JPanel _extentsPanel;
    private JPanel _gridExtentsPanel;

	private JPanel _propPanel;
	private JPanel _geoPanel;
	private JPanel _gridParamsPanel;

    private JPanel _extentTypePanel;
    private RmaJRadioButton _gridCellsRadio;
	/**
	 * The four integer grid-cell extent fields share layout cells with the four lat/long fields,
	 * and extentsRadioAction keeps exactly one set visible.
	 */
	private RmaJIntegerField _maxYGridCellFld;
	private RmaJIntegerField _minXGridCellFld;
	private RmaJIntegerField _maxXGridCellFld;
	private RmaJIntegerField _minYGridCellFld;

    private RmaJRadioButton _latLongRadio;
    /**
     * Lat/long extents, copied to and from the grid as text. They start hidden until the Lat/Long
     * radio is chosen.
     */
    private RmaJDecimalField _maxLatFld;
    private RmaJDecimalField _minLatFld;
    private RmaJDecimalField _maxLongFld;
    private RmaJDecimalField _minLongFld;

	private JButton _importFromHMSBtn;

	// labels, textfield & buttons for output options

	private FileChooserFld _dssFileFld;
	/**
	 * Shows the full output path. savePanel saves this label's text, so setOutDSSPath must keep it
	 * current with the part fields.
	 */
	private JLabel 	_dssPathLabel;
	private RmaJTextField	_dssBPartFld;
	private RmaJTextField	_dssCPartFld;
	private RmaJTextField	_dssFPartFld;
	private JLabel	_gridExtentsLabel;

	/**
	 * Grid being edited. Only fillPanel sets it, and savePanel and setOutDSSPath both read and
	 * write it, so fillPanel has to run before either of them.
	 */
	private GIGrid	_grid;
	private String defaultSizeHRAP = "4762.5";
	private String defaultSizeSHG = "2000";

	public GIPropsPanel(AbstractGIFrame parent)
	{
		super(new GridBagLayout());

		_parent	= parent;

		// The controls must exist before addListeners attaches to them, so these two calls cannot
		// be swapped.
		buildControls();
		addListeners();
	}



	//========================================================================
	//
	// PRIVATE MEMBER METHODS
	//
	//========================================================================

	private void buildControls() {

/**
 *      Build the properties panel
 */

		_propPanel	= new JPanel(new GridBagLayout());
		_propPanel.setBorder(BorderFactory.createTitledBorder("Output Settings"));
		_propPanel.setMaximumSize( new Dimension (400, 400));


		// The output-settings panel goes in column 0 of this panel, and the geometry panel is
		// placed beside it in column 1.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;

		add(_propPanel, gbc);


		_geoPanel	= new JPanel(new GridBagLayout());
		_geoPanel.setBorder(BorderFactory.createTitledBorder("Geometry"));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_geoPanel, gbc);


		// Rows of the output-settings form are placed by incrementing gridy, with the label in
		// column 0 and the control in column 1. Inserting a row just needs one more increment at
		// the right spot.
		int	gridy	= 0;
		JLabel label	= new JLabel("DSS File:");
		label.setDisplayedMnemonic('D');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_propPanel.add(label, gbc);
		_dssFileFld	= new FileChooserFld();
		// Ties the label's D mnemonic to the file field, so the key moves focus there. The other
		// labels do the same for their controls.
		label.setLabelFor(_dssFileFld);
		gbc = new GridBagConstraints();
		gbc.gridx	= 1;
		gbc.gridy	= gridy;
		gbc.weightx	= 1.0;
		gbc.weighty	= 0.0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.INSETS5505;
		_propPanel.add(_dssFileFld, gbc);

		label	= new JLabel("DSS Path:");
		label.setDisplayedMnemonic('P');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gridy++;
		gbc.gridy = gridy;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets( 5, 5, 10, 5 );
		_propPanel.add(label, gbc);
		_dssPathLabel	= new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx	= 1;
		gbc.gridy	= gridy;
		gbc.weightx	= 1.0;
		gbc.weighty	= 0.0d;
		gbc.anchor	= GridBagConstraints.WEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.insets( 5, 5, 10, 5 );
		_propPanel.add(_dssPathLabel, gbc);

		// An etched separator spanning both columns (gridwidth 2) divides the path display above
		// from the editable path parts below.
		JSeparator separator = new JSeparator ();
		Border border = BorderFactory.createEtchedBorder ();
		separator.setBorder (border);
		separator.setVisible (true);
		gbc = new GridBagConstraints();
		gbc.gridx	= 0;
		gridy++;
		gbc.gridy	= gridy;
		gbc.weightx	= 1.0;
		gbc.weighty	= 1.0;
		gbc.gridwidth	= 2;
		gbc.anchor	= GridBagConstraints.CENTER;
		gbc.fill	= GridBagConstraints.BOTH;
		gbc.insets	= RmaInsets.INSETS5555;
		_propPanel.add(separator, gbc);


		label	= new JLabel("DSS B-Part:");
		label.setDisplayedMnemonic('B');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gridy++;
		gbc.gridy = gridy;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_propPanel.add(label, gbc);
		_dssBPartFld	= new RmaJTextField();
		label.setLabelFor(_dssBPartFld);
		gbc = new GridBagConstraints();
		gbc.gridx	= 1;
		gbc.gridy	= gridy;
		gbc.weightx	= 1.0;
		gbc.weighty	= 0.0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.INSETS5505;
		_propPanel.add(_dssBPartFld, gbc);

		label	= new JLabel("DSS C-Part:");
		label.setDisplayedMnemonic('C');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gridy++;
		gbc.gridy = gridy;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_propPanel.add(label, gbc);
		_dssCPartFld	= new RmaJTextField();
		label.setLabelFor(_dssCPartFld);
		gbc = new GridBagConstraints();
		gbc.gridx	= 1;
		gbc.gridy	= gridy;
		gbc.weightx	= 1.0;
		gbc.weighty	= 0.0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.INSETS5505;
		_propPanel.add(_dssCPartFld, gbc);

		label	= new JLabel("DSS F-Part:");
		label.setDisplayedMnemonic('F');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gridy++;
		gbc.gridy = gridy;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_propPanel.add(label, gbc);
		_dssFPartFld	= new RmaJTextField();
		label.setLabelFor(_dssFPartFld);
		gbc = new GridBagConstraints();
		gbc.gridx	= 1;
		gbc.gridy	= gridy;
		gbc.weightx	= 1.0;
		gbc.weighty	= 0.0;
		gbc.anchor	= GridBagConstraints.WEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.INSETS5505;
		_propPanel.add(_dssFPartFld, gbc);


		label	= new JLabel("Parameter:");
		label.setDisplayedMnemonic('P');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gridy++;
		gbc.gridy = gridy;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_propPanel.add(label, gbc);
		// Being editable and modifiable lets the user enter parameter names beyond the two
		// defaults.
		_paramCombo	= new RmaJComboBox(_paramTypes);
		_paramCombo.setEditable(true);
		_paramCombo.setModifiable(true);
		label.setLabelFor(_paramCombo);
		gbc = new GridBagConstraints();
		gbc.gridx	= 1;
		gbc.gridy	= gridy;
		gbc.weightx= 1.0;
		gbc.weighty= 0.0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.INSETS5505;
		_propPanel.add(_paramCombo, gbc);
		// Index -1 leaves the combo blank until fillPanel selects the grid's value. The data type,
		// units and grid type combos start the same way.
		_paramCombo.setSelectedIndex(-1);


		label	= new JLabel("Data Type:");
		label.setDisplayedMnemonic('T');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gridy++;
		gbc.gridy = gridy;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_propPanel.add(label, gbc);
		_dataTypeCombo	= new RmaJComboBox(_dataTypes);
		label.setLabelFor(_dataTypeCombo);
		gbc = new GridBagConstraints();
		gbc.gridx	= 1;
		gbc.gridy	= gridy;
		gbc.weightx= 1.0;
		gbc.weighty= 0.0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.INSETS5505;
		_propPanel.add(_dataTypeCombo, gbc);
		_dataTypeCombo.setSelectedIndex(-1);

		label	= new JLabel("Data Units:");
		label.setDisplayedMnemonic('U');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gridy++;
		gbc.gridy = gridy;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets( 5, 5, 10, 5 );
		_propPanel.add(label, gbc);
		// The units list is taken from Units.getAvailableUnits, so the choices follow that class
		// rather than this panel.
		String[]	units	= Units.getAvailableUnits();
		_dataUnitsCombo	= new RmaJComboBox(units);
		_dataUnitsCombo.setModifiable(true);
		label.setLabelFor(_dataUnitsCombo);
		gbc = new GridBagConstraints();
		gbc.gridx	= 1;
		gbc.gridy	= gridy;
		gbc.weightx= 1.0;
		gbc.weighty= 0.0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.insets( 5, 5, 10, 5 );
		_propPanel.add(_dataUnitsCombo, gbc);
		_dataUnitsCombo.setSelectedIndex(-1);


/**
 *		Build the grid parameters subpanel
 */

		_gridParamsPanel	= new JPanel(new GridBagLayout());
		_geoPanel.setBorder(BorderFactory.createTitledBorder("Grid Parameters"));
		gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_geoPanel.add(_gridParamsPanel, gbc);

		label	= new JLabel("Grid Type:");
		label.setDisplayedMnemonic('G');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_gridParamsPanel.add(label, gbc);
		// The entries are upper case, and fillPanel upper-cases the grid's type so that
		// setSelectedItem finds a match.
		String[]	types	= { "SHG", "HRAP" };
		_gridTypeCombo	= new RmaJComboBox( types );
		label.setLabelFor(_gridTypeCombo);
		gbc = new GridBagConstraints();
		gbc.gridx	= 1;
		gbc.gridy	= 0;
		gbc.weightx= 1.0;
		gbc.weighty= 0.0;
		gbc.anchor	= GridBagConstraints.NORTH;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.INSETS5505;
		_gridParamsPanel.add(_gridTypeCombo, gbc);
		_gridTypeCombo.setSelectedIndex(-1);


		label	= new JLabel("Cell Size (m):");
		label.setDisplayedMnemonic('C');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_gridParamsPanel.add(label, gbc);
		// Created empty. setCellSizeComboValues fills its model at the end of buildControls and
		// again each time the grid type changes.
		_cellSizeCombo	= new RmaJComboBox();
		label.setLabelFor(_cellSizeCombo);
		gbc = new GridBagConstraints();
		gbc.gridx	= 1;
		gbc.gridy	= 1;
		gbc.weightx= 0.0;
		gbc.weighty= 0.0;
		gbc.anchor	= GridBagConstraints.NORTH;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.INSETS5505;
		_gridParamsPanel.add(_cellSizeCombo, gbc);

    //**************************************************************************************************
    //Grid Extents subpanel sits beside the grid parameters within the geometry panel
    //It holds the radio buttons and the extents text fields for both the grid cell and lat/long techniques

        _gridExtentsPanel = new JPanel(new GridBagLayout());
        _gridExtentsPanel.setMinimumSize(new Dimension(500, 500));
        _gridExtentsPanel.setBorder(BorderFactory.createTitledBorder("Extents:"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _geoPanel.add(_gridExtentsPanel, gbc);

    //build the panel that holds the two radio bttns and the import button
        _extentTypePanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _gridExtentsPanel.add(_extentTypePanel, gbc);

   //radio buttons choosing the extent type. These are nested in the "extentsType" panel above
        _gridCellsRadio = new RmaJRadioButton("Grid Cells");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 10, 5, 5);
        _extentTypePanel.add(_gridCellsRadio, gbc);

        _latLongRadio = new RmaJRadioButton("Lat/Long");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 10, 5, 5);
        _extentTypePanel.add(_latLongRadio, gbc);

    //panel holding the north/west/east/south extents fields around the arrows image
        _extentsPanel = new JPanel(new GridBagLayout());
        _extentsPanel.setMinimumSize(new Dimension(400, 400));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 10, 5, 5);
        _gridExtentsPanel.add(_extentsPanel, gbc);

    //(north) grid extents label and text box
        label = new JLabel("<html>North</html>");
        label.setDisplayedMnemonic('M');
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(label, gbc);
        _maxYGridCellFld = new RmaJIntegerField();
        _maxYGridCellFld.setColumns(10);
        label.setLabelFor(_maxYGridCellFld);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(_maxYGridCellFld, gbc);

        // Same cell as _maxYGridCellFld, and extentsRadioAction decides which one shows. This
        // later setLabelFor replaces the label's earlier target, so the North mnemonic now points
        // here.
        _maxLatFld = new RmaJDecimalField();
        _maxLatFld.setColumns(10);
        label.setLabelFor(_maxLatFld);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(_maxLatFld, gbc);
        _maxLatFld.setVisible(false);

    //west label and text field
        label = new JLabel("<html>West</html>");
        label.setDisplayedMnemonic('X');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.ipadx = 0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(label, gbc);
        _minXGridCellFld = new RmaJIntegerField();
        _minXGridCellFld.setColumns(10);
        label.setLabelFor(_minXGridCellFld);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(45, 5, 5, 5);
        _extentsPanel.add(_minXGridCellFld, gbc);

        _minLongFld = new RmaJDecimalField();
        _minLongFld.setColumns(10);
        label.setLabelFor(_minLongFld);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(45, 5, 5, 5);
        _extentsPanel.add(_minLongFld, gbc);
        _minLongFld.setVisible(false);

        // Arrow image in the centre column, two rows tall, with the four direction fields placed
        // around it.
        label = new JLabel(RmaImage.getImageIcon("Images/4arrows.gif"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(label, gbc);

    //east label and text box

        label = new JLabel("<html>East</html>");
        label.setDisplayedMnemonic('a');
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 5;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.ipadx = 0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(label, gbc);
        _maxXGridCellFld = new RmaJIntegerField();
        _maxXGridCellFld.setColumns(10);
        label.setLabelFor(_maxXGridCellFld);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 4;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(45, 5, 5, 5);
        _extentsPanel.add(_maxXGridCellFld, gbc);

        _maxLongFld = new RmaJDecimalField();
        _maxLongFld.setColumns(10);
        label.setLabelFor(_maxLongFld);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(45, 5, 5, 5);
        _extentsPanel.add(_maxLongFld, gbc);
        _maxLongFld.setVisible(false);

    //south label and text field

        label = new JLabel("<html>South</html>");
        label.setDisplayedMnemonic('a');
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 7;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(label, gbc);
        _minYGridCellFld = new RmaJIntegerField();
        _minYGridCellFld.setColumns(10);
        label.setLabelFor(_minYGridCellFld);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(_minYGridCellFld, gbc);

        _minLatFld = new RmaJDecimalField();
        _minLatFld.setColumns(10);
        label.setLabelFor(_minLatFld);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(_minLatFld, gbc);
        _minLatFld.setVisible(false);

    //**************************************************************************************************

		_importFromHMSBtn	= new JButton("Import From HMS");
		_importFromHMSBtn.setMnemonic('I');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// The 200-pixel top inset pushes the button well below the radio buttons in the same
		// narrow panel.
		gbc.insets = RmaInsets.insets( 200,5, 5, 5 );
		_extentTypePanel.add(_importFromHMSBtn, gbc);

		// Fills the cell-size list before any listener exists. At this point the grid type index
		// is -1, so the selected item is null, "SHG".equalsIgnoreCase(null) is false, and the HRAP
		// list is loaded.
		setCellSizeComboValues();

        // The group makes the two radios exclusive. Neither is selected until fillPanel or the
        // import clicks one.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_gridCellsRadio);
        bg.add(_latLongRadio);

	}

	protected void addListeners()	{

		// A type change delivers a DESELECTED event for the old item and a SELECTED event for the
		// new one. Returning on DESELECTED reloads the sizes once rather than twice.
		_gridTypeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)	{
				if (e.getStateChange() == ItemEvent.DESELECTED)	{
					return;
				}
				setCellSizeComboValues();
			}
		});

		// Each radio passes whether the grid-cell fields, rather than the lat/long fields, should
		// be shown.
		_gridCellsRadio.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			extentsRadioAction(true);
		}
		});

		_latLongRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				extentsRadioAction(false);
			}
		});


		_importFromHMSBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)	{
				importFromHmsAction();
			}
		});

		// Pressing Enter and losing focus both rebuild the path, so the label stays current
		// however editing of a part field ends.
		_dssBPartFld.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)	{
				setOutDSSPath();
			}
		});

		_dssCPartFld.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)	{
				setOutDSSPath();
			}
		});

		_dssFPartFld.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)	{
				setOutDSSPath();
			}
		});

		_dssBPartFld.addFocusListener(new FocusListener()	{
			public void focusGained( FocusEvent e )	{}
			public void focusLost( FocusEvent e )	{
				setOutDSSPath();
			}
		});

		_dssCPartFld.addFocusListener(new FocusListener()	{
			public void focusGained( FocusEvent e )	{}
			public void focusLost( FocusEvent e )	{
				setOutDSSPath();
			}
		});

		_dssFPartFld.addFocusListener(new FocusListener()	{
			public void focusGained( FocusEvent e )	{}
			public void focusLost( FocusEvent e )	{
				setOutDSSPath();
			}
		});
	}

    /**
     * true shows the four integer fields and hides the four lat/long fields, and false does the
     * reverse. Values in hidden fields are left as they are. revalidate re-lays out the panel
     * because its shared cells now show different components.
     */
    protected void extentsRadioAction(boolean isGridCells){

        _minXGridCellFld.setVisible(isGridCells);
        _minYGridCellFld.setVisible(isGridCells);
        _maxXGridCellFld.setVisible(isGridCells);
        _maxYGridCellFld.setVisible(isGridCells);
        _minLatFld.setVisible(!isGridCells);
        _minLongFld.setVisible(!isGridCells);
        _maxLongFld.setVisible(!isGridCells);
        _maxLatFld.setVisible(!isGridCells);
        _extentsPanel.revalidate();
    }

	protected void importFromHmsAction() {

/**
 *		Get the import file path
 */

		File f	= _parent.getFile(null);
		if (f == null) {
			return;
		}

/**
 *		Open the import file for reading
 */

		BufferedReader	reader;
		try {
			// On IOException a message is printed to standard output and the extents are left
			// unchanged.
			reader	= _parent.getBufferedReader(f.getAbsolutePath());
		} catch( IOException e ) {
			System.out.println("importFromHmsAction:IOException " + e);
			return;
		}

/**
 *		Do the import
 */

		int[] gridExtents = ImportHMSGridCellFile.importFile( reader );
		if (gridExtents == null) {
			return;
		}

/**
 *		Display the new extents
 */

        _gridCellsRadio.doClick(0);
		_minXGridCellFld.setValue( gridExtents[ 0 ] );
		_minYGridCellFld.setValue( gridExtents[ 1 ] );
		_maxXGridCellFld.setValue( gridExtents[ 2 ] );
		_maxYGridCellFld.setValue( gridExtents[ 3 ] );
	}

	/**
	 * Starts from the grid's stored path, so every part other than B, C and F is kept. It
	 * overwrites those three with the field text, stores the result on the grid and shows it in
	 * the label. It needs _grid, which fillPanel sets.
	 */
	private void setOutDSSPath()
	{
		DSSPathString   outDSSpath = new DSSPathString(_grid.getOutDssPath());
		String bPart	= _dssBPartFld.getText();
		String cPart	= _dssCPartFld.getText();
		String fPart	= _dssFPartFld.getText();

		outDSSpath.setBPart(bPart);
		outDSSpath.setCPart(cPart);
		outDSSpath.setFPart(fPart);

		_grid.setOutDssPath(outDSSpath.toString());
		_dssPathLabel.setText(_grid.getOutDssPath());
	}

	/**
	 * Replaces the whole model, so any earlier cell-size choice is dropped. Only "SHG", in any
	 * case, gets the SHG list; every other value, including no selection, gets the HRAP list.
	 */
	protected void setCellSizeComboValues()	{
		String	gridType	= (String)_gridTypeCombo.getSelectedItem();

/**
 *		Set the combo data from the selected grid type
 */

		if ("SHG".equalsIgnoreCase(gridType))
		{
			RmaListModel model = new RmaListModel(false, shgCellSizes);
			_cellSizeCombo.setModel( model );

		}
		else
		{
			RmaListModel model = new RmaListModel(false, hrapCellSizes);
			_cellSizeCombo.setModel( model );
		}
	}

	@Override
	public String getTabname()	{
		// Title used for this panel's tab.
		return "Output";
	}

	@Override
	public void fillPanel(NamedType dobj) {
		// The object must be a GIGrid. The reference is kept so that savePanel and the path
		// listeners edit this same grid.
		_grid	= (GIGrid) dobj;

/**
 *		General
 */

		_dataTypeCombo.setSelectedItem(getDataType(_grid));
		_dataUnitsCombo.setSelectedItem(_grid.getOutUnits());
		_paramCombo.setSelectedItem(_grid.getOutParam());

/**
 *		Geometry
 */

		_gridTypeCombo.setSelectedItem(_grid.getGridType().toUpperCase());

		if ("SHG".equalsIgnoreCase(_grid.getGridType()))
		{
			// Picks the SHG entry matching the grid's size; for example, a size whose text is
			// "500" selects the "500" entry.
			_cellSizeCombo.setSelectedItem(getCellSizeString(_grid));
		}
		else //case for HRAP
		{
			// The HRAP list has a single entry, so index 0 always selects 4762.5.
			_cellSizeCombo.setSelectedIndex(0);
		}

		// extent type 1 is grid cells, anything else is lat/long
		if (_grid.getExtentType()==1){
            // Max fields show origin plus count: origin X 100 with 50 rows shows East as 150.
            // savePanel subtracts min from max to recover the counts, and X pairs with rows and Y
            // with columns in both places, so the values round-trip.
            _gridCellsRadio.doClick(0);
            _minXGridCellFld.setValue(_grid.getOriginX());
            _maxXGridCellFld.setValue(_grid.getOriginX() + _grid.getGridRows());
            _minYGridCellFld.setValue(_grid.getOriginY());
            _maxYGridCellFld.setValue(_grid.getOriginY() + _grid.getGridCols());
        }
        else{
            // Any extent type other than 1 is shown as lat/long, with the four bounds copied as
            // text.
            _latLongRadio.doClick();
            _minLongFld.setText(_grid.getLongBoundsMin());
            _minLatFld.setText(_grid.getLatBoundsMin());
            _maxLongFld.setText(_grid.getLongBoundsMax());
            _maxLatFld.setText(_grid.getLatBoundsMax());
        }

/**
 *		Output
 */

		_dssFileFld.setText(_grid.getOutDssFile());
		// The stored path is parsed once. The label shows the whole pathname, and the B, C and F
		// parts are split into their editable fields.
		DSSPathString   outDSSpath = new DSSPathString(_grid.getOutDssPath());
		_dssPathLabel.setText(outDSSpath.getPathname());

		_dssBPartFld.setText(outDSSpath.getBPart());
		_dssCPartFld.setText(outDSSpath.getCPart());
		_dssFPartFld.setText(outDSSpath.getFPart());
	}

/**
 *	Find the SHG cell size entry matching the grid's cell size,
 *	falling back to the 2000 m entry
 */

	protected String getCellSizeString( GIGrid grid)
	{
		String	s = String.valueOf(grid.getCellSize());
		for(int i=0; i<shgCellSizes.length; i++)
		{
			if(shgCellSizes[i].startsWith(s))
				return shgCellSizes[i];
		}
		return shgCellSizes[7];
	}


/**
 *	Convert the cell size String that comes from the combo selection
 *	into an integer cell size, 0 if it can't be parsed.
 */

	protected int getCellSize(String cellSize)
	{
		// A missing selection gives a cell size of 0.
		if(cellSize == null)
			return 0;

		// Only the text before the first space is parsed, so "2000 m" gives 2000. Text without a
		// space is parsed whole, so "500" gives 500.
		int idx = cellSize.indexOf(" ");
		if(idx > -1)
		{
			String cs = cellSize.substring(0,idx);
			return RMAIO.parseInt(cs, 0);
		}
		return RMAIO.parseInt(cellSize, 0);
	}


	/**
	 * Returns the item whose stored value equals the grid's data type ignoring case. An unmatched
	 * value falls back to the first item, Period Cumulative.
	 */
	protected ComboBoxItem getDataType(GIGrid grid)	{
		String	s	= grid.getOutDataType();
		for( int i = 0; i < _dataTypes.length; ++i ) {
			if(_dataTypes[i].getDataValue().equalsIgnoreCase(s))
			{
				return _dataTypes[i];
			}
		}
		return _dataTypes[0];
	}

	@Override
	public boolean savePanel(NamedType dobj)	{

/**
 *		General
 */

		ComboBoxItem item	= (ComboBoxItem)_dataTypeCombo.getSelectedItem();
		// Saves the item's stored value, such as "PER-AVG", not the text shown in the combo.
		_grid.setOutDataType(item.getDataValue());
		_grid.setOutUnits((String) _dataUnitsCombo.getSelectedItem());
		_grid.setOutParam((String) _paramCombo.getSelectedItem());

/**
 *		Geometry
 */

		_grid.setGridType((String)_gridTypeCombo.getSelectedItem())	;
		// The combo's selected text goes through getCellSize to become the integer cell size
		// stored on the grid.
		_grid.setCellSize(getCellSize((String)_cellSizeCombo.getSelectedItem()));

		if (_gridCellsRadio.isSelected()){
		_grid.setOriginX(_minXGridCellFld.getValue());
		_grid.setOriginY(_minYGridCellFld.getValue());
		int rows = _maxXGridCellFld.getValue()-_minXGridCellFld.getValue();
		_grid.setGridRows(rows);
		int cols =  _maxYGridCellFld.getValue()-_minYGridCellFld.getValue();
		_grid.setGridCols(cols);
        }

        // Grid Cells stores extent type 1, the origins and counts from max minus min; for example,
        // West 100 and East 150 give 50 rows. Otherwise type 2 and the four lat/long texts are
        // stored. The hidden set's fields are not written either way.
        if (_gridCellsRadio.isSelected()){
            _grid.setExtentType(1);
            _grid.setOriginX(_minXGridCellFld.getValue());
            _grid.setOriginY(_minYGridCellFld.getValue());
            int rows = _maxXGridCellFld.getValue()-_minXGridCellFld.getValue();
            _grid.setGridRows(rows);
            int cols =  _maxYGridCellFld.getValue()-_minYGridCellFld.getValue();
            _grid.setGridCols(cols);
        }
        else{
            _grid.setExtentType(2);
            _grid.setLongBoundsMin(_minLongFld.getText());
            _grid.setLatBoundsMin(_minLatFld.getText());
            _grid.setLongBoundsMax(_maxLongFld.getText());
            _grid.setLatBoundsMax(_maxLatFld.getText());
        }
        
		/**
		 *		Output
		 */

		_grid.setOutDssFile(_dssFileFld.getPath())	;
		// Saves the label text, which fillPanel set from the stored path and setOutDSSPath updates
		// after each part edit.
		_grid.setOutDssPath(_dssPathLabel.getText());

		return true;
	}
}

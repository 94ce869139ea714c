/*
 * Shows a non-modal dialog for editing the display settings of each set data set name of one
 * time-series icon: an icon type per module, the map layers it appears on, threshold colors and a
 * thumbnail min/max scale. The dialog edits clones of the caller's set entries, and the form
 * always shows one active clone. Choosing another entry in the data-set combo box first flushes
 * the form into the previous clone through applyChanges, then loads the new one. OK flushes the
 * form and copies every clone back into the caller's vector. Cancel or closing the window only
 * hides the dialog, so all edits, including those flushed while switching, are dropped.
 */
package hec.dssmapgui.client;

import hec.client.ClientMode;
import hec.heclib.util.HecDouble;
import hec.model.TsDataSetName;
import hec.model.TsNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;

public class TSNodeDataSetProperties extends RmaJDialog {

	protected DmgTSLocationGlyph _glyph = null;
	protected TsNodePropertiesJDialog _parent;
	String _iconName;
	JLabel _iconSymbol;
	/**
	 * The clone the form currently shows and edits; applyChanges writes into it and changeDataSets
	 * replaces it.
	 */
	TsDataSetName _activeDataSetName;
	/**
	 * The caller's vector; saveNameList overwrites its set slots in place with the edited clones.
	 */
	Vector _origDataSetNameList;
	/**
	 * Clones of only the set entries, in original order; position i matches combo box item i.
	 */
	Vector _dataSetNameList;
	/**
	 * One JCheckBox per entry of _availableLayers, in the same sorted order; these boxes are the
	 * JList's model data and hold the checked state.
	 */
	Vector _layerCheckBoxes;
	Vector _availableLayers;
	/**
	 * A private copy, so adding the "Icon Type" placeholder in buildLayersPanel does not change
	 * the vector ClientMode returned; index i matches iconComboBoxes[i].
	 */
	Vector _moduleNames;
	JCheckBox thumbnailMinCheck;
	RmaJDecimalField thumbnailMinValue;
	JCheckBox thumbnailMaxCheck;
	RmaJDecimalField thumbnailMaxValue;

	JComboBox _dataNameField;
	
	JPanel middlePanel;
	JComboBox[] iconComboBoxes;
	
	JPanel buttonPanel;
	
	JButton thresholdColorsButton;
	JButton OKButton;
	JButton CancelButton;
	
	boolean fComponentsAdjusted = false;
	
	
	/**
	 * Keeps only entries whose hasBeenSet() is true, so at least one must be set; otherwise
	 * elementAt(0) throws. An out-of-range selected index falls back to the first set entry.
	 * setup() must run before the selection call, because the combo box and checkboxes are created
	 * in build(). The action listener is already attached to the combo box at that point, so a
	 * selection event reaches changeDataSets, which loads that set's icons, layers and thumbnail
	 * scale. applyChanges does nothing during that call because the dialog is not visible yet.
	 */
	public TSNodeDataSetProperties(TsNodePropertiesJDialog parent, DmgTSLocationGlyph glyph, String iconName, JLabel iconSymbol, Vector origDataSetNameList, int selected, Vector availableLayers){

		super( parent, false );

		_parent = parent;

		_glyph = glyph;
		_iconName = iconName;
		_iconSymbol = iconSymbol;
		_origDataSetNameList = origDataSetNameList;
		_dataSetNameList = new Vector();

		for(int i = 0; i < origDataSetNameList.size(); i++){
			TsDataSetName dsn = (TsDataSetName)origDataSetNameList.elementAt(i);
			if(dsn.hasBeenSet())
				_dataSetNameList.addElement(dsn.clone());
		}
		// The clamp counts only set entries, so selected indexes the filtered list, not the
		// caller's list.
		if(selected < 0 || selected >= _dataSetNameList.size())
			selected = 0;
		_activeDataSetName = (TsDataSetName)_dataSetNameList.elementAt(selected);

		_availableLayers = new Vector(availableLayers);
		// Sorting fixes the order of the layer checkboxes; _layerCheckBoxes is built in this same
		// order.
		Collections.sort(_availableLayers);

		_moduleNames = (Vector)ClientMode.getTSIconModuleNames().clone();

		// setup components
		setup();
		_dataNameField.setSelectedIndex(selected);
		updateLayerCheckBoxes();

	}



	/**
	 * The content pane gets a GridBagLayout here because each build step casts
	 * getContentPane().getLayout() to GridBagLayout.
	 */
	public void setup(){
		
		// Set up dialog
		setTitle( _iconName + " Icon Data Set Properties" );
		GridBagLayout gridBagLayout = new GridBagLayout();
		getContentPane().setLayout( gridBagLayout );

		// build dialog
		build();
	}

	/**
	 * registerListeners must come last, because it attaches listeners to buttons and the combo box
	 * that the earlier steps create.
	 */
	protected void build(){
		buildNamePanel();
		buildLayersPanel();
		buildButtonPanel();		
		registerListeners();
	}


	/**
	 * Row 0 shows the read-only icon name and a copy of the caller's symbol label. Row 1 holds the
	 * data-set combo box.
	 */
	protected void buildNamePanel(){

		// create top panel
		JPanel namePanel = new JPanel();
		namePanel.setLayout(new GridBagLayout());
						
		// add top panel to content pane
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0; gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets( 15, 4, 0, 24 );
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		((GridBagLayout)getContentPane().getLayout()).setConstraints( namePanel, gbc );
		getContentPane().add(namePanel);
		
		// components for top panel
		JLabel iconNameLabel = new JLabel( "Name: " );
		iconNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 2, 16, 0, 0 );
		((GridBagLayout)namePanel.getLayout()).setConstraints( iconNameLabel, gbc );
		namePanel.add( iconNameLabel );

		JTextField iconNameField = new JTextField( _iconName );
		iconNameField.setEditable( false );
		Color offWhite = new Color(230, 230, 230);
		iconNameField.setBackground( offWhite );
		iconNameField.setSelectionColor( offWhite );
		iconNameField.setSelectedTextColor( Color.black );
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets( 0, 16, 0, 0 );
		((GridBagLayout)namePanel.getLayout()).setConstraints( iconNameField, gbc );
		namePanel.add( iconNameField );

		JLabel iconSymbolLabel = new JLabel( "Symbol: " );

		iconSymbolLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 2; gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 2, 16, 0, 0 );
		((GridBagLayout)namePanel.getLayout()).setConstraints( iconSymbolLabel, gbc );
		namePanel.add( iconSymbolLabel);

		// Copies the text and icon into a new label instead of adding the caller's label, which
		// would remove it from its current parent.
		JLabel iconSymbolField = new JLabel( _iconSymbol.getText(), _iconSymbol.getIcon(), SwingConstants.LEFT );
		iconSymbolField.setBackground( offWhite );
		// Borrowing the text field's border makes the symbol look like the read-only name field
		// next to it.
		iconSymbolField.setBorder( iconNameField.getBorder() );
		iconSymbolField.setOpaque( true );
		gbc = new GridBagConstraints();
		gbc.gridx = 3; gbc.gridy = 0; gbc.weightx = 1.0; 
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		gbc.insets = new Insets( 0, 16, 0, 0 );
		((GridBagLayout)namePanel.getLayout()).setConstraints( iconSymbolField, gbc );
		namePanel.add( iconSymbolField );

		JLabel dataNameLabel = new JLabel( "Data Set: " );
		dataNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 16, 16, 0, 0 );
		((GridBagLayout)namePanel.getLayout()).setConstraints( dataNameLabel, gbc );
		namePanel.add( dataNameLabel );

		// list of dataset names
		Vector names = new Vector();
		// Labels are numbered from 1, e.g. the second set entry shows as "2:  " plus its name. The
		// list index, not the text, is what changeDataSets uses.
		for(int i = 0; i < _dataSetNameList.size(); i++){
			TsDataSetName dsn = (TsDataSetName)_dataSetNameList.elementAt(i);
			int indx = i+1;
			names.add(indx + ":  " + dsn.name());
		}

		_dataNameField = new JComboBox( names );
		_dataNameField.setEditable( false );
		_dataNameField.setBackground( offWhite );
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 1; 
		gbc.weightx = 2.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets( 16, 16, 0, 0 );
		((GridBagLayout)namePanel.getLayout()).setConstraints( _dataNameField, gbc );
		namePanel.add( _dataNameField );


	}



	/**
	 * Column 0 holds the layer list across rows 0 to 3. Column 1 holds the module combos, a
	 * stretching filler, the threshold button and the thumbnail scale panel, from top to bottom.
	 */
	protected void buildLayersPanel(){

		// create middle panel
		middlePanel = new JPanel();
		middlePanel.setLayout(new GridBagLayout());
		// add middle panel
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;  gbc.weightx = 1.0;
		gbc.weightx = 1.0; gbc.gridheight = 4;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(middlePanel, gbc);

		// add panel with list of layers
		JPanel layersPanel = new JPanel();
		layersPanel.setLayout(new BorderLayout());
		EtchedBorder eBorder = new EtchedBorder ();
		TitledBorder tBorder = new TitledBorder (eBorder,"Layers");
		layersPanel.setBorder (tBorder);

		// build list of layer checkboxes
		_layerCheckBoxes = new Vector();
		for(int i = 0; i < _availableLayers.size(); i++){
			String layerName = (String)_availableLayers.elementAt(i);
			JCheckBox checkBox = new JCheckBox(layerName);
			// Initial check state, matched case-sensitively; updateLayerCheckBoxes later redoes
			// this case-insensitively.
			if(_activeDataSetName.layers.contains(layerName))
				checkBox.setSelected(true);
			_layerCheckBoxes.addElement(checkBox);
		}

		// list of layers
		JList layerList = new JList(_layerCheckBoxes);
		layerList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// Layer checks are toggled by row selection, not by clicking the rendered box, because the
		// list only draws the checkboxes.
		layerList.addListSelectionListener(new LayerListener() );

		CheckBoxRenderer renderer = new CheckBoxRenderer();
		layerList.setCellRenderer(renderer);

		// add layer list to layersPanel
		JScrollPane layerScrollPane = new JScrollPane(layerList);
		layersPanel.add(layerScrollPane, BorderLayout.CENTER);

		// layersPanel parameters
		layersPanel.setMinimumSize(new Dimension(70, 240));

		// layersPanel constraints
		if(_availableLayers.size() > 0){
			gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0; gbc.insets = new Insets(10, 15, 0, 10);
			gbc.weightx = 1.0; gbc.gridheight = 4; gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			((GridBagLayout)middlePanel.getLayout()).setConstraints( layersPanel, gbc );

			// add layersPanel to middlePanel
			middlePanel.add(layersPanel);
		}

		// create panel
		JPanel modulesPanel = new JPanel();
		// modulesPanel constraints
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.insets = new Insets(25, 5, 20, 10);
		((GridBagLayout)middlePanel.getLayout()).setConstraints( modulesPanel, gbc );

		// add modulesPanel to middlePanel
		middlePanel.add(modulesPanel);

		// number of modules
		int numberModules = _moduleNames.size();
		// With no module names, a single placeholder row labelled "Icon Type" is shown so there is
		// still one combo box to edit.
		if(numberModules == 0){
			_moduleNames.addElement("Icon Type");
			numberModules = 1;
		}

		// build module combo boxes
		iconComboBoxes = new JComboBox[numberModules];
		// With one module the grid has just its row, one label and one combo. With more modules an
		// extra header row is added, e.g. 3 modules give a 4-row grid.
		if(numberModules == 1){
			modulesPanel.setLayout(new GridLayout(1,2, 0, 10));
		}
		else{
			modulesPanel.setLayout(new GridLayout(numberModules+1,2, 0, 10));	
			JLabel moduleLabel = new JLabel("Module");
			moduleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
			modulesPanel.add(moduleLabel);
			JLabel styleLabel = new JLabel("Icon Type", SwingConstants.CENTER);
			styleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
			modulesPanel.add(styleLabel);
		}
		for(int i = 0; i < numberModules;i++){
			String moduleName = (String)_moduleNames.elementAt(i);
			modulesPanel.add(new JLabel((moduleName)));
			// Each combo lists TsNode.SelectableIconTypes in order, so a combo's selected index is
			// stored directly as the icon type number.
			iconComboBoxes[i] = new JComboBox(TsNode.SelectableIconTypes);
			if(moduleName.equals("Watershed Setup")){
				iconComboBoxes[i].setEnabled(false);
			}else{
				// "None" is appended after all selectable types, so it never takes an index that
				// stands for a real type. The "Watershed Setup" combo is disabled and gets no
				// "None" entry.
				iconComboBoxes[i].addItem("None");
			}
			iconComboBoxes[i].setFont(new Font("Dialog", Font.PLAIN, 12));
			modulesPanel.add(iconComboBoxes[i]);
		}
		
		updateIconComboBoxes();


	

	
		
		
		// An empty panel with weighty 1.0 takes up the spare height, which pushes the threshold
		// button and thumbnail panel to the bottom.
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 1;  gbc.weightx = 1.0; gbc.weighty = 1.0;
		middlePanel.add(new JPanel(), gbc);
		
		
		// button for threshold colors
		thresholdColorsButton = new JButton();
		thresholdColorsButton.setText( "Threshold Colors..." );
		thresholdColorsButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		thresholdColorsButton.setForeground(new Color(0));
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 2; gbc.weightx = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.insets = new Insets(0, 0, 10, 15);
		middlePanel.add(thresholdColorsButton, gbc);
		
		
		thumbnailMinCheck = new JCheckBox( "Min" );
		thumbnailMinValue = new RmaJDecimalField();
		JPanel pmin = new JPanel( new GridBagLayout() );
		gbc = new GridBagConstraints();
		gbc.gridx = 0; 
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE; 
		pmin.add( thumbnailMinCheck, gbc );
		gbc = new GridBagConstraints();
		gbc.gridx = 1; 
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		pmin.add( thumbnailMinValue, gbc );
		
		thumbnailMaxCheck = new JCheckBox( "Max" );
		thumbnailMaxValue = new RmaJDecimalField();
		JPanel pmax = new JPanel( new GridBagLayout() );
		gbc = new GridBagConstraints();
		gbc.gridx = 0; 
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE; 
		pmax.add( thumbnailMaxCheck, gbc );
		gbc = new GridBagConstraints();
		gbc.gridx = 1; 
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		pmax.add( thumbnailMaxValue, gbc );
		
		JPanel tp = new JPanel( new GridLayout(1, 2, 20, 0) );
		tp.add( pmin );
		tp.add( pmax );
		
		JPanel p = new JPanel( new GridBagLayout() );
		p.setBorder( BorderFactory.createTitledBorder( "Thumbnail Scale" ) );
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0; 
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		p.add( tp, gbc );
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0; 
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.insets = new Insets( 0, 0, 0, 10 );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		middlePanel.add( p, gbc );
		
		// Each checkbox enables its value field. updateThumbnailScale and applyChanges also read
		// the checkbox, so a value typed into an unchecked field is ignored.
		thumbnailMinCheck.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				thumbnailMinValue.setEnabled( thumbnailMinCheck.isSelected() );
			}
		});
		
		thumbnailMaxCheck.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				thumbnailMaxValue.setEnabled( thumbnailMaxCheck.isSelected() );
			}
		});

	}

	
	

	/**
	 * modules and iconTypes on the data set name are parallel vectors: the icon type for a module
	 * sits at the same index as the module's name. A module without an entry is shown as "None".
	 */
	protected void updateIconComboBoxes(){

		// set Icon selections
		for(int i = 0; i < _moduleNames.size();i++){
			String moduleName = (String)_moduleNames.elementAt(i);
			int indx = _activeDataSetName.modules.indexOf(moduleName);
			if(indx > -1){
				// The stored Integer is auto-unboxed and used as the combo index, the reverse of
				// how applyChanges saves it.
				Integer icon = (Integer)_activeDataSetName.iconTypes.elementAt(indx);
				iconComboBoxes[i].setSelectedIndex(icon);
			}else
				iconComboBoxes[i].setSelectedItem("None");
		}

	}
	
	/**
	 * A defined bound fills its field and checks its box. An undefined bound clears the field and
	 * disables it, which matches the "undef" that applyChanges writes for an unchecked or empty
	 * field.
	 */
	protected void updateThumbnailScale() {
		HecDouble min = new HecDouble();
		HecDouble max = new HecDouble();
		_activeDataSetName.getThumbnailMinMax( min, max );
		if ( min.isDefined() ) {
			thumbnailMinValue.setText( min.string() );
			thumbnailMinValue.setEnabled( true );
			thumbnailMinCheck.setSelected( true );
		} else {
			thumbnailMinValue.setText( "" );
			thumbnailMinValue.setEnabled( false );
			thumbnailMinCheck.setSelected( false );
		}
		if ( max.isDefined() ) {
			thumbnailMaxValue.setText( max.string() );
			thumbnailMaxValue.setEnabled( true );
			thumbnailMaxCheck.setSelected( true );
		} else {
			thumbnailMaxValue.setText( "" );
			thumbnailMaxValue.setEnabled( false );
			thumbnailMaxCheck.setSelected( false );
		}
	}



	/**
	 * OK and Cancel from ButtonCmdPanel are dispatched by event ID to the same handlers the
	 * SymAction listener uses.
	 */
	protected void buildButtonPanel(){
		
		GridBagConstraints gbc;
		
		// add blank panel
		gbc = new GridBagConstraints();
		// A filler row with weighty 1.0 above the command panel keeps the OK/Cancel row at the
		// bottom when the dialog grows.
		gbc.gridx = 0; gbc.gridy = 4;  gbc.weightx = 1.0; gbc.weighty = 1.0;
		getContentPane().add(new JPanel(), gbc);
		
		// add ButtonCmdPanel (OK and Cancel)
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel( ButtonCmdPanel.OK | ButtonCmdPanel.CANCEL );
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 5;  gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets( 20, 2, 2, 4 );
		getContentPane().add( cmdPanel, gbc );
		cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener(){
			public void buttonCmdActionPerformed(ActionEvent event){
				switch ( event.getID() ){
				// cancel command
				case ButtonCmdPanel.CANCEL:
					CancelButton_ActionPerformed(event);
					break;
				// OK command
				case ButtonCmdPanel.OK:
					OKButton_ActionPerformed(event);
					break;
				default:
					break;
				}
			}
		} );
		


		// button panel, not added to the dialog
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.setBorder(new EtchedBorder());

		// button panel constraints
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 5;  gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 0, 0, 0);


		


		// add OKButton
		OKButton = new JButton();
		OKButton.setText( "OK" );
		OKButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		OKButton.setForeground(new Color(0));
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0; gbc.weighty = 0.0; gbc.weightx = 1.0; gbc.ipadx = 0;
		gbc.gridwidth = 1; gbc.anchor = GridBagConstraints.EAST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 5);
		((GridBagLayout)buttonPanel.getLayout()).setConstraints( OKButton, gbc );
		
		// add CancelButton
		CancelButton = new JButton();
		CancelButton.setText( "Cancel" );
		CancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		CancelButton.setForeground(new Color(0));
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0; gbc.weighty = 0.0; gbc.weightx = 0.0; gbc.ipadx = 0;
		gbc.gridwidth = 1; gbc.anchor = GridBagConstraints.EAST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 5);
		((GridBagLayout)buttonPanel.getLayout()).setConstraints( CancelButton, gbc );
		
	}
	





	/**
	 * The combo box listener is what makes picking a data set call changeDataSets.
	 */
	protected void registerListeners(){
		SymWindow aSymWindow = new SymWindow();
		addWindowListener( aSymWindow );

		SymAction lSymAction = new SymAction();
		thresholdColorsButton.addActionListener( lSymAction );
		CancelButton.addActionListener( lSymAction );
		OKButton.addActionListener( lSymAction );
		_dataNameField.addActionListener( lSymAction );
	}

	/**
	 * If the dialog has never been sized (height under 10), it defaults to 450 by 400. It is then
	 * centered on its parent, e.g. a parent at x=100 with width 800 puts a 450-wide dialog at
	 * x=100+(800-450)/2=275. A parent with zero width leaves the location unchanged.
	 */
	public void setVisible(boolean b){
		if(b){
			Dimension d = getSize();
			if ( d.getHeight() < 10. ) {
				int height = 400;
				setSize( 450, height );
			}

			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = this.getBounds();
			if(bounds.width > 0)
				setLocation(
						bounds.x + (bounds.width - abounds.width)/ 2,
						bounds.y + (bounds.height - abounds.height)/2
				);
		}
		super.setVisible(b);
	}






	/**
	 * The size is read before super.addNotify() because that call creates the native peer and its
	 * insets. The dialog then grows by those insets and shifts every content component by them,
	 * only once, guarded by fComponentsAdjusted.
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		if (fComponentsAdjusted)
			return;
		// Adjust components according to the insets
		Insets ins = getInsets();
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	/**
	 * Layers are matched case-insensitively. Data-set layers that have no checkbox are skipped,
	 * and the break stops at the first matching box.
	 */
	protected void updateLayerCheckBoxes(){

		// reset to all false
		for(int i = 0; i < _layerCheckBoxes.size(); i++){
			JCheckBox checkBox = (JCheckBox)_layerCheckBoxes.elementAt(i);
			checkBox.setSelected(false);
		}
		
		// update for active data
		if(_activeDataSetName.layers != null)
		for(int i = 0; i < _activeDataSetName.layers.size(); i++){
			String layer = (String)_activeDataSetName.layers.elementAt(i);
			
			for(int j = 0; j < _layerCheckBoxes.size(); j++){
				JCheckBox checkBox = (JCheckBox)_layerCheckBoxes.elementAt(j);
				if(layer.equalsIgnoreCase(checkBox.getText())){
					checkBox.setSelected(true);
					break;
				}
			}
			
		}
		

	}

	

	public DmgTSLocationGlyph getGlyph(){
		return _glyph;
	}

	/**
	 * applyChanges must run before setVisible(false), because it returns at once when the dialog
	 * is hidden. saveNameList then publishes the edited clones, including any flushed earlier by
	 * changeDataSets.
	 */
	protected void OKButton_ActionPerformed(ActionEvent event){

		applyChanges();
		
		saveNameList();
		
		setVisible(false);
	}

	/**
	 * The first combo whose selected text contains "Threshold" decides the mode. If that word
	 * starts the text, the mode is plain; if any text comes before it, the mode is cumulative. If
	 * no combo matches, the mode stays plain.
	 */
	public void jButtonThresholdColors_actionPerformed(ActionEvent event) {

		// determine whether the selected threshold icon type is cumulative
		boolean cummulative = false;
		for ( int i = 0; i < iconComboBoxes.length; ++i ) {
			String s = ( String )iconComboBoxes[i].getSelectedItem();
			int indx = s.indexOf( "Threshold" );
			if ( indx > -1 ) {
				// threshold task
				if ( indx > 0 ) {
					cummulative = true;
				}
				break;
			}
		}

		// show colors dialog
		ThresholdColorBarEditor editor = new ThresholdColorBarEditor( this, cummulative, _iconName, _activeDataSetName );
		editor.setLocation(200,200);
		editor.setVisible(true);

	}

	/**
	 * Each threshold setter writes to the active clone only; the caller's vector sees the change
	 * only after OK runs saveNameList.
	 */
	public  void setThresholdColors(String thresholdColors){
		_activeDataSetName.setThresholdColors(thresholdColors);
	}

	public  void setThresholdName(String thresholdName){
		_activeDataSetName.setThresholdName(thresholdName);
	}

	
	public  void setCumulativeThresholdColors(String thresholdColors){
		_activeDataSetName.setCumulativeThresholdColors(thresholdColors);
	}

	public  void setCumulativeThresholdName(String thresholdName){
		_activeDataSetName.setCumulativeThresholdName(thresholdName);
	}

	/**
	 * Walks the caller's vector with the same hasBeenSet test the constructor used, so the
	 * count-th clone lands in the count-th set slot. For example, originals [A set, B unset, C
	 * set] give clones [A', C'], written to slots 0 and 2. This relies on no entry's set state
	 * changing while the dialog is open.
	 */
	protected void saveNameList(){
		
		int count = 0;
		for(int i = 0; i < _origDataSetNameList.size(); i++){
			TsDataSetName dsn = (TsDataSetName)_origDataSetNameList.elementAt(i);
			if(dsn.hasBeenSet()){
				_origDataSetNameList.setElementAt(_dataSetNameList.elementAt(count), i);
				count++;
			}
		}
	}
	
	/**
	 * Returns early when hidden, so calls made during construction or after closing change
	 * nothing. Modules and icon types are rebuilt from scratch, and only combos not showing "None"
	 * are kept.
	 */
	public void applyChanges(){
		
		if(!this.isVisible())
			return;

		// save icon info
		_activeDataSetName.modules.removeAllElements();
		_activeDataSetName.iconTypes.removeAllElements();
		for(int i = 0; i < _moduleNames.size();i++){
			String iconType = (String)iconComboBoxes[i].getSelectedItem();
			if(!iconType.equals("None") ){
				Integer type = new Integer(iconComboBoxes[i].getSelectedIndex());
				_activeDataSetName.modules.add(_moduleNames.elementAt(i));
				_activeDataSetName.iconTypes.add(type);
			}
		}
		
		// save layers
		_activeDataSetName.layers.removeAllElements();
		for(int i = 0; i < _layerCheckBoxes.size(); i++){
			JCheckBox checkBox = (JCheckBox)_layerCheckBoxes.elementAt(i);
			if(checkBox.isSelected())
				_activeDataSetName.addLayer(checkBox.getText());
		}
		
		// Builds a "min,max" string with "undef" for a bound that is unchecked or empty. For
		// example, min checked with 0.5 and max unchecked give "0.5,undef".
		StringBuffer thumbnailScale = new StringBuffer();
		if ( thumbnailMinCheck.isSelected() && thumbnailMinValue.getText().length() > 0 ) {
			thumbnailScale.append( thumbnailMinValue.getText() );
		} else {
			thumbnailScale.append( "undef" );
		}
		thumbnailScale.append( "," );
		if ( thumbnailMaxCheck.isSelected() && thumbnailMaxValue.getText().length() > 0 ) {
			thumbnailScale.append( thumbnailMaxValue.getText() );
		} else {
			thumbnailScale.append( "undef" );
		}
		_activeDataSetName.setThumbnailScale( thumbnailScale.toString() );
		
	}

	/**
	 * The selected index is read first and the form is flushed while _activeDataSetName still
	 * points to the previous set. If the switch came first, the old set's edits would be written
	 * into the newly chosen set.
	 */
	protected void changeDataSets(){

		// check active name
		int setIndex = _dataNameField.getSelectedIndex();
		applyChanges();		
	

		// update active
		_activeDataSetName = (TsDataSetName)_dataSetNameList.elementAt(setIndex);
		

		// update views
		updateLayerCheckBoxes();
		updateIconComboBoxes();
		updateThumbnailScale();
		invalidate();
		validate();
		repaint();

	}

	/**
	 * Closing the window does the same as Cancel: it hides the dialog without applying or saving.
	 */
	class SymWindow extends java.awt.event.WindowAdapter{
		public void windowClosing(java.awt.event.WindowEvent event){
			Object object = event.getSource();
			if (object == TSNodeDataSetProperties.this)
				JFrame1_WindowClosing(event);
		}
	}

	void JFrame1_WindowClosing(java.awt.event.WindowEvent event)
	{
		setVisible(false);

	}

	/**
	 * Routes all action events by source. The combo box case is how data-set switching happens.
	 */
	class SymAction implements java.awt.event.ActionListener{
		public void actionPerformed(java.awt.event.ActionEvent event){
			Object object = event.getSource();
			if (object == TSNodeDataSetProperties.this.OKButton)
				OKButton_ActionPerformed(event);
			else if (object == TSNodeDataSetProperties.this.CancelButton)
				CancelButton_ActionPerformed(event);
			else if (object == TSNodeDataSetProperties.this.thresholdColorsButton)
				jButtonThresholdColors_actionPerformed(event);
			else if (object == TSNodeDataSetProperties.this._dataNameField)
				changeDataSets();
		}
	}

	/**
	 * The edits went to clones, so hiding without saveNameList leaves the caller's vector as it
	 * was.
	 */
	void CancelButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		setVisible(false);
	}

	/**
	 * Toggles the checkbox of the clicked row, then clears the selection so the same row can be
	 * clicked again. The clearing fires another event with an empty selection, which falls into
	 * the empty branch and does nothing.
	 */
	public class LayerListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting())
				return;

			JList list = (JList)e.getSource();

			if (list.isSelectionEmpty()) {
				//No selection
			} else {
				//Selection, check or uncheck
				int index = list.getSelectedIndex();
				JCheckBox checkBox = (JCheckBox)_layerCheckBoxes.elementAt(index);
				boolean toggle = !checkBox.isSelected();
				checkBox.setSelected( toggle );
				list.clearSelection();

			}
		}
	}

	/**
	 * One shared checkbox draws every row. Each call copies the check state and text from that
	 * row's stored JCheckBox. It always uses the list's normal colors, so rows never look
	 * highlighted.
	 */
	public class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {

		public CheckBoxRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus){
			
			JCheckBox checkBox = (JCheckBox)value;
			
			if (checkBox.isSelected())
				setSelected(true);
			else
				setSelected(false);

			setBackground( list.getBackground() );
			setForeground( list.getForeground() );

			setText(checkBox.getText());

			return this;
		}
	}
}

/*
 * Shows where the parts of one DSS record sit inside its file, in read-only fields, and opens
 * inspection windows at those addresses. fillForm(List) loads DataContainer or HecDSSRecordInfo
 * entries into the combo, and the combo's item listener copies the chosen record's type, hashes,
 * and bin, info and data addresses and lengths into the text fields. Pressing on an address field
 * copies that address into the Go To field and the popup item. The buttons parse a field's text as
 * a long and open DebugExamineFile, DebugExamineFile7 or DebugFileInfo7 through the parent
 * ListSelection's data manager, choosing by the version that zinqir("VERS") reports.
 */
package hec.dssgui;

import hec.heclib.dss.HecDSSRecordInfo;
import hec.io.DataContainer;
import hec.util.GeneralTableEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

/**
 * The text fields below hold one HecDSSRecordInfo at a time. Only fillForm writes them, and the
 * button handlers read them back with Long.parseLong, so their text must stay a plain decimal
 * Long.toString value.
 */
public 	class RecordInternalsDialog extends RmaJDialog implements MouseListener {
	/**
	 * Holds the entries given to fillForm(List). Its selection decides which record the fields
	 * show.
	 */
	protected 	RmaJComboBox 		_pathCombo;
	protected 	JTextField 			_typeField;
	protected 	JTextField 			_recTypeField;
	protected 	JTextField 			_pathLengthField;
	protected 	JTextField 			_hashField;
	protected 	JTextField 			_hashAddressField;
	protected 	JTextField 			_tableHashField;
	
	protected 	JTextField 			_binLengthField;
	protected 	JTextField 			_binAddressField;
	protected 	JTextField 			_infoLengthField;
	protected 	JTextField 			_infoAddressField;
	protected 	JTextField 			_dataAddressField;
	protected 	JTextField 			_dataLengthField;
	
	/**
	 * The popup is shared by all four address fields. Its single item is relabelled on every
	 * press, so it always names the last address pressed.
	 */
	protected 	JPopupMenu 			_popup;
	protected 	JMenuItem 			_gotoLabel;
	/**
	 * Address that goToPressed parses. setGoToValue fills it, but the user can also type into it.
	 */
	protected 	JTextField 			_goTo;
		
	protected 	ButtonCmdPanel 		_cmdPanel;
	protected   ListSelection		_listSelection;
	/**
	 * Each press replaces these with a newly built window. The earlier window is not closed here,
	 * only dropped from the field.
	 */
	protected 	GeneralTableEditor 	_debugFrame = null;
	protected 	GeneralTableEditor 	_infoFrame 	= null;
	protected 	GeneralTableEditor 	_headerFrame= null;
	protected 	String 				_title;

	
	
	/**
	 * buildControls must run before pack so that pack sizes the dialog to the finished components.
	 * setLocationRelativeTo comes last so it places the dialog using that final size.
	 */
	public RecordInternalsDialog(ListSelection parent) {
		super(parent, false);
		_listSelection = parent;
		buildControls();
		pack();
		setLocationRelativeTo(_listSelection);
	}
	
	protected void buildControls() {		
		_title = "Record Internal Addresses";
		setTitle(_title);
		
		// Light grey background marks the read-only fields.
		Color backgroundColor = new Color(245, 245, 245);
		getContentPane().setLayout(new GridBagLayout());	
		// Inner margin with 20 pixels on the left, used by the numeric fields.
		Insets intInsets = RmaInsets.insets(2, 20, 2, 0);
		
		// Row counter. Each new row starts with ++gridy, and the right-hand label and field reuse
		// the same value so they share the row.
		int gridy = 0;
		
		JLabel label = new JLabel("Data Set:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(15, 5, 0, 5);	
		getContentPane().add(label, gbc);
		
		_pathCombo = new RmaJComboBox();
		_pathCombo.setModifiable(false);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		// Spans columns 1 to 3 so the combo runs the full width beside its label.
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(15, 5, 0, 5);	
		getContentPane().add(_pathCombo, gbc);
		
		
		label = new JLabel("Record Type:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// The same constraints object is reused for every later row, so each value that differs
		// must be set again.
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_recTypeField = new JTextField();
		_recTypeField.setEditable(false);
		_recTypeField.setBackground(backgroundColor);
		label.setLabelFor(_recTypeField);
		_recTypeField.setColumns(55);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_recTypeField, gbc);

		
		label = new JLabel("Path Length:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_pathLengthField = new JTextField();
		_pathLengthField.setEditable(false);
		_pathLengthField.setBackground(backgroundColor);
		label.setLabelFor(_pathLengthField);
		_pathLengthField.setMargin(intInsets);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		// Set back to 1 because the shared constraints still carry 3 from the row above. Left at
		// 3, this field would cover the Table Hash columns.
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_pathLengthField, gbc);
		
		
		// The right-hand pair of each row uses columns 2 and 3, beside the left pair in columns 0
		// and 1.
		label = new JLabel("Table Hash:");
		gbc.gridx = 2;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_tableHashField = new JTextField();
		_tableHashField.setEditable(false);
		_tableHashField.setBackground(backgroundColor);
		label.setLabelFor(_tableHashField);
		_tableHashField.setMargin(intInsets);
		gbc.gridx = 3;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_tableHashField, gbc);
		
		
		
		
		label = new JLabel("Hash Address:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_hashAddressField = new JTextField();
		_hashAddressField.setEditable(false);
		_hashAddressField.setBackground(backgroundColor);
		label.setLabelFor(_hashAddressField);
		_hashAddressField.setMargin(intInsets);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_hashAddressField, gbc);
		
		
		label = new JLabel("Hash:");
		gbc.gridx = 2;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_hashField = new JTextField();
		_hashField.setEditable(false);
		_hashField.setBackground(backgroundColor);
		label.setLabelFor(_hashField);
		_hashField.setMargin(intInsets);
		gbc.gridx = 3;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_hashField, gbc);

		
		
		
		label = new JLabel("Bin Address:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_binAddressField = new JTextField();
		_binAddressField.setEditable(false);
		_binAddressField.setBackground(backgroundColor);
		label.setLabelFor(_binAddressField);
		_binAddressField.setMargin(intInsets);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_binAddressField, gbc);
		
		
		label = new JLabel("Bin Length:");
		gbc.gridx = 2;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_binLengthField = new JTextField();
		_binLengthField.setEditable(false);
		_binLengthField.setBackground(backgroundColor);
		label.setLabelFor(_binLengthField);
		_binLengthField.setMargin(intInsets);
		gbc.gridx = 3;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_binLengthField, gbc);

		
		
		
		
		label = new JLabel("Info Address:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_infoAddressField = new JTextField();
		_infoAddressField.setEditable(false);
		_infoAddressField.setBackground(backgroundColor);
		label.setLabelFor(_infoAddressField);
		_infoAddressField.setMargin(intInsets);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_infoAddressField, gbc);
		
		
		label = new JLabel("Info Length:");
		gbc.gridx = 2;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_infoLengthField = new JTextField();
		_infoLengthField.setEditable(false);
		_infoLengthField.setBackground(backgroundColor);
		label.setLabelFor(_infoLengthField);
		_infoLengthField.setMargin(intInsets);
		gbc.gridx = 3;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_infoLengthField, gbc);
		

		
		
		label = new JLabel("Data Address:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_dataAddressField = new JTextField();
		_dataAddressField.setEditable(false);
		_dataAddressField.setBackground(backgroundColor);
		label.setLabelFor(_dataAddressField);
		_dataAddressField.setMargin(intInsets);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_dataAddressField, gbc);
		
		
		label = new JLabel("Data Length:");
		gbc.gridx = 2;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(label, gbc);
		
		_dataLengthField = new JTextField();
		_dataLengthField.setEditable(false);
		_dataLengthField.setBackground(backgroundColor);
		label.setLabelFor(_dataLengthField);
		_dataLengthField.setMargin(intInsets);
		gbc.gridx = 3;
		gbc.gridy = gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;	
		getContentPane().add(_dataLengthField, gbc);


		
		// The buttons and the Go To field sit in their own GridBagLayout panel, on the row after
		// the last field pair.
		JPanel lowerPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(lowerPanel, gbc);	

		
		JButton displayInfoButton = new JButton ("Display Info");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		lowerPanel.add(displayInfoButton, gbc);
		displayInfoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayInfoPressed();
			}
		});
		
		JButton displayHeaderButton = new JButton ("Display Header");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		lowerPanel.add(displayHeaderButton, gbc);
		displayHeaderButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			displayHeaderPressed();
		}
		});
		
		JButton button = new JButton ("Walk Bins");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		lowerPanel.add(button, gbc);
		button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			walkBinsPressed();
		}
		});
		
		JButton goToButton = new JButton (" Go To ");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		lowerPanel.add(goToButton, gbc);
				
		goToButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			goToPressed();
		}
		});
		
		
	    // The minimum size is fixed to the preferred size so that GridBagLayout, which falls back
	    // to minimum sizes when space is short, keeps the field wide enough for an address.
	    _goTo = new JTextField(8);
	    _goTo.setHorizontalAlignment(JTextField.RIGHT);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 10, 2, 0);
		Dimension d = _goTo.getPreferredSize();
		_goTo.setMinimumSize(d);
		lowerPanel.add(_goTo, gbc);
		
		
		// Reuses the constraints left from the Go To field. Every value that matters is assigned
		// again, and the panel goes on a new row at column 5.
		_cmdPanel =  new ButtonCmdPanel(8);
		gbc.gridx = 5;
		gbc.gridy = ++gridy;
		gbc.weightx = 1.00;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
				
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
					public void buttonCmdActionPerformed(ActionEvent ev) {
						// 8 is the same value passed to the ButtonCmdPanel constructor. The dialog
						// is hidden, not disposed, so it and its fields can be shown again.
						switch(ev.getID()) {
						case 8:
							setVisible(false);
						break;
						}
					}
				});
		

		
		_pathCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires DESELECTED for the old item as well as SELECTED for the
				// new one. Returning on DESELECTED fills the form once, for the new item.
				if(e.getStateChange() == ItemEvent.DESELECTED ) return;
				Object obj = _pathCombo.getSelectedItem();
								
				// Entries may be either type. A DataContainer is unwrapped through its otherInfo,
				// and any other kind of object leaves the fields unchanged.
				if(obj instanceof DataContainer) {
					DataContainer dc = (DataContainer) obj;
					fillForm(dc);
				}
				else if(obj instanceof HecDSSRecordInfo) {
					fillForm( (HecDSSRecordInfo) obj);
				}
			}
		});
		
		//----------------------------------------------------
		// pop menu 
		_popup = new JPopupMenu();
		// Placeholder text. setGoToValue replaces it on every press, before the popup can be
		// shown.
		_gotoLabel = new JMenuItem("Go To Address 12345");
		_popup.add(_gotoLabel);
		
		_gotoLabel.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				goToPressed();
			}
		});
		
		
		// The address is copied on every press, not only right-clicks, so a left-click followed by
		// the Go To button also acts on this field.
		_hashAddressField.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setGoToValue(_hashAddressField.getText());
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
					_popup.show(_hashAddressField, e.getX(), e.getY());
				}				
			}
		});
		
		_binAddressField.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setGoToValue(_binAddressField.getText());
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
					_popup.show(_binAddressField, e.getX(), e.getY());
				}				
			}
		});
		
		_infoAddressField.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setGoToValue(_infoAddressField.getText());
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
					_popup.show(_infoAddressField, e.getX(), e.getY());
				}				
			}
		});
		
		_dataAddressField.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setGoToValue(_dataAddressField.getText());
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
					_popup.show(_dataAddressField, e.getX(), e.getY());
				}				
			}
		});
	}
	
	
	/**
	 * Hides a visible popup when the click has the meta flag set and is not a right-click. Every
	 * other click, and a missing popup, return without action.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		// must have a popup menu
		if (_popup == null) {
			return;
		}
		// meta key is enabled
		if (!event.isMetaDown()) {
			return;
		}
		// non right-click must dismiss the popup
		if (!SwingUtilities.isRightMouseButton(event)) {
			if (_popup.isVisible()) {
				_popup.setVisible(false);
			}
		}
	}

	// MouseListener interface
	@Override
	public void mousePressed(MouseEvent event) {
	}
	
	/**
	 * The remaining MouseListener methods do nothing. Presses on the address fields are handled by
	 * their own MouseAdapter instances.
	 */
	@Override
	public void mouseReleased(MouseEvent event) {
	}
	
	@Override
	public void mouseEntered(MouseEvent event) {
	}
	
	@Override
	public void mouseExited(MouseEvent event) {
	}
	
	
	/**
	 * Pressing a field that shows 4096 sets the menu item to "Go To Address 4096" and the Go To
	 * field to "4096".
	 */
	protected void setGoToValue(String val) {
		_gotoLabel.setText("Go To Address " + val);
		_goTo.setText(val);
	}
	
	protected void goToPressed() {
		// Parses the Go To field, which may have been edited by hand. Text that is not a decimal
		// long makes parseLong throw NumberFormatException before any window opens.
		long add = Long.parseLong(_goTo.getText());
		
		CombinedDataManager dm = _listSelection.getDataManager();
		// A result of 6 picks the DSS-6 viewer. Any other value picks the version 7 viewer, both
		// built with the same address and the value 40.
		if(dm._dataManager.zinqir("VERS") == 6) {
			_debugFrame = new DebugExamineFile(dm._dataManager, add, 40);
		}
		else {
			_debugFrame = new DebugExamineFile7(dm._dataManager, add, 40);
		}
		// The new window is shown before go is called on it.
		if(!_debugFrame.isVisible()) _debugFrame.setVisible(true);
		
		// Only the DSS-6 viewer is positioned with go, using the same Go To text that was parsed
		// above.
		if (_debugFrame instanceof DebugExamineFile) {
			((DebugExamineFile)_debugFrame).go(_goTo.getText());
		}
		else if (_debugFrame instanceof DebugExamineFile7) {
			
		}
		
	}
	
	
	/**
	 * A new info frame is built on every press, so the info address of the record currently
	 * shown is read and parsed each time.
	 */
	protected void displayInfoPressed() {
		// Needs a record to be shown first. While the info address field is empty, parseLong
		// throws NumberFormatException.
		long add = Long.parseLong(_infoAddressField.getText());
		
		CombinedDataManager dm = _listSelection.getDataManager();
		if(dm._dataManager.zinqir("VERS") == 6) {
			_infoFrame = new DebugExamineFile(dm._dataManager, add, 40);
		}
		else {
			// For files other than DSS-6 the info address goes to DebugFileInfo7 with mode 1, and
			// the frame is shown without a go call.
			_infoFrame = new hec.dssgui.DebugFileInfo7(dm._dataManager, add, 1);
		}
		
		if(!_infoFrame.isVisible()) _infoFrame.setVisible(true);
		
		if (_infoFrame instanceof DebugExamineFile) {
			((DebugExamineFile)_infoFrame).go(_infoAddressField.getText());
		}
		else if (_infoFrame instanceof DebugExamineFile7) {
			
		}
	}
	
	
	/**
	 * Parses the info address field too, so it needs a record shown, just as Display Info does.
	 */
	protected void displayHeaderPressed() {
		long add = Long.parseLong(_infoAddressField.getText());
		
		CombinedDataManager dm = _listSelection.getDataManager();

		// A DSS-6 file gets only a console message. No window opens and _headerFrame keeps its
		// earlier value.
		if(dm._dataManager.zinqir("VERS") == 6) {
			System.out.println("Not implemented for version 6");
			return;
		}
		else {
			// The same info address as Display Info, but passed with mode 2.
			_headerFrame = new hec.dssgui.DebugFileInfo7(dm._dataManager, add, 2);
		}
		
		if(!_headerFrame.isVisible()) _headerFrame.setVisible(true);
		
		if (_headerFrame instanceof DebugExamineFile) {
			((DebugExamineFile)_headerFrame).go(_goTo.getText());
		}
		else if (_headerFrame instanceof DebugExamineFile7) {
			
		}
	}
	
	
	/**
	 * Reads the bin address of the record currently shown. An empty field throws
	 * NumberFormatException from parseLong.
	 */
	protected void walkBinsPressed() {
		
		String sadd = _binAddressField.getText();
		long address = Long.parseLong(sadd);

		CombinedDataManager dm = _listSelection.getDataManager();		
		// For DSS-6 files the user gets a message dialog over the parent list, and nothing is
		// parsed further or opened.
		if(dm._dataManager.zinqir("VERS") == 6) {
			JOptionPane.showMessageDialog(_listSelection, "Pathname bin exploration not available for DSS-6 files");
			return;
		}
		
		// Mode 3 of DebugFileInfo7. The frame lives in a local variable only, so every press opens
		// a separate window that this dialog keeps no reference to.
		hec.dssgui.DebugFileInfo7 frame = new hec.dssgui.DebugFileInfo7(dm._dataManager, address, 3);
		
		frame.setVisible(true);
	}
	
	
	
	/**
	 * Clears the form first. With an empty list it returns before setModel, so the combo keeps its
	 * previous model while the fields stay cleared.
	 */
	public void fillForm( List list ) {
		clearForm( );
		
		// A list of three records becomes a three-entry model. Selecting index 0 lets the combo's
		// item listener fill the fields for the first entry when the selection changes.
		RmaListModel model = new RmaListModel( false );
		if ( list.size() == 0 )	return;
		
		for ( int i=0; i < list.size(); ++i ) {
			model.addElement( list.get( i ) );
		}
		
		_pathCombo.setModel( model );
		_pathCombo.setSelectedIndex(0);
	}
	
	/**
	 * A null container clears the form and marks the dialog unmodified. A container whose
	 * otherInfo is not a HecDSSRecordInfo leaves the form as it was.
	 */
	public void fillForm(DataContainer dc) {
		if(dc == null) {
			clearForm();
			setModified(false);
			return;
		}
		
		if(dc.otherInfo == null || !(dc.otherInfo instanceof HecDSSRecordInfo) )return;
		
		HecDSSRecordInfo ri = (HecDSSRecordInfo) dc.otherInfo;
		
		fillForm(ri);
	}
	
	
	public void fillForm(HecDSSRecordInfo ri) {
		
		// A record type of 0 shows "Record Not Found". Otherwise the number and its description
		// are joined, for example 100 and a description D giving "100:  D".
		if(ri.recordType == 0) {
			_recTypeField.setText("Record Not Found");
		}
		else {
			String type = Integer.toString(ri.recordType) + ":  " + ri.recordTypeDescription;
			_recTypeField.setText(type);
		}

		// Shows the pathname's character count, so a pathname of "/A/B/C/D/E/F/" gives 13.
		_pathLengthField.setText( Integer.toString(ri.pathname.length() ) );
		
		// A table hash of 0 is shown as "-- N/A --" instead of a number.
		if(ri.tableHash != 0) {
			_tableHashField.setText( Long.toString(ri.tableHash) );;
		}
		else {
			_tableHashField.setText( "-- N/A --" );;
		}
		
		// The address fields are written with Long.toString so the button handlers can parse them
		// back unchanged.
		_hashField.setText( Long.toString(ri.hashCode) );
		_hashAddressField.setText( Long.toString(ri.hashAddress) );
		
		_binLengthField.setText( Long.toString(ri.binLength) );
		_binAddressField.setText( Long.toString(ri.binAddress) );
		
		
		_infoLengthField.setText( Long.toString(ri.infoLength) );
		_infoAddressField.setText( Long.toString(ri.infoAddress) );
		
		_dataLengthField.setText( Long.toString(ri.dataLength) );
		_dataAddressField.setText( Long.toString(ri.dataAddress) );		
	}

	
}

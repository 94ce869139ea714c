package hec.dssmapgui.client;

import hec.heclib.util.ColorBase;
import hec.model.TSLocationSet;
import hec.model.TsDataSetName;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;

/**
 * Build a class to manage the editing of the threshold color bar settings.
 */
public class ThresholdColorBarEditor extends RmaJDialog {

	protected TSNodeDataSetProperties _parent;
	protected ColorEditorTablePanel _colorTablePanel;
	protected TSLocationSet _tsLocationSet = null;
	NameSelectionPanel _nameSelectionPanel;

	public static final int NONE = 0;
	public static final int THIS_ICON = 1;
	public static final int GROUP = 2;
	public static final int PARAMETER = 3;
	public static final int DEFAULT = 4;

	// The settings read in from the glyph set.
	protected String _regDefaultColors = ""; // Regular: unassignedDataSet
	protected String _cumDefaultColors = ""; // Cumulative: unassignedDataSet
	protected String _regThisIconColors = ""; // Regular: activeDataSet
	protected String _cumThisIconColors = ""; // Cumulative: activeDataSet
	protected Vector _regSettingNames = new Vector();
	protected Vector _regSettingColors = new Vector();
	protected Vector _cumSettingNames = new Vector();
	protected Vector _cumSettingColors = new Vector();
	protected Vector _regParamNames = new Vector();
	protected Vector _regParamColors = new Vector();
	protected Vector _cumParamNames = new Vector();
	protected Vector _cumParamColors = new Vector();

	// Contents have been modified - 0-3 regular, 4-7 cumulative
	// 0: regThisColors - activeDataSetName
	// 1: regSettingName, regSettingColor group
	// 2: regParamName, regParamColor parameter
	// 3: regDefaultColors - unassignedDataSet
	// 4: cumThisColors - activeDataSetName
	// 5: cumSettingName, cumSettingColor group
	// 6: cumParamName, cumParamColor parameter
	// 7: cumDefaultColors - unassignedDataSet
	protected boolean[] _modified = new boolean[8];

	/**
	 * The selection type the table contents currently belong to. checkModified stores the table
	 * under this type, so it must only change after pending edits have been written back.
	 */
	protected int _previousSelection = -1;
	protected int _previousRegSelection = -1;
	protected int _previousCumSelection = -1;
	/** holds state of "ok" from open threshold dialog */
	protected boolean _openThreasdholdOk = false;

	protected TsDataSetName _activeDataSetName; // Name of the data set being edited.
	
	protected JRadioButton 
		_regularRB,
		_cumulativeRB;

	/**
	 * Construct a threshold color bar edit panel.
	 * 
	 * @param parent the parent panel.
	 * @param cumulative true if the color bar is to be cumulative.
	 * @param iconName the general name of the icon (point, text...)
	 * @param activeDataSetName the data set name of the data set.
	 */
	public ThresholdColorBarEditor(TSNodeDataSetProperties parent, boolean cumulative, String iconName, TsDataSetName activeDataSetName) {
		super(parent);
		_parent = parent;
		_activeDataSetName = activeDataSetName;
		if (iconName.equalsIgnoreCase("timeseries")) {
			setTitle("Threshold Color Bar Editor for Time Series ");
		} else {
			setTitle("Threshold Color Bar Editor for " + iconName);
		}

		// build must run before loadColors, because loadColors fills _nameSelectionPanel and the
		// color table.
		build();
		loadColors();
		// setSelected fires no action event, so this changes the radio buttons and the combo list
		// without calling regularCumulativeSelected.
		setMode(cumulative);
		// The table loaded above is the regular one; a cumulative editor shows its own.
		if (cumulative)
			loadColors();
	}

	/**
	 * Build the components and layout the editor panel.
	 */

	protected void build() {
		getContentPane().setLayout(new GridBagLayout());
		addMenu();

		// Create the table panel.
		_colorTablePanel = new ColorEditorTablePanel("Lower Limit (excluding)", "Upper Limit (including)",
				true);
		_colorTablePanel.setLeftColumnCentered(true);
		_colorTablePanel.setThresholdEditor(true);

		// Title panel at top.

		JLabel pcurrent = new JLabel("Data Set:  " + _activeDataSetName.getDisplayName());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(12, 20, 0, 20);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(pcurrent, gbc);

		// Where to save the table panel - radio buttons at top.

		JPanel cumulativeOrRegular = new JPanel(new GridLayout(1, 2));
		cumulativeOrRegular.setBorder(BorderFactory.createTitledBorder("Color Bar Type"));
		gbc = new GridBagConstraints();
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(12, 20, 5, 20);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(cumulativeOrRegular, gbc);
		_regularRB = new JRadioButton("Regular Threshold");
		_cumulativeRB = new JRadioButton("Cumulative Threshold");
		cumulativeOrRegular.add(_regularRB, 0);
		cumulativeOrRegular.add(_cumulativeRB, 1);
		ButtonGroup bg = new ButtonGroup();
		bg.add(_regularRB);
		bg.add(_cumulativeRB);
		_regularRB.setSelected(true);
		_regularRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				regularCumulativeSelected();
			}
		});
		_cumulativeRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				regularCumulativeSelected();
			}
		});

		// Next is the color table panel.
		gbc = new GridBagConstraints();
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(15, 20, 12, 20);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(_colorTablePanel, gbc);

		_nameSelectionPanel = new NameSelectionPanel(_activeDataSetName.getDisplayName(), true);
		gbc = new GridBagConstraints();
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.insets = new Insets(15, 20, 12, 20);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(_nameSelectionPanel, gbc);

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK | ButtonCmdPanel.CANCEL);
		// default is to disable the Apply button once it has
		// been pressed. We want it always on...
		cmdPanel.setApplyAlwaysOn(true);
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);
		((GridBagLayout) getContentPane().getLayout()).setConstraints(cmdPanel, gbc);
		getContentPane().add(cmdPanel);

		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(java.awt.event.ActionEvent event) {
				// Cancel closes without saving, and OK saves and closes. Any other ID,
				// including Apply, is ignored here.
				switch (event.getID()) {
				case ButtonCmdPanel.CANCEL:
					cancel();
					break;
				case ButtonCmdPanel.OK:
					okay();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * The string form selects the mode: "default" in any case, "p=" followed by a parameter name,
	 * a list with more than two comma parts as local colors, or a bare name as a group. For
	 * example, "100,CYAN,200,GREEN" splits into 4 parts and is local, while "Rivers" is a group.
	 * Null and empty both select none.
	 */
	protected void setCurrent(String params) {
		if (params == null)
			params = "";
		if (params.equalsIgnoreCase("default"))
			setToDefault();
		else if (params.startsWith("p="))
			setToParameter(params.substring(2));
		else if (params.length() > 0) {
			String[] s = params.split(",");
			if (s.length > 2)
				setLocal(params);
			else
				setToGroup(params);
		} else
			setToNone();
	}

	public boolean isCumulative() {
		return _cumulativeRB.isSelected();
	}
	public void setMode(boolean cumulative) {
		if (cumulative)
			_cumulativeRB.setSelected(true);
		else
			_regularRB.setSelected(true);
		_nameSelectionPanel.setMode(cumulative);
	}


	/**
	 * The regular or cumulative button has been selected. Recast the NameSelectionPanel.
	 */
	protected void regularCumulativeSelected() {
		if (_nameSelectionPanel != null) {
			// Save the setting where we are
			if (_nameSelectionPanel.isCumulative())
				_previousCumSelection = _nameSelectionPanel.getSelectedType();
			else
				_previousRegSelection = _nameSelectionPanel.getSelectedType();

			getContentPane().remove(_nameSelectionPanel);
		}
		
		// The panel is rebuilt for the new mode. Building it stores the table's edits under the
		// mode left, and loadColors keeps the colors read and edited so far.
		_nameSelectionPanel = new NameSelectionPanel(_activeDataSetName.getDisplayName(), true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.insets = new Insets(15, 20, 12, 20);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(_nameSelectionPanel, gbc);
		_nameSelectionPanel.setMode(isCumulative());
		loadColors();
		
		// Reset the selected selection button
		int previousType;
		if (isCumulative())
			previousType = _previousCumSelection;
		else
			previousType = _previousRegSelection;
		// The remembered type for this mode is restored only if one exists and differs from what
		// loading chose. The empty name keeps the combo's current item.
		if (previousType > -1 && previousType != _nameSelectionPanel.getSelectedType()) {
			_nameSelectionPanel.setSelectedType(previousType, "");
			displayColorTable();
		}
	}

	/**
	 * Set the color table to this dataSet settings.
	 */
	protected void setToThis() {
		if (isCumulative())
			setTable(_cumThisIconColors);
		else
			setTable(_regThisIconColors);
	}

	/**
	 * Set to Use the default colors for unassigned icons.
	 */
	protected void setToDefault() {
		_nameSelectionPanel.setSelectedType(ThresholdColorBarEditor.DEFAULT, "");
		if (isCumulative())
			setTable(_cumDefaultColors);
		else
			setTable(_regDefaultColors);
	}

	/**
	 * Set the color table to by parameter. Check to see if it exists, and display if it does.
	 * 
	 * @param parameter the parameter to use when looking for threshold colors.
	 */
	protected boolean setToParameter(String parameter) {
		// The match is exact and case-sensitive. With no match, the table and the selected button
		// are left as they were, and false is returned.
		boolean set = false;
		if (isCumulative()) {
			for (int i = 0; i < _cumParamNames.size(); ++i) {
				if (parameter.equals(((String) _cumParamNames.elementAt(i)))) {
					set = true;
					setTable((String) _cumParamColors.elementAt(i));
					break;
				}
			}
		} else {
			for (int i = 0; i < _regParamNames.size(); ++i) {
				if (parameter.equals(((String) _regParamNames.elementAt(i)))) {
					set = true;
					setTable((String) _regParamColors.elementAt(i));
					break;
				}
			}
		}
		if (set)
			_nameSelectionPanel.setSelectedType(ThresholdColorBarEditor.PARAMETER, parameter);
		return set;
	}

	/**
	 * Set to use a group of colors to paint the icon.
	 * 
	 * @param name the name of the group. If found in the TSLocationSet Threshold ColorSettings Hashtable,
	 *        then the colors will be parsed and set. If a group name is not found it will be ignored.
	 */

	protected boolean setToGroup(String name) {
		// The match is exact and case-sensitive. An unknown group leaves the table and the
		// selection unchanged and returns false.
		boolean set = false;
		if (isCumulative()) {
			for (int i = 0; i < _cumSettingNames.size(); ++i) {
				if (name.equals(((String) _cumSettingNames.elementAt(i)))) {
					set = true;
					setTable((String) _cumSettingColors.elementAt(i));
					break;
				}
			}
		} else {
			for (int i = 0; i < _regSettingNames.size(); ++i) {
				if (name.equals(((String) _regSettingNames.elementAt(i)))) {
					set = true;
					setTable((String) _regSettingColors.elementAt(i));
					break;
				}
			}
		}
		if (set)
			_nameSelectionPanel.setSelectedType(ThresholdColorBarEditor.GROUP, name);
		return set;
	}

	/**
	 * Set to use a local set of thresholds.
	 */

	protected void setLocal(String colorString) {
		// Local colors are shown with the THIS_ICON button selected. The string is not stored
		// until save.
		_nameSelectionPanel.setSelectedType(ThresholdColorBarEditor.THIS_ICON, "");
		setTable(colorString);
	}

	/**
	 * Clear the color table and set the selection button to this data set.
	 */

	protected void setToNone() {
		setTable("");
		_nameSelectionPanel.setSelectedType(ThresholdColorBarEditor.THIS_ICON, "");
	}

	/**
	 * Set the color table to the passed in string.
	 * 
	 * @param params the Settings string to use to fill in the table.
	 */

	@SuppressWarnings("unchecked")
	protected void setTable(String params) {
		Vector lowerThresholdValues = new Vector();
		Vector upperThresholdValues = new Vector();
		Vector thresholdColors = new Vector();

		// Parse the string into its parts and see how they will fit into the table.
		ColorBase.parseSettingsString(params, lowerThresholdValues, thresholdColors, true);
		// Each row's upper limit is the next row's lower limit. The first lower limit becomes "<"
		// and the last upper limit ">". For example, thresholds 100,200,300 give the rows < to
		// 200, 200 to 300 and 300 to >.
		if (lowerThresholdValues.size() > 1) {
			for (int i = 0; i < lowerThresholdValues.size() - 1; ++i) {
				upperThresholdValues.add(lowerThresholdValues.elementAt(i + 1));
			}
			lowerThresholdValues.setElementAt("<", 0);
			upperThresholdValues.add(">");
			_colorTablePanel.setNewTable(false);
		} else {
			// Fewer than two thresholds cannot form a range, so a placeholder of three light gray
			// rows bounded by zeros is shown and flagged as a new table.
			lowerThresholdValues.removeAllElements();
			upperThresholdValues.removeAllElements();
			thresholdColors.removeAllElements();
			lowerThresholdValues.add("<");
			lowerThresholdValues.add("0");
			lowerThresholdValues.add("0");
			upperThresholdValues.add("0");
			upperThresholdValues.add("0");
			upperThresholdValues.add(">");
			thresholdColors.add(Color.lightGray);
			thresholdColors.add(Color.lightGray);
			thresholdColors.add(Color.lightGray);
			_colorTablePanel.setNewTable(true);
		}
		invalidate();
		_colorTablePanel.setParameters(lowerThresholdValues, upperThresholdValues, thresholdColors);
		validate();
		repaint();
	}

	public void addMenu() {
		JMenuBar mb = new JMenuBar();
		JMenu menu = new JMenu("File");
		mb.add(menu);
		JMenuItem menuItem = new JMenuItem("Open...");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openThresholds();
			}
		});
		menu.add(menuItem);

		menuItem = new JMenuItem("New");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setTable("");
			}
		});
		menu.add(menuItem);

		menuItem = new JMenuItem("Save");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		menu.add(menuItem);

		menu.addSeparator();

		menuItem = new JMenuItem("Cancel");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		menu.add(menuItem);

		menu = new JMenu("Edit");
		mb.add(menu);

		menuItem = new JMenuItem("Insert Row");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_colorTablePanel.insertRow();
			}
		});
		menu.add(menuItem);

		menuItem = new JMenuItem("Delete Row");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_colorTablePanel.deleteRow();
			}
		});
		menu.add(menuItem);

		setJMenuBar(mb);
	}

	/**
	 * Action invoked when OK button is pressed. Save and close the dialog.
	 */
	void okay() {
		// The changes are stored before the dialog is disposed. A table that cannot be read keeps
		// the dialog open.
		if (getColorParams() == null)
			return;
		save();
		cancel();
	}

	public void setVisible(boolean b) {
		if (b) {
			// The dialog is sized from the table plus a fixed margin. For example, a 300 by 200
			// table gives a 440 by 600 dialog.
			Dimension d = _colorTablePanel.getTableSize();
			d.height += 400;
			d.width += 140;
			setSize(d);
			Rectangle bounds = getParent().getBounds();
			// The bounds are read after setSize, so the centering uses the new size. A parent with
			// no width leaves the location unchanged.
			Rectangle abounds = this.getBounds();
			if (bounds.width > 0)
				setLocation(bounds.x + (bounds.width - abounds.width) / 2,
						bounds.y + (bounds.height - abounds.height) / 2);
		}
		super.setVisible(b);
	}
	
	/**
	 * Open a dialog to choose a threshold setting and select its type.
	 */
	protected void openThresholds() {
		final RmaJDialog openThresh = new RmaJDialog(this, "Open Threshold Color Bar Settings", true);
		openThresh.getContentPane().setLayout(new GridBagLayout());

		final NameSelectionPanel namePanel = new NameSelectionPanel(_activeDataSetName.getDisplayName(), false); // No new or delete button
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		openThresh.getContentPane().add(namePanel, gbc);

		JPanel p = new JPanel();
		gbc = new GridBagConstraints();
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		openThresh.getContentPane().add(p, gbc);

		// The flag is reset before the modal dialog opens, because only its OK button sets it
		// again.
		_openThreasdholdOk = false;
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK | ButtonCmdPanel.CANCEL);
		gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(2, 2, 2, 2);
		openThresh.getContentPane().add(cmdPanel, gbc);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(java.awt.event.ActionEvent event) {
				switch (event.getID()) {
				case ButtonCmdPanel.CANCEL:
					openThresh.setVisible(false);
					break;
				case ButtonCmdPanel.OK:
					_openThreasdholdOk = true;
					openThresh.setVisible(false);
					break;
				default:
					break;
				}
			}
		});

		loadNamePanel(namePanel);

		openThresh.setSize(400, 300);
		openThresh.getSnapToDefaultSize();
		// The dialog is modal, so this call blocks until one of its buttons hides it.
		openThresh.setVisible(true);

		if (!_openThreasdholdOk)
			return;

		// set the table to the selected type
		int type = namePanel.getSelectedType();
		_nameSelectionPanel.setSelectedType(type, type == GROUP ? namePanel.getGroupName() : "");
		_nameSelectionPanel.buttonSelected();
	}

	/**
	 * Load the colors from the tsLocationSet.
	 */

	@SuppressWarnings("unchecked")
	protected void loadColors() {
		// Initialize and parse the HecTSlocation threshold hashtable. It is parsed on the first
		// load only: a later one, for a change of color bar type, keeps the edits made since, so
		// that save() still stores them.
		DmgTSLocationGlyph glyph = _parent.getGlyph();
		boolean firstLoad = _tsLocationSet == null;
		_tsLocationSet = glyph.getTSLocationSet();
		if (firstLoad) {
			Hashtable<String, String> regColors = _tsLocationSet.getThresholdColors();
			Hashtable<String, String> cumColors = _tsLocationSet.getCumThresholdColors();

			_regSettingNames.removeAllElements();
			_regSettingColors.removeAllElements();
			_regParamNames.removeAllElements();
			_regParamColors.removeAllElements();
			_cumSettingNames.removeAllElements();
			_cumSettingColors.removeAllElements();
			_cumParamNames.removeAllElements();
			_cumParamColors.removeAllElements();

			// Parse the regular colorSettings
			Enumeration<String> keys = regColors.keys();
			while (keys.hasMoreElements()) {
				String name = keys.nextElement();
				String colors = regColors.get(name);
				if (name.equalsIgnoreCase("default"))
					_regDefaultColors = colors;
				else if (name.startsWith("p=")) {
					_regParamNames.add(name.substring(2));
					_regParamColors.add(colors);
				} else {
					_regSettingNames.add(name);
					_regSettingColors.add(colors);
				}
			}

			// Parse the cumulative colorSettings
			keys = cumColors.keys();
			while (keys.hasMoreElements()) {
				String name = keys.nextElement();
				String colors = cumColors.get(name);
				if (name.equalsIgnoreCase("default"))
					_cumDefaultColors = colors;
				else if (name.startsWith("p=")) {
					_cumParamNames.add(name.substring(2));
					_cumParamColors.add(colors);
				} else {
					_cumSettingNames.add(name);
					_cumSettingColors.add(colors);
				}
			}
		}

		// Now set up the data set's specific settings.
		_nameSelectionPanel.paramLabel.setText(_activeDataSetName.getParameter());
		if (firstLoad) {
			_regThisIconColors = _activeDataSetName.thresholdColors;
			_cumThisIconColors = _activeDataSetName.cumulativeThresholdColors;
		}
		// After loading, the table is treated as this data set's own colors. The first load marks
		// nothing modified; a later one keeps the marks.
		_previousSelection = THIS_ICON;
		if (firstLoad)
			for (int i = 0; i < _modified.length; ++i)
				_modified[i] = false;

		if (isCumulative()) {
			if (_activeDataSetName.cumulativeThresholdName == null
					|| _activeDataSetName.cumulativeThresholdName.length() == 0)
				setCurrent(_cumThisIconColors);
			else if (_activeDataSetName.cumulativeThresholdName.equalsIgnoreCase("default"))
				setToDefault();
			else if (_activeDataSetName.cumulativeThresholdName.startsWith("p="))
				setToParameter(_activeDataSetName.cumulativeThresholdName.substring(2));
			else
				setToGroup(_activeDataSetName.cumulativeThresholdName);
		} else {
			// With no threshold name, the data set's own color string is interpreted by
			// setCurrent, which may itself name the default, a parameter or a group.
			if (_activeDataSetName.thresholdName == null || _activeDataSetName.thresholdName.length() == 0)
				setCurrent(_regThisIconColors);
			else if (_activeDataSetName.thresholdName.equalsIgnoreCase("default"))
				setToDefault();
			else if (_activeDataSetName.thresholdName.startsWith("p="))
				setToParameter(_activeDataSetName.thresholdName.substring(2));
			else
				setToGroup(_activeDataSetName.thresholdName);
		}
	}

	/**
	 * Load the name panel with the settings names from the hashtables.
	 */
	protected void loadNamePanel(NameSelectionPanel namePanel) {
		namePanel.setSettingNames(_regSettingNames, _cumSettingNames);
	}

	/**
	 * Display the color table based on the selection.
	 */
	protected void displayColorTable() {
		if (_nameSelectionPanel == null)
			return;
		int type = _nameSelectionPanel.getSelectedType();

		if (type == ThresholdColorBarEditor.THIS_ICON)
			setToThis();
		else if (type == ThresholdColorBarEditor.GROUP) {
			String name = _nameSelectionPanel.getGroupName();
			setToGroup(name);
		} else if (type == ThresholdColorBarEditor.PARAMETER) {
			String parameter = _nameSelectionPanel.getParameterName();
			setToParameter(parameter);
		} else if (type == ThresholdColorBarEditor.DEFAULT)
			setToDefault();
	}

	/**
	 * Check to see if the contents of the color table has been modified. If so update the hashtables with the
	 * modifications.
	 */
	@SuppressWarnings("unchecked")
	protected void checkModified() {
		if (_colorTablePanel == null)
			return;

		_colorTablePanel.stopEditing();

		String params = getColorParams();
		// A null result means an empty table or an invalid number, and a warning has already been
		// shown. Nothing is stored and no _modified flag is set.
		if (params == null)
			return;

		// The table belongs to the name panel's type, the one left while the color bar type
		// changes.
		if (_nameSelectionPanel.isCumulative()) {
			if (_previousSelection == THIS_ICON) {
				_cumThisIconColors = params;
				_modified[4] = true;
			} else if (_previousSelection == GROUP) {
				String name = _nameSelectionPanel.getGroupName();
				int idx = _cumSettingNames.indexOf(name);
				if (idx > -1)
					_cumSettingColors.setElementAt(params, idx);
				else {
					// A name not yet in the list is appended together with its colors, so index i
					// of the names vector always matches index i of the colors vector.
					_cumSettingNames.add(name);
					_cumSettingColors.add(params);
				}
				_modified[5] = true;
			} else if (_previousSelection == PARAMETER) {
				String name = _nameSelectionPanel.getParameterName();
				int idx = _cumParamNames.indexOf(name);
				if (idx > -1)
					_cumParamColors.setElementAt(params, idx);
				else {
					_cumParamNames.add(name);
					_cumParamColors.add(params);
				}
				_modified[6] = true;
			} else if (_previousSelection == DEFAULT) {
				_cumDefaultColors = params;
				_modified[7] = true;
			}
		} else {
			if (_previousSelection == THIS_ICON) {
				_regThisIconColors = params;
				_modified[0] = true;
			} else if (_previousSelection == GROUP) {
				String name = _nameSelectionPanel.getGroupName();
				int idx = _regSettingNames.indexOf(name);
				if (idx > -1) {
					// Guards the case where the name is in the names vector but the parallel
					// colors vector is shorter. The color is appended rather than set past the
					// end.
					if (idx >= _regSettingColors.size())
						_regSettingColors.add(params);
					else
						_regSettingColors.setElementAt(params, idx);
				} else {
					_regSettingNames.add(name);
					_regSettingColors.add(params);
				}
				_modified[1] = true;
			} else if (_previousSelection == PARAMETER) {
				String name = _nameSelectionPanel.getParameterName();
				int idx = _regParamNames.indexOf(name);
				if (idx > -1)
					_regParamColors.setElementAt(params, idx);
				else {
					_regParamNames.add(name);
					_regParamColors.add(params);
				}
				_modified[2] = true;
			} else if (_previousSelection == DEFAULT) {
				// Each branch stores into the slot matching _previousSelection and sets the
				// matching _modified index, 0 to 3 for regular and 4 to 7 for cumulative, so
				// save() knows what to write.
				_regDefaultColors = params;
				_modified[3] = true;
			}
		}
	}

	/**
	 * Save the thresholds to the dataSets and glyphs.
	 */
	@SuppressWarnings("unchecked")
	protected void save() {
		// The current selection becomes _previousSelection before checkModified, so the table on
		// screen is stored under the type now selected.
		int type = _nameSelectionPanel.getSelectedType();
		_previousSelection = type;
		checkModified();

		// Clear out the name, and the colors unless the choice is this icon, then save the modified settings.
		if (isCumulative()) {
			_parent.setCumulativeThresholdName(null);
			if (type != THIS_ICON)
				_parent.setCumulativeThresholdColors(null);
		} else {
			_parent.setThresholdName(null);
			if (type != THIS_ICON)
				_parent.setThresholdColors(null);
		}
		if (_modified[0])
			_parent.setThresholdColors(_regThisIconColors);
		if (_modified[1]) {
			for (int i = 0; i < _regSettingNames.size(); ++i) {
				_tsLocationSet.setThresholdColors(_regSettingNames.elementAt(i).toString(), _regSettingColors
						.elementAt(i).toString());
			}
			if (type == GROUP) {
				String name = _nameSelectionPanel.getGroupName();
				_parent.setThresholdName(name);
			}
		}
		if (_modified[2]) {
			for (int i = 0; i < _regParamNames.size(); ++i) {
				_tsLocationSet.setThresholdColors("p=" + _regParamNames.elementAt(i).toString(), _regParamColors
						.elementAt(i).toString());
			}
			// When the parameter type is selected, a modified regular parameter setting points this
			// data set at its own parameter, whatever parameter name the panel shows.
			if (type == PARAMETER)
				_parent.setThresholdName("p=" + _activeDataSetName.getParameter());
		}
		if (_modified[3])
			_tsLocationSet.setThresholdColors("default", _regDefaultColors);

		if (_modified[4])
			_parent.setCumulativeThresholdColors(_cumThisIconColors);
		if (_modified[5]) {
			for (int i = 0; i < _cumSettingNames.size(); ++i) {
				_tsLocationSet.setCumulativeThresholdColors(_cumSettingNames.elementAt(i).toString(),
						_cumSettingColors.elementAt(i).toString());
			}
			if (type == GROUP) {
				String name = _nameSelectionPanel.getGroupName();
				_parent.setCumulativeThresholdName(name);
			}
		}
		if (_modified[6]) {
			for (int i = 0; i < _cumParamNames.size(); ++i) {
				_tsLocationSet.setCumulativeThresholdColors("p=" + _cumParamNames.elementAt(i).toString(),
						_cumParamColors.elementAt(i).toString());
			}
			if (type == PARAMETER)
				_parent.setCumulativeThresholdName("p=" + _activeDataSetName.getParameter());
		}
		if (_modified[7])
			_tsLocationSet.setCumulativeThresholdColors("default", _cumDefaultColors);
	}

	/**
	 * Delete the selected set of colors.
	 * 
	 * @return 0 if successful; -1 if not.
	 */
	@SuppressWarnings("unchecked")
	protected int delete() {
		// Returns -1 when no type is selected. THIS_ICON clears the data set's colors on the
		// parent at once, while the other types remove entries from the location set.
		int type = _nameSelectionPanel.getSelectedType();
		if (isCumulative()) {
			if (type == THIS_ICON) {
				_parent.setCumulativeThresholdColors(null);
				_cumThisIconColors = "";
				_modified[4] = true;
			} else {
				DmgTSLocationGlyph glyph = _parent.getGlyph();
				_tsLocationSet = glyph.getTSLocationSet();
				if (type == GROUP) {
					String name = _nameSelectionPanel.getGroupName();
					_tsLocationSet.removeCumulativeThresholdColors(name);
					_modified[5] = true;
					if ("name".equalsIgnoreCase(_activeDataSetName.cumulativeThresholdName))
						_cumThisIconColors = "";
				} else if (type == ThresholdColorBarEditor.PARAMETER) {
					String name = _nameSelectionPanel.getParameterName();
					_tsLocationSet.removeCumulativeThresholdColors("p=" + name);
					int idx = _cumParamNames.indexOf(name);
					if (idx > -1) {
						_cumParamNames.remove(idx);
						_cumParamColors.remove(idx);
						_modified[6] = true;
						if (_activeDataSetName.cumulativeThresholdName != null
								&& _activeDataSetName.cumulativeThresholdName.startsWith("p="))
							_cumThisIconColors = "";
					}
				} else if (type == ThresholdColorBarEditor.DEFAULT) {
					_tsLocationSet.removeCumulativeThresholdColors("default");
					_cumDefaultColors = "";
					_modified[7] = true;
					if ("default".equalsIgnoreCase(_activeDataSetName.cumulativeThresholdName))
						_cumThisIconColors = "";
				} else
					return -1;
			}
		} else {
			if (type == THIS_ICON) {
				_parent.setThresholdColors(null);
				_regThisIconColors = "";
				_modified[0] = true;
			} else {
				DmgTSLocationGlyph glyph = _parent.getGlyph();
				_tsLocationSet = glyph.getTSLocationSet();
				if (type == GROUP) {
					String name = _nameSelectionPanel.getGroupName();
					_tsLocationSet.removeThresholdColors(name);
					_modified[1] = true;
					if ("name".equalsIgnoreCase(_activeDataSetName.thresholdName))
						_regThisIconColors = "";
				} else if (type == ThresholdColorBarEditor.PARAMETER) {
					String name = _nameSelectionPanel.getParameterName();
					_tsLocationSet.removeThresholdColors("p=" + name);
					int idx = _regParamNames.indexOf(name);
					if (idx > -1) {
						_regParamNames.remove(idx);
						_regParamColors.remove(idx);
						_modified[2] = true;
						if (_activeDataSetName.thresholdName != null
								&& _activeDataSetName.thresholdName.startsWith("p="))
							_regThisIconColors = "";
					}
				} else if (type == ThresholdColorBarEditor.DEFAULT) {
					_tsLocationSet.removeThresholdColors("default");
					_regDefaultColors = "";
					_modified[3] = true;
					if ("default".equalsIgnoreCase(_activeDataSetName.thresholdName))
						_regThisIconColors = "";
				} else
					return -1;
			}
		}
		return 0;
	}

	/**
	 * Cancel the dialog. Without saving.
	 * 
	 * @return true always.
	 */

	public boolean cancel() {
		// Closes and disposes the dialog without calling save, so unsaved edits are lost.
		setVisible(false);
		dispose();
		return true;
	}

	/**
	 * Get the colorSettings parameters from the current color table. The string will be in the format:
	 * <code>100,CYAN,200,GREEN</code> etc.
	 * 
	 * @return the Settings string from the current table. null if there is a problem or there are no rows in the
	 *         table.
	 */

	protected String getColorParams() {
		// Returns an empty string rather than null when there is no table, so callers see no
		// warning case.
		if (_colorTablePanel == null)
			return "";
		_colorTablePanel.stopEditing(); // In case a field being edited and the table hasn't
		// been updated.

		Vector thresholdRange = new Vector();
		Vector thresholdColors = new Vector();
		_colorTablePanel.getSelections(thresholdRange, thresholdColors);

		// At least two range entries are needed to form one threshold. The warning is owned by the
		// parent properties panel.
		if (thresholdRange.size() < 2) {
			JOptionPane.showMessageDialog(_parent, "No entries in threshold color bar table.", "",
					JOptionPane.WARNING_MESSAGE);
			return null;
		}

		StringBuffer params = new StringBuffer();
		for (int i = 0; i < thresholdRange.size(); ++i) {
			String val;
			// thresholdRange.elementAt(1) is read for row 0, so at least two entries are needed,
			// which the size check above ensures. For example, range <,100,200 with colors
			// RED,CYAN,GREEN produces "100,RED,100,CYAN,200,GREEN".
			if (i == 0) {
				// The first label is likely to be "<" - use the second label so it makes sense
				// to the user.
				val = (String) thresholdRange.elementAt(1);
			} else
				val = (String) thresholdRange.elementAt(i);

			// Every limit must parse as a double. The first bad row, counted from 1, aborts the
			// whole string with null.
			try {
				Double.valueOf(val);
			} catch (Exception e) {
				String mess = "Invalid number in row " + (i + 1) + "\n" + "Number: " + val;
				System.out.println(mess);
				JOptionPane.showMessageDialog(_parent, mess, "", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			String colorName = (String) thresholdColors.elementAt(i);
			params.append(val);
			params.append(",");
			params.append(colorName);
			params.append(",");
		}
		// Drops the comma left after the last color.
		if (params.length() > 1)
			params.deleteCharAt(params.length() - 1);

		return params.toString();
	}

	// Class to put all the name selecting options in one panel.

	public class NameSelectionPanel extends JPanel {
		public JRadioButton localButton;
		public JRadioButton groupButton;
		public JRadioButton parameterButton;
		public JRadioButton defaultButton;
		public JLabel paramLabel;
		public JComboBox groupCombo;
		JButton newButton;
		JButton deleteButton;
		protected boolean cumulativeMode = false; // true if cumulative
		protected String dataSetName;
		private boolean groupChanging = false; // true while the combo selection is being shown

		/**
		 * Construct the panel. Force a call to buttonSelected so that the correct settings are enabled.
		 */

		public NameSelectionPanel(String dsName, boolean addNewDeleteButtons) {
			dataSetName = dsName;
			build(addNewDeleteButtons);
			buttonSelected();
		}

		/**
		 * Build the components.
		 */
		protected void build(boolean addNewDeleteButtons) {
			this.setBorder(BorderFactory.createTitledBorder("Applies to:"));
			this.setLayout(new GridBagLayout());
			JPanel selectionPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridheight = 4;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.BOTH;
			add(selectionPanel, gbc);

			localButton = new JRadioButton("This Data Set Only - " + dataSetName);
			parameterButton = new JRadioButton("Parameter");
			groupButton = new JRadioButton("Group");
			defaultButton = new JRadioButton("Global Default (all other unassigned icons)");
			groupCombo = new JComboBox();
			groupCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Show the colors of the group picked in this editor's combo.
					if (groupChanging || NameSelectionPanel.this != _nameSelectionPanel
							|| !groupButton.isSelected() || groupCombo.getSelectedItem() == null)
						return;
					groupChanging = true;
					try {
						displayColorTable();
					} finally {
						groupChanging = false;
					}
				}
			});
			paramLabel = new JLabel();

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			selectionPanel.add(localButton, gbc);

			JPanel pPanel = new JPanel(new GridBagLayout());
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			pPanel.add(parameterButton, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 2;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.;
			gbc.weighty = 0.;
			gbc.insets = new Insets(4, 20, 0, 20);
			pPanel.add(paramLabel, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 0;
			gbc.weightx = 0.3;
			gbc.weighty = 0.;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.EAST;
			pPanel.add(new JPanel(), gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			pPanel.add(groupButton, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 2;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.;
			gbc.weighty = 0.;
			gbc.insets = new Insets(2, 20, 0, 20);
			pPanel.add(groupCombo, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 1;
			gbc.weightx = 0.3;
			gbc.weighty = 0.;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.EAST;
			pPanel.add(new JPanel(), gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1.;
			gbc.gridheight = 2;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			selectionPanel.add(pPanel, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.weightx = 1.;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			selectionPanel.add(defaultButton, gbc);

			ButtonGroup selBG = new ButtonGroup();
			selBG.add(defaultButton);
			selBG.add(parameterButton);
			selBG.add(groupButton);
			selBG.add(localButton);
			defaultButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					buttonSelected();
				}
			});
			parameterButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					buttonSelected();
				}
			});
			groupButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					buttonSelected();
				}
			});
			localButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					buttonSelected();
				}
			});

			JPanel p = new JPanel();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			selectionPanel.add(p, gbc);

			ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK | ButtonCmdPanel.CANCEL);
			// The panel's OK and Cancel buttons are relabeled, so event ID 8 means New and ID 4
			// means Delete in the listener below.
			newButton = cmdPanel.getButton("OK");
			newButton.setText("New");
			newButton.setMargin(new Insets(2, 5, 2, 5));
			deleteButton = cmdPanel.getButton("Cancel");
			deleteButton.setText("Delete");
			deleteButton.setMargin(new Insets(2, 5, 2, 5));
			gbc = new GridBagConstraints();
			gbc.weightx = 1.;
			gbc.gridx = 0;
			gbc.gridy = 5;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(2, 2, 2, 2);
			// The New and Delete buttons are still created and wired when not shown, so
			// buttonSelected can always enable or disable them.
			if (addNewDeleteButtons)
				selectionPanel.add(cmdPanel, gbc);

			cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
				public void buttonCmdActionPerformed(java.awt.event.ActionEvent event) {
					switch (event.getID()) {
					case ButtonCmdPanel.CANCEL:
						deleteSet();
						break;
					case ButtonCmdPanel.OK:
						createSet();
						break;
					default:
						break;
					}
				}
			});
		}

		/**
		 * Get the setting that is selected.
		 * 
		 * @return the setting id. 0=none; 1=thisIcon; 2=group; 3=parameter; 4=default
		 */

		public int getSelectedType() {
			// The values match the outer constants THIS_ICON, GROUP, PARAMETER and DEFAULT, with 0
			// for NONE.
			if (localButton.isSelected())
				return 1;
			if (groupButton.isSelected())
				return 2;
			if (parameterButton.isSelected())
				return 3;
			if (defaultButton.isSelected())
				return 4;
			return 0;
		}

		/**
		 * Set the setting as selected based on the int type.
		 * 
		 * @param type the type of button to tell as selected
		 * @param name the name of the group or parameter.
		 */
		public void setSelectedType(int type, String name) {
			// The combo is enabled only for GROUP. An empty name keeps the current combo item or
			// parameter label. NONE or an unknown type selects no button.
			groupCombo.setEnabled(false);
			if (type == THIS_ICON)
				localButton.setSelected(true);
			else if (type == GROUP) {
				groupButton.setSelected(true);
				if (name.length() > 0)
					groupCombo.setSelectedItem(name);
				groupCombo.setEnabled(true);
			} else if (type == PARAMETER) {
				parameterButton.setSelected(true);
				if (name.length() > 0)
					paramLabel.setText(name);
			} else if (type == DEFAULT)
				defaultButton.setSelected(true);
		}

		public void setMode(boolean cumulative) {
			cumulativeMode = cumulative;
			// Only the combo's name list follows the mode here. The table is reloaded elsewhere.
			setSettingNames(_regSettingNames, _cumSettingNames);
		}
		public boolean isCumulative() {
			return cumulativeMode;
		}

		/**
		 * Enable or disable the buttons based on the current setting selected.
		 */
		protected void buttonSelected() {
			// Edits must be written back under the type that was shown before this click.
			// _previousSelection still holds that old type until the line that updates it below.
			if (_colorTablePanel.modified())
				checkModified();
			groupCombo.setEnabled(false);
			newButton.setEnabled(false);
			deleteButton.setEnabled(false);
			int type = getSelectedType();
			if (type == GROUP) {
				groupCombo.setEnabled(true);
				newButton.setEnabled(true);
				// Delete is offered for a group only when there are groups, and always for a
				// parameter. For this data set or the default, it is offered only when the table
				// is edited or is not a placeholder.
				if (groupCombo.getItemCount() > 0)
					deleteButton.setEnabled(true);
			} else if (type == PARAMETER)
				deleteButton.setEnabled(true);
			else {
				if (_colorTablePanel.modified() || !_colorTablePanel.isNewTable())
					deleteButton.setEnabled(true);
			}
			// This must follow checkModified, which reads _previousSelection to decide where the
			// edited table is stored.
			_previousSelection = type;
			displayColorTable();
		}

		/**
		 * Create a new setting by adding to the combo box and adding an empty color entry.
		 */
		protected void createSet() {
			int type = getSelectedType();
			if (type == GROUP) {
				String name = JOptionPane.showInputDialog(this, "Enter group name:", "Create New Group",
						JOptionPane.PLAIN_MESSAGE);
				// A cancelled or empty entry creates nothing, but the buttons are still refreshed
				// below.
				if (name != null && name.length() > 0) {
					// The table shown is kept, so save stores it under the new group.
					groupChanging = true;
					groupCombo.addItem(name);
					groupCombo.setSelectedItem(name);
					groupChanging = false;
					// groupCombo.addItem has already appended the name to the names vector through
					// the shared model. Appending an empty color here keeps the names and colors
					// vectors the same length.
					if (cumulativeMode)
						_cumSettingColors.add("");
					else
						_regSettingColors.add("");
					save();
				}
			}
			buttonSelected();
		}

		/**
		 * Delete the current type or group.
		 */

		protected void deleteSet() {
			int type = getSelectedType();
			Object obj = null;

			if (type == ThresholdColorBarEditor.THIS_ICON)
				obj = "Icon colors for this data set";
			else if (type == ThresholdColorBarEditor.GROUP)
				obj = groupCombo.getSelectedItem();
			else if (type == ThresholdColorBarEditor.PARAMETER)
				obj = paramLabel.getText();
			else if (type == ThresholdColorBarEditor.DEFAULT)
				obj = "Default icon colors";
			// Nothing is asked or deleted when there is no selection or the label is empty.
			if (obj == null)
				return;
			String name = obj.toString();
			if (name.length() == 0)
				return;

			// YES_OPTION and OK_OPTION share the same value in Swing, so pressing OK passes this
			// test. After delete(), removing the item from the combo also removes it from the
			// shared names vector, because the combo model wraps that vector.
			int del = JOptionPane.showConfirmDialog(this, "Okay to delete " + name + "?", "Delete Threshold Setting",
					JOptionPane.OK_CANCEL_OPTION);
			if (del == JOptionPane.YES_OPTION) {
				delete();
				if (type == GROUP) {
					int idx = groupCombo.getSelectedIndex();
					groupCombo.removeItem(name);
					if (idx > -1)
						(cumulativeMode ? _cumSettingColors : _regSettingColors).remove(idx);
				}
			}
			buttonSelected();
		}

		/**
		 * Set the names in the groups combo. The names are taken from one of the hashtables.
		 * 
		 * @param regSettingNames Vector of strings - regular names to put in the combo. These are not the
		 *        hashtable keys, they are names of groups not the name of the hashtable.
		 * @param cumSettingNames Vector of strings - cumulative names to put in the combo. These are not the
		 *        hashtable keys, they are names of groups not the name of the hashtable.
		 */
		@SuppressWarnings("unchecked")
		public void setSettingNames(Vector regSettingNames, Vector cumSettingNames) {
			// DefaultComboBoxModel built on a Vector uses that vector as its storage. Adding or
			// removing combo items therefore changes _regSettingNames or _cumSettingNames
			// directly, and createSet relies on this to keep names and colors paired.
			if (cumulativeMode)
				groupCombo.setModel(new DefaultComboBoxModel(cumSettingNames));
			else
				groupCombo.setModel(new DefaultComboBoxModel(regSettingNames));
		}

		public String getGroupName() {
			// Returns an empty string when there are no groups, so callers never see null from an
			// empty combo.
			if (groupCombo.getItemCount() > 0)
				return groupCombo.getSelectedItem().toString();
			return "";
		}

		public String getParameterName() {
			return paramLabel.getText();
		}

	}
}

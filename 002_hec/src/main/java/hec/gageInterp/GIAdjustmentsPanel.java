/*
 * Edits how a grid's values are adjusted. A check box turns the whole section on, and one radio
 * pair picks Bias or Lapse, each with a DSS file and path. Under Lapse, a second pair picks a
 * fixed rate or one calculated from data. Control enabling cascades from adjustGridValuesAction to
 * biasLapseRadioAction to lapseRateRadioAction, and each listener enters that chain at its own
 * level. fillPanel copies a GIGrid into the controls and remembers it. savePanel later writes the
 * controls back into that remembered grid, not into the object it is passed.
 */
package hec.gageInterp;

import hec.client.FileChooserFld;
import hec.lang.NamedType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;

public class GIAdjustmentsPanel extends GageInterpPanel
{
	private AbstractGIFrame _parent;
	private EnabledJPanel _panel;
	
	private RmaJCheckBox _adjustGridValuesCheck;
	private RmaJRadioButton _biasRadio;
	private RmaJRadioButton _lapseRadio;
	
	private FileChooserFld _biasFileFld;
	private RmaJTextField _biasPathFld;
	
	private FileChooserFld _lapseFileFld;
	private RmaJRadioButton _lapseRateRadio;
	private RmaJDecimalField _lapseRateFld;
	private RmaJRadioButton _calculateLapseRateRadio;
	private RmaJTextField _lapsePathFld;
	
	/**
	 * Null when the last object filled was not a GIGrid; savePanel then changes nothing.
	 */
	private GIGrid _grid; //grid to fill controls from
	
	public GIAdjustmentsPanel(AbstractGIFrame frame)
	{
		super(new GridBagLayout());
		_parent = frame;
		
		buildControls();
		// Listeners and button groups are attached after buildControls because they use the fields
		// it creates.
		addListeners();
	}
	
	private void buildControls()
	{
		_adjustGridValuesCheck = new RmaJCheckBox("Adjust Grid Values");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_adjustGridValuesCheck, gbc);
		
		_panel = new EnabledJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_panel, gbc);
		
		_biasRadio = new RmaJRadioButton("Bias", true);
		_biasRadio.setMnemonic('B');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 20, 0, 5);
		_panel.add(_biasRadio, gbc);
		
		_biasFileFld = new FileChooserFld();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 200);
		_panel.add(_biasFileFld, gbc);
		
		_biasPathFld = new RmaJTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 200);
		_panel.add(_biasPathFld, gbc);
		
		
		_lapseRadio = new RmaJRadioButton("Lapse");
		_lapseRadio.setMnemonic('L');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(20, 20, 0, 5);
		_panel.add(_lapseRadio, gbc);
		
		_lapseFileFld = new FileChooserFld();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(20, 5, 0, 200);
		_panel.add(_lapseFileFld, gbc);
		
		_lapsePathFld = new RmaJTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 200);
		_panel.add(_lapsePathFld, gbc);
		
		_lapseRateRadio = new RmaJRadioButton("Lapse Rate:", true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_lapseRateRadio, gbc);
		
		_lapseRateFld = new RmaJDecimalField();
		// Default rate, which clearPanel restores after each clear.
		_lapseRateFld.setValue(0.0065);
		_lapseRateFld.setPrecision(4);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 6;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_lapseRateFld, gbc);
		
		JLabel label = new JLabel("Deg C/1000 m");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 6;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 200);
		_panel.add(label, gbc);
		
		_calculateLapseRateRadio = new RmaJRadioButton("Calculate Lapse Rate from Data");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 7;
		gbc.weightx = 1.0;
		// This is the only nonzero vertical weight among the inner rows, so spare height goes to
		// this last row and the rows above stay packed at the top.
		gbc.weighty = 0.0001;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 200);
		_panel.add(_calculateLapseRateRadio, gbc);
		
		// Sets field states for the default Bias choice. The group then starts disabled to match
		// the unchecked box.
		biasLapseRadioAction();
		_panel.setEnabled(false);
	}
	
	protected void addListeners()
	{
		// Button groups make each radio pair mutually exclusive. Bias and Lapse Rate are the ones
		// that start selected.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_biasRadio);
		bg.add(_lapseRadio);

		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(_lapseRateRadio);
		bg2.add(_calculateLapseRateRadio);
		
		_adjustGridValuesCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {adjustGridValuesAction();}});
		
		_biasRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {biasLapseRadioAction();}});
		_lapseRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {biasLapseRadioAction();}});

		_lapseRateRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { lapseRateRadioAction();}});
		_calculateLapseRateRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { lapseRateRadioAction();}});
	}
	
	protected void adjustGridValuesAction()
	{
		boolean enabled = _adjustGridValuesCheck.isSelected();
		_panel.setEnabled(enabled);
		// When enabling, re-runs the radio logic so field states follow the current Bias or Lapse
		// choice.
		if (enabled) biasLapseRadioAction();
	}
	
	protected void biasLapseRadioAction()
	{
		boolean isBias = _biasRadio.isSelected();
		_biasFileFld.setEnabled(isBias);
		_biasPathFld.setEnabled(isBias);

		_lapseFileFld.setEnabled(!isBias);
		_lapsePathFld.setEnabled(!isBias);
		_lapseRateRadio.setEnabled(!isBias);
		_lapseRateFld.setEnabled(!isBias);
		_calculateLapseRateRadio.setEnabled(!isBias);
		
		// Under Bias this returns at once, leaving the rate field disabled as set above.
		lapseRateRadioAction();
	}
	
	protected void lapseRateRadioAction()
	{
		if (_biasRadio.isSelected()) return;
		
		boolean isLapseRate = _lapseRateRadio.isSelected();
		_lapseRateFld.setEnabled(isLapseRate);
	}
	
	public String getTabname()
	{
		return "Adjustments";
	}
	
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// After this panel's own state is set, the inner group's enabled state is taken from the
		// check box, not from the argument.
		adjustGridValuesAction();
	}
	

	public void clearPanel()
	{
		// Resets to the look of a grid with no adjustment: box unchecked, fields emptied, Bias
		// chosen and the group disabled.
		_adjustGridValuesCheck.setSelected(false);
		
		_biasFileFld.clearPerformed();
		_biasPathFld.clearPerformed();

		_lapseFileFld.clearPerformed();
		_lapsePathFld.clearPerformed();
		_lapseRateFld.clearPerformed();
		_lapseRateFld.setValue(0.0065);
		
		_biasRadio.setSelected(true);
		adjustGridValuesAction();
	}
	
	/* (non-Javadoc)
	 * @see GageInterpPanel#fillPanel(NamedType)
	 */
	public void fillPanel(NamedType dobj)
	{
		// Clearing first keeps values from a previously shown grid out of the controls.
		clearPanel();
		
		if (!(dobj instanceof GIGrid)) {_grid = null; return;}
		_grid = (GIGrid)dobj;
		
		String method = _grid.getAdjustMethod();
		// A null or empty method means no adjustment, which matches what savePanel writes when the
		// box is unchecked.
		if (method == null || method.length() == 0)
		{
			_adjustGridValuesCheck.setSelected(false);
			adjustGridValuesAction();
			return;
		}
		
		_adjustGridValuesCheck.setSelected(true);
		adjustGridValuesAction();
		
		String file = _grid.getDssFile();
		String path = _grid.getDssPath();
		
		if ("bias".equalsIgnoreCase(method))
		{
			// doClick fires the action listeners, so the enabling logic runs as if the user
			// clicked; setSelected alone would not. A method other than bias or lapse leaves the
			// box checked with Bias defaults and no file or path loaded.
			_biasRadio.doClick(0);
			_biasFileFld.setText(file);
			_biasPathFld.setText(path);
		}
		else if ("lapse".equalsIgnoreCase(method))
		{
			_lapseRadio.doClick(0);
			_lapseFileFld.setText(file);
			_lapsePathFld.setText(path);
			
			String lapseMethod = _grid.getLapseMethod();
			// Any lapse method other than "fixed", including null, selects the calculated option.
			if ("fixed".equalsIgnoreCase(lapseMethod))
			{
				_lapseRateRadio.doClick(0);
				_lapseRateFld.setValue(_grid.getLapseRate());
			}
			else
				_calculateLapseRateRadio.doClick(0);
		}
	}

	/* (non-Javadoc)
	 * @see GageInterpPanel#savePanel(NamedType)
	 */
	public boolean savePanel(NamedType dobj)
	{
		// Writes into the grid remembered by fillPanel and ignores dobj. With no grid it changes
		// nothing and still reports success.
		if (_grid == null) return true;
		
		if (!_adjustGridValuesCheck.isSelected())
		{
			_grid.setAdjustMethod(null);
		}
		else
		{
			if (_biasRadio.isSelected())
			{
				// Only the chosen option's fields are written, so under Bias the grid's lapse
				// method and rate keep their previous values.
				_grid.setAdjustMethod("bias");
				
				_grid.setDssFile(_biasFileFld.getPath());
				_grid.setDssPath(_biasPathFld.getText());
			}
			else
			{
				_grid.setAdjustMethod("lapse");
				
				_grid.setDssFile(_lapseFileFld.getPath());
				_grid.setDssPath(_lapsePathFld.getText());
				
				if (_lapseRateRadio.isSelected()) 
				{
					_grid.setLapseMethod("fixed");
					// The rate is written only for the fixed method; under calculated the grid
					// keeps its previous rate.
					_grid.setLapseRate(_lapseRateFld.getValue());
				}
				else
					_grid.setLapseMethod("calculated");
			}
		}
		
		return true;
	}
}

/*
 * Lays out a controls panel and an adjustments panel side by side in one row, both built with the
 * same parent frame. Filling and saving of a data object are forwarded to both.
 */
package hec.gageInterp;

import hec.lang.NamedType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

import rma.swing.RmaInsets;

public class GIAdjControlsParentPanel extends GageInterpPanel
{
	private GIControlsPanel _controlsPanel;
	private GIAdjustmentsPanel _adjPanel;
	
	private AbstractGIFrame _parent;
	
	public GIAdjControlsParentPanel(AbstractGIFrame parent)
	{
		super(new GridBagLayout());
		
		_parent = parent;
		
		buildControls();
	}
	
	protected void buildControls()
	{
		_controlsPanel = new GIControlsPanel(_parent);
		_controlsPanel.setBorder(BorderFactory.createTitledBorder("Controls"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_controlsPanel, gbc);
		
		_adjPanel = new GIAdjustmentsPanel(_parent);
		_adjPanel.setBorder(BorderFactory.createTitledBorder("Adjustments"));
		// Both columns have weightx 1.0, so they share extra width equally.
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_adjPanel, gbc);
	}
	
	public String getTabname() {return "Interpolation";}
	
	public void fillPanel(NamedType dobj)
	{
		_controlsPanel.fillPanel(dobj);
		_adjPanel.fillPanel(dobj);
	}
	
	public boolean savePanel(NamedType dobj)
	{
		boolean rv = _controlsPanel.savePanel(dobj);
		// The &= form still calls the adjustments panel's save when the first one fails. The
		// result is true only when both report success.
		rv &= _adjPanel.savePanel(dobj);
		return rv;
	}
	
	
}

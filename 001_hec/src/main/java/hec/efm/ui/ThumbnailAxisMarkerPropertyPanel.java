/*
 * Swing panel that edits one axis-marker assignment for a thumbnail plot. It has a flow-regime
 * combo and a relationship combo, x-axis range fields bounded to 0..1, y-axis location fields, a
 * line-marker style panel and a label panel. fillPanel clears the controls, rebuilds the
 * flow-regime list from the current project and selects the entries matching the assignment's main
 * and sub keys. It then copies the AxisMarkers values into the fields. savePanel goes the other
 * way, using getCurrentAxisMarkers to write the fields back and storing the keys as id strings or
 * item text. setProject must run before fillPanel, since fillPanel reads mCurrentProject without a
 * null check.
 */
package hec.efm.ui;

import hec.data.ParamDouble;
import hec.data.Units;
import hec.efm.model.AxisMarkers;
import hec.efm.model.FlowRegime;
import hec.efm.model.IMarkerDataContainerSource;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.gfx2d.G2dLineMarkerPropertiesPanel;
import hec.gfx2d.G2dMarkerProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.list.RmaListModel;

public class ThumbnailAxisMarkerPropertyPanel extends EditAxisMarkerPropertyPanel
{

	@Override
	public JComponent getSelectableComponent()
	{
		// Focus and selection go to the tabbed pane, not to the enable checkbox beside it.
		return this._tabbedPane;
	}


	@Override
	protected void buildControls()
	{
		// The checkbox sits in a fixed column 0, and the tabbed pane in column 1 takes all extra
		// width and height through its 1.0 weights.
		this.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		this._enabledCheckbox.setMargin(RmaInsets.INSETS0000);
		this._enabledCheckbox.setModifiable(true);
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = RmaInsets.INSETS5550;
		add(this._enabledCheckbox, gc);
		
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = RmaInsets.INSETS0555;
		add(this._tabbedPane, gc);

		// The Style tab is added before the Label tab, so it is index 0. The bundle key must match
		// the properties file exactly as spelled.
		this._tabbedPane.addTab(
			ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ThumbnailMarkersPanel.Sytle.label"),
			createStyleTab());

		this._tabbedPane.addTab(
			ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ThumbnailMarkersPanel.Label.label"),
			createLabelTab());

	}

	private JComponent createStyleTab()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		//
		// top panel for flow regime and relationship selection
		//
		JPanel tempPanel = new JPanel(new GridBagLayout());
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS0000;
		// The selector strip spans two columns, so the combos stretch across both the
		// range/location grid below and the marker panel beside it.
		panel.add(tempPanel, gc);
		this._flowRegimeLabel = new JLabel(
			ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ThumbnailMarkersPanel.FlowRegime.label"));
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = RmaInsets.INSETS5500;
		tempPanel.add(this._flowRegimeLabel, gc);
		this._flowRegimeComboBox = new RmaJComboBox();
		this._flowRegimeComboBox.setModifiable(true);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5505;
		tempPanel.add(this._flowRegimeComboBox, gc);
		// This fires on every selection change, including the setSelectedIndex calls made by
		// fillPanel, not just user picks.
		this._flowRegimeComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				flowRegimeComboBoxChanged();
			}
		});

		this._relationshipLabel = new JLabel(
			ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ThumbnailMarkersPanel.Relationships.label"));
		gc.gridx = 2;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = RmaInsets.INSETS5500;
		tempPanel.add(this._relationshipLabel, gc);
		this._relationshipComboBox = new RmaJComboBox();
		this._relationshipComboBox.setModifiable(true);
		gc.gridx = 3;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5505;
		tempPanel.add(this._relationshipComboBox, gc);

		JSeparator sep = new JSeparator();
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5505;
		panel.add(sep, gc);

		// The left grid has axis captions in rows 0 and 2, each spanning three columns. Rows 1 and
		// 3 hold a start field, a "to" label and an end field in columns 0, 1 and 2.
		JPanel leftPanel = new JPanel(new GridBagLayout());
		gc.gridx = 0;
		gc.gridy = 2;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = RmaInsets.INSETS0000;
		panel.add(leftPanel, gc);

		JLabel label = new JLabel(
			ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ThumbnailMarkersPanel.XAxis.label"));
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 3;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTH;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = RmaInsets.INSETS5505;
		leftPanel.add(label, gc);

		label = new JLabel(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ThumbnailMarkersPanel.YAxis.label"));
		gc.gridx = 0;
		gc.gridy = 2;
		gc.gridwidth = 3;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTH;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = RmaInsets.INSETS5505;
		leftPanel.add(label, gc);

		// X range values are limited to the fraction 0.0 to 1.0 and checked by DecimalVerifier on
		// focus loss. The y location fields below get no bounds.
		this._startRangeField = new RmaJDecimalField();
		this._startRangeField.setMinValue(0.0);
		this._startRangeField.setMaxValue(1.0);
		this._startRangeField.setInputVerifier(new DecimalVerifier());
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5500;
		leftPanel.add(this._startRangeField, gc);

		this._endRangeField = new RmaJDecimalField();
		this._endRangeField.setMinValue(0.0);
		this._endRangeField.setMaxValue(1.0);
		this._endRangeField.setInputVerifier(new DecimalVerifier());
		gc.gridx = 2;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5505;
		leftPanel.add(this._endRangeField, gc);

		this._startLocationField = new RmaJDecimalField();
		gc.gridx = 0;
		gc.gridy = 3;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5500;
		leftPanel.add(this._startLocationField, gc);

		this._endLocationField = new RmaJDecimalField();
		gc.gridx = 2;
		gc.gridy = 3;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5505;
		leftPanel.add(this._endLocationField, gc);

		label = new JLabel(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ThumbnailMarkersPanel.to.label"));
		gc.gridx = 1;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5500;
		leftPanel.add(label, gc);

		label = new JLabel(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ThumbnailMarkersPanel.to.label"));
		gc.gridx = 1;
		gc.gridy = 3;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5500;
		leftPanel.add(label, gc);


		// This anonymous subclass only relabels the fill-above and fill-below radio buttons with
		// the bundle's fill-in and fill-out texts.
		this._markerPropertiesPanel = new G2dLineMarkerPropertiesPanel()
		{
			public String getFillAboveRadioText()
			{
				return ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ThumbnailMarkersPanel.FillIn.label");
			}

			public String getFillBelowRadioText()
			{
				return ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ThumbnailMarkersPanel.FillOut.label");
			}
		};
		// Custom line options and the sample preview are hidden. The panel is cleared so it shows
		// nothing until fillPanel gives it properties.
		this._markerPropertiesPanel.setCustomLineRadioOptionsVisible(false);
		this._markerPropertiesPanel.setSamplePanelVisible(false);
		this._markerPropertiesPanel.setRenderColorNames(true);
		this._markerPropertiesPanel.clearPanel();
		gc.gridx = 1;
		gc.gridy = 2;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 1.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS0000;
		panel.add(this._markerPropertiesPanel, gc);

		return panel;

	}

	@Override
	public void setStateLabelText(String text)
	{
		// The generic "state" label of the base class maps to the relationship label here.
		this._relationshipLabel.setText(text);
	}

	@Override
	public void setSelectionComboRenderer(ListCellRenderer renderer)
	{
		// The renderer is applied only to the flow-regime combo; the relationship combo keeps its
		// default renderer.
		this._flowRegimeComboBox.setRenderer(renderer);
		
	}

	private JComponent createLabelTab()
	{
		this._labelPropertiesPanel = new EfmLineLabelPropertiesPanel();

		return _labelPropertiesPanel;
	}

	@Override
	public boolean isSelected()
	{
		// Selection is tracked only by the presence of a border, so setting any other border on
		// this panel would make it report selected.
		return this.getBorder() != null;
	}

	@Override
	public void setSelected(boolean b)
	{
		if(b)
		{
			this.setBorder(BorderFactory.createLineBorder(Color.black, 2));
		}
		else
		{
			this.setBorder(null);
		}
	}

	@Override
	public void clearPanel()
	{
		// Both combos are emptied, so fillPanel must rebuild their models before anything can be
		// selected.
		this._enabledCheckbox.setSelected(false);

		this._startRangeField.setText("");
		this._endRangeField.setText("");

		this._startLocationField.setText("");
		this._endLocationField.setText("");

		this._markerPropertiesPanel.clearPanel();
		this._flowRegimeComboBox.removeAllItems();
		this._relationshipComboBox.removeAllItems();
	}

	@Override
	public void setProject(Project p)
	{
		// A null project is ignored and the previous project stays in use.
		if(p == null)
		{
			return;
		}

		this.mCurrentProject = p;
	}

	boolean _sortStateListBox = false;

	@Override
	public void setSortStateListBox(boolean b)
	{
		this._sortStateListBox = b;
	}

	@Override
	public void fillPanel()
	{
		// Everything is cleared first, so with no assignment the panel is left blank.
		this.clearPanel();

		if(this.mAssignment == null)
		{
			return;
		}

		// The list is the project's regimes with two text entries added. "All Flow Regimes" goes
		// at index 0 and "Custom Plot" at the end, so three regimes give five items, with the
		// regimes at indices 1 to 3. Because two items are always added, the size check below
		// always passes.
		RmaListModel flowRegimeModel = new RmaListModel(false, this.mCurrentProject.getFlowRegimes());
		flowRegimeModel.add(0, "All Flow Regimes");
		this._flowRegimeComboBox.setModel(flowRegimeModel);
		flowRegimeModel.addElement("Custom Plot");
	
		if(flowRegimeModel.size() > 0)
		{
			this._flowRegimeComboBox.setSelectedIndex(0);
		}
		

		// This is called once for the default index 0, then again after the stored key is
		// selected. Whatever it derives from the selection therefore ends up reflecting the stored
		// regime.
		flowRegimeComboBoxChanged();

		this.mAxisMarkers = this.mAssignment.getAxisMarker();
		String mainKey = this.mAssignment.getMainKey();
		String subkey = this.mAssignment.getSubKey();

		int idx = -1;
		// set selected flow regime from list
		ComboBoxModel model = this._flowRegimeComboBox.getModel();

		// keyId stays -1 when mainKey is null or not numeric, because Long.valueOf throws
		// NumberFormatException in both cases and it is swallowed.
		long keyId = -1;
		try
		{
			keyId = Long.valueOf(mainKey);
		}
		catch(Exception e)
		{

		}

		// Each item is matched first by FlowRegime id, then by its text. For example, main key
		// "12" selects the regime with id 12, and "Custom Plot" selects that text entry. A null or
		// empty key skips the loop, and index -1 leaves no selection.
		for(int zz = 0; zz < model.getSize() && mainKey != null && mainKey.length() > 0; zz++)
		{
			Object obj = model.getElementAt(zz);
			if(obj instanceof FlowRegime && ((FlowRegime)obj).getId() == keyId)
			{
				idx = zz;
				break;
			}
			if(obj != null && obj.toString().equals(mainKey))
			{
				idx = zz;
				break;
			}
		}
		this._flowRegimeComboBox.setSelectedIndex(idx);
		
		flowRegimeComboBoxChanged();

		// set the selected relationship
		idx = -1;
		keyId = -1;
		// Relationship matching mirrors the flow-regime match, but runs against whatever items the
		// relationship combo holds after the second flowRegimeComboBoxChanged call.
		model = this._relationshipComboBox.getModel();
		try
		{
			keyId = Long.valueOf(subkey);

		}
		catch(Exception e)
		{

		}

		for(int zz = 0; zz < model.getSize() && subkey != null && subkey.length() > 0; zz++)
		{
			Object obj = model.getElementAt(zz);
			if(obj instanceof Relationship && ((Relationship)obj).getId() == keyId)
			{
				idx = zz;
				break;
			}
			if(obj != null && obj.toString().equals(subkey))
			{
				idx = zz;
				break;
			}
		}

		this._relationshipComboBox.setSelectedIndex(idx);

		this._enabledCheckbox.setSelected(mAxisMarkers.isEnabled());
		
		// Y locations are passed as ParamDouble values in the English unit system, while the x
		// range values are set as plain doubles.
		ParamDouble pd = new ParamDouble();
		pd.setUnitSystem(Units.ENGLISH_ID);
		pd.setValue(this.mAxisMarkers.getYAxisMinValue());
		this._startLocationField.setValue(pd);
		pd.setValue(this.mAxisMarkers.getYAxisMaxValue());
		this._endLocationField.setValue(pd);
		
		this._startRangeField.setValue(this.mAxisMarkers.getXAxisMinValue());
		this._endRangeField.setValue(this.mAxisMarkers.getXAxisMaxValue());


		// The same G2dMarkerProperties object goes to both the style and the label panels, so both
		// edit one shared properties instance.
		G2dMarkerProperties properties = this.mAxisMarkers.getMarkerProperties();

		this._markerPropertiesPanel.setData(properties);
		this._markerPropertiesPanel.fillPanel();

		this._labelPropertiesPanel.setData(properties);
		this._labelPropertiesPanel.setAnchorPosition(this.mAxisMarkers.getAnchorPosition());
		this._labelPropertiesPanel.fillPanel();
	}

	@Override
	public boolean savePanel()
	{
		// With no assignment there is nothing to write, and the save still reports success.
		if(this.mAssignment == null)
		{
			return true;
		}

		Object flowRegime = this._flowRegimeComboBox.getSelectedItem();
		Object relationship = this._relationshipComboBox.getSelectedItem();
		
		
		// The marker values are written to the assignment before the keys.
		AxisMarkers am = getCurrentAxisMarkers();
		mAssignment.setAxisMarker(am);
		
		String mainKey = "";
		String subKey = "";
		
		// Key encoding mirrors fillPanel's matching: a FlowRegime becomes its id as a string, a
		// text entry becomes its text, and no selection gives "".
		if(flowRegime instanceof FlowRegime)
		{
			mainKey = Long.toString(((FlowRegime) flowRegime).getId());
		}
		else if(flowRegime != null)
		{
			mainKey = flowRegime.toString();
		}
		if(relationship instanceof Relationship)
		{
			subKey = Long.toString(((Relationship) relationship).getId());
		}
		else if(relationship != null)
		{
			subKey = relationship.toString();
		}
		
		mAssignment.setMainKey(mainKey);
		mAssignment.setSubKey(subKey);
		
		return true;
	}

	@Override
	public AxisMarkers getCurrentAxisMarkers()
	{
		// When no markers exist yet, defaults are created and pushed into both subpanels. This
		// lets the subpanels' savePanel calls below write into the new object's properties.
		if(this.mAxisMarkers == null)
		{
			this.mAxisMarkers = new AxisMarkers();
			
			G2dMarkerProperties properties = this.mAxisMarkers.getMarkerProperties();
			this._markerPropertiesPanel.setData(properties);
			this._markerPropertiesPanel.fillPanel();
			this._labelPropertiesPanel.setAnchorPosition(this.mAxisMarkers.getAnchorPosition());
			this._labelPropertiesPanel.setData(properties);
			this._labelPropertiesPanel.fillPanel();
		}

		this.mAxisMarkers.setEnabled(this._enabledCheckbox.isSelected());
		
		// The y fields feed the y min and max, and the range fields feed the x min and max,
		// matching the mapping fillPanel used.
		this.mAxisMarkers.setYAxisMinValue(this._startLocationField.getValueUndefined());
		this.mAxisMarkers.setYAxisMaxValue(this._endLocationField.getValueUndefined());
		
		this.mAxisMarkers.setXAxisMinValue(this._startRangeField.getValueUndefined());
		this.mAxisMarkers.setXAxisMaxValue(this._endRangeField.getValueUndefined());

		this.mAxisMarkers.setAnchorPosition(this._labelPropertiesPanel.getAnchorPosition());

		// These saves write into the G2dMarkerProperties that was handed to the subpanels through
		// setData.
		this._markerPropertiesPanel.savePanel();
		this._labelPropertiesPanel.savePanel();

		
		return this.mAxisMarkers;
	}

	@Override
	public IMarkerDataContainerSource getSystem()
	{
		// This panel supplies no marker data source, so callers receive null.
		return null;
	}

	@Override
	public Object getSelectedStateReference()
	{
		// The selected item may be a FlowRegime, one of the two added text entries, or null.
		return this._flowRegimeComboBox.getSelectedItem();
	}

	@Override
	public AxisMarkers getAxisMarkers()
	{
		return this.mAxisMarkers;
	}
	
	/**
	 * This displays an EditAxisMarkerPropertyPanel with no project or assignment, in a packed
	 * frame placed at screen position 500,500.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		Container cp = frame.getContentPane();
		
		cp.add(new EditAxisMarkerPropertyPanel(), BorderLayout.CENTER);
		
		frame.pack();
		frame.setLocation(500,500);
		frame.setVisible(true);
		
	}

	/**
	 * These hold the x-axis range start and end, which buildControls bounds to 0.0 through 1.0.
	 */
	RmaJDecimalField _startRangeField;
	RmaJDecimalField _endRangeField;
}

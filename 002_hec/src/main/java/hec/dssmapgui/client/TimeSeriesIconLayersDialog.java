/*
 * A dialog for editing per-layer display settings of the time series icon glyph on the main map. A
 * combo box lists the layer names taken from the glyph's attribute set, and choosing one loads
 * that layer into three tabs: global properties, map scale limits and plot template. Apply and OK
 * write the scale limits into the glyph's properties, save whichever panels report edits, repaint
 * the map and persist the properties. Switching layers with unsaved edits asks whether to save the
 * previous layer first. The combo box stays empty until fillForm() is called.
 */
package hec.dssmapgui.client;

import hec.appInterface.AppDaddy;
import hec.dssmapgui.model.TimeSeriesIconLayerItem;
import hec.map.MapPanel;
import hec.map.MapScaleEditorPanel;
import hec.map.appInterface.MapApplicationFrame;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaNavigationPanel;
import rma.swing.list.RmaListModel;

public class TimeSeriesIconLayersDialog extends RmaJDialog
{
	TSGlobalPropPanel _propPanel;
	MapScaleEditorPanel m_scalePanel;
	PlotTemplatePanel m_templatePanel;
	JComboBox m_layerComboBox;
	ButtonCmdPanel cmdPanel;
	MapPanel _mapPanel;
	DmgTSLocationGlyph _glyph;
	DmgTsLocationAttributeSet _tsAttributeSet;
	/**
	 * Combo entry used when the glyph has no attribute names. It is matched by reference against
	 * the very string fillForm() adds, and maps to the empty layer name.
	 */
	private static final String NO_LAYER = "Time Series Icons";
	
	public TimeSeriesIconLayersDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}
	public TimeSeriesIconLayersDialog(Dialog parent, boolean modal)
	{
		super(parent,modal);
		buildControls();
		
	}
	private void buildControls()
	{
		// The dialog listens to its own component events; componentResized below only defers to
		// the superclass.
		addComponentListener(this); 
		setPrintLocations(true);
		//get the properties for the Time Series Icons "layer"
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();	
		_mapPanel = frame.getMapPanel();
		// The glyph is looked up by class name on the map panel and may be null; only the
		// attribute-set read near the end of this method checks for that.
		_glyph = (DmgTSLocationGlyph)_mapPanel.findGlyphOfClass("hec.dssmapgui.client.DmgTSLocationGlyph");
		getContentPane().setLayout(new GridBagLayout());
		setSize(300, 300);
		this.setLocation();
		this.setTitle("Time Series Icon Layer Properties");
		
		JPanel selectorPanel=new JPanel(new GridBagLayout());
		getContentPane().add(selectorPanel,new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		
		selectorPanel.add(new JLabel("Layer:"),new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0));
		m_layerComboBox=new JComboBox();
		selectorPanel.add(m_layerComboBox,new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,0,0),0,0));
		m_layerComboBox.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						layerComboBoxChanged();
					}
				}
				);
		
		RmaNavigationPanel navigationPanel=new RmaNavigationPanel();
		// Lets the user step through the layers in m_layerComboBox.
		navigationPanel.fillForm(m_layerComboBox);
		selectorPanel.add(navigationPanel,new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0,0));
		
		
		
		JTabbedPane tabbedPane=new JTabbedPane();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		
		
		getContentPane().add(tabbedPane, gbc);	
		
		// Both property panels work directly on the glyph, and the scale panel on the shared map
		// panel, so saving them changes live map state.
		_propPanel = new TSGlobalPropPanel(_glyph);	
		m_scalePanel = new MapScaleEditorPanel();	
		m_scalePanel.setMapPanel(_mapPanel);
		m_templatePanel = new PlotTemplatePanel(_glyph);

		tabbedPane.addTab(_propPanel.getName(), _propPanel);		
		tabbedPane.addTab("Scale", m_scalePanel);		
		tabbedPane.addTab(m_templatePanel.getName(), m_templatePanel);
		
		cmdPanel=new ButtonCmdPanel(ButtonCmdPanel.CANCEL|ButtonCmdPanel.APPLY|ButtonCmdPanel.OK);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = RmaInsets.insets(5,5,5,5);
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		getContentPane().add(cmdPanel, gbc);
		
		cmdPanel.addCmdPanelListener(
				new ButtonCmdPanelListener()
				{
					public void buttonCmdActionPerformed(ActionEvent e)
					{
						// OK hides the dialog only when applyAction succeeds. Cancel hides it
						// without saving, so edits remain in the panels until the next fill.
						switch(e.getID())
						{
						case ButtonCmdPanel.APPLY:
							applyAction((String) m_layerComboBox.getSelectedItem());
							break;
						case ButtonCmdPanel.CANCEL:
							TimeSeriesIconLayersDialog.this.setVisible(false);
							break;
						case ButtonCmdPanel.OK:
							if(applyAction((String) m_layerComboBox.getSelectedItem()))
								TimeSeriesIconLayersDialog.this.setVisible(false);
							break;
						default:
							break;
						}
					}
				}
				);
		
		pack();
		setDefaultSize(475,450);
		setSize(460,450);
		if(_glyph != null)
			_tsAttributeSet = (DmgTsLocationAttributeSet)_glyph.getAttributeSet();
		clearForm();
	}
	/**
	 * Index of the layer currently shown in the form. A value of -1 means nothing is loaded yet
	 * and suppresses the save prompt.
	 */
	private int m_oldSelectedIndex=-1;
	private void layerComboBoxChanged()
	{
		String selectedLayer=(String)m_layerComboBox.getSelectedItem();
		int selectedIndex=m_layerComboBox.getSelectedIndex();
		// Returning here also stops a reload from discarding the edits on screen.
		if(selectedIndex==m_oldSelectedIndex)
		{
			//This event is sometimes seen when the form updates the layer combo properties
			return;
		}
		if(isModified() && m_oldSelectedIndex!=-1)
		{
			int result=JOptionPane.showConfirmDialog(TimeSeriesIconLayersDialog.this,"Data has changed!\nWould you like to save?","Warning",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
			if(result==JOptionPane.YES_OPTION)
			{
				// By now the combo already shows the new selection, so the previous layer is saved
				// by looking its name up at the old index.
				if(!applyAction((String)m_layerComboBox.getItemAt(m_oldSelectedIndex)))
				{
					// Keep the old layer selected so its unsaved edits stay on screen.
					m_layerComboBox.setSelectedIndex(m_oldSelectedIndex);
					return;
				}
			}
			
		}
		m_oldSelectedIndex=selectedIndex;
		fillForm(selectedLayer);
	}
	
	/**
	 * Returns true for a null name. Returns false as soon as a panel fails to save, and in that
	 * case the modified flag stays set and no repaint or persist happens.
	 */
	public boolean applyAction(String layerName)
	{
		if(layerName==null)
			return true;
		if(layerName==NO_LAYER)
			layerName="";
		TSGlobalProperties properties=_glyph.getProperties();
		if(properties!=null)
		{
			// Scale limits are set on the properties object before the panel saves. They reach
			// storage only through saveProperties below.
			properties.setMaximumScale(layerName, m_scalePanel.getMaximumScale());
			properties.setMinimumScale(layerName, m_scalePanel.getMinimumScale());
		}
	    // Now the components
	    if (_propPanel.isModified())
	    {
	      if (_propPanel.savePanel() == false)
	        return false;
	    }
	    if ( m_templatePanel.isModified())
	    {
	      if (m_templatePanel.savePanel() == false)
	        return false;
	    }
	    
	    //repaint the map with the new settings
	    MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();	
		// The map is repainted before the properties are persisted.
		frame.getMapPanel().paintMap();
		
		if(properties!=null)
			properties.saveProperties();
		setModified(false);
		return true;
	}
	/**
	 * Rebuilds the layer list. Resetting m_oldSelectedIndex to -1 makes the setSelectedIndex call
	 * below fire the combo's action listener, which loads the layer with no save prompt.
	 */
	public void fillForm()
	{
		List<String> attributeNames = _glyph.getAttributeSet().getAttributeNames();
		m_oldSelectedIndex=-1;
		if(attributeNames.size()==0)
			attributeNames.add(NO_LAYER);
		m_layerComboBox.setModel(new RmaListModel(false,attributeNames));	
		//try and select the first layer that is shown
		int index=0;
		// Picks the first shown layer, otherwise index 0. For example, with names [A, B, C] and
		// only B shown, index 1 is selected.
		for(int i=0;i<attributeNames.size();i++)
		{
			if(_glyph.getAttributeSet().isAttributeShown(attributeNames.get(i)))
			{
				index=i;
				break;
			}
		}
		m_layerComboBox.setSelectedIndex(index);
		setModified(false);
	}
	public void selectLayer(String layerName)
	{
		// Selecting an item fires the same listener as a user choice, including the unsaved-edits
		// prompt.
		if(layerName==null)
			return;
		m_layerComboBox.setSelectedItem(layerName);
	}
	public void fillForm(String layerName)
  {
	  clearForm();
	  // The placeholder has no real layer, so its scale limits cannot be edited.
	  if(layerName==NO_LAYER)
	  {
		  layerName="";
		  m_scalePanel.setEnabled(false);
	  }
	  else
	  {
		  m_scalePanel.setEnabled(true);
	  }
	  TSGlobalProperties properties=_glyph.getProperties();
      if(properties!=null)
      {
    	  m_scalePanel.setScale(properties.getMinimumScale(layerName), properties.getMaximumScale(layerName));
      }
      _propPanel.fillPanel(layerName);
      m_templatePanel.fillPanel(layerName);
	  // Filling the panels counts as a change, so the flag is cleared last.
	  setModified(false);
  }
	
	/**
	 * Has no effect for item-based fills.
	 */
	protected void fillForm(TimeSeriesIconLayerItem tsp)
	{

	}
	
	/**
	 * Also runs at construction and at the start of fillForm(String).
	 */
	public void clearForm()
	{
		super.clearForm();
	}
	public void componentResized(ComponentEvent e)
	{
		super.componentResized(e);
	}
		
}

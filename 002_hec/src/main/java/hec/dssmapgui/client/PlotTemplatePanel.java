/*
 * Lets the user pick a plot template file for one map layer and stores the choice in the layer
 * properties held by a DmgTSLocationGlyph. fillPanel loads the sorted template history and the
 * layer's current template into the combo box. importTemplate adds a file chosen from the remote
 * "plots" directory, and savePanel writes the selection back. Combo entries are ComboData objects
 * that show a short name but compare by full path, so a path rebuilt from stored text matches an
 * existing entry. fillPanel must run with a layer name before savePanel does anything, since
 * m_layerName gates both.
 */
package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.client.SavePreferencesDialog;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMASort;

public class PlotTemplatePanel extends DefaultJPanel {

	private static String NONE = "-None-";

	/**
	 * The "-None-" entry as ComboData; savePanel compares the selection with it by path and stores
	 * an empty string in its place.
	 */
	private ComboData NONE_COMBO_DATA = new ComboData(NONE);
	
	RmaJComboBox m_templateComboBox;

	JButton m_browseButton;

	DmgTSLocationGlyph m_glyph = null;
	
	String m_layerName = null;

	/**
	 * The controls are built before the glyph is stored; with a null glyph, fillPanel and
	 * savePanel do nothing.
	 */
	public PlotTemplatePanel(DmgTSLocationGlyph glyph) {
		buildControls();
		m_glyph = glyph;
	}

	private void buildControls() {
		setLayout(new GridBagLayout());
		// Starts with the plain "-None-" string; fillPanel replaces this model with one holding
		// only ComboData entries.
		RmaListModel model = new RmaListModel(false, new Object[]{NONE});
		
		m_templateComboBox = new RmaJComboBox(model);
		m_templateComboBox.setModifiable(true);
		
		GridBagConstraints gbc = gc(0, 0, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5550, 0, 0);
		add(new JLabel("Template:"), gbc);
		
		gbc = gc(1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5550, 0, 0);
		add(m_templateComboBox, gbc);

		m_browseButton = new JButton("Browse");
		m_browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				importTemplate();
			}
		});
		
		gbc = gc(2, 0, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0);
		add(m_browseButton, gbc);

	}

	/**
	 * Opens a modal chooser over the window holding this panel, limited to *.template files in the
	 * remote "plots" subdirectory; cancel or no selection leaves the combo unchanged.
	 */
	public void importTemplate() {
		Window w = SwingUtilities.windowForComponent(this);
		SavePreferencesDialog dialog = null;
		// The dialog constructor needs an owner of a concrete type, so the enclosing window is
		// cast to Dialog or Frame.
		if (w instanceof Dialog) {
			dialog = new SavePreferencesDialog((Dialog) w, true);
		}
		else 
		{
			dialog = new SavePreferencesDialog((Frame)w, true);
		}
		dialog.setTitle("Plot Template ...");
		dialog.setFileManager((hec.csinterface.RmiFileManager)ClientApp.app().getFileManager().getRemote());
		dialog.setSubDirectory("plots");
		Vector v = new Vector();
		v.add("*.template");
		dialog.setFileFilters(v);
		dialog.updateList();
		dialog.setVisible(true);
		if (dialog.isCanceled()) {
			return;
		}
		Identifier id = dialog.getIdentifier();
		if (id == null) {
			return;
		}
		String path = id.getPath();
		// A name chosen without the extension gets it added, e.g. "plots/flow" becomes
		// "plots/flow.template", shown as "flow".
		if (!path.endsWith(".template")) {
			path = path.concat(".template");
		}
		ComboData d = new ComboData(path);
		
		// contains matches by path, so picking a file already in the list selects it rather than
		// adding a duplicate.
		if (!((RmaListModel)m_templateComboBox.getModel()).contains(d))
		{
			((RmaListModel)m_templateComboBox.getModel()).addElement(d);
		}
		
		m_templateComboBox.setSelectedItem(d);
		
		setModified(true);
	}

	@Override
	public String getName() {
		return "Template";
	}
	
	public void fillPanel(String layerName)
	{
		if (m_glyph == null)
		{
			return;
		}
		
		// Assigned before the null check, so calling with a null layer name also turns savePanel
		// into a no-op.
		m_layerName = layerName;
		
		if (m_layerName == null)
		{
			return;
		}
		
		TSGlobalProperties props = m_glyph.getProperties();
		List history = props.getUserSelectedPlotTemplates();
		// Sorts the list returned by the properties in place before it fills the combo.
		RMASort.quickSort(history, true);
		
		String templateName = props.getCustomPlotTemplate(m_layerName);
		
		RmaListModel model = new RmaListModel(false);
		
		model.addElement(NONE_COMBO_DATA);
		
		for (int i=0; i<history.size(); i++)
		{
			model.addElement(new ComboData((String)history.get(i)));
		}
		
		m_templateComboBox.setModel(model);
		
		
		// An empty stored name means no template, the same value savePanel writes for "-None-"; a
		// non-empty one is selected through a new ComboData, which equals any history entry with
		// that path.
		if (templateName != null && !templateName.equals(""))
		{
			ComboData d = new ComboData(templateName);
			m_templateComboBox.setSelectedItem(d);
		}
		else
		{
			m_templateComboBox.setSelectedItem(NONE_COMBO_DATA);
		}
	}
	
	public boolean savePanel()
	{
		if (m_glyph == null)
		{
			return true;
		}
		
		if (m_layerName == null)
		{
			return true;
		}
		
		TSGlobalProperties props = m_glyph.getProperties();
		
		ComboData selectedItem = (ComboData )m_templateComboBox.getSelectedItem();
		
		String path = "";
		
		// Null or "-None-" is saved as an empty path, which fillPanel reads back as no template.
		if (selectedItem != null && !selectedItem.equals(NONE_COMBO_DATA))
		{
			path = selectedItem.getPath();
		}
		
		props.setCustomPlotTemplate(m_layerName, path);
		
		return true;
	}

	/**
	 * Combo entry that keeps the full template path but displays only the file name without its
	 * extension, e.g. "plots/flow.template" shows as "flow".
	 */
	private class ComboData
	{
		private String m_path = null;
		private String m_display = null;
		
		public ComboData(String path)
		{
			m_path = path;
			m_display = path;
			
			if (m_path == null)
			{
				m_display = null;
				return;
			}
			
			// The display is cut after the last '/' and before the last ".template"; a path with
			// neither, such as "-None-", is shown whole.
			int index = m_display.lastIndexOf('/');
			
			if (index >= 0)
			{
				m_display = m_display.substring(index+1);
			}
			
			index = m_display.lastIndexOf(".template");
			
			if (index >= 0)
			{
				m_display = m_display.substring(0, index);
			}
		}
		
		public String getPath()
		{
			return m_path;
		}
		
		public String toString()
		{
			return m_display;
		}
		
		/**
		 * Equality is by path only: two null paths are equal, and a null path never equals a
		 * non-null one.
		 */
		public boolean equals(Object obj)
		{
			if (!(obj instanceof ComboData))
			{
				return false;
			}
			
			if (m_path == null && ((ComboData)obj).m_path != null)
			{
				return false;
			}
			
			if (m_path == ((ComboData)obj).m_path)
			{
				return true;
			}
			
			return m_path.equals(((ComboData)obj).m_path);
		}
	};
	
}

/*
 * Builds a tab for each panel given by the subclass, with OK, Apply and Cancel below it. setData
 * hands the record and map to every panel and keeps the record; apply then has each panel save
 * into it, marks it modified and passes it to the layer selection if one was set. OK applies and
 * hides the dialog, while Cancel only hides it, so panel edits since the last Apply are not saved.
 */
package hec.map.aishape.ui;

import hec.map.JLayerSelection;
import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The properties dialog of a shapefile layer: its pages edit the layer's glyph data record,
 * handed back to the layer selection by OK and Apply.
 */
public class AiShapePropertiesDialog extends JDialog
{
	private final AbstractAiShapeProperitesPanel[] _panels;
	private AiShapeGlyphDataRecord _data;
	private JLayerSelection _layerSelection;

	protected AiShapePropertiesDialog(Frame parent, boolean modal, String title, String[] tabs,
		AbstractAiShapeProperitesPanel[] panels)
	{
		super(parent, title, modal);
		_panels = panels;
		JTabbedPane tabbed = new JTabbedPane();
		for (int i = 0; i < panels.length; i++)
			tabbed.addTab(panels[i].getTitle().length() > 0 ? panels[i].getTitle() : tabs[i], panels[i]);
		getContentPane().add(tabbed, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			apply();
			setVisible(false);
		});
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> apply());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(apply);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void setData(AiShapeGlyphDataRecord data, AiShapeMap map)
	{
		_data = data;
		for (int i = 0; i < _panels.length; i++)
			_panels[i].setData(data, map);
	}

	/** the layer row the edited record is handed back to */
	public void setLayerSelection(JLayerSelection selection)
	{
		_layerSelection = selection;
	}

	private void apply()
	{
		// Apply or OK before setData does nothing, since there is no record to save into.
		if (_data == null)
			return;
		for (int i = 0; i < _panels.length; i++)
			_panels[i].saveData();
		// The record is marked modified only after every panel has saved.
		_data.setModified(true);
		if (_layerSelection != null)
			_layerSelection.setDataRecord(_data);
	}
}

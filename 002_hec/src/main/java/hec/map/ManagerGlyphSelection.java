package hec.map;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The layer selector row of a manager (model) glyph: besides the layer's check box it lists the
 * attributes of the model's drawing attribute set, each with a check box showing or hiding it,
 * and the entries (AttributeInfo) under it.
 */
public class ManagerGlyphSelection extends JLayerSelection implements ModelDrawingAttributeSet.AttributeChangedListener
{
	/** the model's drawing attribute set, set by subclasses from their mode's set */
	protected ModelDrawingAttributeSet _modelDas;
	/** the list of the attribute set's attributes */
	protected AttributeNode _treeNode;

	/**
	 * @param modelName the name the attribute list is headed with, or null
	 */
	public ManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph,
		String modelName)
	{
		super(parent, parentFrame, mapPanel, glyph);
		_treeNode = new AttributeNode(modelName);
		_extraPanel.add(_treeNode);
	}

	/** the model's attribute changed: bring the row in line */
	@Override
	public void attributeChanged(String model, String attrName, boolean shown)
	{
		if (_treeNode != null)
			_treeNode.setAttributeSet(_modelDas);
	}

	/** an attribute's row was clicked; subclasses show its menu */
	public void attributeMouseClicked(MouseEvent e, ModelDrawingAttributeSet as, String attribute)
	{
	}

	/** the attributes of an attribute set, each a check box, with its entries below it */
	public class AttributeNode extends JPanel
	{
		private final String _title;

		AttributeNode(String title)
		{
			_title = title;
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		}

		/** lists the attributes of das */
		public void setAttributeSet(ModelDrawingAttributeSet das)
		{
			removeAll();
			if (das != null)
			{
				if (_title != null)
					add(new JLabel(_title));
				List<String> names = das.getAttributeNames();
				for (int i = 0; i < names.size(); i++)
				{
					final String name = names.get(i);
					JCheckBox box = new JCheckBox(name, das.isAttributeShown(name));
					box.addActionListener(e -> {
						das.setAttribute(name, box.isSelected());
						_mapPanel.paintMap();
					});
					box.addMouseListener(new MouseAdapter()
					{
						@Override
						public void mouseClicked(MouseEvent e)
						{
							attributeMouseClicked(e, das, name);
						}
					});
					add(box);
					List<AttributeInfo> infos = das.getAttributeInfo(name);
					for (int k = 0; infos != null && k < infos.size(); k++)
						add(new JLabel("    " + infos.get(k).getName(), infos.get(k).getIcon(), JLabel.LEFT));
				}
			}
			revalidate();
			repaint();
		}
	}
}

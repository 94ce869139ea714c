package hec.client;

import hec.map.ModelDrawingAttributeSet;

import javax.swing.Icon;

/**
 * The drawing attributes of a model's map layer (which kinds of element are shown), with the
 * icon a layer list shows for each kind. Subclasses give the icons of their own kinds and pass
 * other names here.
 */
public class HecModelDrawingAttributeSet extends ModelDrawingAttributeSet
{
	private static Icon _layerIcon;

	/**
	 * @return the icon of the attribute (the layer's own icon for a null or empty name), or null
	 */
	public Icon getIcon(String attrName)
	{
		if(attrName == null || attrName.isEmpty())
		{
			if(_layerIcon == null)
			{
				_layerIcon = new HecSymbolIcon(4);
			}
			return _layerIcon;
		}
		return null;
	}

	/** @return the class of the dialog that edits these attributes, null for none */
	public String getDrawPropDialogClassname()
	{
		return null;
	}
}

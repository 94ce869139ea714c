package hec.map.aishape.ui;

import java.awt.Frame;

/**
 * The properties dialog of a polygon shapefile layer.
 */
public class AiShapePolygonPropertiesDialog extends AiShapePropertiesDialog
{
	public AiShapePolygonPropertiesDialog(Frame parent, boolean modal, String title)
	{
		super(parent, modal, title, new String[] { "Fill" },
			new AbstractAiShapeProperitesPanel[] { new SinglePolygonSymbolPanel() });
	}
}

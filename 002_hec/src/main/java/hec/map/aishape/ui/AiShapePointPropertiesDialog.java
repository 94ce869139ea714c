package hec.map.aishape.ui;

import java.awt.Frame;

/**
 * The properties dialog of a point shapefile layer.
 */
public class AiShapePointPropertiesDialog extends AiShapePropertiesDialog
{
	public AiShapePointPropertiesDialog(Frame parent, boolean modal, String title)
	{
		super(parent, modal, title, new String[] { "Symbol" },
			new AbstractAiShapeProperitesPanel[] { new SinglePolygonSymbolPanel() });
	}
}

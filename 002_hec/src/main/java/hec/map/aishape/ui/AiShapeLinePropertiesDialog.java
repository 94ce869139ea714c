package hec.map.aishape.ui;

import java.awt.Frame;

/**
 * The properties dialog of a line shapefile layer.
 */
public class AiShapeLinePropertiesDialog extends AiShapePropertiesDialog
{
	public AiShapeLinePropertiesDialog(Frame parent, boolean modal, String title)
	{
		super(parent, modal, title, new String[] { "Line" },
			new AbstractAiShapeProperitesPanel[] { new SingleLineSymbolPanel() });
	}
}

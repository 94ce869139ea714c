package hec.map;

/**
 * The holder of layer selection rows (the layer selector), told when a row's glyph settings
 * change.
 */
public interface JLayerSelectionParent
{
	void nodeChanged(JLayerSelection selection);
}

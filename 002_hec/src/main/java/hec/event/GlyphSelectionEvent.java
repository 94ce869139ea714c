package hec.event;

import java.util.EventObject;

/**
 * A map glyph selected (or the selection cleared: a null object).
 */
public class GlyphSelectionEvent extends EventObject
{
	private final Object _selected;

	public GlyphSelectionEvent(Object source, Object selectedObject)
	{
		super(source);
		_selected = selectedObject;
	}

	public Object getSelectedObject()
	{
		return _selected;
	}
}

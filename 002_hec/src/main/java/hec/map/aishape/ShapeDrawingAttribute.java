package hec.map.aishape;

import java.awt.Color;
import java.io.Serializable;

/**
 * How the shapes having one attribute value are drawn: their colour.
 */
public class ShapeDrawingAttribute implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Color _color;

	public ShapeDrawingAttribute(Color color)
	{
		_color = color;
	}

	public Color getColor()
	{
		return _color;
	}

	public void setColor(Color color)
	{
		_color = color;
	}
}

package hec.map.aishape;

import hec.map.GlyphDataRecord;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * How a shapefile is drawn: in one default colour, or coloured by the value of one attribute
 * field (each value keeping its ShapeDrawingAttribute); the outline colour, width and dash;
 * the fill style and opacity (alpha, 0 to 100 percent); and whether lines, areas and labels
 * (the chosen field's values) are drawn.
 */
public class AiShapeGlyphDataRecord extends GlyphDataRecord
{
	private static final long serialVersionUID = 1L;

	/** fill styles */
	public static final int FILL_NONE = 0;
	public static final int FILL_SOLID = 1;

	public boolean drawUsingDefaultColor = true;
	public boolean drawLines = true;
	public boolean drawAreas = true;
	public boolean drawLabels;

	private Color _defaultColor = new Color(0, 160, 0);
	private Color _defaultLineColor = Color.darkGray;
	private int _fieldIndex;
	private int _borderWidth = 1;
	private float[] _borderLineStyle;
	private int _fillStyle = FILL_SOLID;
	private double _alpha = 60.0;
	private HashMap<Object, ShapeDrawingAttribute> _attributes = new HashMap<>();
	private transient Observable _observable;

	public boolean drawUsingDefaultColor()
	{
		return drawUsingDefaultColor;
	}

	public void setDrawUsingDefaultColor(boolean b)
	{
		drawUsingDefaultColor = b;
	}

	public Color getDefaultColor()
	{
		return _defaultColor;
	}

	public void setDefaultColor(Color c)
	{
		_defaultColor = c;
	}

	public Color getDefaultLineColor()
	{
		return _defaultLineColor;
	}

	public void setDefaultLineColor(Color c)
	{
		_defaultLineColor = c;
	}

	/** @return the attribute field that colours and labels the shapes */
	public int getFieldIndex()
	{
		return _fieldIndex;
	}

	public void setFieldIndex(int idx)
	{
		_fieldIndex = idx;
	}

	public int getBorderWidth()
	{
		return _borderWidth;
	}

	public void setBorderWidth(int width)
	{
		_borderWidth = width;
	}

	/** @return the dash pattern of outlines, null for solid */
	public float[] getBorderLineStyle()
	{
		return _borderLineStyle;
	}

	public void setBorderLineStyle(float[] style)
	{
		_borderLineStyle = style;
	}

	public int getFillStyle()
	{
		return _fillStyle;
	}

	public void setFillStyle(int style)
	{
		_fillStyle = style;
	}

	/** @return the opacity of fills, 0 (clear) to 100 percent */
	public double getAlpha()
	{
		return _alpha;
	}

	public void setAlpha(double alpha)
	{
		_alpha = Math.max(0.0, Math.min(100.0, alpha));
	}

	/**
	 * @return how shapes with the attribute value key are drawn; a value met the first time is
	 *         given a colour of its own
	 */
	public ShapeDrawingAttribute getDrawingAttribute(Object key)
	{
		ShapeDrawingAttribute a = _attributes.get(key);
		if (a == null)
		{
			// spread the hues by the golden angle so neighbouring values differ
			float hue = (_attributes.size() * 0.618034f) % 1.0f;
			a = new ShapeDrawingAttribute(Color.getHSBColor(hue, 0.6f, 0.9f));
			_attributes.put(key, a);
		}
		return a;
	}

	/** @return the colour shapes with attribute value key are filled with */
	public Color getColor(Object key)
	{
		return drawUsingDefaultColor || key == null ? _defaultColor : getDrawingAttribute(key).getColor();
	}

	public void addObserver(Observer o)
	{
		if (_observable == null)
			_observable = new Observable()
			{
				@Override
				public void notifyObservers(Object arg)
				{
					setChanged();
					super.notifyObservers(arg);
				}
			};
		_observable.addObserver(o);
	}

	public void deleteObserver(Observer o)
	{
		if (_observable != null)
			_observable.deleteObserver(o);
	}

	public void notifyObservers()
	{
		notifyObservers(this);
	}

	/** tells the observers the record changed, handing them arg */
	public void notifyObservers(Object arg)
	{
		if (_observable != null)
			_observable.notifyObservers(arg);
	}

	@Override
	public Object clone()
	{
		AiShapeGlyphDataRecord rec = (AiShapeGlyphDataRecord) super.clone();
		rec._attributes = new HashMap<>();
		for (Map.Entry<Object, ShapeDrawingAttribute> e : _attributes.entrySet())
			rec._attributes.put(e.getKey(), new ShapeDrawingAttribute(e.getValue().getColor()));
		rec._observable = null;
		return rec;
	}
}

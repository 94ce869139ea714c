/*
 * Holds the draw settings for computation points (fill and outline colors, draw-name flag, name
 * font and point width) in one shared instance. The constructor reads them from _props through
 * load, using defaults where nothing is stored. The setters change the fields only in memory until
 * save writes them back and persists them. getProperties returns the same five values as strings
 * in a reused map.
 */
package hec.watershed.client;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

import rma.util.RMAIO;

/**
 * Draw Properties of Computation Points (Study System Layer)
 */
public class StudyCompPtDPData extends StudyDPData implements Serializable, CompPtDrawPropData
{
	private static final String FILL_COLOR_STR = "StudyCompPtDPData.fillColor";
	private static final String OUTLINE_COLOR_STR = "StudyCompPtDPData.outlineColor";
	private static final String DRAW_NAME_STR = "StudyCompPtDPData.drawName";
	private static final String NAME_FONT_STR = "StudyCompPtDPData.nameFont";
	private static final String COMP_PT_WIDTH_STR = "StudyCompPtDPData.compPtWidth";
	
	public Color fillColor;
	public Color outlineColor;
	public boolean drawName;
	public Font nameFont;
	public int compPtWidth;

	/**
	 * Cleared and refilled by each getProperties call, so every caller gets the same map object.
	 */
	Hashtable _properties = new Hashtable();

	/**
	 * Single instance built when the class loads and returned by getData.
	 */
	static StudyCompPtDPData _compPtData = new StudyCompPtDPData();

protected StudyCompPtDPData()
{
	super();
	load();
}
	/**
	 * loads data
	 */
	private void load()
	{
		// With no _props the fields keep their Java defaults: null colors and font, false, and
		// width 0.
		if (_props == null)
			return;
		// Colors are stored as signed decimal RGB integers, which Color.decode reads back as
		// opaque colors.
		String s = _props.getProp(FILL_COLOR_STR, "" + Color.black.getRGB());
		fillColor = Color.decode(s);
		s = _props.getProp(OUTLINE_COLOR_STR, "" + Color.black.getRGB());
		outlineColor = Color.decode(s);
		s = _props.getProp(DRAW_NAME_STR, "true");
		drawName = Boolean.valueOf(s).booleanValue();
		s = _props.getProp(NAME_FONT_STR, "SansSerif-plain-10");
		nameFont = Font.decode(s);
		if (nameFont == null)
			nameFont = new Font("SansSerif", Font.PLAIN, 10);
		s = _props.getProp(COMP_PT_WIDTH_STR, "8");
		compPtWidth = RMAIO.parseInt(s);
	}
	/**
	 * 	Saves properties
	 */
	public void save()
	{
		// Unlike load, this does not test _props, so _props and every object field must be
		// non-null when it is called.
		_props.setProp(FILL_COLOR_STR, "" + fillColor.getRGB());
		_props.setProp(OUTLINE_COLOR_STR, "" + outlineColor.getRGB());
		_props.setProp(DRAW_NAME_STR, "" + drawName);
		// Writes the "name-style-size" form that Font.decode in load reads back.
		_props.setProp(NAME_FONT_STR, "" + nameFont.getName() + "-" +
				getFontStyleString(nameFont) + "-" +
				nameFont.getSize());
		_props.setProp(COMP_PT_WIDTH_STR, "" + compPtWidth);
		_props.saveProperties();
	}

	/**
	 * set Defaults
	 */
	public void setDefaults()
	{
		// Same values load falls back to; nothing is saved until save is called.
		compPtWidth = 8;
		fillColor = Color.black;
		outlineColor = Color.black;
		drawName = true;
		nameFont = new Font("SansSerif", Font.PLAIN, 10);

	}
	public static StudyCompPtDPData getData() 
	{ 
		return _compPtData; 
	}

/**
 * returns properties
 */
public Hashtable getProperties()
{
	_properties.clear();
	_properties.put( FILL_COLOR_STR, "" + fillColor.getRGB());
	_properties.put( OUTLINE_COLOR_STR, "" + outlineColor.getRGB());
	_properties.put( DRAW_NAME_STR, "" + drawName);
	_properties.put( NAME_FONT_STR, "" + nameFont.getName() + "-" +
			nameFont.getStyle() + "-" +
			nameFont.getSize());
	_properties.put( COMP_PT_WIDTH_STR, "" + compPtWidth);
	return _properties;
}
	/**
	 * This is default point width for drawing points
	 */
	public int getCompPtWidth()
	{
		// Returned as an int, whereas the channel-modification width is widened to double.
		return compPtWidth;
	}
	
	public java.awt.Color getFillColor()
	{
		return fillColor;
	}

	public java.awt.Color getOutlineColor()
	{
		return outlineColor;
	}
	
	public boolean isDrawName()
	{
		return drawName;
	}
	
    public java.awt.Font getNameFont()
	{
		return nameFont;
	}
	
	public void setFillColor(Color selectedColor)
	{
		fillColor = selectedColor;
	}
	
	public void setOutlineColor(Color selectedColor)
	{
		outlineColor = selectedColor;
	}
	
	public void setDrawName(boolean draw)
	{
		drawName = draw;
	}
	public void setCompPtWidth(int width)
	{
		compPtWidth = width;
	}
	
	public void setNameFont(Font font)
	{
		nameFont = font;
	}
}

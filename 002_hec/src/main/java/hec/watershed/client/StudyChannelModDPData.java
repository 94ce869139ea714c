/*
 * Holds the draw settings for channel modifications (fill color, whether to draw the name, name
 * font and width) in one shared instance. The constructor reads the settings from _props through
 * load, using defaults where nothing is stored. The setters change the fields only in memory, and
 * save writes them back under the same keys and persists them. getProperties returns the same four
 * values as strings in a reused map.
 */
package hec.watershed.client;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

import rma.util.RMAIO;

/**
 * Draw Properties operations for StudyGlyph (System Layer for WatershedStudy Class)
 *
 */
public class StudyChannelModDPData extends StudyDPData implements ChannelModDrawPropData
{
	/**
	 * Keys for the values in _props; renaming one makes load fall back to its default and ignore
	 * any value saved under the old key.
	 */
	private static final String FILL_COLOR_STR = "StudyChannelModDPData.fillColor";
	private static final String DRAW_NAME_STR = "StudyChannelModDPData.drawName";
	private static final String NAME_FONT_STR = "StudyChannelModDPData.nameFont";
	private static final String CHANNEL_MOD_WIDTH_STR = "StudyChannelModDPData.channelModWidth";
	
	public Color fillColor;
	public boolean drawName;
	public Font nameFont;
	public int channelModWidth;

	/**
	 * Reused by getProperties, which clears and refills it on each call, so every caller gets the
	 * same map object.
	 */
	Hashtable _properties = new Hashtable();

	/**
	 * Single instance, built when the class loads and returned by getData; the protected
	 * constructor keeps other classes outside the package and its subclasses from making more.
	 */
	static StudyChannelModDPData _channelModData = new StudyChannelModDPData();

protected StudyChannelModDPData()
{
	super();
	// Runs during construction, so the values are in place before getData first returns the
	// instance.
	load();
}
	/**
	 * loads data
	 */
	private void load()
	{
		// With no _props the fields keep their Java defaults: null color and font, false, and
		// width 0. setDefaults is not called here.
		if (_props == null)
			return;
		// The default is Color.black's RGB as a signed decimal string; Color.decode parses it
		// through Integer.decode, which accepts the minus sign, and builds an opaque color.
		String s = _props.getProp(FILL_COLOR_STR, "" + Color.black.getRGB());
		fillColor = Color.decode(s);
		s = _props.getProp(DRAW_NAME_STR, "true");
		drawName = Boolean.valueOf(s).booleanValue();
		// Font.decode reads the "name-style-size" form that save writes.
		s = _props.getProp(NAME_FONT_STR, "SansSerif-plain-10");
		nameFont = Font.decode(s);
		if (nameFont == null)
			nameFont = new Font("SansSerif", Font.PLAIN, 10);
		s = _props.getProp(CHANNEL_MOD_WIDTH_STR, "8");
		channelModWidth = RMAIO.parseInt(s);
	}
	/**
	 * 	Saves properties
	 */
	public void save()
	{
		if (_props == null)
			return;
		// fillColor and nameFont must be non-null here. Each value is written in the form load
		// reads back, and saveProperties then persists all four.
		_props.setProp(FILL_COLOR_STR, "" + fillColor.getRGB());
		_props.setProp(DRAW_NAME_STR, "" + drawName);
		_props.setProp(NAME_FONT_STR, "" + nameFont.getName() + "-" +
				getFontStyleString(nameFont) + "-" +
				nameFont.getSize());
		_props.setProp(CHANNEL_MOD_WIDTH_STR, "" + channelModWidth);
		_props.saveProperties();
	}

	/**
	 * set Defaults
	 */
	public void setDefaults()
	{
		// Same values load falls back to; nothing is saved until save is called.
		channelModWidth = 8;
		fillColor = Color.black;
		drawName = true;
		nameFont = new Font("SansSerif", Font.PLAIN, 10);

	}
	public static StudyChannelModDPData getData() 
	{ 
		return _channelModData; 
	}

/**
 * returns properties
 */
public Hashtable getProperties()
{
	_properties.clear();
	_properties.put( FILL_COLOR_STR, "" + fillColor.getRGB());
	_properties.put( DRAW_NAME_STR, "" + drawName);
	// Here the style is written as Font.getStyle()'s integer, while save writes it through
	// getFontStyleString.
	_properties.put( NAME_FONT_STR, "" + nameFont.getName() + "-" +
			nameFont.getStyle() + "-" +
			nameFont.getSize());
	_properties.put( CHANNEL_MOD_WIDTH_STR, "" + channelModWidth);
	return _properties;
}
	/**
	 * Width used for drawing channel modifications
	 */
	public double getChannelModWidth()
	{
		// Stored as an int but widened to double for the ChannelModDrawPropData interface.
		return (double)channelModWidth;
	}
	
	public java.awt.Color getFillColor()
	{
		return fillColor;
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
	
	public void setChannelModWidth(int width)
	{
		channelModWidth = width;
	}
	
	public void setNameFont(Font font)
	{
		nameFont = font;
	}
	
	public void setDrawName(boolean draw)
	{
		drawName = draw;
	}

}

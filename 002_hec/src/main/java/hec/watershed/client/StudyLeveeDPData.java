/*
 * Holds levee drawing settings (fill and outline color, whether to draw the name, the name font
 * and the levee width) and keeps one shared instance in a static field. The constructor loads the
 * settings from the inherited _props store, and save writes them back. setDefaults resets the
 * fields in memory only, so save must follow it for the reset to be stored. getProperties returns
 * the same values as a table of strings.
 */
package hec.watershed.client;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

import rma.util.RMAIO;

public class StudyLeveeDPData extends StudyDPData
	implements Serializable, LeveeDrawPropData
	{

	private final static String FILL_COLOR_STR 			= "StudyLeveeDPData.fillColor";
	private final static String OUTLINE_COLOR_STR       = "StudyLeveeDPData.outlineColor";
	private final static String DRAW_NAME_STR			= "StudyLeveeDPData.drawName";
	private final static String NAME_FONT_STR			= "StudyLeveeDPData.nameFont";
	private final static String LEVEE_WIDTH_STR 		= "StudyLeveeDPData.diversionWidth";


	public Color fillColor;
	public Color outlineColor;
	public boolean drawName;
	public Font nameFont;
	public int leveeWidth;


	Hashtable _properties = new Hashtable();

	/**
	 * Built when the class loads, so load runs against whatever _props holds at that moment.
	 */
	static StudyLeveeDPData _leveeData
		= new StudyLeveeDPData();

	protected StudyLeveeDPData() {
		load();
	}

	private void load() {
		// When there is no store, the fields keep their Java defaults, which is null for the
		// colors and the font, until setDefaults runs.
		if (_props==null) return;
		String s = _props.getProp(FILL_COLOR_STR, "-16777216");
		// Color.decode reads back the signed decimal string that save writes from getRGB.
		fillColor=Color.decode(s);
		s = _props.getProp(OUTLINE_COLOR_STR,"-16777216");
		outlineColor=Color.decode(s);
		s=_props.getProp(DRAW_NAME_STR, "true");
		drawName=Boolean.valueOf(s).booleanValue();
		// nameFont
		s=_props.getProp(NAME_FONT_STR, "SansSerif-plain-10");
		// Font.decode reads name-style-size text, so "SansSerif-plain-10" gives a plain 10-point
		// SansSerif font.
		nameFont=Font.decode(s);
	      if (nameFont==null)
			nameFont=new Font("SansSerif", Font.PLAIN, 10);
		s=_props.getProp(LEVEE_WIDTH_STR,"8");
		leveeWidth=RMAIO.parseInt(s);
	}

	public void save() {
		if (_props==null) return;
		_props.setProp(FILL_COLOR_STR, ""+fillColor.getRGB());
		_props.setProp(OUTLINE_COLOR_STR, ""+outlineColor.getRGB());
		_props.setProp(DRAW_NAME_STR, ""+drawName);
		// The style is written as a word through getFontStyleString so that Font.decode in load
		// can parse it.
		String s=""+nameFont.getName()+"-"+getFontStyleString(nameFont)
				  +"-"+nameFont.getSize();
		_props.setProp(NAME_FONT_STR, s);
		_props.setProp(LEVEE_WIDTH_STR, ""+leveeWidth);

		_props.saveProperties();
	}

	public void setDefaults() {
		leveeWidth=8;
		fillColor=Color.black;
		outlineColor=Color.black;
		drawName=true;
		nameFont=new Font("SansSerif", Font.PLAIN, 10);
	}

	public static StudyLeveeDPData getData() {
		return _leveeData;
	}

	public int getLeveeWidth() {
		return leveeWidth;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public boolean isDrawName() {
		return drawName;
	}

	public Font getNameFont() {
		return nameFont;
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	public void setFillColor(Color selectedColor) {
		fillColor=selectedColor;
	}

	public void setDrawName(boolean drawName) {
		this.drawName=drawName;
	}

	public void setLeveeWidth(int width) {
		leveeWidth=width;
	}

	public void setNameFont(Font font) {
		nameFont=font;
	}

	public void setOutlineColor(Color selectedColor) {
		outlineColor=selectedColor;
	}

	public Hashtable getProperties() {
		// The same table is cleared and refilled on each call, so a table returned earlier changes
		// with it.
		_properties.clear();
		_properties.put(FILL_COLOR_STR, ""+fillColor.getRGB());
		_properties.put(OUTLINE_COLOR_STR, ""+outlineColor.getRGB());
		_properties.put(DRAW_NAME_STR, ""+drawName);
		// The style goes in as the numeric getStyle value, so a plain 10-point font gives
		// "SansSerif-0-10".
		String s = ""+nameFont.getName()+"-"+nameFont.getStyle()
				  +"-"+nameFont.getSize();
		_properties.put(NAME_FONT_STR, s);
		_properties.put(LEVEE_WIDTH_STR, ""+leveeWidth);
		return _properties;
	}


}

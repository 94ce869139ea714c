/*
 * Holds the map draw settings for diversions: fill, outline, connected and disconnected colours,
 * the name flag, name font and line width. A single shared instance is created when the class is
 * first loaded and is reached through getData. The constructor reads each value from the shared
 * property store under a key prefixed with the class name, using a fixed default string when the
 * key is absent. save writes the fields back in the same string forms and persists the store, and
 * getProperties returns the current values as a key/value map.
 */
package hec.watershed.client;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

import rma.util.RMAIO;

public class StudyDiversionDPData extends StudyDPData implements Serializable, DiversionDrawPropData
{
    
    /**
     * Each key is prefixed with the class name, so it can't collide with another holder's keys in
     * the shared store.
     */
    private static final String FILL_COLOR_STR = "StudyDiversionDPData.fillColor";
    private static final String OUTLINE_COLOR_STR = "StudyDiversionDPData.outlineColor";
    private static final String CONNECTED_COLOR_STR = "StudyDiversionDPData.conColor"; 
    private static final String DISCONNECTED_COLOR_STR = "StudyDiversionDPData.disConColor";   
    private static final String DRAW_NAME_STR = "StudyDiversionDPData.drawName";
    private static final String NAME_FONT_STR = "StudyDiversionDPData.nameFont";
    private static final String DIVERSION_WIDTH_STR = "StudyDiversionDPData.diversionWidth";
    /**
     * These public fields are the live values; they are changed directly or through the setters
     * and are persisted only when save is called.
     */
    public Color fillColor;
    public Color outlineColor;
    public Color conColor;
    public Color disConColor;
    public boolean drawName;
    public Font nameFont;
    public int diversionWidth;
    /**
     * Declared here as well, so this class's methods use this table rather than the base class's
     * one.
     */
    Hashtable _properties = new Hashtable();
    static StudyDiversionDPData _diversionData;

    /**
     * Runs once when the class is first loaded, so getData always returns the same instance.
     */
    static
    {
        _diversionData = new StudyDiversionDPData();
    }

    protected StudyDiversionDPData()
    {
        load();
    }

    private void load()
    {
        // With no store, load returns, and the fields keep whatever setDefaults gave them in the
        // superclass constructor.
        if ( _props == null )
        {
            return;
        }
        String s;

        //FILL_COLOR_STR
        s = _props.getProp(FILL_COLOR_STR,"-16777216");
        // Color.decode parses the signed decimal that save writes from getRGB. The resulting Color
        // is opaque, so alpha isn't kept on the round trip.
        fillColor = Color.decode(s);

        //OUTLINE_COLOR_STR
        s = _props.getProp(OUTLINE_COLOR_STR,"-16777216");
        outlineColor = Color.decode(s);
        
        //CONNECTED_COLOR_STR
        s = _props.getProp(CONNECTED_COLOR_STR,"-16776961");
        conColor = Color.decode(s);
        
        //DISCONNECTED_COLOR_STR
        s = _props.getProp(DISCONNECTED_COLOR_STR,"-16777216");
        disConColor = Color.decode(s);

        //DRAW_NAME_STR
        s = _props.getProp(DRAW_NAME_STR,"true");
        drawName = Boolean.valueOf(s).booleanValue();

        //NAME_FONT_STR
        s = _props.getProp(NAME_FONT_STR,"SansSerif-plain-10");
        // The stored form is name-style-size, the form save writes using getFontStyleString, so
        // the font read back matches what was saved.
        nameFont = Font.decode(s);
        if( nameFont == null )
            nameFont = new Font( "SansSerif", Font.PLAIN, 10 );
        
        //DIVERSION_WIDTH_STR
        s = _props.getProp(DIVERSION_WIDTH_STR,"6");
        diversionWidth = RMAIO.parseInt(s);
    }

    public void save()
    {
        if ( _props == null )
        {
            return;
        }
        //FILL_COLOR_STR
        _props.setProp(FILL_COLOR_STR,""+fillColor.getRGB());
        
        //OUTLINE_COLOR_STR
        _props.setProp(OUTLINE_COLOR_STR,""+outlineColor.getRGB());

        //CONNECTED_COLOR_STR
        _props.setProp(CONNECTED_COLOR_STR,""+conColor.getRGB());
        
        //DISCONNECTED_COLOR_STR
        _props.setProp(DISCONNECTED_COLOR_STR,""+disConColor.getRGB());
        
        //DRAW_NAME_STR
        _props.setProp(DRAW_NAME_STR,""+drawName);
        
        //NAME_FONT_STR
        _props.setProp(NAME_FONT_STR,""+nameFont.getName()+"-"+getFontStyleString(nameFont)+"-"+nameFont.getSize());
        
        //DIVERSION_WIDTH_STR
        _props.setProp(DIVERSION_WIDTH_STR,""+diversionWidth);
        
        // The setProp calls only change the store in memory; this call persists them.
        _props.saveProperties();
    }    

    /**
     * Also called from the base constructor when the store fails to load; these values then stand
     * in for the defaults load would have read.
     */
    public void setDefaults()
    {
        diversionWidth = 6;
        fillColor = Color.black;
        outlineColor = Color.black;
        conColor = Color.blue;
        disConColor = Color.black;
        drawName = true;
        nameFont = new Font("SansSerif", Font.PLAIN, 10);
    }

    public static StudyDiversionDPData getData()
    {
        return _diversionData;
    }

    /**
     * Clears and refills the same table on each call, so every caller receives one shared
     * Hashtable that the next call overwrites.
     */
    public Hashtable getProperties() {
        _properties.clear();
        //FILL_COLOR_STR
        _properties.put(FILL_COLOR_STR,""+fillColor.getRGB());
        
        //OUTLINE_COLOR_STR
        _properties.put(OUTLINE_COLOR_STR,""+outlineColor.getRGB());

        //CONNECTED_COLOR_STR
        _properties.put(CONNECTED_COLOR_STR,""+conColor.getRGB());
        
        //DISCONNECTED_COLOR_STR
        _properties.put(DISCONNECTED_COLOR_STR,""+disConColor.getRGB());
                
        //DRAW_NAME_STR
        _properties.put(DRAW_NAME_STR,""+drawName);
        
        //NAME_FONT_STR
        _properties.put(NAME_FONT_STR,""+nameFont.getName()+"-"+nameFont.getStyle()+"-"+nameFont.getSize());
        
        //DIVERSION_WIDTH_STR
        _properties.put(DIVERSION_WIDTH_STR,""+diversionWidth);
        
        return _properties;
    }
    
	public int getDiversionWidth() {
		return diversionWidth;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public Font getNameFont() {
		return nameFont;
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	public boolean isDrawName() {
		return drawName;
	}

	public Color getConColor() {
		return conColor;
	}

	public Color getDisConColor() {
		return disConColor;
	}
	
	/**
	 * The setters only change the in-memory fields; save must be called to persist them.
	 */
	public void setFillColor(Color selectedColor) {
		fillColor = selectedColor;
		
	}
	public void setOutlineColor(Color selectedColor) {
		outlineColor = selectedColor;		
	}
	public void setConColor(Color selectedColor) {
		conColor = selectedColor;		
	}
	public void setDisConColor(Color selectedColor) {
		disConColor = selectedColor;		
	}
	public void setDrawName(boolean draw) {
		drawName = draw;		
	}
	public void setDiversionWidth(int width) {
		diversionWidth = width;		
	}
	public void setNameFont(Font font) {
		nameFont = font;		
	}

}

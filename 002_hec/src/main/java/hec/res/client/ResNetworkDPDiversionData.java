/*
 * Holds the drawing settings for diversions: four colors, the name flag and font, and the line
 * width. One shared instance is loaded when the class initializes, from a property source with
 * built-in fallback strings. getProperties turns the current values back into strings under the
 * same keys and in the same forms that load reads. setDefaults resets the fields in memory only.
 */
package hec.res.client;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

import rma.util.RMAIO;

public class ResNetworkDPDiversionData extends ResNetworkDPData implements Serializable
{
	public Color fillColor;
    public Color outlineColor;
    public Color conColor;
    public Color disConColor;
	public boolean drawName;
	public Font nameFont;
    public int diversionWidth;

	/**
	 * Reused by every getProperties call, which clears it first, so a table returned earlier
	 * changes on the next call.
	 */
	Hashtable _properties = new Hashtable();

	/**
	 * Created once when the class initializes; getDiversionData always returns this same object.
	 */
	static ResNetworkDPDiversionData _diversionData = new ResNetworkDPDiversionData();
	
	//--------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------
	protected ResNetworkDPDiversionData()
	{
	    load();
	}

	private void load()
	{
	    // With no property source, the fields keep Java defaults: null colors and font, false and
	    // 0.
	    if (_props == null) return;
	    String s;
        // Colors are stored as decimal ints, the form getProperties writes with getRGB;
        // Color.decode builds an opaque color from the low 24 bits.
        s = _props.getProp("ResNetworkDPDiversionData.fillColor", "-16777216");
        fillColor = Color.decode(s);
        s = _props.getProp("ResNetworkDPDiversionData.outlineColor", "-16777216");
        outlineColor = Color.decode(s);
        s = _props.getProp("ResNetworkDPDiversionData.conColor", "-16776961");
        conColor = Color.decode(s);
        s = _props.getProp("ResNetworkDPDiversionData.disConColor", "-16777216");
        disConColor = Color.decode(s);
        s = _props.getProp("ResNetworkDPDiversionData.drawName", "true");
		// Boolean.valueOf gives true only for "true", ignoring case, and false for any other
		// string.
		drawName = Boolean.valueOf(s);
        // Fonts are stored as name-style-size, for example SansSerif-0-10 for a plain 10-point
        // font, matching getProperties.
        s = _props.getProp("ResNetworkDPDiversionData.nameFont", "SansSerif-0-10");
        if (s != null)
            nameFont = decodeFont(s);
        else
            nameFont = new Font("SansSerif", Font.PLAIN, 10);
		s = _props.getProp("ResNetworkDPDiversionData.diversionWidth", "6");
        diversionWidth = RMAIO.parseInt(s);
	}

   
    // -------------------------------------------------------------
	// setDefaults
	// -------------------------------------------------------------
	public void setDefaults()
	{
        // Sets the fields directly; nothing here writes to the property source.
        diversionWidth = 6;
        fillColor = Color.black;
        outlineColor = Color.black;
        conColor = Color.blue;
        disConColor = Color.black;
        drawName = true;
        nameFont = new Font("SansSerif", Font.PLAIN, 10);
	}
		

    public static ResNetworkDPDiversionData getDiversionData()
    {
        return _diversionData;
    }

	public Hashtable getProperties()
	{
	    _properties.clear();
        _properties.put("ResNetworkDPDiversionData.fillColor", "" + fillColor.getRGB());
        _properties.put("ResNetworkDPDiversionData.outlineColor", "" + outlineColor.getRGB());
        _properties.put("ResNetworkDPDiversionData.conColor", "" + conColor.getRGB());
        _properties.put("ResNetworkDPDiversionData.disConColor", "" + disConColor.getRGB());
	    _properties.put("ResNetworkDPDiversionData.drawName", "" + drawName);
	    _properties.put("ResNetworkDPDiversionData.nameFont", "" + nameFont.getName() + "-" + nameFont.getStyle() + "-" + nameFont.getSize());
        _properties.put("ResNetworkDPDiversionData.diversionWidth", "" + diversionWidth);

		return _properties;
	}

}

/*
 * Holds the drawing settings for junctions. One shared instance is created when the class loads
 * and is reached through getJunctionData. Its constructor reads saved property strings through
 * _props, with a default for each key. getProperties writes the same keys back in the formats load
 * parses.
 */
package hec.res.client;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

import rma.util.RMAIO;

public class ResNetworkDPJunctionData extends ResNetworkDPData implements Serializable
{
	/**
	 * Built eagerly, so load runs once when the class is first used.
	 */
	static ResNetworkDPJunctionData _junctionData = new ResNetworkDPJunctionData();

	// attributes
	public Color fillColor;
	public Color outlineColor;
	public boolean drawName;
	public Font nameFont;
	public int junctionWidth;

	Hashtable _properties = new Hashtable();

	protected ResNetworkDPJunctionData()
	{
		load();
	}

	private void load(){
		// With no property source the fields keep their Java defaults, which are null colors and
		// font, false, and 0, until setDefaults is called.
		if (_props == null) return;

		String s;
    s = _props.getProp("ResNetworkDPJunctionData.fillColor","-65536");
    // Color.decode accepts the signed decimal text that getProperties writes from getRGB.
    fillColor = Color.decode(s);

    s = _props.getProp("ResNetworkDPJunctionData.outlineColor","-16776961");
    outlineColor = Color.decode(s);

    s = _props.getProp("ResNetworkDPJunctionData.drawName","true");
    drawName = Boolean.valueOf(s).booleanValue();

    // The font text is name, style and size joined by "-", the same form getProperties writes. For
    // example "SansSerif-0-10" is plain style at size 10.
    s = _props.getProp("ResNetworkDPJunctionData.nameFont","SansSerif-0-10");
    if (s != null){
    	nameFont = decodeFont(s);
    }
    else{
    	nameFont = new Font("SansSerif",Font.PLAIN,10);
    }

    s = _props.getProp("ResNetworkDPJunctionData.junctionWidth","12");
    junctionWidth = RMAIO.parseInt(s);
	}

	public void setDefaults() {
		junctionWidth = 12;
		fillColor = Color.red;
		outlineColor = Color.blue;
		drawName = true;
		nameFont = new Font("SansSerif",Font.PLAIN,10);
	}

	public static ResNetworkDPJunctionData getJunctionData() {
		return _junctionData;
	}

	/**
	 * Clears and refills the same table on every call, so a table returned earlier changes when
	 * this is called again.
	 */
	public Hashtable getProperties() {
		_properties.clear();
		_properties.put("ResNetworkDPJunctionData.fillColor",""+fillColor.getRGB());
		_properties.put("ResNetworkDPJunctionData.outlineColor",""+outlineColor.getRGB());
		_properties.put("ResNetworkDPJunctionData.drawName",""+drawName);
		_properties.put("ResNetworkDPJunctionData.nameFont",""+nameFont.getName()+"-"+nameFont.getStyle()+"-"+nameFont.getSize());
		_properties.put("ResNetworkDPJunctionData.junctionWidth",""+junctionWidth);
		return _properties;
	}
}

/*
 * Holds the reservoir drawing settings as public fields and moves them to and from a string
 * property store. One shared instance is created when the class loads. Its constructor runs load,
 * which reads each setting by key with a default and leaves the fields at their Java defaults when
 * _props is null. getProperties writes the same keys back as strings, and saveProperties hands
 * that table to _props.
 */
package hec.res.client;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

import rma.util.RMAIO;

public class ResNetworkDPReservoirData extends ResNetworkDPData implements Serializable {
	public Color	fillColor;
	public Color	outlineColor;
	public Color	conFillColor;
	public Color	conOutlineColor;
	public Color	drawColor;
	public boolean	drawName;
	public boolean	drawRPolygon;
	public int		minDrawWidth;
	public int		conWidth;
	public Font		nameFont;
	/**
	 * Created during class initialization, so load runs then and sees _props as it is at that
	 * moment.
	 */
	static ResNetworkDPReservoirData _reservoirData = new ResNetworkDPReservoirData();
	private Hashtable _properties = new Hashtable();
	private static boolean _loaded = false;
	protected ResNetworkDPReservoirData() {
			load();
	
	}
private void load() {
	if (_props == null) return;
	// Colors are stored as the signed int from Color.getRGB. Color.decode reads that decimal
	// string but keeps only the red, green and blue bytes, so any alpha comes back opaque.
	String s = _props.getProp("ResNetworkDPReservoirData.fillColor", "-16711681");
	fillColor = Color.decode(s);
	s = _props.getProp("ResNetworkDPReservoirData.outlineColor", "-16776961");
	outlineColor = Color.decode(s);
	s = _props.getProp("ResNetworkDPReservoirData.conFillColor","-16711681");
	conFillColor = Color.decode(s);
	s = _props.getProp("ResNetworkDPReservoirData.conOutlineColor","-16776961");
	conOutlineColor = Color.decode(s);
	s = _props.getProp("ResNetworkDPReservoirData.drawColor","-16776961");
	drawColor = Color.decode(s);
	s = _props.getProp("ResNetworkDPReservoirData.drawName","true");
	// Any text other than "true", ignoring case, reads as false.
	drawName = Boolean.valueOf(s).booleanValue();
	s = _props.getProp("ResNetworkDPReservoirData.drawRPolygon","true");
	drawRPolygon = Boolean.valueOf(s).booleanValue();
	s = _props.getProp("ResNetworkDPReservoirData.minDrawWidth", "10");
	minDrawWidth = RMAIO.parseInt(s);
	s = _props.getProp("ResNetworkDPReservoirData.conWidth", "8");
	conWidth = RMAIO.parseInt(s);
	// Fonts are stored as name-style-size with a numeric style; for example, "SansSerif-1-12" is a
	// bold 12-point SansSerif font.
	s = _props.getProp("ResNetworkDPReservoirData.nameFont", "SansSerif-0-10");	
	if (s != null)
		nameFont = decodeFont(s);
	else
		nameFont = new Font("SansSerif", Font.PLAIN, 10);
}

	/**
	 * Reads name-style-size with a numeric style; other shapes go to Font.decode.
	 */
	public static ResNetworkDPReservoirData getReservoirData() {
		// Every caller gets this one object, so an edit through any reference is seen by all.
		return _reservoirData;
	}

	public void saveProperties() {
		if (_props == null) return;
		_props.addProperties(getProperties());
	}
	/**
	 * Clears and refills the same table on every call, so a table returned earlier changes when
	 * this runs again.
	 */
	public Hashtable getProperties() {
		_properties.clear();
		_properties.put("ResNetworkDPReservoirData.fillColor", "" + fillColor.getRGB());
		_properties.put("ResNetworkDPReservoirData.outlineColor", "" + outlineColor.getRGB());
		_properties.put("ResNetworkDPReservoirData.conFillColor", "" + conFillColor.getRGB());
		_properties.put("ResNetworkDPReservoirData.conOutlineColor", "" + conOutlineColor.getRGB());
		_properties.put("ResNetworkDPReservoirData.drawColor", "" + drawColor.getRGB());
		_properties.put("ResNetworkDPReservoirData.drawName","" + drawName);
		_properties.put("ResNetworkDPReservoirData.drawRPolygon","" + drawRPolygon);
		_properties.put("ResNetworkDPReservoirData.minDrawWidth", "" + minDrawWidth);
		_properties.put("ResNetworkDPReservoirData.conWidth", "" + conWidth);
		_properties.put("ResNetworkDPReservoirData.nameFont", "" + nameFont.getName() + "-" + nameFont.getStyle() + "-" + nameFont.getSize());	

		return _properties;
	}
	/**
	 * Sets in-memory values only; nothing reaches _props until saveProperties is called.
	 */
	public void setDefaults() {
		fillColor = Color.cyan;
		outlineColor = Color.blue;
		conFillColor = Color.cyan;
		conOutlineColor = Color.blue;
		drawColor = Color.blue;
		drawName = true;
		drawRPolygon = true;
		minDrawWidth = 10;
		conWidth = 8;
		nameFont = new Font("SansSerif", Font.PLAIN, 10);
	}
}

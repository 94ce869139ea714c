package hec.res.client;

import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class provides a set of default parameters for Reservoir network glyphs and 
 * displays.
 */
public abstract class ResNetworkDPData implements Serializable 
{
	Hashtable _properties = new Hashtable();
	static ResDrawProperties _props;
	

protected ResNetworkDPData() 
{
	// setDefaults runs from this constructor, before the subclass's field initializers, which may
	// then overwrite what it set.
	init();
}

/**
 * Loads the shared <code>ResDrawProperties</code> once; if loading fails,
 * the derived class setDefaults is called instead.
 */
private void init()
{
	if(_props == null) {
		try {
			// A null result from the factory makes loadProperties throw, which also falls back to
			// setDefaults. Because _props is static, once it is loaded later instances skip both
			// loading and setDefaults.
			_props = ResDrawPropertiesFactory.getProperties();
			_props.loadProperties();
		}
		catch (Exception e) {
			System.out.println("ResNetworkDPData.load: exception "+e);
			_props = null;
			setDefaults();
			return;
		}
	}
}

public abstract void setDefaults();

/**
 * Reads a stored font: "name-style-size" with a numeric style, as the properties are written, or
 * any form Font.decode takes.
 */
static Font decodeFont(String s)
{
	int sizeSep = s.lastIndexOf('-');
	int styleSep = sizeSep > 0 ? s.lastIndexOf('-', sizeSep - 1) : -1;
	if (styleSep > 0)
	{
		try
		{
			int style = Integer.parseInt(s.substring(styleSep + 1, sizeSep));
			int size = Integer.parseInt(s.substring(sizeSep + 1));
			return new Font(s.substring(0, styleSep), style, size);
		}
		catch (NumberFormatException e)
		{
		}
	}
	return Font.decode(s);
}

}

package hec.res.client;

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

}

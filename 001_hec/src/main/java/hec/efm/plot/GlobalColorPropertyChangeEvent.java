/*
 * A PropertyChangeEvent that also carries the DSS pathname whose line style changed, so receivers
 * can tell whether the change applies to their own curve.
 */
package hec.efm.plot;

import java.beans.PropertyChangeEvent;

public class GlobalColorPropertyChangeEvent extends PropertyChangeEvent
{
	String mDssPathName = "";

	public GlobalColorPropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue, String dssPathName)
	{
		super(source, propertyName, oldValue, newValue);
		mDssPathName = dssPathName;
	}

	/**
	 * @return the mDssPathName
	 */
	public String getDssPathName()
	{
		return mDssPathName;
	}

}

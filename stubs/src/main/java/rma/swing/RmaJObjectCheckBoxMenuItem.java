// Stand-in for the rma.swing library, which can't be had: a check box menu item carrying the object it acts on.
package rma.swing;

import javax.swing.JCheckBoxMenuItem;

/** A JCheckBoxMenuItem, titled by its object's text, that holds the object it applies to. */
public class RmaJObjectCheckBoxMenuItem extends JCheckBoxMenuItem
{
	private final Object _object;

	public RmaJObjectCheckBoxMenuItem(Object object, boolean selected)
	{
		super(String.valueOf(object), selected);
		_object = object;
	}

	public Object getObject()
	{
		return _object;
	}
}

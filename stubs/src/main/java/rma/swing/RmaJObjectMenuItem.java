// Stand-in for the rma.swing library, which can't be had: a menu item carrying the object it acts on.
package rma.swing;

import javax.swing.JMenuItem;

/** A JMenuItem that holds the object its action applies to. */
public class RmaJObjectMenuItem extends JMenuItem
{
	private final Object _object;

	public RmaJObjectMenuItem(String text, Object object)
	{
		super(text);
		_object = object;
	}

	public Object getObject()
	{
		return _object;
	}
}

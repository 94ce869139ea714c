// Stand-in for the rma.swing library, which can't be had: a label carrying an object.
package rma.swing;

import javax.swing.JLabel;

/** A JLabel that holds an object; setting the object shows its text (the label's own text when null). */
public class RmaJObjectLabel extends JLabel
{
	private final String _emptyText;
	private Object _object;

	public RmaJObjectLabel(String text, int alignment)
	{
		super(text, alignment);
		_emptyText = text;
	}

	public Object getObject()
	{
		return _object;
	}

	public void setObject(Object object)
	{
		_object = object;
		setText(object == null ? _emptyText : object.toString());
	}
}

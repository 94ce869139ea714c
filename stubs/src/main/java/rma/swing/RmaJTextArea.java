// Stand-in for the rma.swing library, which can't be had: a text area that marks its window modified when the user edits it.
package rma.swing;

import javax.swing.JTextArea;

/** A JTextArea, wrapping at words, that marks the panel or window holding it modified on user edits. */
public class RmaJTextArea extends JTextArea
{
	public RmaJTextArea()
	{
		this(0, 0);
	}

	public RmaJTextArea(int rows, int columns)
	{
		super(rows, columns);
		setLineWrap(true);
		setWrapStyleWord(true);
		RmaModifiedSupport.watch(this);
	}
}

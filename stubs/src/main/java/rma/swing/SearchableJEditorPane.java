// Stand-in for the rma.swing library, which can't be had: an editor pane with find and find-next.
package rma.swing;

import java.awt.Toolkit;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

/**
 * A JEditorPane that finds text: displayFindDialog asks what to find and finds its first
 * occurrence after the caret; search finds the next one, wrapping to the top. Case is ignored; the
 * text found is selected.
 */
public class SearchableJEditorPane extends JEditorPane
{
	private String _find;

	public void displayFindDialog()
	{
		Object s = JOptionPane.showInputDialog(this, "Find what:", "Find", JOptionPane.PLAIN_MESSAGE, null, null, _find);
		if (s != null && !s.toString().isEmpty())
		{
			_find = s.toString();
			search();
		}
	}

	/** Finds the next occurrence of the text last asked for (asking when there is none). */
	public void search()
	{
		if (_find == null)
		{
			displayFindDialog();
			return;
		}
		String text;
		try
		{
			text = getDocument().getText(0, getDocument().getLength()).toLowerCase();
		}
		catch (BadLocationException e)
		{
			return;
		}
		String f = _find.toLowerCase();
		int at = text.indexOf(f, getSelectionEnd());
		if (at < 0)
		{
			at = text.indexOf(f);
		}
		if (at < 0)
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		requestFocusInWindow();
		select(at, at + f.length());
	}
}

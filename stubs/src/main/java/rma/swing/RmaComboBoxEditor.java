// Stand-in for the rma.swing library, which can't be had: an editor that completes what is typed in a combo box from its items.
package rma.swing;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

/**
 * The editor of an editable combo box: as the user types, the first item starting with the text
 * typed (ignoring case) completes it, the completed part selected so typing on replaces it.
 */
public class RmaComboBoxEditor extends BasicComboBoxEditor
{
	private boolean _completing;

	public RmaComboBoxEditor(final JComboBox combo)
	{
		final JTextComponent text = (JTextComponent) getEditorComponent();
		text.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				if (!_completing && text.isFocusOwner())
				{
					SwingUtilities.invokeLater(() -> complete(combo, text));
				}
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
		});
	}

	private void complete(JComboBox combo, JTextComponent text)
	{
		String typed = text.getText();
		if (typed.isEmpty() || text.getCaretPosition() != typed.length())
		{
			return;
		}
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			Object item = combo.getItemAt(i);
			String s = item == null ? "" : item.toString();
			if (s.length() > typed.length() && s.toLowerCase().startsWith(typed.toLowerCase()))
			{
				_completing = true;
				text.setText(typed + s.substring(typed.length()));
				text.select(typed.length(), s.length());
				_completing = false;
				return;
			}
		}
	}
}

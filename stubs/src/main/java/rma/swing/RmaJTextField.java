// Stand-in for the rma.swing library, which can't be had: a text field that marks its window modified when the user edits it.
package rma.swing;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import rma.swing.text.RmaDocument;

/**
 * A JTextField with a modified flag (set when the user edits it, and passed to the panel or window
 * holding it while the field is modifiable), an optional maximum length, trimming of white space
 * and an empty-allowed switch used by the verifiers.
 */
public class RmaJTextField extends JTextField
{
	private boolean _modified;
	private boolean _modifiable = true;
	private boolean _emptyOk = true;
	private boolean _trimWhiteSpace;
	private int _maxLength;

	public RmaJTextField()
	{
		this(null, "", 0);
	}

	public RmaJTextField(int columns)
	{
		this(null, "", columns);
	}

	public RmaJTextField(String text)
	{
		this(null, text, 0);
	}

	public RmaJTextField(String text, int columns)
	{
		this(null, text, columns);
	}

	public RmaJTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
	}

	private void userEdit()
	{
		if (isFocusOwner() && isEditable() && _modifiable)
		{
			setModified(true);
		}
	}

	@Override
	public void setDocument(Document doc)
	{
		super.setDocument(doc);
		doc.addDocumentListener(new javax.swing.event.DocumentListener()
		{
			public void insertUpdate(javax.swing.event.DocumentEvent e)
			{
				userEdit();
			}

			public void removeUpdate(javax.swing.event.DocumentEvent e)
			{
				userEdit();
			}

			public void changedUpdate(javax.swing.event.DocumentEvent e)
			{
			}
		});
		if (doc instanceof AbstractDocument && !(doc instanceof RmaDocument))
		{
			((AbstractDocument) doc).setDocumentFilter(new DocumentFilter()
			{
				@Override
				public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException
				{
					replace(fb, offset, 0, s, a);
				}

				@Override
				public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException
				{
					if (s == null)
					{
						s = "";
					}
					if (!acceptText(s))
					{
						return;
					}
					if (_maxLength > 0 && fb.getDocument().getLength() - length + s.length() > _maxLength)
					{
						s = s.substring(0, Math.max(0, _maxLength - (fb.getDocument().getLength() - length)));
					}
					fb.replace(offset, length, s, a);
				}
			});
		}
	}

	/**
	 * @return false to refuse text the user types or pastes (into a field whose document is not an
	 * RmaDocument, which checks its text itself); the decimal field accepts only the characters of a
	 * number.
	 */
	protected boolean acceptText(String s)
	{
		return true;
	}

	/** @return the text, trimmed when trimming of white space is on. */
	@Override
	public String getText()
	{
		String s = super.getText();
		return _trimWhiteSpace && s != null ? s.trim() : s;
	}

	public void setTrimWhiteSpace(boolean trim)
	{
		_trimWhiteSpace = trim;
	}

	/** @param length the most characters the field takes; 0 for no limit. */
	public void setMaxLength(int length)
	{
		_maxLength = length;
		if (getDocument() instanceof RmaDocument)
		{
			((RmaDocument) getDocument()).setLength(length);
		}
	}

	public void setEmptyOk(boolean ok)
	{
		_emptyOk = ok;
	}

	public boolean isEmptyOk()
	{
		return _emptyOk;
	}

	/** @param modifiable false to keep edits from marking the field and its window modified. */
	public void setModifiable(boolean modifiable)
	{
		_modifiable = modifiable;
	}

	public boolean isModifiable()
	{
		return _modifiable;
	}

	/** Sets the field's modified flag; true also marks the panel or window holding it. */
	public void setModified(boolean modified)
	{
		_modified = modified;
		if (modified && _modifiable)
		{
			RmaModifiedSupport.fireModified(this);
		}
	}

	public boolean isModified()
	{
		return _modified;
	}

	/** Empties the field without marking it modified. */
	public void clearPerformed()
	{
		setText("");
		_modified = false;
	}

	/** Shows message as an error over the field. */
	public void errorMsg(String message)
	{
		JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}

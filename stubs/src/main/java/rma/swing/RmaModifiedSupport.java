// Stand-in for the rma.swing library, which can't be had: the shared modified/editable plumbing of its fields and windows.
package rma.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;
import javax.swing.DefaultListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * How an rma field tells the panel or window holding it that the user changed it, and how a
 * window reaches the fields and buttons inside it.
 */
final class RmaModifiedSupport
{
	/** A panel or window that keeps a modified flag. */
	interface Modifiable
	{
		void setModified(boolean modified);

		/** @return true when a change inside also marks the panel or window above modified. */
		boolean forwardModifiedEvents();
	}

	private RmaModifiedSupport()
	{
	}

	/**
	 * Marks the nearest modified-keeping panel or window above c modified (it passes it on).
	 */
	static void fireModified(Component c)
	{
		for (Container p = c.getParent(); p != null; p = p.getParent())
		{
			if (p instanceof Modifiable)
			{
				((Modifiable) p).setModified(true);
				return;
			}
		}
	}

	/**
	 * Marks the holder of text modified whenever the user (the field having the focus) edits it.
	 */
	static void watch(JTextComponent text)
	{
		text.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				changed();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}

			private void changed()
			{
				if (text.isFocusOwner() && text.isEditable())
				{
					fireModified(text);
				}
			}
		});
	}

	/** @return true while the user works combo box c (its list is open or it has the focus). */
	static boolean userActing(JComboBox c)
	{
		return c.isPopupVisible() || c.isFocusOwner()
				|| (c.isEditable() && c.getEditor().getEditorComponent().isFocusOwner());
	}

	/** Tells every ButtonCmdPanel inside c of the modified state (its Apply button follows it). */
	static void tellCmdPanels(Container c, boolean modified)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof ButtonCmdPanel)
			{
				((ButtonCmdPanel) child).setModified(modified);
			}
			else if (child instanceof Container)
			{
				tellCmdPanels((Container) child, modified);
			}
		}
	}

	private static boolean hasText(Component c)
	{
		try
		{
			c.getClass().getMethod("getText");
			return true;
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
	}

	/** Empties the text fields and lists inside c. */
	static void clear(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextComponent)
			{
				((JTextComponent) child).setText("");
			}
			else if (child instanceof JList)
			{
				ListModel m = ((JList) child).getModel();
				if (m instanceof DefaultListModel)
				{
					((DefaultListModel) m).clear();
				}
				else if (m instanceof rma.swing.list.RmaListModel)
				{
					((rma.swing.list.RmaListModel) m).removeAllElements();
				}
			}
			else if (child instanceof Container && !hasText(child)) // a compound field (file chooser field) keeps what the dialog set
			{
				clear((Container) child);
			}
		}
	}

	/**
	 * Lets the user change the fields inside c or not: text is made (un)editable, buttons and
	 * combo boxes enabled or disabled; the command buttons stay as they are.
	 */
	static void setEditable(Container c, boolean editable)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof EditableComponent)
			{
				((EditableComponent) child).setIsEditable(editable);
			}
			else if (child instanceof JTextComponent)
			{
				((JTextComponent) child).setEditable(editable);
			}
			else if (child instanceof AbstractButton || child instanceof JComboBox)
			{
				child.setEnabled(editable);
			}
			else if (child instanceof Container && !(child instanceof ButtonCmdPanel))
			{
				setEditable((Container) child, editable);
			}
		}
	}

	/** @return the button inside c whose text is text (ignoring case), or null. */
	static AbstractButton findButton(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equalsIgnoreCase(((AbstractButton) child).getText()))
			{
				return (AbstractButton) child;
			}
			if (child instanceof Container)
			{
				AbstractButton b = findButton((Container) child, text);
				if (b != null)
				{
					return b;
				}
			}
		}
		return null;
	}
}

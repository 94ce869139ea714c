// Stand-in for the rma.swing library, which can't be had: a one-line description field with a dialog for long text.
package rma.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * An RmaJTextField for descriptions: its tool tip shows the whole text, and a double click opens
 * the text in a TextEditDlg, whose OK puts the edited text back (one line) and marks it modified.
 */
public class RmaJDescriptionField extends RmaJTextField
{
	public RmaJDescriptionField()
	{
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && isEditable() && isEnabled())
				{
					TextEditDlg dlg = new TextEditDlg(SwingUtilities.getWindowAncestor(RmaJDescriptionField.this), "Description", true);
					dlg.setText(getText());
					dlg.setVisible(true);
					if (!dlg.isCanceled())
					{
						setText(dlg.getText().replace('\n', ' '));
						setModified(true);
					}
				}
			}
		});
	}

	@Override
	public void setText(String text)
	{
		super.setText(text);
		setToolTipText(text == null || text.isEmpty() ? null : text);
	}
}

// Stand-in for the rma.swing library, which can't be had: a dialog for viewing or editing a block of text.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * Shows text in a scrolling area with OK and Cancel. isCanceled() tells whether the user left
 * with Cancel (or the close box); getText() answers the text as edited.
 */
public class TextEditDlg extends RmaJDialog
{
	private final JTextArea _text = new JTextArea(15, 50);
	private boolean _canceled = true;

	public TextEditDlg(Window owner, String title, boolean modal)
	{
		super(owner);
		setTitle(title);
		setModal(modal);
		_text.setLineWrap(true);
		_text.setWrapStyleWord(true);
		ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.OK + ButtonCmdPanel.CANCEL);
		buttons.addCmdPanelListener(e -> {
			_canceled = e.getID() != ButtonCmdPanel.OK;
			setVisible(false);
		});
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
		}
		super.setVisible(visible);
	}

	public void setText(String text)
	{
		_text.setText(text);
		_text.setCaretPosition(0);
	}

	public String getText()
	{
		return _text.getText();
	}

	/** Shows (and edits) doc itself, so the dialog follows changes made to it elsewhere. */
	public void setTextDocument(Document doc)
	{
		_text.setDocument(doc);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}

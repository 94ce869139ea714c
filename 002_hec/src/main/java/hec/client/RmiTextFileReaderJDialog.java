package hec.client;

import hec.io.HecFile;
import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rma.swing.RmaJDialog;

/**
 * Shows the text of a file opened through a file manager (local or on a server).
 */
public class RmiTextFileReaderJDialog extends RmaJDialog
{
	private final JTextArea _text = new JTextArea(30, 90);

	public RmiTextFileReaderJDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
		_text.setEditable(false);
		_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/** Shows the file of id (its file must be set, as an opened identifier's is). */
	public void fillForm(Identifier id)
	{
		HecFile f = id == null ? null : id.getFile();
		if(getTitle() == null || getTitle().isEmpty())
		{
			setTitle(id == null ? "" : id.getPath());
		}
		if(f == null)
		{
			_text.setText("The file " + (id == null ? "" : id.getPath()) + " is not open.");
			return;
		}
		byte[] bytes = f.getByteArray();
		_text.setText(bytes == null ? "" : new String(bytes));
		_text.setCaretPosition(0);
	}
}

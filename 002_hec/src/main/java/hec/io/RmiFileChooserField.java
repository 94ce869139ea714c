package hec.io;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * A text field for a file's path, with a button that opens an RmiFileDialog to choose it.
 */
public class RmiFileChooserField extends JPanel
{
	private final JTextField _textField = new JTextField(20);
	private final JButton _browseButton = new JButton("...");
	private String _defaultPath;
	private List _filters;

	public RmiFileChooserField()
	{
		super(new BorderLayout(2, 0));
		add(_textField, BorderLayout.CENTER);
		add(_browseButton, BorderLayout.EAST);
		_browseButton.setToolTipText("Choose the file");
		_browseButton.addActionListener(e -> browsePerformed());
	}

	/** the directory the dialog starts in while the field is empty */
	public void setDefaultPath(String path)
	{
		_defaultPath = path;
	}

	/** @param filters "*.ext" strings or FileFilters */
	public void setFilters(List filters)
	{
		_filters = filters;
	}

	public Document getDocument()
	{
		return _textField.getDocument();
	}

	public String getText()
	{
		return _textField.getText();
	}

	public void setText(String text)
	{
		_textField.setText(text);
	}

	/** @return the path typed or chosen, trimmed */
	public String getPath()
	{
		return _textField.getText().trim();
	}

	/** empties the field */
	public void clearPerformed()
	{
		_textField.setText("");
	}

	/** has the user choose the file, starting from the field's folder */
	public void browsePerformed()
	{
		Window w = SwingUtilities.getWindowAncestor(this);
		String start = getPath().length() > 0 ? new java.io.File(getPath()).getParent() : _defaultPath;
		RmiFileDialog dialog = w instanceof Dialog ? new RmiFileDialog((Dialog) w, true, start, _filters)
				: new RmiFileDialog(w instanceof Frame ? (Frame) w : null, true, start, _filters);
		dialog.setVisible(true);
		if (!dialog.isCanceled() && dialog.getIdentifier() != null)
		{
			_textField.setText(dialog.getIdentifier().getPath());
		}
		dialog.dispose();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_textField.setEnabled(enabled);
		_browseButton.setEnabled(enabled);
	}
}

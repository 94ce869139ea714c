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
	private final JButton _clearButton = new JButton("X");
	private String _defaultPath;
	private List _filters;
	/** whether the file is chosen to be written rather than read */
	private boolean _saving;

	public RmiFileChooserField()
	{
		this("", 20, true);
	}

	/**
	 * @param showClear whether a button empties the field
	 */
	public RmiFileChooserField(String text, int columns, boolean showClear)
	{
		super(new BorderLayout(2, 0));
		_textField.setText(text);
		_textField.setColumns(columns);
		add(_textField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new java.awt.GridLayout(1, 0, 2, 0));
		buttons.add(_browseButton);
		if (showClear)
		{
			buttons.add(_clearButton);
		}
		add(buttons, BorderLayout.EAST);
		_browseButton.setToolTipText("Choose the file");
		_browseButton.addActionListener(e -> browsePerformed());
		_clearButton.setToolTipText("Clear");
		_clearButton.addActionListener(e -> clearPerformed());
	}

	/** has the file chosen for writing */
	public void setSaving()
	{
		_saving = true;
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
		if (_saving)
		{
			dialog.setSaveTitle();
		}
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
		_clearButton.setEnabled(enabled);
	}
}

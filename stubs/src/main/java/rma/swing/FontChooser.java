// Stand-in for the rma.swing library, which can't be had: a dialog for picking a font.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Picks a font family, style and size, with a sample; a modal chooser shows itself when made.
 * getSelectedFont() answers the font picked, or null when the user cancelled.
 */
public class FontChooser extends RmaJDialog
{
	private static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };
	private final JComboBox _family = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	private final JComboBox _style = new JComboBox(STYLES);
	private final JSpinner _size = new JSpinner(new SpinnerNumberModel(12, 1, 400, 1));
	private final JLabel _sample = new JLabel("AaBbYyZz 0123", JLabel.CENTER);
	private Font _selected;

	public FontChooser(Component owner, String title, boolean modal, Font font)
	{
		super(owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner));
		setTitle(title);
		setModal(modal);
		Font f = font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
		_family.setSelectedItem(f.getFamily());
		_style.setSelectedIndex(f.getStyle() & 3);
		_size.setValue(f.getSize());
		JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
		fields.add(new JLabel("Font:"));
		fields.add(_family);
		fields.add(new JLabel("Style:"));
		fields.add(_style);
		fields.add(new JLabel("Size:"));
		fields.add(_size);
		_family.addActionListener(e -> updateSample());
		_style.addActionListener(e -> updateSample());
		_size.addChangeListener(e -> updateSample());
		updateSample();
		ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.OK + ButtonCmdPanel.CANCEL);
		buttons.addCmdPanelListener(e -> {
			_selected = e.getID() == ButtonCmdPanel.OK ? _sample.getFont() : null;
			setVisible(false);
		});
		getContentPane().add(fields, BorderLayout.NORTH);
		getContentPane().add(_sample, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setSize(Math.max(getWidth(), 360), Math.max(getHeight(), 220));
		setLocationRelativeTo(owner);
		if (modal)
		{
			setVisible(true);
		}
	}

	private void updateSample()
	{
		_sample.setFont(new Font((String) _family.getSelectedItem(), _style.getSelectedIndex(), (Integer) _size.getValue()));
	}

	/** @return the font picked, or null when the user cancelled. */
	public Font getSelectedFont()
	{
		return _selected;
	}
}

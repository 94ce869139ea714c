package hec.map;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the map-scale range (1:n) a layer is drawn in: a smallest and a largest scale, each
 * either unlimited or a number, which the "Use current" buttons take from the map panel.
 */
public class MapScaleEditorPanel extends JPanel
{
	private final JCheckBox _minLimited = new JCheckBox("Hide when zoomed in past 1:");
	private final JTextField _minField = new JTextField(10);
	private final JCheckBox _maxLimited = new JCheckBox("Hide when zoomed out past 1:");
	private final JTextField _maxField = new JTextField(10);
	private final JButton _minCurrent = new JButton("Use current");
	private final JButton _maxCurrent = new JButton("Use current");
	private MapPanel _mapPanel;

	public MapScaleEditorPanel()
	{
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		add(_minLimited, gbc);
		add(_minField, gbc);
		add(_minCurrent, gbc);
		gbc.gridy = 1;
		add(_maxLimited, gbc);
		add(_maxField, gbc);
		add(_maxCurrent, gbc);
		gbc.gridy = 2;
		gbc.weighty = 1.0;
		add(new JLabel(), gbc);
		_minLimited.addActionListener(e -> _minField.setEnabled(_minLimited.isSelected()));
		_maxLimited.addActionListener(e -> _maxField.setEnabled(_maxLimited.isSelected()));
		_minCurrent.addActionListener(e -> useCurrent(_minLimited, _minField));
		_maxCurrent.addActionListener(e -> useCurrent(_maxLimited, _maxField));
		setScale(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/** the panel whose present scale "Use current" takes */
	public void setMapPanel(MapPanel panel)
	{
		_mapPanel = panel;
		_minCurrent.setEnabled(panel != null && isEnabled());
		_maxCurrent.setEnabled(panel != null && isEnabled());
	}

	private void useCurrent(JCheckBox box, JTextField field)
	{
		if (_mapPanel == null)
			return;
		box.setSelected(true);
		field.setEnabled(true);
		field.setText(String.valueOf(Math.round(_mapPanel.viewport().computeMapScale())));
	}

	/** shows the range min to max; Integer.MIN_VALUE and MAX_VALUE mean no limit */
	public void setScale(int min, int max)
	{
		_minLimited.setSelected(min != Integer.MIN_VALUE);
		_minField.setText(min == Integer.MIN_VALUE ? "" : String.valueOf(min));
		_minField.setEnabled(_minLimited.isSelected() && isEnabled());
		_maxLimited.setSelected(max != Integer.MAX_VALUE);
		_maxField.setText(max == Integer.MAX_VALUE ? "" : String.valueOf(max));
		_maxField.setEnabled(_maxLimited.isSelected() && isEnabled());
	}

	/** @return the smallest scale, Integer.MIN_VALUE for none (or an entry that is no number) */
	public int getMinimumScale()
	{
		return parse(_minLimited, _minField, Integer.MIN_VALUE);
	}

	/** @return the largest scale, Integer.MAX_VALUE for none (or an entry that is no number) */
	public int getMaximumScale()
	{
		return parse(_maxLimited, _maxField, Integer.MAX_VALUE);
	}

	private static int parse(JCheckBox box, JTextField field, int none)
	{
		if (!box.isSelected())
			return none;
		try
		{
			return Integer.parseInt(field.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return none;
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_minLimited.setEnabled(enabled);
		_maxLimited.setEnabled(enabled);
		_minField.setEnabled(enabled && _minLimited.isSelected());
		_maxField.setEnabled(enabled && _maxLimited.isSelected());
		_minCurrent.setEnabled(enabled && _mapPanel != null);
		_maxCurrent.setEnabled(enabled && _mapPanel != null);
	}
}

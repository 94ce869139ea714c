/*
 * Edits the colour range, hill shading and opacity of one elevation glyph's settings record. The
 * fields are filled from the record, and Apply or OK parses and checks all of them before writing
 * any back. The edited record then goes to the layer row when there is one, which passes a copy to
 * the glyph and repaints; with no row, only the map is repainted. Full Range just refills the
 * range fields from the glyph's data and changes nothing until Apply or OK.
 */
package hec.map;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.util.ColorContour;

/**
 * Options of an elevation layer: the value range its colours span, the hill shading (on/off and
 * the direction the light comes from) and the opacity. OK and Apply hand the edited record to the
 * layer's row, which gives it to the glyph and repaints.
 */
public class ElevationGlyphOptionJDlg extends JDialog
{
	private final MapPanel _mapPanel;
	private final ElevationGlyph _glyph;
	private final JLayerSelection _selection;
	/**
	 * This field is not final because setGlyphDataRecord replaces it each time new values are
	 * shown.
	 */
	private ElevationGlyphDataRecord _data;

	private final JTextField _minField = new JTextField(10);
	private final JTextField _maxField = new JTextField(10);
	private final JCheckBox _aspectBox = new JCheckBox("Hill shading");
	private final JTextField _angleField = new JTextField(10);
	private final JTextField _alphaField = new JTextField(10);

	public ElevationGlyphOptionJDlg(JFrame parent, boolean modal, MapPanel mapPanel, ElevationGlyph glyph,
		ElevationGlyphDataRecord data, JLayerSelection selection)
	{
		super(parent, "Elevation Options", modal);
		_mapPanel = mapPanel;
		_glyph = glyph;
		_selection = selection;
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel("Minimum value:"));
		fields.add(_minField);
		fields.add(new JLabel("Maximum value:"));
		fields.add(_maxField);
		fields.add(_aspectBox);
		fields.add(new JLabel());
		fields.add(new JLabel("Light from (degrees from north):"));
		fields.add(_angleField);
		fields.add(new JLabel("Opacity (0 - 1):"));
		fields.add(_alphaField);
		JButton full = new JButton("Full Range");
		full.addActionListener(e -> {
			_minField.setText(Double.toString(_glyph.getMinimumElevation()));
			_maxField.setText(Double.toString(_glyph.getMaximumElevation()));
		});
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			// The dialog closes only when apply succeeded, so with a bad field it stays open with
			// its text.
			if (apply())
				setVisible(false);
		});
		JButton applyButton = new JButton("Apply");
		applyButton.addActionListener(e -> apply());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(full);
		buttons.add(ok);
		buttons.add(applyButton);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setGlyphDataRecord(data);
		pack();
		setLocationRelativeTo(parent);
	}

	/** shows the values of data, the record the dialog edits from now on */
	public void setGlyphDataRecord(ElevationGlyphDataRecord data)
	{
		_data = data;
		ColorContour cc = data.getColorContour();
		_minField.setText(Double.toString(cc.getMinValue()));
		_maxField.setText(Double.toString(cc.getMaxValue()));
		_aspectBox.setSelected(data.getAspectEnabled());
		_angleField.setText(Double.toString(data.getAspectAngle()));
		_alphaField.setText(Float.toString(data.getAlpha()));
	}

	/** @return false (with a message) if a field doesn't hold a fitting number */
	private boolean apply()
	{
		double min, max, angle;
		float alpha;
		try
		{
			// All four fields are parsed before anything is written, so one bad field leaves the
			// record as it was.
			min = Double.parseDouble(_minField.getText().trim());
			max = Double.parseDouble(_maxField.getText().trim());
			angle = Double.parseDouble(_angleField.getText().trim());
			alpha = Float.parseFloat(_alphaField.getText().trim());
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(this, "Please enter numbers.", "Elevation Options", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Min 10 with max 5 is refused, while min equal to max is accepted. An opacity of 1.5 is
		// refused here rather than clamped the way setAlpha would clamp it.
		if (min > max || alpha < 0f || alpha > 1f)
		{
			JOptionPane.showMessageDialog(this, "The minimum must not exceed the maximum, and the opacity lies in 0 - 1.",
				"Elevation Options", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The range is set on the contour object itself, so no observer hears of it. The setter
		// calls that follow notify observers and mark the record modified.
		_data.getColorContour().setMinValue(min);
		_data.getColorContour().setMaxValue(max);
		_data.setAspectEnabled(_aspectBox.isSelected());
		_data.setAspectAngle(angle);
		_data.setAlpha(alpha);
		_data.setModified(true);
		// The row's setDataRecord clones _data into the glyph. Without a row, the repaint only
		// shows these edits if _data is the glyph's own record.
		if (_selection != null)
			_selection.setDataRecord(_data);
		else
			_mapPanel.paintMap();
		return true;
	}
}

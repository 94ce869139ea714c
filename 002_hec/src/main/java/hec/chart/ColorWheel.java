package hec.chart;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * A small window holding a colour wheel (ColorPanel) to pick a series colour from.
 */
public class ColorWheel extends JFrame {
	protected ColorPanel _colorPanel;

	public ColorWheel() {
		super("Series Color");
	}

	/** Builds and shows the window. */
	public void init() {
		_colorPanel = new ColorPanel();
		getContentPane().add(_colorPanel, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}

	public ColorPanel getColorPanel() {
		return _colorPanel;
	}
}

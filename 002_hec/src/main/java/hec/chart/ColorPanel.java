/*
 * Draws a colour wheel into a cached image, building it pixel by pixel from colorAt, and paints a
 * swatch of the selected colour at its top left. Presses and drags go through select, which uses
 * the same colorAt mapping, so points outside the circle change nothing.
 */
package hec.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A colour wheel: hue round the circle, saturation out from the centre, at full brightness.
 * Pressing or dragging on it selects the colour under the mouse.
 */
public class ColorPanel extends JPanel {
	protected Color _selectedColor = Color.BLUE;
	protected BufferedImage _wheel;

	public ColorPanel() {
		setPreferredSize(new Dimension(220, 220));
		MouseAdapter select = new MouseAdapter() {
			public void mousePressed(MouseEvent e) { select(e.getX(), e.getY()); }
			public void mouseDragged(MouseEvent e) { select(e.getX(), e.getY()); }
		};
		addMouseListener(select);
		addMouseMotionListener(select);
	}

	public Color getSelectedColor() {
		return _selectedColor;
	}

	/** @return the colour at a point, or null outside the wheel */
	protected Color colorAt(int x, int y) {
		// The centre is the middle of the panel, and radius leaves a 4 pixel margin; a 220x220
		// panel gives r = 106.
		double r = radius(), dx = x - getWidth() / 2.0, dy = y - getHeight() / 2.0;
		double d = Math.sqrt(dx * dx + dy * dy);
		// r <= 0 happens once the smaller side is 8 pixels or less; this test keeps d / r from
		// dividing by zero.
		if (d > r || r <= 0)
			return null;
		// atan2 ranges over -π..π; adding 1 and taking the remainder after division by 1 maps it
		// to 0..1. A point straight above the centre (dx 0, dy -10) gives -0.25 + 1 = 0.75.
		float hue = (float) ((Math.atan2(dy, dx) / (2 * Math.PI) + 1) % 1.0);
		return Color.getHSBColor(hue, (float) (d / r), 1f);
	}

	protected double radius() {
		return Math.min(getWidth(), getHeight()) / 2.0 - 4;
	}

	protected void select(int x, int y) {
		Color c = colorAt(x, y);
		if (c != null) {
			_selectedColor = c;
			repaint();
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The image is rebuilt only when the panel's size has changed.
		if (_wheel == null || _wheel.getWidth() != getWidth() || _wheel.getHeight() != getHeight()) {
			// BufferedImage rejects a zero size, hence the minimum of 1; pixels outside the wheel
			// keep the image's initial transparent zero.
			_wheel = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_ARGB);
			for (int x = 0; x < getWidth(); x++)
				for (int y = 0; y < getHeight(); y++) {
					Color c = colorAt(x, y);
					if (c != null)
						_wheel.setRGB(x, y, c.getRGB());
				}
		}
		g.drawImage(_wheel, 0, 0, null);
		g.setColor(_selectedColor);
		g.fillRect(4, 4, 24, 24);
		g.setColor(Color.BLACK);
		g.drawRect(4, 4, 24, 24);
	}
}

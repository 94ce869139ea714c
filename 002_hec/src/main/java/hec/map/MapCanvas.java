package hec.map;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

/**
 * The drawing surface (viewport) of a MapPanel. The glyphs are drawn into an off-screen image
 * by render; painting copies that image to the screen. Labels handed in with addMapLabelItem
 * while the glyphs draw are placed and drawn on top once all glyphs are done.
 */
public class MapCanvas extends JPanel
{
	private final MapPanel _mapPanel;
	private BufferedImage _image;
	private boolean _dirty = true;
	private final List<MapLabelItem> _labels = new ArrayList<>();
	private boolean _rendering;

	public MapCanvas(MapPanel mapPanel)
	{
		_mapPanel = mapPanel;
		setBackground(Color.white);
		setOpaque(true);
		setFocusable(true);
		// registers the canvas with the tool tip manager, so glyph tool tips show
		setToolTipText("");
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/** marks the off-screen image out of date, so the next paint draws the glyphs again */
	public void invalidateImage()
	{
		_dirty = true;
	}

	/** @return the graphics of the off-screen image, drawn to the screen on the next paint */
	public Graphics getBufferedGraphics()
	{
		ensureImage();
		return _image.getGraphics();
	}

	private void ensureImage()
	{
		int w = Math.max(1, getWidth());
		int h = Math.max(1, getHeight());
		if (_image == null || _image.getWidth() != w || _image.getHeight() != h)
		{
			_image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			_dirty = true;
		}
	}

	/** draws every shown glyph and then the labels into the off-screen image */
	public synchronized void render()
	{
		ensureImage();
		_mapPanel.scale().setViewSize(_image.getWidth(), _image.getHeight());
		Graphics2D g = _image.createGraphics();
		try
		{
			_rendering = true;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(getBackground());
			g.fillRect(0, 0, _image.getWidth(), _image.getHeight());
			g.setFont(getFont());
			_labels.clear();
			List<MapGlyph> glyphs = _mapPanel.glyphList();
			for (int i = 0; i < glyphs.size(); i++)
				drawGlyph(glyphs.get(i), g);
			glyphs = _mapPanel.managerGlyphList();
			for (int i = 0; i < glyphs.size(); i++)
				drawGlyph(glyphs.get(i), g);
			drawLabels(g);
		}
		finally
		{
			_rendering = false;
			g.dispose();
		}
		_dirty = false;
	}

	private void drawGlyph(MapGlyph glyph, Graphics2D g)
	{
		if (!glyph.isShown())
			return;
		double mapScale = computeMapScale();
		if (mapScale > glyph.getMaximumScale() || mapScale < glyph.getMinimumScale())
			return;
		try
		{
			glyph.draw(g, _mapPanel.scale());
		}
		catch (RuntimeException e)
		{
			System.out.println("MapCanvas: drawing " + glyph + " failed: " + e);
			e.printStackTrace(System.out);
		}
	}

	/** places the labels collected, highest priority first, and draws those that fit */
	private void drawLabels(Graphics g)
	{
		List<MapLabelItem> labels = new ArrayList<>(_labels);
		_labels.clear();
		Collections.sort(labels, (a, b) -> {
			float pa = a.getPriority() < 0.0f ? Float.MAX_VALUE : a.getPriority();
			float pb = b.getPriority() < 0.0f ? Float.MAX_VALUE : b.getPriority();
			return Float.compare(pb, pa);
		});
		List<Rectangle> taken = new ArrayList<>();
		for (int i = 0; i < labels.size(); i++)
		{
			MapLabelItem item = labels.get(i);
			if (item.place(taken))
			{
				taken.add(item.getBounds());
				item.draw(g);
			}
		}
	}

	/**
	 * Hands in a label to place. While the glyphs are being rendered it waits for the others;
	 * outside a render (a glyph drawing straight onto the screen) it is drawn at once.
	 */
	public void addMapLabelItem(MapLabelItem item)
	{
		if (item == null)
			return;
		if (_rendering)
		{
			// a label drawn again for the same object (selected) takes the place of the first
			_labels.removeIf(item::isSameAs);
			_labels.add(item);
			return;
		}
		if (item.place(new ArrayList<Rectangle>()))
		{
			Graphics g = getGraphics();
			if (g != null)
			{
				item.draw(g);
				g.dispose();
			}
		}
	}

	/**
	 * @return the map scale denominator (1:n) shown on the screen, taking world units as feet
	 */
	public double computeMapScale()
	{
		int dpi = 96;
		try
		{
			dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		}
		catch (RuntimeException e)
		{
			// headless: keep the usual resolution
		}
		return 12.0 * dpi / _mapPanel.scale().getZoom();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		ensureImage();
		if (_dirty)
			render();
		g.drawImage(_image, 0, 0, null);
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		WorldPt wpt = _mapPanel.scale().lp2wp(new LocalPt(e.getX(), e.getY()));
		List<MapGlyph> glyphs = new ArrayList<>(_mapPanel.glyphList());
		glyphs.addAll(_mapPanel.managerGlyphList());
		for (int i = glyphs.size() - 1; i >= 0; i--)
		{
			MapGlyph glyph = glyphs.get(i);
			if (!glyph.isShown())
				continue;
			String tip = glyph.getToolTipText(wpt, e);
			if (tip != null)
				return tip;
		}
		return null;
	}
}

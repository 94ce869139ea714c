/*
 * Draws the map's image stretched over the screen rectangle of its world extent. Nothing is drawn
 * while the image or extent is missing or the extent lies outside the view.
 */
package hec.map.image;

import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Draws an ImageMap stretched over its world extents.
 */
public class ImageGlyph extends MapGlyph
{
	public ImageGlyph(MapPanel panel, ImageMap map)
	{
		super(panel, map);
		_glyphLevel = 0.0f;
	}

	@Override
	public void draw(Graphics g, MapScale scl)
	{
		ImageMap map = (ImageMap) _map;
		BufferedImage img = map.getImage();
		WorldRect rc = map.getExtent();
		if (img == null || rc == null || !rc.intersects(scl.getWorldRect()))
			return;
		LocalRect lr = scl.wr2lr(rc);
		// Width and height are kept at least one pixel, so a far zoomed-out image still draws.
		g.drawImage(img, lr.l, lr.t, Math.max(1, lr.width()), Math.max(1, lr.height()), null);
	}
}

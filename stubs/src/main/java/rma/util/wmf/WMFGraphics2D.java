// Stand-in for the rma.util.wmf library, which can't be had: a Graphics2D drawing into a WMF.
// The drawing goes onto a bitmap of the metafile's size, which the WMF then holds.
package rma.util.wmf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Graphics2D whose drawing becomes the picture of a WMF.
 */
public class WMFGraphics2D extends Graphics2D
{
	private final Graphics2D _g;

	/**
	 * A width x height drawing surface for wmf, cleared to background, drawing in foreground.
	 */
	public WMFGraphics2D(WMF wmf, int width, int height, Color foreground, Color background)
	{
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
		wmf._image = image;
		_g = image.createGraphics();
		_g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		_g.setBackground(background == null ? Color.white : background);
		_g.clearRect(0, 0, image.getWidth(), image.getHeight());
		_g.setColor(foreground == null ? Color.black : foreground);
	}

	private WMFGraphics2D(Graphics g)
	{
		_g = (Graphics2D) g;
	}

	public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) { return _g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer); }
	public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.image.ImageObserver observer) { return _g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer); }
	public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) { return _g.drawImage(img, x, y, width, height, bgcolor, observer); }
	public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.image.ImageObserver observer) { return _g.drawImage(img, x, y, width, height, observer); }
	public boolean drawImage(java.awt.Image img, int x, int y, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) { return _g.drawImage(img, x, y, bgcolor, observer); }
	public boolean drawImage(java.awt.Image img, int x, int y, java.awt.image.ImageObserver observer) { return _g.drawImage(img, x, y, observer); }
	public boolean drawImage(java.awt.Image img, java.awt.geom.AffineTransform xform, java.awt.image.ImageObserver obs) { return _g.drawImage(img, xform, obs); }
	public boolean hit(java.awt.Rectangle rect, java.awt.Shape s, boolean onStroke) { return _g.hit(rect, s, onStroke); }
	public java.awt.Color getBackground() { return _g.getBackground(); }
	public java.awt.Color getColor() { return _g.getColor(); }
	public java.awt.Composite getComposite() { return _g.getComposite(); }
	public java.awt.Font getFont() { return _g.getFont(); }
	public java.awt.FontMetrics getFontMetrics(java.awt.Font f) { return _g.getFontMetrics(f); }
	public Graphics create() { return new WMFGraphics2D(_g.create()); }
	public java.awt.GraphicsConfiguration getDeviceConfiguration() { return _g.getDeviceConfiguration(); }
	public java.awt.Paint getPaint() { return _g.getPaint(); }
	public java.awt.Rectangle getClipBounds() { return _g.getClipBounds(); }
	public java.awt.RenderingHints getRenderingHints() { return _g.getRenderingHints(); }
	public java.awt.Shape getClip() { return _g.getClip(); }
	public java.awt.Stroke getStroke() { return _g.getStroke(); }
	public java.awt.font.FontRenderContext getFontRenderContext() { return _g.getFontRenderContext(); }
	public java.awt.geom.AffineTransform getTransform() { return _g.getTransform(); }
	public Object getRenderingHint(java.awt.RenderingHints.Key hintKey) { return _g.getRenderingHint(hintKey); }
	public void addRenderingHints(java.util.Map<?, ?> hints) { _g.addRenderingHints(hints); }
	public void clearRect(int x, int y, int width, int height) { _g.clearRect(x, y, width, height); }
	public void clip(java.awt.Shape s) { _g.clip(s); }
	public void clipRect(int x, int y, int width, int height) { _g.clipRect(x, y, width, height); }
	public void copyArea(int x, int y, int width, int height, int dx, int dy) { _g.copyArea(x, y, width, height, dx, dy); }
	public void dispose() { _g.dispose(); }
	public void draw(java.awt.Shape s) { _g.draw(s); }
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) { _g.drawArc(x, y, width, height, startAngle, arcAngle); }
	public void drawGlyphVector(java.awt.font.GlyphVector g, float x, float y) { _g.drawGlyphVector(g, x, y); }
	public void drawImage(java.awt.image.BufferedImage img, java.awt.image.BufferedImageOp op, int x, int y) { _g.drawImage(img, op, x, y); }
	public void drawLine(int x1, int y1, int x2, int y2) { _g.drawLine(x1, y1, x2, y2); }
	public void drawOval(int x, int y, int width, int height) { _g.drawOval(x, y, width, height); }
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) { _g.drawPolygon(xPoints, yPoints, nPoints); }
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) { _g.drawPolyline(xPoints, yPoints, nPoints); }
	public void drawRenderableImage(java.awt.image.renderable.RenderableImage img, java.awt.geom.AffineTransform xform) { _g.drawRenderableImage(img, xform); }
	public void drawRenderedImage(java.awt.image.RenderedImage img, java.awt.geom.AffineTransform xform) { _g.drawRenderedImage(img, xform); }
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { _g.drawRoundRect(x, y, width, height, arcWidth, arcHeight); }
	public void drawString(String str, float x, float y) { _g.drawString(str, x, y); }
	public void drawString(String str, int x, int y) { _g.drawString(str, x, y); }
	public void drawString(java.text.AttributedCharacterIterator iterator, float x, float y) { _g.drawString(iterator, x, y); }
	public void drawString(java.text.AttributedCharacterIterator iterator, int x, int y) { _g.drawString(iterator, x, y); }
	public void fill(java.awt.Shape s) { _g.fill(s); }
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) { _g.fillArc(x, y, width, height, startAngle, arcAngle); }
	public void fillOval(int x, int y, int width, int height) { _g.fillOval(x, y, width, height); }
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) { _g.fillPolygon(xPoints, yPoints, nPoints); }
	public void fillRect(int x, int y, int width, int height) { _g.fillRect(x, y, width, height); }
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { _g.fillRoundRect(x, y, width, height, arcWidth, arcHeight); }
	public void rotate(double theta) { _g.rotate(theta); }
	public void rotate(double theta, double x, double y) { _g.rotate(theta, x, y); }
	public void scale(double sx, double sy) { _g.scale(sx, sy); }
	public void setBackground(java.awt.Color color) { _g.setBackground(color); }
	public void setClip(int x, int y, int width, int height) { _g.setClip(x, y, width, height); }
	public void setClip(java.awt.Shape clip) { _g.setClip(clip); }
	public void setColor(java.awt.Color c) { _g.setColor(c); }
	public void setComposite(java.awt.Composite comp) { _g.setComposite(comp); }
	public void setFont(java.awt.Font font) { _g.setFont(font); }
	public void setPaint(java.awt.Paint paint) { _g.setPaint(paint); }
	public void setPaintMode() { _g.setPaintMode(); }
	public void setRenderingHint(java.awt.RenderingHints.Key hintKey, Object hintValue) { _g.setRenderingHint(hintKey, hintValue); }
	public void setRenderingHints(java.util.Map<?, ?> hints) { _g.setRenderingHints(hints); }
	public void setStroke(java.awt.Stroke s) { _g.setStroke(s); }
	public void setTransform(java.awt.geom.AffineTransform tx) { _g.setTransform(tx); }
	public void setXORMode(java.awt.Color c1) { _g.setXORMode(c1); }
	public void shear(double shx, double shy) { _g.shear(shx, shy); }
	public void transform(java.awt.geom.AffineTransform tx) { _g.transform(tx); }
	public void translate(double tx, double ty) { _g.translate(tx, ty); }
	public void translate(int x, int y) { _g.translate(x, y); }
}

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

	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.Color a9, java.awt.image.ImageObserver a10) { return _g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10); }
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.image.ImageObserver a9) { return _g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9); }
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, java.awt.Color a5, java.awt.image.ImageObserver a6) { return _g.drawImage(a0, a1, a2, a3, a4, a5, a6); }
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, java.awt.image.ImageObserver a5) { return _g.drawImage(a0, a1, a2, a3, a4, a5); }
	public boolean drawImage(java.awt.Image a0, int a1, int a2, java.awt.Color a3, java.awt.image.ImageObserver a4) { return _g.drawImage(a0, a1, a2, a3, a4); }
	public boolean drawImage(java.awt.Image a0, int a1, int a2, java.awt.image.ImageObserver a3) { return _g.drawImage(a0, a1, a2, a3); }
	public boolean drawImage(java.awt.Image a0, java.awt.geom.AffineTransform a1, java.awt.image.ImageObserver a2) { return _g.drawImage(a0, a1, a2); }
	public boolean hit(java.awt.Rectangle a0, java.awt.Shape a1, boolean a2) { return _g.hit(a0, a1, a2); }
	public java.awt.Color getBackground() { return _g.getBackground(); }
	public java.awt.Color getColor() { return _g.getColor(); }
	public java.awt.Composite getComposite() { return _g.getComposite(); }
	public java.awt.Font getFont() { return _g.getFont(); }
	public java.awt.FontMetrics getFontMetrics(java.awt.Font a0) { return _g.getFontMetrics(a0); }
	public Graphics create() { return new WMFGraphics2D(_g.create()); }
	public java.awt.GraphicsConfiguration getDeviceConfiguration() { return _g.getDeviceConfiguration(); }
	public java.awt.Paint getPaint() { return _g.getPaint(); }
	public java.awt.Rectangle getClipBounds() { return _g.getClipBounds(); }
	public java.awt.RenderingHints getRenderingHints() { return _g.getRenderingHints(); }
	public java.awt.Shape getClip() { return _g.getClip(); }
	public java.awt.Stroke getStroke() { return _g.getStroke(); }
	public java.awt.font.FontRenderContext getFontRenderContext() { return _g.getFontRenderContext(); }
	public java.awt.geom.AffineTransform getTransform() { return _g.getTransform(); }
	public Object getRenderingHint(java.awt.RenderingHints.Key a0) { return _g.getRenderingHint(a0); }
	public void addRenderingHints(java.util.Map<?, ?> a0) { _g.addRenderingHints(a0); }
	public void clearRect(int a0, int a1, int a2, int a3) { _g.clearRect(a0, a1, a2, a3); }
	public void clip(java.awt.Shape a0) { _g.clip(a0); }
	public void clipRect(int a0, int a1, int a2, int a3) { _g.clipRect(a0, a1, a2, a3); }
	public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) { _g.copyArea(a0, a1, a2, a3, a4, a5); }
	public void dispose() { _g.dispose(); }
	public void draw(java.awt.Shape a0) { _g.draw(a0); }
	public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) { _g.drawArc(a0, a1, a2, a3, a4, a5); }
	public void drawGlyphVector(java.awt.font.GlyphVector a0, float a1, float a2) { _g.drawGlyphVector(a0, a1, a2); }
	public void drawImage(java.awt.image.BufferedImage a0, java.awt.image.BufferedImageOp a1, int a2, int a3) { _g.drawImage(a0, a1, a2, a3); }
	public void drawLine(int a0, int a1, int a2, int a3) { _g.drawLine(a0, a1, a2, a3); }
	public void drawOval(int a0, int a1, int a2, int a3) { _g.drawOval(a0, a1, a2, a3); }
	public void drawPolygon(int[] a0, int[] a1, int a2) { _g.drawPolygon(a0, a1, a2); }
	public void drawPolyline(int[] a0, int[] a1, int a2) { _g.drawPolyline(a0, a1, a2); }
	public void drawRenderableImage(java.awt.image.renderable.RenderableImage a0, java.awt.geom.AffineTransform a1) { _g.drawRenderableImage(a0, a1); }
	public void drawRenderedImage(java.awt.image.RenderedImage a0, java.awt.geom.AffineTransform a1) { _g.drawRenderedImage(a0, a1); }
	public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) { _g.drawRoundRect(a0, a1, a2, a3, a4, a5); }
	public void drawString(String a0, float a1, float a2) { _g.drawString(a0, a1, a2); }
	public void drawString(String a0, int a1, int a2) { _g.drawString(a0, a1, a2); }
	public void drawString(java.text.AttributedCharacterIterator a0, float a1, float a2) { _g.drawString(a0, a1, a2); }
	public void drawString(java.text.AttributedCharacterIterator a0, int a1, int a2) { _g.drawString(a0, a1, a2); }
	public void fill(java.awt.Shape a0) { _g.fill(a0); }
	public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) { _g.fillArc(a0, a1, a2, a3, a4, a5); }
	public void fillOval(int a0, int a1, int a2, int a3) { _g.fillOval(a0, a1, a2, a3); }
	public void fillPolygon(int[] a0, int[] a1, int a2) { _g.fillPolygon(a0, a1, a2); }
	public void fillRect(int a0, int a1, int a2, int a3) { _g.fillRect(a0, a1, a2, a3); }
	public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) { _g.fillRoundRect(a0, a1, a2, a3, a4, a5); }
	public void rotate(double a0) { _g.rotate(a0); }
	public void rotate(double a0, double a1, double a2) { _g.rotate(a0, a1, a2); }
	public void scale(double a0, double a1) { _g.scale(a0, a1); }
	public void setBackground(java.awt.Color a0) { _g.setBackground(a0); }
	public void setClip(int a0, int a1, int a2, int a3) { _g.setClip(a0, a1, a2, a3); }
	public void setClip(java.awt.Shape a0) { _g.setClip(a0); }
	public void setColor(java.awt.Color a0) { _g.setColor(a0); }
	public void setComposite(java.awt.Composite a0) { _g.setComposite(a0); }
	public void setFont(java.awt.Font a0) { _g.setFont(a0); }
	public void setPaint(java.awt.Paint a0) { _g.setPaint(a0); }
	public void setPaintMode() { _g.setPaintMode(); }
	public void setRenderingHint(java.awt.RenderingHints.Key a0, Object a1) { _g.setRenderingHint(a0, a1); }
	public void setRenderingHints(java.util.Map<?, ?> a0) { _g.setRenderingHints(a0); }
	public void setStroke(java.awt.Stroke a0) { _g.setStroke(a0); }
	public void setTransform(java.awt.geom.AffineTransform a0) { _g.setTransform(a0); }
	public void setXORMode(java.awt.Color a0) { _g.setXORMode(a0); }
	public void shear(double a0, double a1) { _g.shear(a0, a1); }
	public void transform(java.awt.geom.AffineTransform a0) { _g.transform(a0); }
	public void translate(double a0, double a1) { _g.translate(a0, a1); }
	public void translate(int a0, int a1) { _g.translate(a0, a1); }
}

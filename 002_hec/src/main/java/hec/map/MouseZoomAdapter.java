package hec.map;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The zoom tool: a click zooms in two times about the point clicked, a right click (or a
 * shift click) zooms out two times, and a dragged box zooms to the box.
 */
public class MouseZoomAdapter extends MapMouseAdapter
{
	private LocalPt _start;
	private LocalPt _end;

	public MouseZoomAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	@Override
	public Cursor getCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		_start = new LocalPt(e.getX(), e.getY());
		_end = null;
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		if (_start == null)
			return;
		Graphics g = _mapCanvas.getGraphics();
		g.setXORMode(Color.white);
		if (_end != null)
			drawBox(g);
		_end = new LocalPt(e.getX(), e.getY());
		drawBox(g);
		g.dispose();
	}

	private void drawBox(Graphics g)
	{
		LocalRect r = new LocalRect(_start.x, _start.y, _end.x, _end.y);
		g.drawRect(r.l, r.t, r.width(), r.height());
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (_start == null)
			return;
		LocalPt end = new LocalPt(e.getX(), e.getY());
		LocalRect r = new LocalRect(_start.x, _start.y, end.x, end.y);
		MapScale scl = _mapPanel.scale();
		if (r.width() > 4 && r.height() > 4)
			scl.zoomIn(r);
		else
		{
			scl.centerOn(scl.lp2wp(end));
			scl.zoomByFactor(pressedButton3(e) || e.isShiftDown() ? 0.5 : 2.0);
		}
		_start = null;
		_end = null;
		_mapPanel.scaleChanged();
	}
}

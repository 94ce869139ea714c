package hec.map;

import java.io.Serializable;

/**
 * The conversion between world coordinates (easting, northing) and local pixel coordinates
 * (x to the right, y downward) of a map view. One world unit is the same number of pixels in
 * both directions. The view's top left pixel sits at world (_e0, _n0); the region extents are
 * the whole area the maps cover, which scrolling and "full view" go back to.
 */
public class MapScale implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** easting at pixel x = 0 */
	private double _e0;
	/** northing at pixel y = 0 */
	private double _n0 = 100.0;
	/** pixels per world unit */
	private double _ppu = 1.0;
	/** view size in pixels */
	private int _width = 100;
	private int _height = 100;
	/** the extents of all the maps */
	private WorldRect _region = new WorldRect(0.0, 100.0, 100.0, 0.0);

	public MapScale()
	{
		super();
	}

	public int e2x(double e)
	{
		return (int) Math.round((e - _e0) * _ppu);
	}

	public int n2y(double n)
	{
		return (int) Math.round((_n0 - n) * _ppu);
	}

	public double x2e(int x)
	{
		return _e0 + x / _ppu;
	}

	public double y2n(int y)
	{
		return _n0 - y / _ppu;
	}

	public WorldPt lp2wp(LocalPt lpt)
	{
		return lp2wp(lpt, new WorldPt());
	}

	/** fills wpt with the world location of lpt and returns it */
	public WorldPt lp2wp(LocalPt lpt, WorldPt wpt)
	{
		wpt.init(x2e(lpt.x), y2n(lpt.y));
		return wpt;
	}

	public LocalPt wp2lp(WorldPt wpt)
	{
		return wp2lp(wpt, new LocalPt());
	}

	/** fills lpt with the pixel location of wpt and returns it */
	public LocalPt wp2lp(WorldPt wpt, LocalPt lpt)
	{
		lpt.init(e2x(wpt.e), n2y(wpt.n));
		return lpt;
	}

	public LocalRect wr2lr(WorldRect wr)
	{
		return new LocalRect(e2x(wr.w), n2y(wr.n), e2x(wr.e), n2y(wr.s));
	}

	public WorldRect lr2wr(LocalRect lr)
	{
		return new WorldRect(x2e(lr.l), y2n(lr.t), x2e(lr.r), y2n(lr.b));
	}

	/** @return pixels per world unit */
	public double getZoom()
	{
		return _ppu;
	}

	/** @return the world rectangle now in view */
	public WorldRect getWorldRect()
	{
		return new WorldRect(_e0, _n0, x2e(_width), y2n(_height));
	}

	/** @return the view in pixels */
	public LocalRect getViewRect()
	{
		return new LocalRect(0, 0, _width, _height);
	}

	public int getViewWidth()
	{
		return _width;
	}

	public int getViewHeight()
	{
		return _height;
	}

	/** sets the view size in pixels, keeping the world point at the view centre where it is */
	public void setViewSize(int width, int height)
	{
		if (width <= 0 || height <= 0 || (width == _width && height == _height))
			return;
		WorldPt c = viewCenter();
		_width = width;
		_height = height;
		centerOn(c);
	}

	/** @return the extents of the whole map region */
	public WorldRect getRegionExtents()
	{
		return new WorldRect(_region);
	}

	/** sets the extents of the whole map region and shows all of it */
	public void setRegionExtents(WorldRect rc)
	{
		if (rc == null || rc.isEmpty())
			return;
		_region = new WorldRect(rc);
		zoomToWorldRect(_region);
	}

	/** shows the whole region */
	public void zoomFull()
	{
		zoomToWorldRect(_region);
	}

	/**
	 * Fits wr in the view, centred, with the same scale on both axes. A rectangle with no width
	 * and height is only centred.
	 */
	public void zoomToWorldRect(WorldRect wr)
	{
		if (wr == null || wr.isEmpty())
			return;
		double w = wr.width();
		double h = wr.height();
		if (w > 0.0 || h > 0.0)
		{
			double sx = w > 0.0 ? _width / w : Double.MAX_VALUE;
			double sy = h > 0.0 ? _height / h : Double.MAX_VALUE;
			_ppu = Math.min(sx, sy);
		}
		centerOn(wr.getCenter());
	}

	/** zooms so the pixel rectangle lr fills the view */
	public void zoomIn(LocalRect lr)
	{
		if (lr.width() < 2 || lr.height() < 2)
			return;
		zoomToWorldRect(lr2wr(lr));
	}

	/** multiplies the pixels per world unit by factor, keeping the view centre */
	public void zoomByFactor(double factor)
	{
		if (factor <= 0.0)
			return;
		WorldPt c = viewCenter();
		_ppu *= factor;
		centerOn(c);
	}

	/** @return the world point at the exact centre of the view */
	private WorldPt viewCenter()
	{
		return new WorldPt(_e0 + _width / 2.0 / _ppu, _n0 - _height / 2.0 / _ppu);
	}

	/** moves the view so wpt is at its centre */
	public void centerOn(WorldPt wpt)
	{
		_e0 = wpt.e - (_width / 2.0) / _ppu;
		_n0 = wpt.n + (_height / 2.0) / _ppu;
	}

	/** moves the view by dx, dy pixels */
	public void pan(int dx, int dy)
	{
		_e0 += dx / _ppu;
		_n0 -= dy / _ppu;
	}

	/** places the view's top left corner at world (e, n) */
	public void setOrigin(double e, double n)
	{
		_e0 = e;
		_n0 = n;
	}

	@Override
	public String toString()
	{
		return "MapScale[" + getWorldRect() + " ppu=" + _ppu + "]";
	}
}

package hec.geometry;

import java.io.Serializable;
import java.util.TimeZone;
import java.util.Vector;

/**
 A pair of axes (x in slot Axis.X_AXIS = 0, y in slot Axis.Y_AXIS = 1)
 that maps data coordinates to the local coordinates of a drawing
 area. Glyphs draw through the scale they are given.
 */
public class Scale implements Serializable
{
  protected String _name;
  protected Axis[] _axes = new Axis[2];
  protected int _displayUnitSystem = 0;
  protected TimeZone _displayTimeZone = null;
  protected Vector _modelVariables = new Vector();

  public Scale(String name)
  {
    _name = name;
  }

  public Scale(String name, Axis xAxis, Axis yAxis)
  {
    this(name);
    _axes[0] = xAxis;
    _axes[1] = yAxis;
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    _name = name;
  }

  /** @param which 0 for the x axis, 1 for the y axis */
  public Axis getAxis(int which)
  {
    return _axes[which];
  }

  /** @param which 0 for the x axis, 1 for the y axis */
  public void setAxis(Axis axis, int which)
  {
    _axes[which] = axis;
  }

  /** @return the local point of the world point */
  public LocalPt w2l(WorldPt pt)
  {
    return new LocalPt(_axes[0].w2l(pt.e), _axes[1].w2l(pt.n));
  }

  /** @return the world point of the local point */
  public WorldPt l2w(LocalPt pt)
  {
    return new WorldPt(_axes[0].l2w(pt.x), _axes[1].l2w(pt.y));
  }

  /** @return the local x of world x */
  public int e2x(double e)
  {
    return _axes[0].w2l(e);
  }

  /** @return the local y of world y */
  public int n2y(double n)
  {
    return _axes[1].w2l(n);
  }

  /** @return the world x of local x */
  public double x2e(int x)
  {
    return _axes[0].l2w(x);
  }

  /** @return the world y of local y */
  public double y2n(int y)
  {
    return _axes[1].l2w(y);
  }

  public LocalPt wp2lp(WorldPt pt)
  {
    return w2l(pt);
  }

  /** @return the local rectangle covering the world rectangle */
  public LocalRect wr2lr(WorldRect r)
  {
    int x1 = e2x(r.w), x2 = e2x(r.e), y1 = n2y(r.s), y2 = n2y(r.n);
    return new LocalRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
  }

  /** @return the world extents of the two axes */
  public WorldRect getWorldRect()
  {
    return new WorldRect(_axes[0].getMin(), _axes[1].getMin(), _axes[0].getMax(), _axes[1].getMax());
  }

  /** @return the visible (zoomed) extents of the two axes */
  public WorldRect getViewRect()
  {
    return new WorldRect(_axes[0].getActMin(), _axes[1].getActMin(),
                         _axes[0].getActMax(), _axes[1].getActMax());
  }

  /** @return the smaller zoom of the two axes (1 when unzoomed) */
  public double getZoom()
  {
    return Math.min(_axes[0].getZoom(), _axes[1].getZoom());
  }

  /** Zooms both axes to the world rectangle. */
  public void zoomIn(WorldRect r)
  {
    _axes[0].zoomIn(r.w, r.e);
    _axes[1].zoomIn(r.s, r.n);
  }

  public int getDisplayUnitSystem()
  {
    return _displayUnitSystem;
  }

  public void setDisplayUnitSystem(int system)
  {
    _displayUnitSystem = system;
    for(int i = 0; i < _axes.length; i++)
    {
      if(_axes[i] != null)
        _axes[i].setDisplayUnitSystem(system);
    }
  }

  /** @return the time zone times are shown in; null for the data's own */
  public TimeZone getDisplayTimeZone()
  {
    return _displayTimeZone;
  }

  public void setDisplayTimeZone(TimeZone tz)
  {
    _displayTimeZone = tz;
  }

  /** @return the list of model variables plotted against this scale */
  public Vector getModelVariables()
  {
    return _modelVariables;
  }

  public String toString()
  {
    return _name;
  }
}

/*
 * Keeps a scrollbar and its axes in step both ways. When the first axis changes, update sets the
 * thumb position and size from that axis's visible share of its world range. When the user moves
 * the thumb, adjustmentValueChanged passes the value to every axis as a TRACK event, then repaints
 * the viewport and the parent. The _updating flag stops each direction from setting off the other.
 */
package hec.gfx2d;

import hec.geometry.Axis;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JScrollBar;

/**
 * Scrolls the zoomed view of one or more axes across their world
 * extents. Positions run 0 to 10000 over the world range (see
 * Axis.computeScrollPosition); the thumb shows the visible share.
 */
public class AxisScrollbar extends JScrollBar implements Observer, AdjustmentListener
{
  public static final int RANGE = 10000;
  protected List<Axis> _axes = new ArrayList<Axis>();
  protected Viewport _viewport;
  private boolean _updating = false;

  public AxisScrollbar(int orientation, Viewport vp)
  {
    super(orientation, 0, RANGE, 0, RANGE);
    _viewport = vp;
    addAdjustmentListener(this);
  }

  public void addAxis(Axis axis)
  {
    if(axis == null || _axes.contains(axis))
      return;
    _axes.add(axis);
    axis.addObserver(this);
    // Syncs the thumb to the new axis at once rather than waiting for its first change.
    update(axis, null);
  }

  public void removeAxis(Axis axis)
  {
    _axes.remove(axis);
    if(axis != null)
      axis.deleteObserver(this);
  }

  /** Moves the thumb to the view of the (first) axis. */
  public void update(Observable o, Object arg)
  {
    if(_updating || _axes.isEmpty())
      return;
    // Only the first axis drives the thumb; the others just follow adjustments.
    Axis a = _axes.get(0);
    double range = a.getMax() - a.getMin();
    // Example: world 0..100 with view 20..45 gives 25/100 of RANGE, an extent of 2500. A
    // non-positive world range shows the whole bar.
    int extent = range <= 0 ? RANGE : (int)Math.round(Math.min(1., (a.getActMax() - a.getActMin()) / range) * RANGE);
    // Clamped so the thumb stays inside the track: with extent 2500, pos lies in 0..7500.
    int pos = Math.max(0, Math.min(RANGE - extent, a.computeScrollPosition()));
    _updating = true;
    try
    {
      setValues(pos, Math.max(extent, 1), 0, RANGE);
      // Scrolling is disabled once the whole world range is visible.
      setEnabled(extent < RANGE);
    }
    finally
    {
      _updating = false;
    }
  }

  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    if(_updating)
      return;
    _updating = true;
    try
    {
      // Each axis gets a fresh TRACK event whose source is this scrollbar.
      for(Axis a : _axes)
        a.adjustmentValueChanged(new AdjustmentEvent(this, e.getID(), AdjustmentEvent.TRACK, e.getValue()));
    }
    finally
    {
      _updating = false;
    }
    if(_viewport != null)
    {
      _viewport.setDirty();
      _viewport.repaint();
    }
    if(getParent() != null)
      getParent().repaint();
  }
}

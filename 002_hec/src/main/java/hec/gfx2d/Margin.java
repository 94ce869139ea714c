/*
 * Holds four page margins in inches, each 0.5 unless given to the constructor. There are no
 * setters, so a changed margin means a new Margin, which is how the page setup dialog builds one.
 */
package hec.gfx2d;

import java.io.Serializable;

/**
 * The margins of a printed page, in inches.
 */
public class Margin implements Serializable
{
  protected double _left = .5, _right = .5, _top = .5, _bottom = .5;

  public Margin()
  {
  }

  public Margin(double left, double right, double top, double bottom)
  {
    _left = left;
    _right = right;
    _top = top;
    _bottom = bottom;
  }

  public double getLeftMargin() { return _left; }
  public double getRightMargin() { return _right; }
  public double getTopMargin() { return _top; }
  public double getBottomMargin() { return _bottom; }
}

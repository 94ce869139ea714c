package hec.gfx2d;

import hec.geometry.LocalRect;

/**
 * A plot component that zooms: a viewport, or axis tics that zoom
 * their axis along with the viewport.
 */
public interface G2dZoomComponent
{
  /** Zooms in to the rectangle, given in the component's local pixels. */
  public void zoomIn(LocalRect rc);
  /** Zooms by factor (above 1 zooms out, below 1 zooms in). */
  public void zoomByFactor(double factor);
}

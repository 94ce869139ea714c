package hec.gfx2d;

/**
 * The frame of a plot built before its data: how many viewports and
 * whether it has a legend (see G2dPanel.buildComponents(PlotLayout)).
 */
public class PlotLayout
{
  protected int _viewports = 0;
  protected boolean _hasLegend = true;

  public void addViewport() { _viewports++; }
  public int getViewportCount() { return _viewports; }
  public void setHasLegendOff() { _hasLegend = false; }
  public boolean hasLegend() { return _hasLegend; }
}

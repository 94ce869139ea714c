package hec.gfx2d;

/**
 * Makes the full plot window opened from a small plot panel (a thumbnail).
 */
public interface PopupPlotCreator
{
  /** @return the plot dialog showing the panel's data, or null when there is none */
  public G2dDialog createPopupPlot(G2dPanel plotPanel);
}

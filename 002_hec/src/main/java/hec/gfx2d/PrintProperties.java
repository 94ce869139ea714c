/*
 * Keeps a plot's print settings, which are landscape with no frame and no page number until they
 * are set; getClone gives a separate object to edit.
 */
package hec.gfx2d;

import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * How a plot prints: page orientation (PageFormat.PORTRAIT or LANDSCAPE),
 * margins, and whether a frame and a page number are drawn.
 */
public class PrintProperties implements Serializable, Cloneable
{
  protected int _layout = PageFormat.LANDSCAPE;
  protected Margin _margins = new Margin();
  protected boolean _plotFrame = false;
  protected boolean _pageNumber = false;

  public int getLayout() { return _layout; }
  public void setLayout(int orientation) { _layout = orientation; }
  public Margin getMargins() { return _margins; }
  public void setMargins(Margin m) { _margins = m; }
  public boolean usePlotFrame() { return _plotFrame; }
  public void setUsePlotFrame(boolean b) { _plotFrame = b; }
  public boolean usePageNumber() { return _pageNumber; }
  public void setUsePageNumber(boolean b) { _pageNumber = b; }

  public PrintProperties getClone()
  {
    try
    {
      // Object.clone copies the fields shallowly, so the clone and this object share the same
      // Margin.
      return (PrintProperties)super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      // The class is Cloneable, so this path is not expected to run.
      throw new IllegalStateException(e);
    }
  }
}

package hec.gfx2d;

import java.awt.Frame;
import java.util.Vector;

/**
 * Makes the plot dialogs of an application.
 */
public interface PlotDialogCreator
{
  public G2dDialog createPlotDialog(Frame frame, String title, boolean modal, Vector data);
}

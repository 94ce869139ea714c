package hec.gfx2d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves a plot as an image file the user picks (the format by its
 * extension: png, jpg, gif or bmp).
 */
public class ExportPlotListener implements ActionListener
{
  protected G2dPanel _panel;

  public ExportPlotListener(G2dPanel panel)
  {
    _panel = panel;
  }

  public void actionPerformed(ActionEvent e)
  {
    JFileChooser fc = new JFileChooser();
    fc.setSelectedFile(new File("plot.png"));
    if(fc.showSaveDialog(_panel) != JFileChooser.APPROVE_OPTION)
      return;
    try
    {
      _panel.exportImage(fc.getSelectedFile());
    }
    catch(IOException ex)
    {
      JOptionPane.showMessageDialog(_panel, ex.getMessage(), "Save As Image", JOptionPane.ERROR_MESSAGE);
    }
  }
}

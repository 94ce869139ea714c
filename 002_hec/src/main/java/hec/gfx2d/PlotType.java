package hec.gfx2d;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.ModelVariable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * A saved kind of plot: its name, the plot panel's properties and the
 * model variables plotted (each knowing its viewport and scale), kept in
 * a text file:
 * <pre>
 * PlotType Begin
 * Name=...
 * PanelProperties Begin
 * (G2dPanelProp lines)
 * PanelProperties End
 * (ModelVariable blocks)
 * PlotType End
 * </pre>
 */
public class PlotType
{
  static final String BEGIN = "PlotType Begin", END = "PlotType End", PANEL_BEGIN = "PanelProperties Begin";
  protected String _name = "";
  protected Vector _plotVariables = new Vector();
  protected G2dPanelProp _panelProperties;

  public String getName() { return _name; }
  public void setName(String name) { _name = name; }
  public Vector getPlotVariables() { return _plotVariables; }
  public void setPlotVariables(Vector v) { _plotVariables = v == null ? new Vector() : v; }
  public G2dPanelProp getPanelProperties() { return _panelProperties; }
  public void setPanelProperties(G2dPanelProp p) { _panelProperties = p; }

  /** @return true if the file of the identifier was read */
  public boolean readFile(Identifier id) throws IOException
  {
    HecFile f = id == null ? null : id.getFile();
    return f != null && readFile(f.getBufferedReader());
  }

  /** @return true if a plot type was read (the reader is closed) */
  public boolean readFile(BufferedReader reader) throws IOException
  {
    if(reader == null)
      return false;
    boolean found = false;
    try
    {
      String line;
      while((line = reader.readLine()) != null)
      {
        line = line.trim();
        if(line.equals(BEGIN))
          found = true;
        else if(line.equals(END))
          break;
        else if(line.startsWith("Name="))
          _name = line.substring(5);
        else if(line.equals(PANEL_BEGIN))
        {
          _panelProperties = new G2dPanelProp();
          _panelProperties.readProperties(reader);
        }
        else if(line.equals(ModelVariable.MODEL_VARIABLE_BEGIN))
        {
          ModelVariable mv = new ModelVariable();
          mv.read(reader);
          _plotVariables.add(mv);
        }
      }
    }
    finally
    {
      reader.close();
    }
    return found;
  }

  /** Writes the plot type to the file of the identifier. */
  public boolean writeFile(Identifier id) throws IOException
  {
    HecFile f = id == null ? null : id.getFile();
    BufferedWriter w = f == null ? null : f.getBufferedWriter();
    if(w == null)
      return false;
    try
    {
      w.write(BEGIN); w.newLine();
      w.write("Name=" + (_name == null ? "" : _name)); w.newLine();
      if(_panelProperties != null)
      {
        w.write(PANEL_BEGIN); w.newLine();
        _panelProperties.writeProperties(w);
        w.write(G2dPanelProp.END); w.newLine();
      }
      for(int i = 0; i < _plotVariables.size(); i++)
        ((ModelVariable)_plotVariables.get(i)).write(w);
      w.write(END); w.newLine();
    }
    finally
    {
      w.close();
    }
    return true;
  }
}

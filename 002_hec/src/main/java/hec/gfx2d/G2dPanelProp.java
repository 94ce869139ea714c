package hec.gfx2d;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * The settings of a whole plot: title, background, toolbar and legend.
 * They are written to and read from a plot template as key=value lines.
 */
public class G2dPanelProp implements Serializable, Cloneable
{
  public String title = "";
  public boolean hasTitle = true;
  public Color backgroundColor = new Color(238, 238, 238);
  public boolean hasToolbar = false;
  /** the tools (ToolbarButtonProp) of the toolbar */
  public Vector toolbarProp = new Vector();
  public boolean hasLegend = true;
  public LegendPanelProp legendProp = new LegendPanelProp();
  public TitleDrawProp titleProp = new TitleDrawProp();

  public G2dPanelProp getClone()
  {
    try
    {
      G2dPanelProp p = (G2dPanelProp)super.clone();
      p.toolbarProp = new Vector(toolbarProp);
      p.legendProp = legendProp.getClone();
      p.titleProp = (TitleDrawProp)titleProp.getClone();
      return p;
    }
    catch(CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public void writeProperties(BufferedWriter w) throws IOException
  {
    w.write("title=" + (title == null ? "" : title)); w.newLine();
    w.write("hasTitle=" + hasTitle); w.newLine();
    w.write("backgroundColor=" + backgroundColor.getRGB()); w.newLine();
    w.write("hasToolbar=" + hasToolbar); w.newLine();
    w.write("hasLegend=" + hasLegend); w.newLine();
    w.write("legendPosition=" + legendProp.legendPosition); w.newLine();
  }

  /** the line that ends the properties when they are part of a larger file */
  public static final String END = "PanelProperties End";

  /** Reads key=value lines up to the end of the reader or an END line. */
  public void readProperties(BufferedReader r) throws IOException
  {
    String line;
    while((line = r.readLine()) != null && !line.trim().equals(END))
    {
      int i = line.indexOf('=');
      if(i < 0)
        continue;
      String key = line.substring(0, i).trim(), val = line.substring(i + 1).trim();
      if(key.equals("title")) title = val;
      else if(key.equals("hasTitle")) hasTitle = Boolean.parseBoolean(val);
      else if(key.equals("backgroundColor")) backgroundColor = new Color(Integer.parseInt(val), true);
      else if(key.equals("hasToolbar")) hasToolbar = Boolean.parseBoolean(val);
      else if(key.equals("hasLegend")) hasLegend = Boolean.parseBoolean(val);
      else if(key.equals("legendPosition")) legendProp.legendPosition = val;
    }
  }
}
